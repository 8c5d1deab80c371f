/*
 * Receives one player's progress update for a species.
 */
package games.dmg.treefeller;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface ProgressObserver {

  void onProgress(Player player, ProgressUpdate update);
}
