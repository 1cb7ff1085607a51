package org.bukkit.event;

/**
 * Stand-in for Paper's Event: what the PluginManager hands to @EventHandler methods.
 */
public abstract class Event {
}
