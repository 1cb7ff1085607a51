package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Paper server's console, the start: loads the plug-in jars named on the command
 * line, enables them with one stand-in player online, ticks 20 times a second and dispatches each
 * typed line as the console. A line ending in a tab prints its completions; "stop" or the end of
 * input disables the plug-ins and exits.
 */
public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        PluginManager pluginManager = server.getPluginManager();
        List<JavaPlugin> plugins = new ArrayList<>();
        for (String jar : args) {
            plugins.add(pluginManager.loadPlugin(new File(jar)));
        }
        server.addPlayer(new Player("Steve"));
        plugins.forEach(pluginManager::enablePlugin);

        // One thread runs the ticks and the typed lines, as the server's main thread does.
        ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
        mainThread.scheduleAtFixedRate(() -> run(server, () -> server.getScheduler().tick(1)), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            String typed = line.startsWith("/") ? line.substring(1) : line;
            mainThread.submit(() -> run(server, () -> type(server, typed))).get();
        }
        mainThread.submit(server::shutdown).get();
        mainThread.shutdownNow();
    }

    private static void type(Server server, String line) {
        if (line.endsWith("\t")) {
            List<String> completions = server.getCommandMap().tabComplete(server.getConsoleSender(), line.substring(0, line.length() - 1));
            System.out.println(completions == null || completions.isEmpty() ? "No completions." : String.join(" ", completions));
        } else if (!line.isBlank() && !server.dispatchCommand(server.getConsoleSender(), line.strip())) {
            System.out.println("Unknown command: " + line.strip().split(" ")[0]);
        }
    }

    private static void run(Server server, Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            server.getLogger().log(Level.SEVERE, "An internal error occurred", e);
        }
    }
}
