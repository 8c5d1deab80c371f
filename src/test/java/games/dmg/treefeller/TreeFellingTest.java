/*
 * Checks automatic felling through console lines and ticks: its pace, the cases that fall back to
 * breaking a single block, stopping partway, an admin lock, and the structure scanner called
 * directly on a map of blocks.
 */
package games.dmg.treefeller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class TreeFellingTest extends PluginTestBase {
    /**
     * Scans start here, so the map's points are relative to the block the scan begins at.
     */
    private static final BlockPoint ORIGIN = new BlockPoint(0, 0, 0);

    private UUID alex() {
        return server.getPlayerExact("Alex").getUniqueId();
    }

    @Test
    void fellsTheTrunkOneLogEveryDelayAndLeavesTheLeaves() {
        run(ALEX_AT_AN_OAK);
        // With the shipped delay of 2 ticks the engine removes one log every second tick. After 1
        // tick 0 65 0 is still a log, after 2 it is air, and 0 68 0 goes at tick 8.
        run("break Alex 0 64 0", "tick");
        assertEquals(List.of("minecraft:air", LOG), run("block 0 64 0", "block 0 65 0"));
        assertEquals(List.of("minecraft:air", LOG), run("tick", "block 0 65 0", "block 0 66 0"));
        run("tick 6");
        assertEquals(List.of("minecraft:air", "minecraft:oak_leaves"), run("block 0 68 0", "block 0 69 0"));
        // The record holds the player's own block and the four logs the engine removed, but no
        // leaves.
        assertEquals(5, plugin.lastFellingStore().get(alex()).orElseThrow().blocks().size());
        // Only the player's own break is credited; the logs the engine removes add nothing.
        assertTrue(run("/treefelleradmin player Alex status").contains("- Oak: unlocked (1/100)"));
    }

    @Test
    void breaksOneLogWhenSneakingWithoutAnAxeOrWithoutLeaves() {
        run(ALEX_AT_AN_OAK);
        // Sneaking breaks only the block that was hit.
        run("sneak Alex on", "break Alex 0 64 0", "tick 20", "sneak Alex off");
        assertEquals(List.of(LOG), run("block 0 65 0"));
        run("hold Alex stone", "break Alex 0 65 0", "tick 20", "hold Alex iron_axe");
        assertEquals(List.of(LOG), run("block 0 66 0"));
        // A column with no leaves is not felled. These logs were placed without the axis state, so
        // the expected string drops it.
        run("fill 5 64 5 5 66 5 oak_log", "break Alex 5 64 5", "tick 20");
        assertEquals(List.of(LOG.replace("[axis=y]", "")), run("block 5 65 5"));
    }

    @Test
    void fellingStopsWhenTheAxeIsPutAwayThePlayerQuitsOrTheWorldUnloads() {
        run(ALEX_AT_AN_OAK);
        UUID alex = alex();
        // Putting the axe away after the first engine step leaves 0 66 0 standing.
        run("break Alex 0 64 0", "tick 2", "hold Alex oak_log", "tick 20");
        assertEquals(List.of(LOG), run("block 0 66 0"));
        run("hold Alex iron_axe", "break Alex 0 66 0", "tick 2", "quit Alex", "tick 20");
        // Each stopped felling records two blocks: the player's break and the one log removed
        // before the stop.
        assertEquals(2, plugin.lastFellingStore().get(alex).orElseThrow().blocks().size());
        run("join Alex", "fill 0 64 0 0 68 0 oak_log", "break Alex 0 64 0", "tick 2", "unload world", "tick 20");
        assertEquals(2, plugin.lastFellingStore().get(alex).orElseThrow().blocks().size());
    }

    @Test
    void lockedPlayerIsToldInsteadOfFelling() {
        run(ALEX_AT_AN_OAK);
        run("/treefelleradmin player Alex locked on");
        assertEquals(List.of("[Alex] §cAn administrator has locked automatic tree felling for you."),
                run("break Alex 0 64 0", "tick 20"));
        assertEquals(List.of(LOG), run("block 0 65 0"));
    }

    @Test
    void scannerRefusesTreesOverTheBlockLimitAndStemsUnderBothCaps() {
        Map<BlockPoint, Material> blocks = new HashMap<>();
        for (int y = 0; y < 4; y++) {
            blocks.put(new BlockPoint(0, y, 0), Material.MUSHROOM_STEM);
        }
        blocks.put(new BlockPoint(0, 4, 0), Material.RED_MUSHROOM_BLOCK);
        // Any point not in the map reads as AIR.
        BlockAccess access = point -> blocks.getOrDefault(point, Material.AIR);
        assertEquals(TreeSpecies.RED_MUSHROOM, new TreeStructureScanner(4, 16).scan(access, ORIGIN).orElseThrow().species());
        // A first argument of 3 refuses the four-stem column that 4 accepts.
        assertTrue(new TreeStructureScanner(3, 16).scan(access, ORIGIN).isEmpty());
        blocks.put(new BlockPoint(1, 4, 0), Material.BROWN_MUSHROOM_BLOCK);
        // A brown cap block beside the red cap makes the scanner refuse the structure.
        assertTrue(new TreeStructureScanner(4, 16).scan(access, ORIGIN).isEmpty());
    }
}
