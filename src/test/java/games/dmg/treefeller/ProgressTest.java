/*
 * Checks which breaks are credited toward unlocking a species and how that progress and the unlock
 * are shown, using console breaks and ticks.
 */
package games.dmg.treefeller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ProgressTest extends PluginTestBase {

    @Test
    void survivalBreaksCreditTheSpeciesAndCreativeBreaksDoNot() {
        // Only the survival break counts, so after two breaks Oak stands at 1 of the default 100.
        run("join Alex", "setblock 0 64 0 oak_log", "setblock 1 64 0 oak_log", "break Alex 0 64 0",
                "gamemode Alex creative", "break Alex 1 64 0");
        assertTrue(run("Alex /treefeller unlocked").contains("[Alex] - Oak: locked (1/100)"));
    }

    @Test
    void mushroomStemCountsOnlyInsideAGiantMushroom() {
        // The lone stem at 5 64 5 earns nothing. The stem under a red cap credits Giant Red
        // Mushroom once and leaves the brown species at 0.
        run("join Alex", "setblock 5 64 5 mushroom_stem", "break Alex 5 64 5",
                "fill -1 67 -1 1 67 1 red_mushroom_block", "fill 0 64 0 0 66 0 mushroom_stem", "break Alex 0 64 0");
        List<String> unlocks = run("Alex /treefeller unlocked");
        assertTrue(unlocks.contains("[Alex] - Giant Red Mushroom: locked (1/100)"));
        assertTrue(unlocks.contains("[Alex] - Giant Brown Mushroom: locked (0/100)"));
    }

    @Test
    void bossBarShowsProgressUntilItTimesOutAndUnlockIsAnnouncedOnce() {
        run("join Alex", "/treefelleradmin threshold oak 3", "fill 0 64 0 0 67 0 oak_log");
        assertEquals(List.of("[Alex] boss bar: Oak 1/3 (GREEN, SOLID)"), run("break Alex 0 64 0"));
        // The bar stays for 100 ticks after the last credited break: 99 ticks print nothing and
        // the 100th hides it.
        assertEquals(List.of(), run("tick 99"));
        assertEquals(List.of("[Alex] boss bar hidden"), run("tick"));
        assertEquals(List.of("[Alex] boss bar: Oak 2/3 (GREEN, SOLID)"), run("break Alex 0 65 0"));
        // The third break reaches 3 of 3, so the bar is hidden and the unlock is announced by
        // title and by chat.
        assertEquals(List.of("[Alex] boss bar hidden",
                "[Alex] title: §aOak unlocked / §fYou can now fell whole trees (10, 60, 20)",
                "[Alex] §aOak felling unlocked: hold an axe and break the lowest trunk block. Sneak to break one block."),
                run("break Alex 0 66 0"));
        // Breaking a log of an already unlocked species prints nothing; Alex holds no axe here, so
        // nothing is felled either.
        assertEquals(List.of(), run("break Alex 0 67 0"));
    }
}
