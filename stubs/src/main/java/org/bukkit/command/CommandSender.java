package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Paper's CommandSender: holds a set of permissions, and keeps as well as shows on the
 * console everything it gets.
 */
public class CommandSender {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> received = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        receive("chat", message);
    }

    public boolean hasPermission(String name) {
        return permissions.contains(name);
    }

    /**
     * The granted permissions, to add to or take from.
     */
    public Set<String> getPermissions() {
        return permissions;
    }

    /**
     * Everything received so far, each as "kind: text" (kinds: chat, sound, actionbar, title).
     */
    public List<String> getReceived() {
        return received;
    }

    protected void receive(String kind, String text) {
        received.add(kind + ": " + text);
        System.out.println("[" + name + "] " + kind + ": " + text.replaceAll("§.", ""));
    }
}
