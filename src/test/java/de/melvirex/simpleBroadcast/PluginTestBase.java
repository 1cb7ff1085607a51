package de.melvirex.simpleBroadcast;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder, with one player online and the plug-in loaded
 * from its classes folder by its plugin.yml, as the console loads the jar.
 */
abstract class PluginTestBase {

    static final File PLUGIN = new File("target/classes");

    @TempDir
    Path folder;
    Server server;
    Player player;
    JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        startWith(PLUGIN);
    }

    /**
     * Starts a new server in the same folder with these plug-ins, enabled in this order.
     */
    void startWith(File... plugins) throws Exception {
        server = new Server(folder.toFile());
        player = new Player("Steve");
        server.addPlayer(player);
        PluginManager pluginManager = server.getPluginManager();
        List<JavaPlugin> loaded = new ArrayList<>();
        for (File file : plugins) {
            loaded.add(pluginManager.loadPlugin(file));
        }
        loaded.forEach(pluginManager::enablePlugin);
        plugin = pluginManager.getPlugin("SimpleBroadcast");
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    /**
     * Typed at the console; returns what the console got.
     */
    List<String> type(String line) {
        return type(server.getConsoleSender(), line);
    }

    List<String> type(CommandSender sender, String line) {
        sender.getReceived().clear();
        server.dispatchCommand(sender, line);
        return List.copyOf(sender.getReceived());
    }

    void seconds(int seconds) {
        server.getScheduler().tick(20 * seconds);
    }

    Path config() {
        return folder.resolve("plugins/SimpleBroadcast/config.yml");
    }

    static boolean has(List<String> received, String text) {
        return received.stream().anyMatch(line -> line.contains(text));
    }
}
