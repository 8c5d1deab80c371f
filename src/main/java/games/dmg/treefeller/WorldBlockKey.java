/*
 * A value key for a block: world UUID plus coordinates, equal for equal positions.
 */
package games.dmg.treefeller;

import java.util.UUID;

import org.bukkit.block.Block;

public record WorldBlockKey(UUID worldId, int x, int y, int z) {

  public static WorldBlockKey from(Block block) {
    return new WorldBlockKey(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ());
  }
}
