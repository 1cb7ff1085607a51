/*
 * Holds one configured broadcast: its chat lines, a delay in seconds, and an optional sound,
 * action bar and title. sendBroadcast first sends every line to the server chat, then visits each
 * online player and applies whichever extras have their flag set. BroadcastManager builds these
 * objects from the config, groups them by delay and calls sendBroadcast from its once-per-second
 * timer. The setters change fields in place, so a change shows up on the next send.
 */
package de.melvirex.simpleBroadcast.broadcast;

import de.melvirex.simpleBroadcast.utils.Component;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class Broadcast {

    /**
     * Each entry goes out as its own chat message, in list order.
     */
    private List<String> message;
    /**
     * Seconds between sends; the manager's timer fires this broadcast when its second count is a
     * multiple of the value, e.g. 30 fires at seconds 30, 60 and 90.
     */
    private int delay;

    private boolean playSound;
    private Sound sound;

    private boolean sendActionbar;
    private String actionbarMessage;

    private boolean sendTitle;
    private String titleMessage;
    private String subTitleMessage;

    public Broadcast(List<String> message, int delay, boolean playSound, Sound sound, boolean sendActionbar, String actionbarMessage, boolean sendTitle, String titleMessage, String subTitleMessage) {
        this.message = message;
        this.delay = delay;
        this.playSound = playSound;
        this.sound = sound;
        this.sendActionbar = sendActionbar;
        this.actionbarMessage = actionbarMessage;
        this.sendTitle = sendTitle;
        this.titleMessage = titleMessage;
        this.subTitleMessage = subTitleMessage;
    }

    public void sendBroadcast() {
        // Chat lines go to everyone once, before the per-player extras.
        broadcast();

        for(Player player : Bukkit.getOnlinePlayers()) {
            if(player == null) continue;

            // Volume and pitch are both 1, and the sound plays at the player's own location.
            if(playSound) player.playSound(player, sound, 1, 1);
            // The text fields are only read from config when their flag is set, and each one is
            // used only under the same flag.
            if(sendActionbar) player.sendActionBar(Component.text(actionbarMessage));
            if(sendTitle) player.sendTitle(Component.text(titleMessage), Component.text(subTitleMessage));
        }
    }

    private void broadcast() {
        for (String s : message) {
            Bukkit.broadcastMessage(Component.text(s));
        }
    }

    public List<String> getMessage() {
        return message;
    }

    public void setMessage(List<String> message) {
        this.message = message;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * This only changes the field; BroadcastManager.updateBroadcastDelay also moves the object
     * into the matching delay group, which the timer actually reads.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    public Sound getSound() {
        return sound;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    public boolean isSendActionbar() {
        return sendActionbar;
    }

    public void setSendActionbar(boolean sendActionbar) {
        this.sendActionbar = sendActionbar;
    }

    public String getActionbarMessage() {
        return actionbarMessage;
    }

    public void setActionbarMessage(String actionbarMessage) {
        this.actionbarMessage = actionbarMessage;
    }

    public boolean isSendTitle() {
        return sendTitle;
    }

    public void setSendTitle(boolean sendTitle) {
        this.sendTitle = sendTitle;
    }

    public String getTitleMessage() {
        return titleMessage;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public String getSubTitleMessage() {
        return subTitleMessage;
    }

    public void setSubTitleMessage(String subTitleMessage) {
        this.subTitleMessage = subTitleMessage;
    }
}
