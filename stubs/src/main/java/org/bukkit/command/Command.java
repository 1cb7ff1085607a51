package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Paper's Command: a named server command with aliases, run and tab-completed by the
 * CommandMap.
 */
public abstract class Command {

    private String name;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean setName(String name) {
        this.name = name;
        return true;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = aliases;
        return this;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Returns an empty list, where Bukkit's default offers the online player names that match
        // the last argument.
        return new ArrayList<>();
    }
}
