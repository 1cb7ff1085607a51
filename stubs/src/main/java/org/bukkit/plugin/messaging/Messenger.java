/*
 * Keeps channel registrations in lists, with no name checks and no rejection of a repeated
 * incoming registration, which Bukkit's Messenger both does.
 */
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Paper's Messenger: the outgoing and incoming plug-in channels of each plug-in, and
 * incoming messages handed to the listeners registered for their channel.
 */
public class Messenger {

    private record Registration(JavaPlugin plugin, String channel, PluginMessageListener listener) {
    }

    private final List<Registration> outgoing = new ArrayList<>();
    private final List<Registration> incoming = new ArrayList<>();

    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
        outgoing.add(new Registration(plugin, channel, null));
    }

    public void unregisterOutgoingPluginChannel(JavaPlugin plugin) {
        outgoing.removeIf(registration -> registration.plugin() == plugin);
    }

    public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) {
        return outgoing.stream().anyMatch(registration -> registration.plugin() == plugin && registration.channel().equals(channel));
    }

    public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
        incoming.add(new Registration(plugin, channel, listener));
    }

    public void unregisterIncomingPluginChannel(JavaPlugin plugin) {
        incoming.removeIf(registration -> registration.plugin() == plugin);
    }

    public boolean isIncomingChannelRegistered(JavaPlugin plugin, String channel) {
        return incoming.stream().anyMatch(registration -> registration.plugin() == plugin && registration.channel().equals(channel));
    }

    /**
     * A message arriving from the player on the channel.
     */
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (Registration registration : new ArrayList<>(incoming)) {
            if (registration.channel().equals(channel)) {
                // A listener that throws stops the later listeners here, whereas Bukkit catches
                // and logs it.
                registration.listener().onPluginMessageReceived(channel, source, message);
            }
        }
    }
}
