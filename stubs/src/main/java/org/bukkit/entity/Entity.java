package org.bukkit.entity;

/**
 * Stand-in for Paper's Entity: something in the world that a sound can be played at.
 */
public interface Entity {
}
