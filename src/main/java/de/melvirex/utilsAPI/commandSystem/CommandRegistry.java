/*
 * Scans the place the plug-in's classes were loaded from, a classes folder or a jar, for class
 * files directly in one package, and builds each annotated Command subclass so the server's
 * command map can dispatch it. The first failure of any kind ends the whole scan and is logged
 * once, and commands registered before it stay registered.
 */
package de.melvirex.utilsAPI.commandSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers a plug-in's annotated commands.
 */
public final class CommandRegistry {

    private CommandRegistry() {
    }

    /**
     * Finds the classes of exactly this package (not of its subpackages) among the plug-in's own
     * classes, in its jar or classes folder, and registers each one annotated with
     * Command.Register under its name and aliases.
     */
    public static void registerCommands(JavaPlugin plugin, String packageName) {
        // For "a.b" this gives "a/b/", the prefix that jar entry names carry; the trailing slash
        // keeps "a/bc/X.class" from matching.
        String folder = packageName.replace('.', '/') + "/";
        try {
            File source = new File(plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            List<String> entries = new ArrayList<>();
            if (source.isDirectory()) {
                // Children of the folder get the same prefix, so both sources yield names in
                // jar-entry form; list returns null when the folder is missing.
                String[] files = new File(source, folder).list();
                if (files != null) for (String file : files) entries.add(folder + file);
            } else {
                try (JarFile jar = new JarFile(source)) {
                    jar.stream().map(JarEntry::getName).forEach(entries::add);
                }
            }

            for (String entry : entries) {
                // With folder "a/b/", "a/b/X.class" passes and "a/b/c/Y.class" is skipped because
                // a slash follows the prefix.
                if (!entry.startsWith(folder) || !entry.endsWith(".class") || entry.indexOf('/', folder.length()) >= 0) continue;
                String className = entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
                // Passing false loads the class without running its static initializers, which
                // matters for the classes that turn out not to be commands.
                Class<?> type = Class.forName(className, false, plugin.getClass().getClassLoader());
                if (!Command.class.isAssignableFrom(type) || !type.isAnnotationPresent(Command.Register.class)) continue;

                // The class needs a public constructor taking JavaPlugin; without one the
                // exception ends the loop through the catch below.
                Command command = (Command) type.getConstructor(JavaPlugin.class).newInstance(plugin);
                plugin.getServer().getCommandMap().register(plugin.getName().toLowerCase(), command);
            }
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Could not register the commands of " + packageName, e);
        }
    }
}
