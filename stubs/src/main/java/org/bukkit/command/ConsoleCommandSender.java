package org.bukkit.command;

/**
 * Stand-in for Paper's console sender: holds every permission.
 */
public class ConsoleCommandSender extends CommandSender {

    public ConsoleCommandSender() {
        super("CONSOLE");
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
