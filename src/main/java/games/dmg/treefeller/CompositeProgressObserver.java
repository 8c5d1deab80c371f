/*
 * Passes each progress update to every observer, in the order given to the constructor.
 */
package games.dmg.treefeller;

import java.util.List;

import org.bukkit.entity.Player;

public final class CompositeProgressObserver implements ProgressObserver {

  private final List<ProgressObserver> observers;

  public CompositeProgressObserver(ProgressObserver... observers) {
    this.observers = List.of(observers);
  }

  @Override
  public void onProgress(Player player, ProgressUpdate update) {
    // An exception from one observer prevents the later observers from being called.
    observers.forEach(observer -> observer.onProgress(player, update));
  }
}
