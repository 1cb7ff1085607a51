/*
 * Fires its task when the scheduler's tick equals nextRun, then moves nextRun on by period.
 */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Paper's BukkitTask: a timer task of the BukkitScheduler until it is cancelled.
 */
public class BukkitTask {

    private final JavaPlugin owner;
    private final Runnable task;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    BukkitTask(JavaPlugin owner, Runnable task, long firstRun, long period) {
        this.owner = owner;
        this.task = task;
        this.nextRun = firstRun;
        this.period = period;
    }

    public JavaPlugin getOwner() {
        return owner;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    void runIfDue(long tick) {
        if (cancelled || tick != nextRun) return;
        nextRun += period;
        task.run();
    }
}
