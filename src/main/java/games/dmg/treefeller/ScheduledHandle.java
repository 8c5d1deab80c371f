/*
 * Cancels a task that a scheduler returned.
 */
package games.dmg.treefeller;

@FunctionalInterface
public interface ScheduledHandle {

  void cancel();
}
