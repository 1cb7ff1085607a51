package org.bukkit.entity;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Paper's Player: keeps, and shows on the console, each chat line, sound, action bar
 * and title it gets.
 */
public class Player extends CommandSender implements Entity {

    public Player(String name) {
        super(name);
    }

    /**
     * A null sound plays nothing.
     */
    public void playSound(Entity entity, Sound sound, float volume, float pitch) {
        if (sound != null) receive("sound", sound.name());
    }

    public void sendActionBar(String message) {
        receive("actionbar", message);
    }

    public void sendTitle(String title, String subtitle) {
        receive("title", title + " / " + subtitle);
    }
}
