/*
 * Maps a relative block point to its material, letting scanning run without live blocks.
 */
package games.dmg.treefeller;

import org.bukkit.Material;

@FunctionalInterface
public interface BlockAccess {

  Material materialAt(BlockPoint point);
}
