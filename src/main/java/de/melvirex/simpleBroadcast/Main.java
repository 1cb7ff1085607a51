/*
 * Plugin entry point. onEnable builds the shared objects in a fixed order, starts the broadcast
 * timer and registers commands. Other classes reach these objects through the static getInstance
 * and getUtilsAPI accessors.
 */
package de.melvirex.simpleBroadcast;

import de.melvirex.simpleBroadcast.broadcast.BroadcastManager;
import de.melvirex.simpleBroadcast.utils.FileManager;
import de.melvirex.utilsAPI.UtilsAPI;
import de.melvirex.utilsAPI.commandSystem.CommandRegistry;

import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {

    private static Main instance;
    private static UtilsAPI utilsAPI;
    private FileManager fileManager;
    private BroadcastManager broadcastManager;

    @Override
    public void onEnable() {

        // This must be set before BroadcastManager is built, because its constructor reads the
        // file manager through Main.getInstance().
        Main.instance = this;

        Main.utilsAPI = new UtilsAPI(this);

        // Created before the broadcast manager, whose constructor loads broadcasts from this file
        // manager's config.
        this.fileManager = new FileManager(this);
        this.broadcastManager = new BroadcastManager();

        broadcastManager.startBroadcasts();

        CommandRegistry.registerCommands(this, "de.melvirex.simpleBroadcast.commands");

        getLogger().info("Plugin has been enabled");
    }

    public static UtilsAPI getUtilsAPI() {
        return utilsAPI;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    public static Main getInstance(){
        return instance;
    }

    public BroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    @Override
    public void onDisable() {
        getLogger().info("Plugin has been disabled");
    }
}
