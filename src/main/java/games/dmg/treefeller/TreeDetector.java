/*
 * Finds the tree structure starting at a block, if there is one.
 */
package games.dmg.treefeller;

import java.util.Optional;

import org.bukkit.block.Block;

@FunctionalInterface
public interface TreeDetector {

  Optional<TreeStructure> detect(Block start);
}
