/*
 * Snapshot of one species' progress and threshold, and whether that species was newly unlocked.
 */
package games.dmg.treefeller;

public record ProgressUpdate(
    PlayerTreeFellerState state,
    TreeSpecies species,
    long progress,
    int threshold,
    boolean newlyUnlocked) {}
