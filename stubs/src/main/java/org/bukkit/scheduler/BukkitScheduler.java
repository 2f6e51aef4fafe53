// Stand-in for Paper's org.bukkit.scheduler.BukkitScheduler, counted in ticks: the server calls tick()
// 20 times a second; sync tasks run in that call, async ones on a thread of their own.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BukkitScheduler {
    private static final class Task {
        final Runnable runnable;
        final long period;
        final boolean async;
        long due;

        Task(Runnable runnable, long due, long period, boolean async) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
            this.async = async;
        }
    }

    private final ConcurrentLinkedQueue<Task> added = new ConcurrentLinkedQueue<>();
    private final List<Task> tasks = new ArrayList<>();
    private volatile long currentTick;

    private void add(Runnable runnable, long delay, long period, boolean async) {
        added.add(new Task(runnable, currentTick + Math.max(1, delay), period, async));
    }

    /**
     * These return nothing, so tasks can't be cancelled as through Paper's BukkitTask.
     */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        add(task, delay, 0, false);
    }

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        add(task, delay, period, false);
    }

    public void runTaskLaterAsynchronously(JavaPlugin plugin, Runnable task, long delay) {
        add(task, delay, 0, true);
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        add(task, delay, period, true);
    }

    public void tick() {
        currentTick++;
        for (Task t; (t = added.poll()) != null; ) tasks.add(t);
        for (Task task : List.copyOf(tasks)) {
            if (task.due > currentTick) continue;
            // A timer with period 0 runs once here; Paper treats period 0 as 1 and repeats every
            // tick.
            if (task.period > 0) task.due += task.period;
            else tasks.remove(task);
            if (task.async) new Thread(task.runnable).start();
            else try {
                task.runnable.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
