/*
 * Keeps every player's state in memory, read once from the YAML file at construction, and answers
 * loads from that cache. Each save rewrites the whole file from the cache plus the new state and
 * only then updates the cache, so a failed write leaves memory as it was. Entries sit under the
 * player's UUID with names, flags, per-species progress and unlocked ids.
 */
package games.dmg.treefeller;

import java.io.IOException;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/** Every player's Tree Feller state, one entry per UUID in a YAML file. */
public final class YamlPlayerStateRepository implements PlayerStateCatalog {

  private final Path file;
  private final Map<UUID, PlayerTreeFellerState> states = new LinkedHashMap<>();

  public YamlPlayerStateRepository(Path file) {
    this.file = file;
    YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file.toFile());
    for (String key : yaml.getKeys(false)) {
      // A top-level key that is not a UUID makes UUID.fromString throw, so construction fails.
      UUID playerId = UUID.fromString(key);
      states.put(playerId, read(playerId, yaml.getConfigurationSection(key)));
    }
  }

  @Override
  public Optional<PlayerTreeFellerState> load(UUID playerId) {
    return Optional.ofNullable(states.get(playerId));
  }

  @Override
  public List<PlayerTreeFellerState> loadAll() {
    return List.copyOf(states.values());
  }

  @Override
  public void save(PlayerTreeFellerState state) throws IOException {
    // The file is built from a copy so the cache changes only after yaml.save succeeds; an
    // IOException leaves it untouched.
    Map<UUID, PlayerTreeFellerState> updated = new LinkedHashMap<>(states);
    updated.put(state.playerId(), state);
    YamlConfiguration yaml = new YamlConfiguration();
    updated.values().forEach(each -> write(yaml, each));
    yaml.save(file.toFile());
    states.put(state.playerId(), state);
  }

  private static PlayerTreeFellerState read(UUID playerId, ConfigurationSection section) {
    Map<TreeSpecies, Long> progress = new EnumMap<>(TreeSpecies.class);
    Set<TreeSpecies> unlocked = EnumSet.noneOf(TreeSpecies.class);
    for (TreeSpecies species : TreeSpecies.values()) {
      // Every species gets an entry; a missing progress value reads as 0.
      progress.put(species, section.getLong("progress." + species.id()));
    }
    // Unknown ids are dropped rather than failing the load.
    section.getStringList("unlocked").forEach(id -> TreeSpecies.fromId(id).ifPresent(unlocked::add));
    return new PlayerTreeFellerState(playerId, section.getString("latest-name"),
        Set.copyOf(section.getStringList("known-names")), section.getBoolean("enabled"),
        section.getBoolean("locked"), progress, unlocked);
  }

  private static void write(ConfigurationSection yaml, PlayerTreeFellerState state) {
    String path = state.playerId() + ".";
    yaml.set(path + "latest-name", state.latestName());
    // Names and unlocked ids are written sorted, so the file's order does not depend on set
    // iteration.
    yaml.set(path + "known-names", state.knownNames().stream().sorted().toList());
    yaml.set(path + "enabled", state.enabled());
    yaml.set(path + "locked", state.locked());
    for (TreeSpecies species : TreeSpecies.values()) {
      yaml.set(path + "progress." + species.id(), state.progress(species));
    }
    yaml.set(path + "unlocked", state.unlocked().stream().map(TreeSpecies::id).sorted().toList());
  }
}
