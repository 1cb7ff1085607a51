/*
 * Runs each job of the plug-in through commands typed at the console or by the player Steve,
 * through scheduler ticks, and through restarts in the same folder, and checks what the senders
 * received and what the config file holds afterwards. A restart is a shutdown followed by
 * startWith, so the file one run writes is the file the next run loads. Steve starts with no
 * permissions, so tests that need him to run commands grant them first.
 */
package de.melvirex.simpleBroadcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melvirex.utilsAPI.bridges.PlaceholderAPIManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.junit.jupiter.api.Test;

/**
 * One test a job of the plug-in, typed at the stand-in server's console or by a player.
 */
class PluginJobsTest extends PluginTestBase {

    /** Stands in for the PlaceholderAPI plug-in. */
    public static class PlaceholderAPIPlugin extends JavaPlugin {
    }

    @Test
    void enableWritesTheDefaultConfigAndRegistersTheCommands() throws Exception {
        // The comment lines of the default config are checked in the raw text, since loading it as
        // YAML discards them.
        String text = Files.readString(config());
        assertTrue(text.startsWith("# Here you can configure this plugin!\n"));
        assertTrue(text.contains("# IMPORTANT: Do NOT remove any of the values, or else it wont work!\n# ----------------------------------------------\nBroadcasts:\n  Example:"));
        assertTrue(text.contains("# message: the message of the Broadcast (%message%: general livebroadcast)"));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config().toFile());
        assertEquals(60, saved.getInt("Broadcasts.Example.delay"));
        assertEquals("ENTITY_PLAYER_LEVELUP", saved.getString("Live Broadcast.sound.sound"));
        assertEquals("<gradient:gold:yellow>&lSimpleBroadcast &r&7»", saved.getString("Prefix"));

