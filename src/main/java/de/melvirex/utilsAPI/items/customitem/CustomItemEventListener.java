package de.melvirex.utilsAPI.items.customitem;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A part of UtilsAPI that lies outside this project: UtilsAPI only builds it and hands it out, so
 * it holds just the constructor that UtilsAPI calls.
 */
public class CustomItemEventListener implements Listener {

    public CustomItemEventListener(JavaPlugin plugin) {
    }
}
