/*
 * Holds the live settings snapshot and changes a species threshold by validating it, saving it,
 * and only then replacing the snapshot.
 */
package games.dmg.treefeller;

import java.io.IOException;
import java.util.Objects;

/** Owns the current configuration snapshot and persists only tree thresholds. */
public final class TreeFellerSettingsService {

    private TreeFellerSettings current;
    private final ThresholdPersistence persistence;

    public TreeFellerSettingsService(
            TreeFellerSettings initialSettings, ThresholdPersistence persistence) {
        this.current = Objects.requireNonNull(initialSettings, "initialSettings");
        this.persistence = Objects.requireNonNull(persistence, "persistence");
    }

    public TreeFellerSettings current() {
        return current;
    }

    public void changeThreshold(TreeSpecies species, int threshold) throws IOException {
        // The new snapshot is built first, so an out-of-range value throws before anything is
        // saved; if saving throws IOException, current keeps the old snapshot.
        TreeFellerSettings updated = current.withThreshold(species, threshold);
        persistence.save(species, threshold);
        current = updated;
    }
}
