/*
 * A single-method callback that takes a player and returns an UndoResult.
 */
package games.dmg.treefeller;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface UndoAction {

  UndoResult undo(Player player);
}
