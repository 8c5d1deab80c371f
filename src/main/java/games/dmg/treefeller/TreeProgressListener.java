/*
 * Gives survival players one progress point for each broken trunk block of a known species,
 * whatever tool they hold and whether or not they sneak. Log and stem materials map straight to a
 * species; a mushroom stem needs a tree detection around it to tell red from brown. The new state
 * is saved first, and the observer is told only after the save succeeds.
 */
package games.dmg.treefeller;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/** Runtime listener crediting survival players with progress for each broken trunk block. */
public final class TreeProgressListener implements Listener {

    private final TreeDetector detector;
    private final PlayerStateStore states;
    private final ToIntFunction<TreeSpecies> thresholds;
    private final AutomaticBreakRegistry automaticBreaks;
    private final ProgressObserver observer;
    private final Consumer<Exception> failureHandler;

    public TreeProgressListener(
            TreeDetector detector,
            PlayerStateStore states,
            ToIntFunction<TreeSpecies> thresholds,
            AutomaticBreakRegistry automaticBreaks,
            ProgressObserver observer,
            Consumer<Exception> failureHandler) {
        this.detector = detector;
        this.states = states;
        this.thresholds = thresholds;
        this.automaticBreaks = automaticBreaks;
        this.observer = observer;
        this.failureHandler = failureHandler;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        if (event.isCancelled()
                || player.getGameMode() != GameMode.SURVIVAL
                || automaticBreaks.isMarked(event.getBlock())) {
            return;
        }

        Optional<TreeSpecies> classified =
                TreeTaxonomy.directSpecies(event.getBlock().getType());
        // A mushroom stem has no direct species, so the detector decides; if it finds no tree, the
        // break earns nothing.
        if (classified.isEmpty()
                && event.getBlock().getType() == Material.MUSHROOM_STEM) {
            classified = detector.detect(event.getBlock()).map(TreeStructure::species);
        }
        if (classified.isEmpty()) {
            return;
        }
        TreeSpecies species = classified.orElseThrow();

        PlayerTreeFellerState state = states.load(player.getUniqueId())
                .orElseGet(() -> PlayerTreeFellerState.initial(player.getUniqueId(), player.getName()));
        state = state.observeName(player.getName());
        // The threshold is looked up on every break, so a changed threshold applies at once.
        ProgressUpdate update = TreeProgressTracker.record(
                state, species, thresholds.applyAsInt(species));
        try {
            // If save throws, onProgress is skipped, so the observer never reports progress that
            // was not stored.
            states.save(update.state());
            observer.onProgress(player, update);
        } catch (IOException exception) {
            // The block break itself proceeds; only the progress credit is dropped.
            failureHandler.accept(exception);
            player.sendMessage("Tree Feller could not save your progress; no progress was applied.");
        }
    }
}
