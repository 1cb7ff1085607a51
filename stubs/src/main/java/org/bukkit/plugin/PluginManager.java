package org.bukkit.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Paper's PluginManager: loads plug-ins by their plugin.yml, enables and disables them,
 * and hands events to the @EventHandler methods of registered listeners.
 */
public class PluginManager {

    private record RegisteredListener(JavaPlugin plugin, Listener listener, Method method) {
    }

    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Set<JavaPlugin> enabled = new HashSet<>();
    private final List<RegisteredListener> listeners = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /**
     * Loads the plug-in of a jar, or of a classes folder, by the name and main class of its
     * plugin.yml. Its data folder is plugins/<name>.
     */
    public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) throw new FileNotFoundException("No plugin.yml in " + file);
        YamlConfiguration description = new YamlConfiguration();
        try (InputStream in = descriptionFile.openStream()) {
            description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, description.getString("name"), new File(server.getPluginsFolder(), description.getString("name")));
        plugins.add(plugin);
        return plugin;
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equals(name)).findFirst().orElse(null);
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(getPlugin(name));
    }

    /**
     * A plug-in whose onEnable throws is logged and stays disabled.
     */
    public void enablePlugin(JavaPlugin plugin) {
        if (!enabled.add(plugin)) return;
        server.getLogger().info("Enabling " + plugin.getName());
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            enabled.remove(plugin);
        }
    }

    /**
     * Runs onDisable, then fires PluginDisableEvent and cancels the plug-in's tasks.
     */
    public void disablePlugin(JavaPlugin plugin) {
        if (!enabled.remove(plugin)) return;
        server.getLogger().info("Disabling " + plugin.getName());
        // onDisable runs before PluginDisableEvent here, while Bukkit fires the event first; a
        // throwing onDisable is not caught, unlike in Bukkit, so disablePlugins stops at that
        // plug-in.
        plugin.onDisable();
        callEvent(new PluginDisableEvent(plugin));
        // The plug-in's listeners stay registered and go on receiving events, whereas Bukkit
        // unregisters them when it disables the plug-in.
        server.getScheduler().cancelTasks(plugin);
    }

    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            disablePlugin(plugins.get(i));
        }
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // There is no check that the plug-in is enabled, where Bukkit throws
        // IllegalPluginAccessException, and handlers run in registration order without priorities.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                listeners.add(new RegisteredListener(plugin, listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        for (RegisteredListener registered : new ArrayList<>(listeners)) {
            if (!registered.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                registered.method().invoke(registered.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + registered.plugin().getName(), e);
            }
        }
    }
}
