/*
 * Handles the livebroadcast command by joining every argument into one space-separated string and
 * passing it to the broadcast manager. With no arguments it only replies with a prefixed usage
 * line.
 */
package de.melvirex.simpleBroadcast.commands;

import de.melvirex.simpleBroadcast.Main;
import de.melvirex.simpleBroadcast.broadcast.BroadcastManager;
import de.melvirex.simpleBroadcast.utils.Component;
import de.melvirex.utilsAPI.commandSystem.Command;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

@Command.Register(name = "livebroadcast", permission = "simplebroadcast.command.livebroadcast")
public class LiveBroadcastCMD extends Command {
    /**
     * Looked up once when the command object is built, so Main's instance and its manager must
     * already exist at that point.
     */
    private final BroadcastManager broadcastManager = Main.getInstance().getBroadcastManager();

    public LiveBroadcastCMD(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean executeCommand(CommandSender sender, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /livebroadcast <message>"));
            return true;
        }

        StringBuilder builder = new StringBuilder();

        // Each word is followed by a space, so the text keeps a trailing space: ["Hi", "all"]
        // becomes "Hi all ".
        for (String arg : args) {
            builder.append(arg).append(" ");
        }

        broadcastManager.sendLiveBroadcast(builder.toString());

        return false;
    }
}
