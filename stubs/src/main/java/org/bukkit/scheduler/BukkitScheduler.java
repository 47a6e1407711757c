// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks by ticks of the server's clock (20 a second): synchronous ones on the thread that
 * ticks, asynchronous ones on a pool.
 */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<Task>();
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "scheduler-async");
            thread.setDaemon(true);
            return thread;
        }
    });
    private long currentTick;
    private int lastId;

    private static final class Task {
        final int id;
        final JavaPlugin plugin;
        final Runnable runnable;
        final long period;
        final boolean async;
        long due;

        Task(int id, JavaPlugin plugin, Runnable runnable, long due, long period, boolean async) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
            this.async = async;
        }
    }

    /** Runs the task on the main thread once, after delay ticks. */
    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, 0, false);
    }

    /** Runs the task off the main thread after delay ticks, then every period ticks. */
    public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, period, true);
    }

    private synchronized int add(JavaPlugin plugin, Runnable task, long delay, long period, boolean async) {
        tasks.add(new Task(++lastId, plugin, task, currentTick + Math.max(delay, 1), period, async));
        return lastId;
    }

    public synchronized void cancelTasks(JavaPlugin plugin) {
        for (Task task : new ArrayList<Task>(tasks)) {
            if (task.plugin == plugin) {
                tasks.remove(task);
            }
        }
    }

    /** Host: advances the clock one tick and runs what is due. */
    public void tick() {
        List<Task> due = new ArrayList<Task>();
        synchronized (this) {
            currentTick++;
            for (Task task : new ArrayList<Task>(tasks)) {
                if (task.due <= currentTick) {
                    due.add(task);
                    if (task.period > 0) {
                        task.due += task.period;
                    } else {
                        tasks.remove(task);
                    }
                }
            }
        }
        for (Task task : due) {
            if (task.async) {
                pool.execute(task.runnable);
            } else {
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    System.out.println("* error in task " + task.id + " of " + task.plugin.getDescription().getName() + ": " + e);
                }
            }
        }
    }
}
