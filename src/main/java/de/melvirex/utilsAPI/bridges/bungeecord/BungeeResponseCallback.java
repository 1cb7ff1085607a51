package de.melvirex.utilsAPI.bridges.bungeecord;

/**
 * Receives one BungeeCord reply; UtilsAPI calls it for the reply whose id it was registered under.
 */
public interface BungeeResponseCallback {

    void onPlayerCount(String server, int playerCount);

    void onPlayerList(String server, String[] playerList);

    void onServerIP(String server, String ip, int port);

    void onGetServers(String[] servers);
}
