// Stand-in for the Bukkit API: runs tasks when the server's tick reaches them.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delayTicks) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(1L, delayTicks));
        tasks.add(scheduled);
        return scheduled;
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.stream().filter(task -> task.owner == plugin).forEach(BukkitTask::cancel);
    }

    /** Stand-in only: advances the server by one tick and runs the tasks that are due. */
    public void tick() {
        currentTick++;
        tasks.removeIf(BukkitTask::isCancelled);
        List<BukkitTask> due = tasks.stream().filter(task -> task.dueTick <= currentTick).toList();
        tasks.removeAll(due);
        for (BukkitTask task : due) {
            if (!task.isCancelled()) {
                task.task.run();
            }
        }
    }
}
