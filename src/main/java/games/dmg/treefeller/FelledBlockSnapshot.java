package games.dmg.treefeller;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;

/** A felled block as it stood, which undo puts back. */
public record FelledBlockSnapshot(UUID worldId, int x, int y, int z, Material material, String blockData) {

  public static FelledBlockSnapshot capture(Block block) {
    return new FelledBlockSnapshot(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ(),
        block.getType(), block.getBlockData().getAsString());
  }
}
