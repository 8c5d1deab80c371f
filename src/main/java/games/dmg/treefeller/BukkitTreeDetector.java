/*
 * Detects a tree by running the scanner over the blocks around a start block.
 */
package games.dmg.treefeller;

import java.util.Optional;

import org.bukkit.block.Block;

public final class BukkitTreeDetector implements TreeDetector {

  private static final BlockPoint ORIGIN = new BlockPoint(0, 0, 0);

  private final TreeStructureScanner scanner;

  public BukkitTreeDetector(TreeStructureScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public Optional<TreeStructure> detect(Block start) {
    // Points are offsets from start, so the scan origin (0,0,0) is the start block itself.
    BlockAccess access = point -> start.getRelative(point.x(), point.y(), point.z()).getType();
    return scanner.scan(access, ORIGIN);
  }
}
