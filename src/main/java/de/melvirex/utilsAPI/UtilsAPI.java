/*
 * Holds one set of utility services for a plugin and acts as its listener for events and
 * BungeeCord plugin messages. The constructor runs onEnable to create the services, register the
 * menu and custom-item listeners and open the BungeeCord channel both ways, then registers itself
 * for the quit and disable events. Replies from the proxy are read by subchannel and passed to
 * one-shot callbacks stored under keys such as "PlayerCount:<server>", which registerCallback must
 * put in before the reply arrives. A static per-player map of menu utilities is filled on demand
 * and emptied when players quit.
 */
package de.melvirex.utilsAPI;

import de.melvirex.utilsAPI.bridges.Bridge;
import de.melvirex.utilsAPI.bridges.bungeecord.BungeeResponseCallback;
import de.melvirex.utilsAPI.items.customitem.CustomItemEventListener;
import de.melvirex.utilsAPI.items.customitem.CustomItemRegistry;
import de.melvirex.utilsAPI.menusystem.MenuListener;
import de.melvirex.utilsAPI.menusystem.PlayerMenuUtility;
import de.melvirex.utilsAPI.utils.Base64;
import de.melvirex.utilsAPI.utils.ColorSystem;
import de.melvirex.utilsAPI.utils.ImageDisplaySystem;
import de.melvirex.utilsAPI.utils.ImageMapSystem;
import de.melvirex.utilsAPI.utils.UtilsGPT;
import de.melvirex.utilsAPI.worldSystem.SchematicManager;
import de.melvirex.utilsAPI.worldSystem.WorldManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public final class UtilsAPI implements PluginMessageListener, Listener {

    /**
     * Set in onEnable and null before the first construction; if several instances are built, the
     * last one wins.
     */
    private static UtilsAPI instance;
    private final JavaPlugin plugin;
    private ColorSystem colorSystem;
    private CustomItemRegistry customItemRegistry;
    private SchematicManager schematicManager;
    private Bridge bridge;
    private Base64 base64;
    private WorldManager worldManager;
    private ImageDisplaySystem imageDisplaySystem;
    private ImageMapSystem imageMapSystem;
    private UtilsGPT utilsGPT;

    public UtilsAPI(JavaPlugin plugin) {
        this.plugin = plugin;
        // Services are created before this object is registered for events, so bridge is already
        // set whenever onDisable can fire.
        onEnable(plugin);
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void onEnable(JavaPlugin plugin) {
        instance = this;
        colorSystem = new ColorSystem();
        customItemRegistry = new CustomItemRegistry();

        final PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new MenuListener(), plugin);
        pluginManager.registerEvents(new CustomItemEventListener(plugin), plugin);
        // The outgoing registration lets the plugin send requests to the proxy; the incoming one
        // sends replies on the same channel to onPluginMessageReceived.
        plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, "BungeeCord");
        plugin.getServer().getMessenger().registerIncomingPluginChannel(plugin, "BungeeCord", this);

        schematicManager = new SchematicManager();
        bridge = new Bridge(plugin);
        base64 = new Base64();
        worldManager = new WorldManager(plugin);
        imageDisplaySystem = new ImageDisplaySystem(plugin);
        imageMapSystem = new ImageMapSystem();
        utilsGPT = new UtilsGPT();
    }

    @EventHandler
    public void onDisable(PluginDisableEvent event) {
        // PluginDisableEvent fires for every plugin on the server, so cleanup runs only when the
        // owning plugin is the one being disabled.
        if (event.getPlugin().getName().equals(plugin.getName())) {
            plugin.getServer().getMessenger().unregisterOutgoingPluginChannel(plugin);
            plugin.getServer().getMessenger().unregisterIncomingPluginChannel(plugin);
            // The placeholder manager can be null, so it is unregistered only when it exists.
            if (bridge.getPlaceholderAPIManager() != null) bridge.getPlaceholderAPIManager().unregister();
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Dropping the entry on quit means a returning player gets a fresh utility and the old
        // Player object is no longer held.
        PLAYER_PLAYER_MENU_UTILITY_MAP.remove(event.getPlayer());
    }

    public static UtilsAPI getInstance() {
        return instance;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public ColorSystem getColorSystem() {
        return colorSystem;
    }

    public SchematicManager getSchematicManager() {
        return schematicManager;
    }

    public CustomItemRegistry getCustomItemRegistry() {
        return customItemRegistry;
    }

    public Bridge getBridge() {
        return bridge;
    }

    public WorldManager getWorldManager() {
        return worldManager;
    }

    public Base64 getBase64() {
        return base64;
    }

    public ImageDisplaySystem getImageDisplaySystem() {
        return imageDisplaySystem;
    }

    public ImageMapSystem getImageMapSystem() {
        return imageMapSystem;
    }

    public UtilsGPT getUtilsGPT() {
        return utilsGPT;
    }

    /**
     * One pending callback per key; registering the same key again replaces the earlier callback.
     */
    private final Map<String, BungeeResponseCallback> callbacks = new ConcurrentHashMap<>();

    @Override
    public void onPluginMessageReceived(String channel, @NotNull Player player, byte @NotNull [] message) {
        // Messages on any other channel are ignored.
        if (!channel.equals("BungeeCord")) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
            // The first string names the subchannel; the remaining fields must be read in exactly
            // the order that subchannel's reply lays them out.
            String subChannel = in.readUTF();
            switch (subChannel) {
                case "PlayerCount" -> {
                    String server = in.readUTF();
                    int playerCount = in.readInt();
                    String callbackId = "PlayerCount:" + server;
                    // The callback runs and is then removed, so each registration answers one
                    // reply. A reply with no registered key is read and dropped.
                    if (callbacks.containsKey(callbackId)) {
                        callbacks.get(callbackId).onPlayerCount(server, playerCount);
                        callbacks.remove(callbackId);
                    }
                }
                case "PlayerList" -> {
                    String targetServer = in.readUTF();
                    // Names arrive as one ", "-separated string; an empty list still splits into a
                    // one-element array holding "".
                    String[] playerList = in.readUTF().split(", ");
                    String playerListCallbackId = "PlayerList:" + targetServer;
                    if (callbacks.containsKey(playerListCallbackId)) {
                        callbacks.get(playerListCallbackId).onPlayerList(targetServer, playerList);
                        callbacks.remove(playerListCallbackId);
                    }
                }
                case "ServerIP" -> {
                    String queriedServer = in.readUTF();
                    String ip = in.readUTF();
                    // The port is read as an unsigned short, so it falls in the range 0 to 65535.
                    int port = in.readUnsignedShort();
                    String serverIpCallbackId = "ServerIP:" + queriedServer;
                    if (callbacks.containsKey(serverIpCallbackId)) {
                        callbacks.get(serverIpCallbackId).onServerIP(queriedServer, ip, port);
                        callbacks.remove(serverIpCallbackId);
                    }
                }
                case "GetServers" -> {
                    String[] servers = in.readUTF().split(", ");
                    // This key has no server suffix, so only one GetServers request can be waiting
                    // at a time.
                    if (callbacks.containsKey("GetServers")) {
                        callbacks.get("GetServers").onGetServers(servers);
                        callbacks.remove("GetServers");
                    }
                }
                // Unknown subchannels are skipped silently.
                default -> {
                }
            }
        } catch (IOException e) {
            // A truncated message ends here after the trace is printed, and any matching callback
            // stays registered.
            e.printStackTrace();
        }
    }

    /**
     * The id must match the formats built above, for example "ServerIP:lobby" or "GetServers", or
     * the callback never fires.
     */
    public void registerCallback(String id, BungeeResponseCallback callback) {
        callbacks.put(id, callback);
    }

    /**
     * Holds one utility per Player, created on first request and reused until the player quits; a
     * plain HashMap, so it is not synchronized.
     */
    private static final Map<Player, PlayerMenuUtility> PLAYER_PLAYER_MENU_UTILITY_MAP = new HashMap<>();

    /**
     * Creates the utility on a player's first request and returns the same object on later calls
     * until they quit.
     */
    public static PlayerMenuUtility getPlayerMenuUtility(Player player) {
        if (!PLAYER_PLAYER_MENU_UTILITY_MAP.containsKey(player)) {
            PlayerMenuUtility playerMenuUtility = new PlayerMenuUtility(player);
            PLAYER_PLAYER_MENU_UTILITY_MAP.put(player, playerMenuUtility);
        }

        return PLAYER_PLAYER_MENU_UTILITY_MAP.get(player);
    }
}
