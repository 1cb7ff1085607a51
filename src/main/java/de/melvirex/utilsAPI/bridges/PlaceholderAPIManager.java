package de.melvirex.utilsAPI.bridges;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's PlaceholderAPI expansion, identified by the plug-in's name in lower case.
 */
public class PlaceholderAPIManager extends PlaceholderExpansion {

    private final JavaPlugin plugin;

    public PlaceholderAPIManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return plugin.getName().toLowerCase();
    }
}
