package games.dmg.treefeller;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.ServerConsole;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plug-in in the stand-in server, as its console does, and runs console lines. */
abstract class PluginTestBase {
    /** Alex, with oak unlocked and an iron axe in hand, beside an oak: logs at 0 64..68 0 under leaves. */
    static final String[] ALEX_AT_AN_OAK = {
            "join Alex", "/treefelleradmin player Alex tree oak grant", "give Alex iron_axe", "hold Alex iron_axe",
            "fill -1 67 -1 1 69 1 oak_leaves", "fill 0 64 0 0 68 0 oak_log[axis=y]"};
    /**
     * How the block console line prints an upright oak log.
     */
    static final String LOG = "minecraft:oak_log[axis=y]";

    @TempDir
    Path directory;
    final List<String> output = new ArrayList<>();
    Server server;
    TreeFellerPlugin plugin;
    private ServerConsole console;

    @BeforeEach
    void start() throws Exception {
        // Every printed line goes to output, and the same list is reused across restarts.
        server = new Server(directory, output::add);
        plugin = (TreeFellerPlugin) server.loadPlugin();
        console = new ServerConsole(server);
    }

    /**
     * The new server starts over the same directory, so saved files carry over while nothing in
     * memory does.
     */
    void restart() throws Exception {
        server.stop();
        start();
    }

    Path dataFolder() {
        return directory.resolve("plugins/TreeFeller");
    }

    /** Runs console lines and returns what they printed. */
    List<String> run(String... lines) {
        // Cleared first so only these lines' output comes back; copied so later printing can't
        // change the result.
        output.clear();
        for (String line : lines) {
            console.execute(line);
        }
        return List.copyOf(output);
    }
}
