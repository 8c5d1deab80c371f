package games.dmg.treefeller;

import java.util.List;

/** Immutable list of trunk-like blocks and the species classification they establish. */
public record TreeStructure(TreeSpecies species, List<BlockPoint> trunkBlocks) {
    /**
     * The list is copied so it cannot change after construction. List.copyOf keeps the order and
     * rejects null elements.
     */
    public TreeStructure {
        trunkBlocks = List.copyOf(trunkBlocks);
    }
}
