/*
 * Checks undo of a completed oak felling, both through the player command and through a
 * TreeUndoService built directly with substitute world lookups, parsers and clocks.
 */
package games.dmg.treefeller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UndoTest extends PluginTestBase {

    @BeforeEach
    void fellAnOak() {
        run(ALEX_AT_AN_OAK);
        // Eight ticks finish felling the five logs. The undo below takes five logs from Alex's
        // inventory and leaves only the axe.
        run("break Alex 0 64 0", "tick 8");
    }

    @Test
    void undoPutsTheTreeBackForItsLogsOnce() {
        assertEquals(List.of("[Alex] Tree restored successfully."), run("Alex /treefeller undo"));
        assertEquals(List.of(LOG, LOG, LOG, LOG, LOG, "[IRON_AXE x1]"), run("block 0 64 0", "block 0 65 0",
                "block 0 66 0", "block 0 67 0", "block 0 68 0", "inventory Alex"));
        // A successful undo removes the record, so a second undo finds nothing.
        assertEquals(List.of("[Alex] §cThere is no felled tree to undo."), run("Alex /treefeller undo"));
    }

    @Test
    void undoListsMissingLogsOrSaysWhereItIsBlocked() {
        // The two logs in the off hand are not counted: after clearing the logs and giving 2, a
        // cost of 5 leaves 3 missing.
        server.getPlayerExact("Alex").getInventory().setItemInOffHand(new ItemStack(Material.OAK_LOG, 2));
        assertEquals(List.of("[Alex] Undo requires additional materials:", "[Alex] - Oak Log x3"),
                run("clear Alex oak_log", "give Alex oak_log 2", "Alex /treefeller undo"));
        assertEquals(List.of("[Alex] Undo is blocked at 0, 66, 0."),
                run("give Alex oak_log 3", "setblock 0 66 0 stone", "Alex /treefeller undo"));
    }

    @Test
    void serviceRefusesAnExpiredFellingAnUnloadedWorldAndReportsFailures() {
        Player alex = server.getPlayerExact("Alex");
        List<Exception> failures = new ArrayList<>();
        // A lookup that finds no world stops the undo before the cost check, and nothing reaches
        // the failure handler.
        assertEquals(UndoStatus.WORLD_UNAVAILABLE, new TreeUndoService(plugin.lastFellingStore(), Clock.systemUTC(),
                id -> null, Bukkit::createBlockData, failures::add).undo(alex, 5).status());
        // Every parse throws, so the stream stops at the first one and exactly one exception
        // reaches the handler. The record is kept for the calls that follow.
        assertEquals(UndoStatus.FAILED, new TreeUndoService(plugin.lastFellingStore(), Clock.systemUTC(),
                server::getWorld, data -> Bukkit.createBlockData("no_such_block"), failures::add).undo(alex, 5).status());
        assertEquals(1, failures.size());
        // Six minutes later is past the 5 minute window. That call removes the record, so the next
        // one reports NONE.
        Clock later = Clock.fixed(Instant.now().plus(Duration.ofMinutes(6)), Clock.systemUTC().getZone());
        TreeUndoService service = new TreeUndoService(plugin.lastFellingStore(), later,
                server::getWorld, Bukkit::createBlockData, failures::add);
        assertEquals(UndoStatus.EXPIRED, service.undo(alex, 5).status());
        assertEquals(UndoStatus.NONE, service.undo(alex, 5).status());
    }
}
