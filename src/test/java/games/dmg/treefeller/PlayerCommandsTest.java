/*
 * Runs the player and admin commands as console lines against a freshly started plug-in and
 * compares the exact lines printed, restarting where a change must persist. Players who are
 * targeted while offline are set up first by joining, breaking a log and quitting.
 */
package games.dmg.treefeller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PlayerCommandsTest extends PluginTestBase {
    /**
     * This fixed UUID lets one player return under a new name, and lets a second player share a
     * name with a different player.
     */
    private static final UUID ID = UUID.fromString("00000000-0000-0000-0000-00000000a1e5");

    @Test
    void preferenceIsShownChangedAndKeptAfterRestart() throws Exception {
        // The reply to the change carries the §c colour code and the plain status query does not;
        // the query after restart reads the saved preference.
        assertEquals(List.of("[Alex] §cTree Feller is disabled."), run("join Alex", "Alex /treefeller enabled off"));
        restart();
        assertEquals(List.of("[Alex] Tree Feller is disabled."), run("join Alex", "Alex /treefeller enabled"));
    }

    @Test
    void unlockedListsEverySpecies() {
        List<String> unlocks = run("join Alex", "/treefelleradmin player Alex tree birch grant",
                "Alex /treefeller unlocked");
        assertEquals(List.of("Granted Birch felling to Alex.", "[Alex] An administrator granted Birch Tree Feller access.",
                "[Alex] Tree Feller species:"), unlocks.subList(0, 3));
        // Three leading lines (the grant reply, the notice to Alex and the header), plus one line
        // per TreeSpecies value.
        assertEquals(3 + TreeSpecies.values().length, unlocks.size());
        assertTrue(unlocks.contains("[Alex] - Birch: unlocked"));
        // A species never broken or granted shows 0 against the default threshold of 100.
        assertTrue(unlocks.contains("[Alex] - Giant Brown Mushroom: locked (0/100)"));
    }

    @Test
    void administersAnOfflinePlayerByAnEarlierNameAndByUuid() throws Exception {
        // The same ID joins under two names. The admin replies then use Alexander even when the
        // lookup says alex, so an earlier name in any case resolves to the current one.
        run("join Alex " + ID, "setblock 0 64 0 oak_log", "break Alex 0 64 0", "quit Alex",
                "join Alexander " + ID, "setblock 0 64 0 oak_log", "break Alexander 0 64 0", "quit Alexander");
        // Grant, reset, then grant again leaves Oak unlocked with its credited breaks cleared,
        // which the status after the restart shows as 0/100.
        assertEquals(List.of("Automatic felling for Alexander is now locked.", "Granted Oak felling to Alexander.",
                "Reset Oak progress for Alexander.", "Granted Oak felling to Alexander."),
                run("/treefelleradmin player alex locked on", "/treefelleradmin player " + ID + " tree oak grant",
                        "/treefelleradmin player Alex tree oak reset", "/treefelleradmin player Alex tree oak grant"));
        restart();
        List<String> status = run("/treefelleradmin player alex status");
        assertEquals("Tree Feller status for Alexander (" + ID + "):", status.get(0));
        assertTrue(status.containsAll(List.of("- preference: enabled", "- administrative lock: on",
                "- Oak: unlocked (0/100)")));
        // Unlocking a player who is online also tells that player.
        assertEquals(List.of("Automatic felling for Alexander is now unlocked.",
                "[Alexander] An administrator unlocked automatic tree felling for you."),
                run("join Alexander " + ID, "/treefelleradmin player " + ID + " locked off"));
    }

    @Test
    void refusesAmbiguousAndUnknownPlayersTreesAndLockValues() {
        // Two different players named Sam, the first joined without the fixed ID. A name lookup
        // then has two matches, while the UUID still resolves for the tree and lock checks.
        run("join Sam", "setblock 0 64 0 oak_log", "break Sam 0 64 0", "quit Sam",
                "join Sam " + ID, "setblock 0 64 0 oak_log", "break Sam 0 64 0", "quit Sam");
        assertEquals(List.of("Player name is ambiguous; use the player's UUID.", "Player not found: Nobody",
                "Unknown tree type: maple", "Lock value must be on or off."),
                run("/treefelleradmin player Sam status", "/treefelleradmin player Nobody status",
                        "/treefelleradmin player " + ID + " tree maple grant",
                        "/treefelleradmin player " + ID + " locked maybe"));
    }

    @Test
    void failedSaveChangesNothing() throws Exception {
        // A directory at the players.yml path makes writing that file fail.
        Files.createDirectories(dataFolder().resolve("players.yml"));
        List<String> lines = run("join Alex", "Alex /treefeller enabled off", "Alex /treefeller enabled");
        // The severe log line comes first, then the player's notice. The status that follows still
        // reads enabled, so nothing was applied.
        assertTrue(lines.get(0).startsWith("[TreeFeller] SEVERE: Unable to persist Tree Feller preference"));
        assertEquals(List.of("[Alex] Tree Feller could not save your preference; no change was applied.",
                "[Alex] Tree Feller is enabled."), lines.subList(1, 3));
    }

    @Test
    void completesBothCommandsWithOnlineAndKnownPlayers() {
        // Bea is known only from an earlier session. Alex is online and an operator, so the admin
        // command also completes for him.
        run("join Bea", "setblock 0 64 0 oak_log", "break Bea 0 64 0", "quit Bea", "join Alex", "op Alex");
        assertEquals(List.of("[enabled, undo, unlocked]", "[off, on]", "[player, threshold]", "[Alex, Bea]",
                "[locked, status, tree]", "[grant, reset]"),
                run("tab Alex /treefeller ", "tab Alex /treefeller enabled o", "tab Alex /treefelleradmin ",
                        "tab console /treefelleradmin player ", "tab console /treefelleradmin player Bea ",
                        "tab console /treefelleradmin player Bea tree oak "));
    }
}
