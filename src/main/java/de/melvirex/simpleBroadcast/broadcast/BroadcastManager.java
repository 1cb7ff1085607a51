/*
 * Loads the "Broadcasts" config section into Broadcast objects and drives them from one repeating
 * task. Two maps share the same objects: one keyed by config name, and one grouping them by delay
 * so each tick checks one list per distinct delay. loadBroadcasts fills both maps and
 * startBroadcasts then schedules the timer that reads the grouped map. Add, remove and save write
 * changes back through FileManager. The optional "Live Broadcast" section is read once into a
 * template whose %message% lines are filled in on each sendLiveBroadcast call.
 */
package de.melvirex.simpleBroadcast.broadcast;

import de.melvirex.simpleBroadcast.Main;
import de.melvirex.simpleBroadcast.utils.FileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BroadcastManager {

    /**
     * Keys are the child names under "Broadcasts", so add, remove and save by name map straight to
     * config paths.
     */
    private final Map<String, Broadcast> broadcasts;
    /**
     * Groups broadcasts by delay so each tick runs one modulo check per distinct delay, not one
     * per broadcast.
     */
    private final Map<Integer, List<Broadcast>> broadcastsByDelay;
    private final FileManager fileManager;
    /**
     * Null until startBroadcasts first schedules a timer, and set back to null when loadBroadcasts
     * cancels it.
     */
    private BukkitTask broadcastTask;

    /**
     * Read once in the constructor; reloadBroadcasts does not rebuild it.
     */
    private final LiveBroadcast liveBroadcast;

    public BroadcastManager() {
        this.broadcasts = new HashMap<>();
        this.broadcastsByDelay = new HashMap<>();
        // This requires Main.onEnable to have set the instance and created the file manager before
        // this constructor runs.
        this.fileManager = Main.getInstance().getFileManager();
        // No timer exists yet, so loading only fills the maps; Main calls startBroadcasts
        // afterwards.
        loadBroadcasts();

        liveBroadcast = initStandartLiveBroadcast();
    }

    /**
     * Returns null when the config has no "Live Broadcast" section; sendLiveBroadcast then only
     * logs that it is missing.
     */
    private LiveBroadcast initStandartLiveBroadcast() {
        ConfigurationSection liveSection = fileManager.getConfig().getConfiguration().getConfigurationSection("Live Broadcast");
        if (liveSection == null) {
            return null;
        }

        List<String> message = liveSection.getStringList("message");

        // getBoolean yields false for a missing key, so a section without a sound block plays no
        // sound.
        boolean playSound = liveSection.getBoolean("sound.enabled");
        Sound sound = null;
        if (playSound) {
            String soundName = liveSection.getString("sound.sound");
            if(soundName != null) {
                try {
                    // valueOf needs the exact enum constant name; an unknown name is logged and
                    // sound stays null.
                    sound = Sound.valueOf(soundName);
                } catch (IllegalArgumentException e) {
                    Bukkit.getLogger().severe("The sound " + soundName + " doesn't exist for livebroadcast");
                }
            }
        }


        boolean sendActionbar = liveSection.getBoolean("actionbar.enabled");
        // A disabled part leaves its text null.
        String actionbarMessage = sendActionbar ? liveSection.getString("actionbar.message") : null;


        boolean sendTitle = liveSection.getBoolean("title.enabled");
        String titleMessage = sendTitle ? liveSection.getString("title.message") : null;
        String subTitleMessage = sendTitle ? liveSection.getString("title.subTitle") : null;

        return new LiveBroadcast(message, playSound, sound, sendActionbar, actionbarMessage, sendTitle, titleMessage, subTitleMessage);
    }

    public void loadBroadcasts() {
        // Clearing first means a reload drops entries deleted from the file instead of merging
        // them with the old ones.
        broadcasts.clear();
        broadcastsByDelay.clear();

        // The old timer is stopped, and nothing restarts it here; callers must follow with
        // startBroadcasts, as reloadBroadcasts does.
        if (broadcastTask != null && !broadcastTask.isCancelled()) {
            broadcastTask.cancel();
            broadcastTask = null;
        }

        ConfigurationSection broadcastsSection = fileManager.getConfig().getConfiguration().getConfigurationSection("Broadcasts");
        // With no section, both maps stay empty and startBroadcasts will only log and return.
        if (broadcastsSection == null) {
            return;
        }

        // getKeys(false) returns only direct children, so each key is one broadcast and its
        // settings are read through relative paths such as "news.delay".
        for (String key : broadcastsSection.getKeys(false)) {
            String path = key + ".";

            List<String> message = broadcastsSection.getStringList(path + "message");

            int delay = broadcastsSection.getInt(path + "delay");
            // A missing delay reads as 0 from getInt, so zero, negative and absent values all fall
            // back to 60 seconds.
            if (delay <= 0) {
                Bukkit.getLogger().warning("Broadcast '" + key + "' has invalid delay: " + delay);
                delay = 60;
            }

            boolean playSound = broadcastsSection.getBoolean(path + "sound.enabled");
            Sound sound = null;
            if (playSound) {
                String soundName = broadcastsSection.getString(path + "sound.sound");
                if(soundName != null) {
                    try {
                        sound = Sound.valueOf(soundName);
                    } catch (IllegalArgumentException e) {
                        Bukkit.getLogger().severe("The sound " + soundName + " doesn't exist for broadcast '" + key + "'.");
                    }
                }
            }

            boolean sendActionbar = broadcastsSection.getBoolean(path + "actionbar.enabled");
            String actionbarMessage = sendActionbar ? broadcastsSection.getString(path + "actionbar.message") : null;

            boolean sendTitle = broadcastsSection.getBoolean(path + "title.enabled");
            String titleMessage = sendTitle ? broadcastsSection.getString(path + "title.message") : null;
            String subTitleMessage = sendTitle ? broadcastsSection.getString(path + "title.subTitle") : null;

            Broadcast broadcast = new Broadcast(
                    message,
                    delay,
                    playSound,
                    sound,
                    sendActionbar,
                    actionbarMessage,
                    sendTitle,
                    titleMessage,
                    subTitleMessage
            );

            broadcasts.put(key, broadcast);

            // The list is created on the first use of a delay; two broadcasts with delay 30 share
            // one list.
            broadcastsByDelay.computeIfAbsent(delay, k -> new ArrayList<>()).add(broadcast);
        }

        Bukkit.getLogger().info("Loaded " + broadcasts.size() + " broadcasts.");
    }

    public void reloadBroadcasts() {
        // Loading cancels the running timer, and starting schedules a fresh one whose second
        // counter begins again at 0.
        loadBroadcasts();
        startBroadcasts();
    }

    public void startBroadcasts() {
        // No timer is made for an empty set; addBroadcast starts one later if none is running.
        if (broadcasts.isEmpty()) {
            Bukkit.getLogger().info("No broadcasts to start.");
            return;
        }

        // Cancelling first keeps two timers from sending every broadcast twice per cycle.
        if (broadcastTask != null && !broadcastTask.isCancelled()) {
            broadcastTask.cancel();
        }

        // runTaskTimer with a 20-tick start delay and a 20-tick period calls run on the main
        // server thread once a second, starting one second after scheduling.
        broadcastTask = new BukkitRunnable() {
            // Kept per runnable, so each newly scheduled timer counts from 0 again.
            private int seconds = 0;

            @Override
            public void run() {
                // Incrementing before the check makes the first run second 1; with delay 60, the
                // 60th run sends, 60 seconds after scheduling.
                seconds++;

                for (Map.Entry<Integer, List<Broadcast>> entry : broadcastsByDelay.entrySet()) {
                    int delay = entry.getKey();

                    // Broadcasts without a positive delay are sent every second
                    if (delay > 0 && seconds % delay != 0) {
                        continue;
                    }

                    for (Broadcast broadcast : entry.getValue()) {
                        broadcast.sendBroadcast();
                    }
                }
            }
        }.runTaskTimer(Main.getInstance(), 20L, 20L);

        Bukkit.getLogger().info("Started broadcast scheduler with " + broadcasts.size() + " broadcasts.");
    }


    /**
     * Puts the broadcast in both maps, makes sure a timer is running and writes it to the config;
     * any exception thrown here is logged and returns false.
     */
    public boolean addBroadcast(String name, Broadcast broadcast) {
        try {
            broadcasts.put(name, broadcast);

            int delay = broadcast.getDelay();
            broadcastsByDelay.computeIfAbsent(delay, k -> new ArrayList<>()).add(broadcast);

            // A server that started with no broadcasts has no timer yet for this one to join.
            if (broadcastTask == null || broadcastTask.isCancelled()) {
                startBroadcasts();
            }

            // saveBroadcast catches and logs its own errors, so a failed write does not make this
            // method return false.
            saveBroadcast(name, broadcast);

            return true;
        } catch (Exception e) {
            Bukkit.getLogger().severe("Error adding broadcast: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    public boolean removeBroadcast(String name) {
        try {
            // Returns false only when no broadcast has this name.
            Broadcast broadcast = broadcasts.remove(name);
            if (broadcast == null) return false;

            // The group is found by the broadcast's current delay, and an emptied group is removed
            // so the timer stops visiting that key.
            List<Broadcast> delayList = broadcastsByDelay.get(broadcast.getDelay());
            if (delayList != null) {
                delayList.remove(broadcast);
                if (delayList.isEmpty()) {
                    broadcastsByDelay.remove(broadcast.getDelay());
                }
            }


            ConfigurationSection broadcastsSection = fileManager.getConfig().getConfiguration().getConfigurationSection("Broadcasts");
            if (broadcastsSection != null && broadcastsSection.contains(name)) {
                // Setting a path to null deletes it from the section; the file is saved only when
                // the name was present.
                broadcastsSection.set(name, null);
                fileManager.getConfig().save();
            }

            return true;
        } catch (Exception e) {
            Bukkit.getLogger().severe("Error removing broadcast: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates any missing sections, writes the message and delay every time, and writes sound,
     * action bar and title values only while their flag is on. The config file is saved at the
     * end.
     */
    public void saveBroadcast(String name, Broadcast broadcast) {
        try {
            ConfigurationSection broadcastsSection = fileManager.getConfig().getConfiguration().getConfigurationSection("Broadcasts");
            if (broadcastsSection == null) {
                broadcastsSection = fileManager.getConfig().getConfiguration().createSection("Broadcasts");
            }

            ConfigurationSection broadcastSection = broadcastsSection.getConfigurationSection(name);
            if (broadcastSection == null) {
                broadcastSection = broadcastsSection.createSection(name);
            }


            broadcastSection.set("message", broadcast.getMessage());
            broadcastSection.set("delay", broadcast.getDelay());


            broadcastSection.set("sound.enabled", broadcast.isPlaySound());
            if (broadcast.isPlaySound() && broadcast.getSound() != null) {
                // Stored by enum name so that Sound.valueOf in loadBroadcasts can read it back.
                broadcastSection.set("sound.sound", broadcast.getSound().name());
            }


            broadcastSection.set("actionbar.enabled", broadcast.isSendActionbar());
            if (broadcast.isSendActionbar()) {
                broadcastSection.set("actionbar.message", broadcast.getActionbarMessage());
            }


            broadcastSection.set("title.enabled", broadcast.isSendTitle());
            if (broadcast.isSendTitle()) {
                broadcastSection.set("title.message", broadcast.getTitleMessage());
                broadcastSection.set("title.subTitle", broadcast.getSubTitleMessage());
            }

            fileManager.getConfig().save();
        } catch (Exception e) {
            Bukkit.getLogger().severe("Error saving broadcast: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Changes the delay in memory only; nothing is saved. The object is taken out of any group
     * that holds it and added to the new one, e.g. going from 30 to 45 moves it from the list
     * under 30 to the list under 45.
     */
    public void updateBroadcastDelay(String name, int newDelay) {
        Broadcast broadcast = broadcasts.get(name);
        if (broadcast == null) return;

        broadcast.setDelay(newDelay);


        for (int delay : broadcastsByDelay.keySet()) {
            List<Broadcast> potentialOldDelay = broadcastsByDelay.get(delay);
            if (potentialOldDelay.contains(broadcast)) {
                potentialOldDelay.remove(broadcast);
                broadcastsByDelay.put(delay, potentialOldDelay);
            }
        }

        broadcastsByDelay.computeIfAbsent(newDelay, k -> new ArrayList<>()).add(broadcast);
    }

    /**
     * Sends the live template once, right away, with each %message% in its chat lines replaced by
     * msg.
     */
    public void sendLiveBroadcast(String msg) {
        if (liveBroadcast == null) {
            Bukkit.getLogger().severe("The config has no Live Broadcast section, so the livebroadcast can't be sent");
            return;
        }

        // Copy so the configured template keeps its %message% placeholder
        List<String> standard = new ArrayList<>(liveBroadcast.getMessage());

        // replace swaps every occurrence in a line, e.g. "[Live] %message%" with msg "Restart"
        // becomes "[Live] Restart"; lines without the placeholder pass through unchanged.
        for(int i = 0; i < standard.size(); i++) {
            String line = standard.get(i);
            if(line.contains("%message%")) {
                standard.set(i, line.replace("%message%", msg));
            }
        }

        // Every other setting comes from the template as is, so the action bar and title texts get
        // no placeholder substitution.
        LiveBroadcast broadcast = new LiveBroadcast(standard, liveBroadcast.isPlaySound(), liveBroadcast.getSound(), liveBroadcast.isSendActionbar(), liveBroadcast.getActionbarMessage(), liveBroadcast.isSendTitle(), liveBroadcast.getTitleMessage(), liveBroadcast.getSubTitleMessage());

        broadcast.sendBroadcast();
    }

    public Broadcast getBroadcast(String name) {
        return broadcasts.get(name);
    }

    public List<String> getBroadcastNames() {
        // Returns a copy of the names, so callers cannot change the map through it; the order
        // follows the HashMap, not the config.
        return new ArrayList<>(broadcasts.keySet());
    }

    public int getBroadcastCount() {
        return broadcasts.size();
    }
}
