package org.bukkit.command;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Paper's CommandMap: commands by label (name, aliases and fallbackPrefix:label),
 * dispatching and tab-completing a typed line.
 */
public class CommandMap {

    private final Map<String, Command> knownCommands = new TreeMap<>();

    /**
     * A label that another command holds already is reachable only as fallbackPrefix:label.
     */
    public boolean register(String fallbackPrefix, Command command) {
        boolean registered = knownCommands.putIfAbsent(command.getName().toLowerCase(), command) == null;
        for (String label : command.getAliases()) {
            knownCommands.putIfAbsent(label.toLowerCase(), command);
            knownCommands.put(fallbackPrefix + ":" + label.toLowerCase(), command);
        }
        knownCommands.put(fallbackPrefix + ":" + command.getName().toLowerCase(), command);
        return registered;
    }

    public Command getCommand(String label) {
        return knownCommands.get(label.toLowerCase());
    }

    /**
     * Returns false when no command has the line's first word as its label.
     */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = getCommand(words[0]);
        if (command == null) return false;
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /**
     * Without a space the labels are completed; after one, the command completes its arguments,
     * the last of them being the word being typed (empty after a trailing space). Null for an
     * unknown command.
     */
    public List<String> tabComplete(CommandSender sender, String cmdLine) {
        int space = cmdLine.indexOf(' ');
        if (space < 0) {
            return knownCommands.keySet().stream().filter(label -> label.startsWith(cmdLine.toLowerCase())).toList();
        }
        Command command = getCommand(cmdLine.substring(0, space));
        if (command == null) return null;
        return command.tabComplete(sender, cmdLine.substring(0, space), cmdLine.substring(space + 1).split(" ", -1));
    }
}