        // The name and both aliases reach the same command.
        for (String label : List.of("broadcast", "bc", "sb")) {
            assertTrue(has(type(label + " list"), "Example §7- Delay: §e60s"), label);
        }
        assertNotNull(server.getCommandMap().getCommand("livebroadcast"));
    }

    @Test
    void laterStartKeepsTheFile() throws Exception {
        // Stopping first lets the custom file be in place before the next start reads it.
        server.shutdown();
        String custom = "Prefix: '&7[News]'\nBroadcasts:\n  Rules:\n    message:\n    - Be nice\n    delay: 30\n";
        Files.writeString(config(), custom);
        startWith(PLUGIN);

        // The file is unchanged byte for byte, so a start never rewrites an existing config with
        // defaults.
        assertEquals(custom, Files.readString(config()));
        assertEquals(List.of("chat: §e===== Broadcasts =====", "chat: §eRules §7- Delay: §e30s"), type("broadcast list"));
    }

    @Test
    void timedBroadcastReachesEveryoneWithItsSoundActionbarAndTitle() {
        // Example's delay is 60, so nothing arrives before the 60th second.
        seconds(59);
        assertEquals(List.of(), player.getReceived());

        seconds(1);
        // The chat message is framed by blank lines and followed by the sound, actionbar, and
        // title with subtitle, in that order.
        assertEquals(List.of("chat:  ", "chat: §bThats a fantastic Broadcast!", "chat:  ",
                "sound: ENTITY_PLAYER_LEVELUP", "actionbar: §6§lLook in the chat!",
                "title: §6§lA Broadcast appeared! / §7Thats a cool subtitle"), player.getReceived());
        assertTrue(server.getConsoleSender().getReceived().contains("chat: §bThats a fantastic Broadcast!"));
    }

    @Test
    void helpShowsTheLivebroadcastLineOnlyToItsHolders() {
        // An unknown subcommand shows the same help as no subcommand.
        assertEquals(type("broadcast"), type("broadcast nope"));
        assertTrue(has(type("broadcast"), "/broadcast create <name> <delay> <message>"));

        // The broadcast permission alone hides the livebroadcast line; its own permission shows
        // it.
        player.getPermissions().add("simplebroadcast.command.broadcast");
        assertFalse(has(type(player, "broadcast"), "/livebroadcast"));
        player.getPermissions().add("simplebroadcast.command.livebroadcast");
        assertTrue(has(type(player, "broadcast"), "/livebroadcast <message>"));
    }

    @Test
    void listNamesEachBroadcastOrSaysThereAreNone() {
        type("broadcast create news 30 Hi");
        List<String> list = type("broadcast list");
        assertTrue(has(list, "Example §7- Delay: §e60s") && has(list, "news §7- Delay: §e30s"));

        type("broadcast delete news");
        type("broadcast delete Example");
        // Once the last broadcast is deleted, list reports that none are configured.
        assertEquals(List.of("chat: §cThere are no broadcasts configured."), type("broadcast list"));
    }

    @Test
    void infoShowsTheDetailsOrNotFound() {
        List<String> info = type("broadcast info Example");
        assertEquals("chat: §e===== Broadcast Info: Example =====", info.get(0));
        // The sound line shows both the enabled state and the sound name.
        assertTrue(info.contains("chat: §7Sound: §aEnabled §7(ENTITY_PLAYER_LEVELUP)"));
        assertTrue(info.contains("chat: §7Subtitle: Thats a cool subtitle"));

        assertTrue(has(type("broadcast info missing"), "Broadcast §emissing §cnot found."));
    }

    @Test
    void createdBroadcastIsSavedAndFiresOnTheTimer() throws Exception {
        // The message is stored as a one-item list and the delay as an int.
        assertTrue(has(type("broadcast create news 2 Hello all"), "Broadcast §enews §acreated successfully!"));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config().toFile());
        assertEquals(List.of("Hello all"), saved.getStringList("Broadcasts.news.message"));
        assertEquals(2, saved.getInt("Broadcasts.news.delay"));

        // A 2-second delay fires twice within four seconds, at 2 and 4.
        seconds(4);
        assertEquals(List.of("chat: Hello all", "chat: Hello all"), player.getReceived());

        // After a start with no broadcasts, a created one starts the timer.
        type("broadcast delete news");
        // With both broadcasts deleted, the restart begins with none, and a created 1-second
        // broadcast must still fire at seconds 1 and 2.
        type("broadcast delete Example");
        server.shutdown();
        startWith(PLUGIN);
        type("broadcast create news 1 Hi there");
        seconds(2);
        assertEquals(List.of("chat: Hi there", "chat: Hi there"), player.getReceived());
    }

    @Test
    void deleteRemovesFromMemoryAndConfig() {
        assertTrue(has(type("broadcast delete Example"), "Broadcast §eExample §adeleted successfully!"));
        // Delete removes the key from the file as well as from memory.
        assertFalse(YamlConfiguration.loadConfiguration(config().toFile()).contains("Broadcasts.Example"));
        assertTrue(has(type("broadcast info Example"), "not found"));
        // A second delete of the same name reports not found.
        assertTrue(has(type("broadcast delete Example"), "not found"));
    }

    @Test
    void editChangesEachPropertyAndSavesIt() {
        type("broadcast create news 60 Hello");
        type("broadcast edit news message Big Sale");
        type("broadcast edit news delay 2");
        // The sound name is accepted in lower case and played in upper case.
        type("broadcast edit news sound enable block_note_block_pling");
        // One command both enables the actionbar and sets its text.
        type("broadcast edit news actionbar enable Vote now");
        // The title, enabled without its own text, shows the broadcast message "Big Sale".
        type("broadcast edit news title enable");
        assertTrue(has(type("broadcast edit news subtitle On the shop"), "Subtitle message updated!"));

        seconds(2);
        assertEquals(List.of("chat: Big Sale", "sound: BLOCK_NOTE_BLOCK_PLING", "actionbar: Vote now",
                "title: Big Sale / On the shop"), player.getReceived());
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config().toFile());
        assertEquals(2, saved.getInt("Broadcasts.news.delay"));
        assertEquals("Vote now", saved.getString("Broadcasts.news.actionbar.message"));
        // The subtitle is stored under the key subTitle.
        assertEquals("On the shop", saved.getString("Broadcasts.news.title.subTitle"));

        type("broadcast edit news title message Last call");
        type("broadcast edit news actionbar message Hurry");
        type("broadcast edit news sound disable");
        type("broadcast edit news actionbar disable");
        player.getReceived().clear();
        seconds(2);
        // With sound and actionbar disabled, only the chat line and the title remain; the
        // actionbar text set just before disabling is not shown.
        assertEquals(List.of("chat: Big Sale", "title: Last call / On the shop"), player.getReceived());
        assertFalse(YamlConfiguration.loadConfiguration(config().toFile()).getBoolean("Broadcasts.news.sound.enabled"));
    }

    @Test
    void editedSoundSurvivesARestart() throws Exception {
        type("broadcast create news 60 Hello");
        // The edited sound is written to the file at once, so the restart below reads it back.
        type("broadcast edit news sound enable BLOCK_NOTE_BLOCK_PLING");
        assertEquals("BLOCK_NOTE_BLOCK_PLING", YamlConfiguration.loadConfiguration(config().toFile()).getString("Broadcasts.news.sound.sound"));

        server.shutdown();
        startWith(PLUGIN);
        assertTrue(type("broadcast info news").contains("chat: §7Sound: §aEnabled §7(BLOCK_NOTE_BLOCK_PLING)"));
        // Editing one broadcast left the other in the file.
        assertTrue(has(type("broadcast list"), "Example"));
    }

    @Test
    void sendBroadcastsAtOnce() {
        assertTrue(has(type("broadcast send Example"), "Broadcast §eExample §asent!"));
        assertTrue(player.getReceived().contains("chat: §bThats a fantastic Broadcast!"));
        assertTrue(has(type("broadcast send missing"), "not found"));
    }

    @Test
    void reloadNeedsAdminAndRestartsTheTimer() {
        player.getPermissions().add("simplebroadcast.command.broadcast");
        // The broadcast permission does not cover reload.
        assertTrue(has(type(player, "broadcast reload"), "You don't have permission to do that!"));

        seconds(30);
        // Reload comes 30 seconds into Example's 60-second cycle.
        assertTrue(has(type("broadcast reload"), "Broadcasts reloaded!"));
        player.getReceived().clear();
        seconds(30);
        // Had the timer kept running, Example would have fired here at second 60; reload restarted
        // it instead.
        assertEquals(List.of(), player.getReceived());
        seconds(30);
        // Example fires 60 seconds after the reload.
        assertTrue(player.getReceived().contains("chat: §bThats a fantastic Broadcast!"));
    }

    @Test
    void liveBroadcastFillsInTheMessage() {
        type("livebroadcast Server restart");
        List<String> received = player.getReceived();
        // The typed message fills the middle line, with a trailing space, and the lines before and
        // after it are identical.
        assertEquals("chat: Server restart ", received.get(1));
        assertTrue(received.get(0).startsWith("chat: §7-------| §6§lL") && received.get(2).equals(received.get(0)));
        assertEquals(List.of("sound: ENTITY_PLAYER_LEVELUP", "actionbar: §6§lLook in the chat!",
                "title: §6§lAttention / §7Look in the chat"), received.subList(3, 6));

        assertTrue(has(type("livebroadcast"), "Usage: /livebroadcast <message>"));
    }

    @Test
    void tabCompletesSubcommandsNamesPropertiesAndSounds() {
        var commandMap = server.getCommandMap();
        var console = server.getConsoleSender();
        // Only the console is offered reload; Steve, holding no permissions, gets the other six
        // subcommands.
        assertEquals(List.of("list", "info", "create", "delete", "edit", "send", "reload"), commandMap.tabComplete(console, "broadcast "));
        assertEquals(List.of("list", "info", "create", "delete", "edit", "send"), commandMap.tabComplete(player, "bc "));
        // Broadcast names are matched ignoring case, so "ex" completes to Example.
        assertEquals(List.of("Example"), commandMap.tabComplete(console, "broadcast info ex"));
        assertEquals(List.of("sound", "subtitle"), commandMap.tabComplete(console, "broadcast edit Example s"));
        assertEquals(List.of("enable", "disable", "message"), commandMap.tabComplete(console, "broadcast edit Example title "));
        assertTrue(commandMap.tabComplete(console, "broadcast edit Example sound enable BLOCK_NOTE").contains("BLOCK_NOTE_BLOCK_PLING"));
        // Disable takes no sound name, so nothing is offered after it.
        assertEquals(List.of(), commandMap.tabComplete(console, "broadcast edit Example sound disable B"));
    }

    @Test
    void commandsRefuseSendersWithoutTheirPermission() {
        assertEquals(List.of("chat: §cYou don't have permission to do that!"), type(player, "broadcast list"));
        assertEquals(List.of("chat: §cYou don't have permission to do that!"), type(player, "livebroadcast Hi"));

        player.getPermissions().add("simplebroadcast.command.broadcast");
        assertTrue(has(type(player, "broadcast list"), "Example"));
        // Livebroadcast needs its own permission; the broadcast permission does not grant it.
        assertTrue(has(type(player, "livebroadcast Hi"), "You don't have permission"));
    }

    @Test
    void disableLogsAndUnregistersItsOwnChannelsAndExpansion() throws Exception {
        server.shutdown();
        // This folder's plugin.yml names PlaceholderAPIPlugin as its main class, and it is enabled
        // first, so the plug-in finds PlaceholderAPI when it starts.
        Path placeholderAPI = Files.createDirectories(folder.resolve("PlaceholderAPI"));
        Files.writeString(placeholderAPI.resolve("plugin.yml"), "name: PlaceholderAPI\nmain: " + PlaceholderAPIPlugin.class.getName() + "\n");
        startWith(placeholderAPI.toFile(), PLUGIN);
        Messenger messenger = server.getMessenger();
        PlaceholderAPIManager expansion = Main.getUtilsAPI().getBridge().getPlaceholderAPIManager();
        assertTrue(expansion.isRegistered());

        // Disabling PlaceholderAPI leaves the plug-in's channel and expansion in place.
        server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin("PlaceholderAPI"));
        assertTrue(messenger.isIncomingChannelRegistered(plugin, "BungeeCord"));
        assertTrue(expansion.isRegistered());

        List<String> logged = new ArrayList<>();
        // The handler captures every message logged under the plug-in's name, so the assertion
        // below shows that disable logs exactly one line.
        Logger.getLogger("SimpleBroadcast").addHandler(new Handler() {
            public void publish(LogRecord record) { logged.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        server.getPluginManager().disablePlugin(plugin);
        assertEquals(List.of("Plugin has been disabled"), logged);
        // On disable the plug-in unregisters the BungeeCord channel in both directions and its
        // expansion.
        assertFalse(messenger.isIncomingChannelRegistered(plugin, "BungeeCord"));
        assertFalse(messenger.isOutgoingChannelRegistered(plugin, "BungeeCord"));
        assertFalse(expansion.isRegistered());
    }
}
