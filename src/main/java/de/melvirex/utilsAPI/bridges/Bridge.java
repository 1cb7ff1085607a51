package de.melvirex.utilsAPI.bridges;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Connects a plug-in to the optional plug-ins of the server.
 */
public class Bridge {

    private final PlaceholderAPIManager placeholderAPIManager;

    /**
     * The PlaceholderAPI expansion is created and registered only when PlaceholderAPI is enabled.
     */
    public Bridge(JavaPlugin plugin) {
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            placeholderAPIManager = new PlaceholderAPIManager(plugin);
            placeholderAPIManager.register();
        } else {
            placeholderAPIManager = null;
        }
    }

    /**
     * Null when the server has no PlaceholderAPI.
     */
    public PlaceholderAPIManager getPlaceholderAPIManager() {
        return placeholderAPIManager;
    }
}
