package org.bukkit.plugin.messaging;

import org.bukkit.entity.Player;

/**
 * Stand-in for Paper's PluginMessageListener: receives the plug-in messages of a channel.
 */
public interface PluginMessageListener {

    void onPluginMessageReceived(String channel, Player player, byte[] message);
}
