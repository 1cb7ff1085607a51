/*
 * Feeds hand-built BungeeCord plugin messages from the player to the server's messenger and checks
 * which of them reach callbacks registered on the UtilsAPI the plug-in enabled. Also checks the
 * per-player menu utilities and the colour conversion.
 */
package de.melvirex.simpleBroadcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.melvirex.utilsAPI.UtilsAPI;
import de.melvirex.utilsAPI.bridges.bungeecord.BungeeResponseCallback;
import de.melvirex.utilsAPI.menusystem.PlayerMenuUtility;
import de.melvirex.utilsAPI.utils.ColorSystem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * UtilsAPI's jobs, as a plug-in that uses it calls them, on the UtilsAPI the plug-in enabled.
 */
class UtilsAPIJobsTest extends PluginTestBase {

    /** Records every reply it gets, one line each. */
    static class Recorder implements BungeeResponseCallback {
        /**
         * Replies are kept in arrival order, which lets the assertions show which ones were
         * dropped.
         */
        final List<String> replies = new ArrayList<>();

        public void onPlayerCount(String server, int playerCount) { replies.add("count " + server + " " + playerCount); }
        public void onPlayerList(String server, String[] playerList) { replies.add("list " + server + " " + Arrays.toString(playerList)); }
        public void onServerIP(String server, String ip, int port) { replies.add("ip " + server + " " + ip + ":" + port); }
        public void onGetServers(String[] servers) { replies.add("servers " + Arrays.toString(servers)); }
    }

    /**
     * Writes the fields in order: a String as writeUTF (a 2-byte length followed by the text), a
     * Short as 2 bytes, and anything else as a 4-byte int. The first field is the subchannel.
     */
    private void reply(Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object field : fields) {
            if (field instanceof String text) out.writeUTF(text);
            else if (field instanceof Short port) out.writeShort(port);
            else out.writeInt((Integer) field);
        }
        server.getMessenger().dispatchIncomingMessage(player, "BungeeCord", bytes.toByteArray());
    }

    @Test
    void bungeeRepliesReachTheCallbackOfTheirIdOnce() throws IOException {
        UtilsAPI utilsAPI = Main.getUtilsAPI();
        Recorder recorder = new Recorder();
        // Per-server replies are registered as subchannel:server, and the server list as the bare
        // subchannel name.
        for (String id : List.of("PlayerCount:lobby", "PlayerList:lobby", "ServerIP:lobby", "GetServers")) {
            utilsAPI.registerCallback(id, recorder);
        }
        reply("PlayerCount", "lobby", 7);
        // This second count for lobby is not recorded, so each registration receives only one
        // reply.
        reply("PlayerCount", "lobby", 8);
        // A comma-separated player list arrives split into an array.
        reply("PlayerList", "lobby", "Steve, Alex");
        // The port is sent as a short; 40000 does not fit a signed short, yet it comes back as
        // 40000.
        reply("ServerIP", "lobby", "127.0.0.1", (short) 40000);
        reply("GetServers", "lobby, games");
        reply("GetServers", "lobby");

        assertEquals(List.of("count lobby 7", "list lobby [Steve, Alex]", "ip lobby 127.0.0.1:40000",
                "servers [lobby, games]"), recorder.replies);
    }

    @Test
    void unknownSubchannelsUnawaitedRepliesAndTruncatedMessagesAreDropped() throws IOException {
        Recorder recorder = new Recorder();
        Main.getUtilsAPI().registerCallback("PlayerCount:games", recorder);
        // An unhandled subchannel, a server with no registration, a reply missing its count, and a
        // foreign channel all reach no callback.
        reply("Forward", "games", 1);
        reply("PlayerCount", "lobby", 3);
        reply("PlayerCount", "games");
        server.getMessenger().dispatchIncomingMessage(player, "other:channel", new byte[0]);
        assertEquals(List.of(), recorder.replies);

        // The messages dropped above did not use up the registration, so the first complete reply
        // for games still arrives.
        reply("PlayerCount", "games", 2);
        assertEquals(List.of("count games 2"), recorder.replies);
    }

    @Test
    void playerMenuUtilityIsOnePerPlayer() {
        Player alex = new Player("Alex");
        // Repeated calls for one player return the same object.
        assertSame(UtilsAPI.getPlayerMenuUtility(player), UtilsAPI.getPlayerMenuUtility(player));
        assertNotSame(UtilsAPI.getPlayerMenuUtility(player), UtilsAPI.getPlayerMenuUtility(alex));

        // A player who quits leaves no utility behind.
        PlayerMenuUtility alexBeforeQuit = UtilsAPI.getPlayerMenuUtility(alex);
        server.removePlayer(alex);
        // After Alex quits, a new utility is created for him.
        assertNotSame(alexBeforeQuit, UtilsAPI.getPlayerMenuUtility(alex));
    }

    @Test
    void colorSystemTurnsCodesAndTagsIntoLegacyText() {
        ColorSystem colorSystem = Main.getUtilsAPI().getColorSystem();
        // Codes match in either case, so &L gives bold; &r becomes reset; the existing italic tag
        // passes through.
        assertEquals("<gold><bold>Hi <reset><red><italic>x", colorSystem.convertCustomToMiniMessage("&6&LHi &r&c<italic>x"));
        // Reset ends gold and bold, so the legacy text restarts with §c.
        assertEquals("§6§lHi §cx", colorSystem.toPlainLegacy(colorSystem.convertCustomToMiniMessage("&6&lHi &r<red>x")));
        // An unknown code and a lone & are left unchanged.
        assertEquals("&z & &", colorSystem.convertCustomToMiniMessage("&z & &"));
    }
}
