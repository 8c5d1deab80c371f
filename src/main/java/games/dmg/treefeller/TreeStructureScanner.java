/*
 * Finds the trunk of a tree from the block that was broken. scan asks the taxonomy which species
 * the starting material could be and runs a separate bounded breadth-first search for each. A
 * candidate counts only if matching foliage touches its trunk. A result comes back only when
 * exactly one candidate succeeds.
 */
package games.dmg.treefeller;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

/** Finds one connected, bounded tree candidate only when species classification remains unique. */
public final class TreeStructureScanner {

    private final int maxBlocks;
    private final int maxDistance;

    public TreeStructureScanner(int maxBlocks, int maxDistance) {
        if (maxBlocks < 1 || maxDistance < 1) {
            throw new IllegalArgumentException("search bounds must be positive");
        }
        this.maxBlocks = maxBlocks;
        this.maxDistance = maxDistance;
    }

    /** Returns a unique validated tree, reading blocks only through the supplied access. */
    public Optional<TreeStructure> scan(BlockAccess blocks, BlockPoint start) {
        Set<TreeSpecies> candidates = TreeTaxonomy.candidates(blocks.materialAt(start));
        if (candidates.isEmpty()) {
            return Optional.empty();
        }
        TreeStructure match = null;
        for (TreeSpecies candidate : candidates) {
            Optional<TreeStructure> found = scanCandidate(blocks, start, candidate);
            if (found.isPresent()) {
                // A second success means the species is ambiguous, for example a mushroom stem
                // that fits both red and brown, and the whole scan gives up rather than pick one.
                if (match != null) {
                    return Optional.empty();
                }
                match = found.orElseThrow();
            }
        }
        return Optional.ofNullable(match);
    }

    private Optional<TreeStructure> scanCandidate(BlockAccess blocks, BlockPoint start, TreeSpecies species) {
        Queue<BlockPoint> pending = new ArrayDeque<>();
        LinkedHashSet<BlockPoint> visited = new LinkedHashSet<>();
        pending.add(start);
        visited.add(start);
        while (!pending.isEmpty()) {
            BlockPoint current = pending.remove();
            // y takes only the values 0 and 1, so the search spreads sideways, diagonally and
            // upward but never down: 17 neighbours on the same level and the level above.
            for (int y = 0; y <= 1; y++) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) {
                            continue;
                        }
                        BlockPoint next = current.add(x, y, z);
                        // Distance is measured from the start block, not the current one; with
                        // maxDistance 512, a block 513 steps away on any axis is never reached.
                        if (next.chebyshevDistance(start) <= maxDistance
                                && !visited.contains(next)
                                && TreeTaxonomy.isTrunk(blocks.materialAt(next), species)) {
                            // The block cap rejects the whole candidate instead of cutting it
                            // short: with maxBlocks 1 the start alone fills the set, so any
                            // further trunk block ends the search empty.
                            if (visited.size() >= maxBlocks) {
                                return Optional.empty();
                            }
                            visited.add(next);
                            pending.add(next);
                        }
                    }
                }
            }
        }
        // Foliage counts if it lies in the 3x3x3 cube around any trunk block, and it is checked
        // only after the whole trunk is known.
        if (!hasFoliage(blocks, visited, species)) {
            return Optional.empty();
        }
        return Optional.of(new TreeStructure(species, new ArrayList<>(visited)));
    }

    private boolean hasFoliage(BlockAccess blocks, Set<BlockPoint> trunkBlocks, TreeSpecies species) {
        for (BlockPoint trunk : trunkBlocks) {
            for (int y = -1; y <= 1; y++) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (TreeTaxonomy.isFoliage(blocks.materialAt(trunk.add(x, y, z)), species)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
