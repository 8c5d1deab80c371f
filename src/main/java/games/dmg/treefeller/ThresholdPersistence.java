/*
 * Saves a threshold for a species; saving may fail with IOException.
 */
package games.dmg.treefeller;

import java.io.IOException;

@FunctionalInterface
public interface ThresholdPersistence {

  void save(TreeSpecies species, int threshold) throws IOException;
}
