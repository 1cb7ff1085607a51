package de.melvirex.utilsAPI.menusystem;

import org.bukkit.event.Listener;

/**
 * A part of UtilsAPI that lies outside this project: UtilsAPI only builds it and hands it out, so
 * it holds just the constructor that UtilsAPI calls.
 */
public class MenuListener implements Listener {
}
