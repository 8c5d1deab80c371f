// Stand-in for the Bukkit API: a task waiting for its tick; a cancelled task never runs.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit, this stub has no getTaskId, getOwner or isSync.
 */
public class BukkitTask {
    final JavaPlugin owner;
    final Runnable task;
    final long dueTick;
    private boolean cancelled;

    BukkitTask(JavaPlugin owner, Runnable task, long dueTick) {
        this.owner = owner;
        this.task = task;
        this.dueTick = dueTick;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
