package de.melvirex.utilsAPI.menusystem;

import org.bukkit.entity.Player;

/**
 * The menu state of one player; UtilsAPI keeps one per player.
 */
public class PlayerMenuUtility {

    private final Player owner;

    public PlayerMenuUtility(Player owner) {
        this.owner = owner;
    }
}
