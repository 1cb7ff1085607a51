package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Stand-in for Paper's FileConfiguration: a configuration saved to a file, with a header and
 * comments above keys (comments read from a file are not kept).
 */
public abstract class FileConfiguration extends ConfigurationSection {

    private final FileConfigurationOptions options = new FileConfigurationOptions();
    protected final Map<String, List<String>> comments = new HashMap<>();

    public FileConfigurationOptions options() {
        return options;
    }

    public void setComments(String path, List<String> comments) {
        this.comments.put(path, comments);
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }

    public abstract String saveToString();
}
