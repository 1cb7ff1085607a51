package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Paper's BukkitScheduler: timer tasks counted in ticks, which the console advances
 * 20 times a second and a test by hand.
 */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * The first run is delay ticks from now (at least one), then one every period ticks.
     */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask bukkitTask = new BukkitTask(plugin, task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(bukkitTask);
        return bukkitTask;
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.stream().filter(task -> task.getOwner() == plugin).forEach(BukkitTask::cancel);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            tasks.removeIf(BukkitTask::isCancelled);
            for (BukkitTask task : new ArrayList<>(tasks)) {
                task.runIfDue(currentTick);
            }
        }
    }
}
