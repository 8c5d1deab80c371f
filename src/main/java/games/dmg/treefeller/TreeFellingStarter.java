package games.dmg.treefeller;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Starts one tree-felling operation after unlock validation. */
@FunctionalInterface
public interface TreeFellingStarter {
    /**
     * root is the broken block, and tree was detected from it. tickDelay is the configured
     * animation delay.
     */
    boolean start(Player player, Block root, TreeStructure tree, int tickDelay);
}
