/*
 * Turns one block break into an updated state: progress for the species rises by one, and the
 * species unlocks on the break that first brings progress to the threshold.
 */
package games.dmg.treefeller;

/** Applies the ordered block-break progress rules with one cumulative state. */
public final class TreeProgressTracker {

    private TreeProgressTracker() {
    }

    public static ProgressUpdate record(PlayerTreeFellerState state, TreeSpecies species,
            int threshold) {
        PlayerTreeFellerState incremented = state.incrementProgress(species);
        // With threshold 3, the break that raises progress from 2 to 3 unlocks; the next, from 3
        // to 4, gives newlyUnlocked false because the species is already unlocked.
        boolean newlyUnlocked = !state.isUnlocked(species)
                && incremented.progress(species) >= threshold;
        PlayerTreeFellerState updated = newlyUnlocked
                ? incremented.withUnlocked(species, true)
                : incremented;
        return new ProgressUpdate(updated, species, updated.progress(species), threshold,
                newlyUnlocked);
    }
}
