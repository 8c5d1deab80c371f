/*
 * Receives a player and the blocks removed when a felling ends.
 */
package games.dmg.treefeller;

import java.util.List;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface FellingObserver {

  void onFelling(Player player, List<FelledBlockSnapshot> removedBlocks);
}
