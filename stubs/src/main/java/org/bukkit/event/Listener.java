package org.bukkit.event;

/**
 * Stand-in for Paper's Listener: an object whose @EventHandler methods receive events.
 */
public interface Listener {
}
