package de.melvirex.utilsAPI.datasystem;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One data file of a plug-in: created with its folder when missing, loaded once and saved on
 * request.
 */
public class FileCreator {

    public enum FileType {
        CONFIG_FILE(".yml");

        private final String extension;

        FileType(String extension) {
            this.extension = extension;
        }
    }

    private final File file;
    private final FileConfiguration configuration;

    public FileCreator(File folder, String name, FileType type) {
        this.file = new File(folder, name + type.extension);
        try {
            if (!file.exists() && (folder.mkdirs() || folder.isDirectory())) file.createNewFile();
        } catch (IOException e) {
            Bukkit.getLogger().severe("Could not create " + file + ": " + e.getMessage());
        }
        this.configuration = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * True when the file holds no keys, as a newly created one does.
     */
    public boolean isEmpty() {
        return configuration.getKeys(false).isEmpty();
    }

    public FileConfiguration getConfiguration() {
        return configuration;
    }

    public void save() {
        try {
            configuration.save(file);
        } catch (IOException e) {
            Bukkit.getLogger().severe("Could not save " + file + ": " + e.getMessage());
        }
    }
}
