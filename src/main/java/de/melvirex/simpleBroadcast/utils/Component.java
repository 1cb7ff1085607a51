/*
 * Turns messages written in the plugin's colour notation into legacy-formatted strings through the
 * shared ColorSystem, optionally with the configured "Prefix" and a space in front.
 */
package de.melvirex.simpleBroadcast.utils;

import de.melvirex.simpleBroadcast.Main;
import de.melvirex.utilsAPI.utils.ColorSystem;

public class Component {
    /**
     * Both static fields are resolved when the class first loads, so UtilsAPI and Main must be set
     * up before any text call.
     */
    private static final ColorSystem COLOR_SYSTEM = Main.getUtilsAPI().getColorSystem();
    private static final FileManager FILE_MANAGER = Main.getInstance().getFileManager();

    public static String textWithPrefix(String msg) {
        // The prefix is read from the configuration on each call rather than cached.
        String prefix = FILE_MANAGER.getConfig().getConfiguration().getString("Prefix");

        return COLOR_SYSTEM.toPlainLegacy(COLOR_SYSTEM.convertCustomToMiniMessage(prefix + " " + msg));
    }

    public static String text(String msg) {
        return COLOR_SYSTEM.toPlainLegacy(COLOR_SYSTEM.convertCustomToMiniMessage(msg));
    }
}
