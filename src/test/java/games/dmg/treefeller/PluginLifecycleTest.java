/*
 * Checks start-up, configuration validation, threshold changes, the admin permission and shutdown,
 * by reading plug-in state, the config.yml in the data folder and the printed lines.
 */
package games.dmg.treefeller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class PluginLifecycleTest extends PluginTestBase {

    @Test
    void enablesWithTheShippedConfigAndRegistersBothCommands() {
        assertTrue(plugin.isEnabled());
        assertTrue(Files.exists(dataFolder().resolve("config.yml")));
        // Setting a threshold to its current value only reports it, which also confirms the
        // shipped Oak default of 100.
        assertEquals(List.of("[Alex] Tree Feller is enabled.", "Oak already requires 100 blocks."),
                run("join Alex", "Alex /treefeller enabled", "/treefelleradmin threshold oak 100"));
    }

    @Test
    void invalidConfigDisablesThePluginAndLogsWhy() throws Exception {
        Path config = dataFolder().resolve("config.yml");
        // Moves animation.delay-ticks below its range of 1 to 1200; the restart re-reads the file,
        // and enabling fails with the reason logged.
        Files.writeString(config, Files.readString(config).replace("delay-ticks: 2", "delay-ticks: 0"));
        restart();
        assertFalse(plugin.isEnabled());
        assertTrue(output.contains("[TreeFeller] SEVERE: Tree Feller configuration is invalid: "
                + "animation.delay-ticks must be between 1 and 1200"));
    }

    @Test
    void thresholdChangeIsUsedSavedAndKeptAfterRestart() throws Exception {
        assertEquals(List.of("Oak threshold changed from 100 to 5 blocks."), run("/treefelleradmin threshold oak 5"));
        assertEquals(5, plugin.settingsService().current().threshold(TreeSpecies.OAK));
        // The new value is written to config.yml and read back after the restart.
        assertTrue(Files.readString(dataFolder().resolve("config.yml")).contains("oak: 5"));
        restart();
        assertEquals(5, plugin.settingsService().current().threshold(TreeSpecies.OAK));
    }

    @Test
    void thresholdThatIsNotANumberOrOutOfRangeChangesNothing() {
        assertEquals(List.of("Threshold must be a whole number.", "thresholds.oak must be between 1 and 1000000"),
                run("/treefelleradmin threshold oak many", "/treefelleradmin threshold oak 0"));
        // Neither the non-number nor the out-of-range 0 replaced the default.
        assertEquals(100, plugin.settingsService().current().threshold(TreeSpecies.OAK));
    }

    @Test
    void playerWithoutTheAdminPermissionIsRefused() {
        assertEquals(List.of("[Alex] You do not have permission to administer Tree Feller."),
                run("join Alex", "Alex /treefelleradmin threshold oak 5"));
        // After op the same command succeeds, so the admin permission is granted to operators.
        assertEquals(List.of("[Alex] Oak threshold changed from 100 to 5 blocks."),
                run("op Alex", "Alex /treefelleradmin threshold oak 5"));
    }

    @Test
    void stoppingEndsFellingsAndHidesBossBars() {
        run(ALEX_AT_AN_OAK);
        // The spruce break shows a progress bar. Two ticks of the oak felling remove only 0 65 0,
        // so after the stop 0 66 0 must stay a log however long the scheduler runs.
        run("setblock 5 64 5 spruce_log", "break Alex 5 64 5", "break Alex 0 64 0", "tick 2");
        server.stop();
        assertTrue(output.contains("[Alex] boss bar hidden"));
        assertEquals(List.of(LOG), run("tick 20", "block 0 66 0"));
    }
}
