/*
 * Immutable per-player tree feller state: the names seen, the enabled and locked flags,
 * per-species progress counts and the unlocked species. The compact constructor checks and
 * normalizes every instance. Each with or observe method builds a new copy through it, so these
 * rules hold after every change.
 */
package games.dmg.treefeller;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public record PlayerTreeFellerState(
    UUID playerId,
    String latestName,
    Set<String> knownNames,
    boolean enabled,
    boolean locked,
    Map<TreeSpecies, Long> progress,
    Set<TreeSpecies> unlocked) {

  public PlayerTreeFellerState {
    Objects.requireNonNull(playerId, "playerId");
    // Invariants: latestName is non-blank and appears in knownNames, and no progress value is
    // negative.
    if (latestName == null || latestName.isBlank()) {
      throw new IllegalArgumentException("latestName must be non-empty");
    }
    knownNames = Set.copyOf(knownNames);
    if (!knownNames.contains(latestName)) {
      throw new IllegalArgumentException("knownNames must contain latestName");
    }

    // Every species gets an entry, with missing species set to zero, so progress holds exactly one
    // value per species.
    EnumMap<TreeSpecies, Long> normalizedProgress = new EnumMap<>(TreeSpecies.class);
    for (TreeSpecies species : TreeSpecies.values()) {
      long value = progress.getOrDefault(species, 0L);
      if (value < 0) {
        throw new IllegalArgumentException("progress cannot be negative");
      }
      normalizedProgress.put(species, value);
    }
    progress = Map.copyOf(normalizedProgress);
    unlocked = Set.copyOf(unlocked);
  }

  public static PlayerTreeFellerState initial(UUID playerId, String playerName) {
    return new PlayerTreeFellerState(
        playerId, playerName, Set.of(playerName), true, false, Map.of(), Set.of());
  }

  public long progress(TreeSpecies species) {
    return progress.getOrDefault(species, 0L);
  }

  public boolean isUnlocked(TreeSpecies species) {
    return unlocked.contains(species);
  }

  public PlayerTreeFellerState observeName(String playerName) {
    // The same name returns this. A new name is added to knownNames and becomes latestName, while
    // earlier names are kept.
    if (playerName.equals(latestName)) {
      return this;
    }
    LinkedHashSet<String> names = new LinkedHashSet<>(knownNames);
    names.add(playerName);
    return copy(playerName, names, enabled, locked, progress, unlocked);
  }

  public PlayerTreeFellerState withEnabled(boolean value) {
    return copy(latestName, knownNames, value, locked, progress, unlocked);
  }

  public PlayerTreeFellerState withLocked(boolean value) {
    return copy(latestName, knownNames, enabled, value, progress, unlocked);
  }

  /**
   * This method does no range check itself; the constructor rejects a negative value.
   */
  public PlayerTreeFellerState withProgress(TreeSpecies species, long value) {
    EnumMap<TreeSpecies, Long> changed = new EnumMap<>(TreeSpecies.class);
    changed.putAll(progress);
    changed.put(species, value);
    return copy(latestName, knownNames, enabled, locked, changed, unlocked);
  }

  public PlayerTreeFellerState incrementProgress(TreeSpecies species) {
    long current = progress(species);
    // Stops at Long.MAX_VALUE instead of wrapping to a negative count, which the constructor would
    // reject.
    return current == Long.MAX_VALUE ? this : withProgress(species, current + 1);
  }

  public PlayerTreeFellerState withUnlocked(TreeSpecies species, boolean value) {
    // EnumSet.copyOf throws on an empty collection that is not an EnumSet, hence the noneOf
    // branch.
    EnumSet<TreeSpecies> changed = unlocked.isEmpty()
        ? EnumSet.noneOf(TreeSpecies.class)
        : EnumSet.copyOf(unlocked);
    if (value) {
      changed.add(species);
    } else {
      changed.remove(species);
    }
    return copy(latestName, knownNames, enabled, locked, progress, changed);
  }

  private PlayerTreeFellerState copy(
      String name,
      Set<String> names,
      boolean enabledValue,
      boolean lockedValue,
      Map<TreeSpecies, Long> progressValues,
      Set<TreeSpecies> unlockedValues) {
    return new PlayerTreeFellerState(
        playerId, name, names, enabledValue, lockedValue, progressValues, unlockedValues);
  }
}
