/*
 * Sends a one-off announcement: chat lines to everyone, then an optional sound, action bar and
 * title to each online player, each controlled by its own flag. BroadcastManager reads one
 * template from the "Live Broadcast" section. For each live message it builds a fresh instance
 * with %message% filled into the chat lines and sends it once. Unlike Broadcast, it has no delay
 * and is never placed on the timer.
 */
package de.melvirex.simpleBroadcast.broadcast;

import de.melvirex.simpleBroadcast.utils.Component;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class LiveBroadcast {

    /**
     * After substitution by BroadcastManager these are the final chat lines; only these lines, not
     * the action bar or title, have %message% replaced.
     */
    private List<String> message;
    private boolean playSound;
    private Sound sound;
    private boolean sendActionbar;
    private String actionbarMessage;
    private boolean sendTitle;
    private String titleMessage;
    private String subTitleMessage;

    public LiveBroadcast(List<String> message, boolean playSound, Sound sound, boolean sendActionbar, String actionbarMessage, boolean sendTitle, String titleMessage, String subTitleMessage) {
        this.message = message;
        this.playSound = playSound;
        this.sound = sound;
        this.sendActionbar = sendActionbar;
        this.actionbarMessage = actionbarMessage;
        this.sendTitle = sendTitle;
        this.titleMessage = titleMessage;
        this.subTitleMessage = subTitleMessage;
    }

    public void sendBroadcast() {
        // Chat lines go out once to the whole server, before the per-player loop.
        broadcast();

        for(Player player : Bukkit.getOnlinePlayers()) {
            if(player == null) continue;

            // Volume and pitch are both 1, and the sound plays at the player's own location.
            if(playSound) player.playSound(player, sound, 1, 1);
            // The action bar and title texts are null unless their flags were enabled in the
            // config, and each is read only under its own flag.
            if(sendActionbar) player.sendActionBar(Component.text(actionbarMessage));
            if(sendTitle) player.sendTitle(Component.text(titleMessage), Component.text(subTitleMessage));
        }
    }

    private void broadcast() {
        for (String s : message) {
            // Each entry goes out through Component.text as a separate chat message, in list
            // order.
            Bukkit.broadcastMessage(Component.text(s));
        }
    }


    public void setMessage(List<String> message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, so edits made through it change what later sends use.
     */
    public List<String> getMessage() {
        return message;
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
