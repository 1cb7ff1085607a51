package org.bukkit;

/**
 * Stand-in for Paper's Sound: the sound names that the plug-in's code and its default config use.
 */
public enum Sound {
    BLOCK_NOTE_BLOCK_BELL,
    BLOCK_NOTE_BLOCK_PLING,
    ENTITY_ENDER_DRAGON_AMBIENT,
    ENTITY_ENDER_DRAGON_GROWL,
    ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO,
    ENTITY_VILLAGER_YES,
    UI_BUTTON_CLICK
}
