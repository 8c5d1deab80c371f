/*
 * Runs a task after a delay in ticks and returns a handle that cancels it.
 */
package games.dmg.treefeller;

@FunctionalInterface
public interface DelayedTaskScheduler {

  ScheduledHandle schedule(Runnable task, long delayTicks);
}
