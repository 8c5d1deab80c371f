package games.dmg.treefeller;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.block.Block;

/** Blocks that the felling engine is breaking, so that their break events are neither credited nor felled. */
public final class AutomaticBreakRegistry {

  private final Set<WorldBlockKey> marked = new HashSet<>();

  public void mark(Block block) {
    marked.add(WorldBlockKey.from(block));
  }

  public void unmark(Block block) {
    marked.remove(WorldBlockKey.from(block));
  }

  public boolean isMarked(Block block) {
    return marked.contains(WorldBlockKey.from(block));
  }
}
