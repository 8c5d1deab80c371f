/*
 * Decides on each block break whether to fell a whole tree. It drops cancelled events, players who
 * are not in survival or are sneaking, breaks made without an axe in the main hand, and blocks
 * marked in the automatic-break registry. It then loads the player's state or creates one and
 * requires that state to be enabled and not locked. If a tree is detected and its species is
 * unlocked, the tree goes to the starter with the current animation delay.
 */
package games.dmg.treefeller;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/** Runtime listener reading the axe directly from the player's main hand. */
public final class TreeFellingListener implements Listener {

    private final TreeDetector detector;
    private final PlayerStateStore states;
    private final AutomaticBreakRegistry automaticBreaks;
    private final TreeFellingStarter starter;
    private final IntSupplier animationDelay;
    private final Consumer<Player> lockedNotifier;

    public TreeFellingListener(
            TreeDetector detector,
            PlayerStateStore states,
            AutomaticBreakRegistry automaticBreaks,
            TreeFellingStarter starter,
            IntSupplier animationDelay) {
        // The notifier does nothing, so locked players are skipped silently.
        this(detector, states, automaticBreaks, starter, animationDelay, ignored -> {});
    }

    public TreeFellingListener(
            TreeDetector detector,
            PlayerStateStore states,
            AutomaticBreakRegistry automaticBreaks,
            TreeFellingStarter starter,
            IntSupplier animationDelay,
            Consumer<Player> lockedNotifier) {
        this.detector = detector;
        this.states = states;
        this.automaticBreaks = automaticBreaks;
        this.starter = starter;
        this.animationDelay = animationDelay;
        this.lockedNotifier = lockedNotifier;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        if (event.isCancelled()
                || player.getGameMode() != GameMode.SURVIVAL
                || player.isSneaking()
                || !TreeTools.isAxe(player.getInventory().getItemInMainHand().getType())
                || automaticBreaks.isMarked(event.getBlock())) {
            return;
        }

        // A player with no stored state gets the initial state, which is not saved here.
        PlayerTreeFellerState state = states.load(player.getUniqueId())
                .orElseGet(() -> PlayerTreeFellerState.initial(
                        player.getUniqueId(), player.getName()));
        // Enabled is tested before locked, so a player who is both disabled and locked gets no
        // locked notice.
        if (!state.enabled()) {
            return;
        }
        if (state.locked()) {
            lockedNotifier.accept(player);
            return;
        }
        Optional<TreeStructure> detected = detector.detect(event.getBlock());
        // No detected tree and a species the player has not unlocked both end quietly, and the
        // block breaks normally.
        if (detected.isEmpty() || !state.isUnlocked(detected.orElseThrow().species())) {
            return;
        }

        // The delay is read from the supplier on every break, so a changed setting applies to the
        // next tree without rebuilding the listener.
        starter.start(player, event.getBlock(), detected.orElseThrow(), animationDelay.getAsInt());
    }
}
