/*
 * Opens the plugin's "config" file in its data folder through FileCreator and fills it with
 * defaults when it is empty. The defaults are a chat prefix, one example timed broadcast and the
 * live broadcast layout, each with sound, action bar and title settings, plus a header and
 * explanatory comments above both sections. The constructor runs init itself, so the file already
 * holds its defaults when getConfig is first called. Component reads "Prefix" from this file.
 */
package de.melvirex.simpleBroadcast.utils;

import de.melvirex.utilsAPI.datasystem.FileCreator;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class FileManager {
    private final FileCreator config;

    public FileManager(JavaPlugin plugin) {
        this.config = new FileCreator(plugin.getDataFolder(), "config", FileCreator.FileType.CONFIG_FILE);
        init();
    }

    private void init() {
        // Defaults are written only into an empty file. An existing file is never overwritten, and
        // keys a user has deleted are not restored.
        if (config.isEmpty()) {
            FileConfiguration configuration = config.getConfiguration();

            configuration.options().setHeader(List.of("Here you can configure this plugin!"));

            // The prefix mixes a MiniMessage gradient tag with ampersand codes; Component converts
            // both when it builds text.
            configuration.set("Prefix", "<gradient:gold:yellow>&lSimpleBroadcast &r&7»");

            // A message is a list of chat lines; the " " entries give near-empty lines above and
            // below the text.
            configuration.set("Broadcasts.Example.message", List.of(" ", "&bThats a fantastic Broadcast!", " "));
            // The section comment states this delay in seconds, so the example repeats every 60
            // seconds.
            configuration.set("Broadcasts.Example.delay", 60);

            // sound
            configuration.set("Broadcasts.Example.sound.enabled", true);
            // The sound is stored as a name string rather than a typed value.
            configuration.set("Broadcasts.Example.sound.sound", "ENTITY_PLAYER_LEVELUP");

            // actionbar
            configuration.set("Broadcasts.Example.actionbar.enabled", true);
            configuration.set("Broadcasts.Example.actionbar.message", "&6&lLook in the chat!");

            // title
            configuration.set("Broadcasts.Example.title.enabled", true);
            configuration.set("Broadcasts.Example.title.message", "&6&lA Broadcast appeared!");
            configuration.set("Broadcasts.Example.title.subTitle", "&7Thats a cool subtitle");

            // Comments are attached after the "Broadcasts" key exists, so they land above that
            // section in the saved file.
            configuration.setComments("Broadcasts", List.of(
                    "----------------------------------------------",
                    " ",
                    "message: the message of the Broadcast",
                    "delay: The cooldown of the Broadcast (in seconds)",
                    "sound: The sound, that should be played to every player, when the Broadcast appeared!",
                    "actionbar: The actionbar, that should be shown to every player, when the Broadcast appeared!",
                    "title: The title, that should be shown to every player, when the Broadcast appeared!",
                    " ",
                    "IMPORTANT: Do NOT remove any of the values, or else it wont work!",
                    "----------------------------------------------"));

            // live broadcast
            configuration.set("Live Broadcast.message", List.of(
                    "&7-------| <gradient:gold:yellow>&lLive Broadcast &r&7|-------",
                    "%message%",
                    "&7-------| <gradient:gold:yellow>&lLive Broadcast &r&7|-------"));

            // sound
            configuration.set("Live Broadcast.sound.enabled", true);
            // The "Live Broadcast" section repeats the sound, action bar and title layout of the
            // timed example but has no delay, because it is sent on demand.
            configuration.set("Live Broadcast.sound.sound", "ENTITY_PLAYER_LEVELUP");

            // actionbar
            configuration.set("Live Broadcast.actionbar.enabled", true);
            configuration.set("Live Broadcast.actionbar.message", "&6&lLook in the chat!");

            // title
            configuration.set("Live Broadcast.title.enabled", true);
            configuration.set("Live Broadcast.title.message", "&6&lAttention");
            configuration.set("Live Broadcast.title.subTitle", "&7Look in the chat");

            // The key contains a space, so readers must use exactly "Live Broadcast". The
            // %message% line in its message list is where the live text goes.
            configuration.setComments("Live Broadcast", List.of(
                    "----------------------------------------------",
                    " ",
                    "message: the message of the Broadcast (%message%: general livebroadcast)",
                    "sound: The sound, that should be played to every player, when the Broadcast appeared!",
                    "actionbar: The actionbar, that should be shown to every player, when the Broadcast appeared!",
                    "title: The title, that should be shown to every player, when the Broadcast appeared!",
                    " ",
                    "IMPORTANT: Do NOT remove any of the values, or else it wont work!",
                    "----------------------------------------------"));

            // Without this save the defaults would exist only in memory and the file would stay
            // empty for the next start.
            config.save();
        }
    }

    /**
     * Returns the shared FileCreator itself, so every caller reads and changes the same
     * configuration.
     */
    public FileCreator getConfig() {
        return config;
    }
}
