/*
 * Turns a command argument into a player target. It tries a UUID first, then the name of an online
 * player, then every known name in the saved states. Each target pairs saved state, or a fresh
 * initial state, with the online player when that player is online. suggestions lists online names
 * first, then the latest saved names, without repeats.
 */
package games.dmg.treefeller;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class PlayerTargetResolver {

  private final Server server;
  private final PlayerStateCatalog states;

  public PlayerTargetResolver(Server server, PlayerStateCatalog states) {
    this.server = server;
    this.states = states;
  }

  public TargetResolution resolve(String value) {
    Optional<UUID> parsedId = parseUuid(value);
    if (parsedId.isPresent()) {
      UUID playerId = parsedId.orElseThrow();
      Player online = server.getPlayer(playerId);
      Optional<PlayerTreeFellerState> saved = states.load(playerId);
      // A UUID with neither saved state nor an online player is not found. Otherwise online is
      // non-null whenever no state was saved, so its name can seed an initial state.
      if (saved.isEmpty() && online == null) {
        return TargetResolution.notFound();
      }
      PlayerTreeFellerState state = saved.orElseGet(() ->
          PlayerTreeFellerState.initial(playerId, online.getName()));
      return TargetResolution.found(toTarget(state, online));
    }

    // Online names match without regard to case. The loaded state records the current name through
    // observeName, but the updated state is not saved here.
    for (Player online : server.getOnlinePlayers()) {
      if (online.getName().equalsIgnoreCase(value)) {
        PlayerTreeFellerState state = states.load(online.getUniqueId())
            .orElseGet(() -> PlayerTreeFellerState.initial(online.getUniqueId(), online.getName()))
            .observeName(online.getName());
        return TargetResolution.found(toTarget(state, online));
      }
    }

    // Offline lookup compares every known name in lowercase, so a name that two saved players have
    // each used resolves to AMBIGUOUS.
    String normalized = value.toLowerCase(Locale.ROOT);
    List<PlayerTreeFellerState> matches = states.loadAll().stream()
        .filter(state -> state.knownNames().stream()
            .anyMatch(name -> name.toLowerCase(Locale.ROOT).equals(normalized)))
        .toList();
    if (matches.isEmpty()) {
      return TargetResolution.notFound();
    }
    if (matches.size() > 1) {
      return TargetResolution.ambiguous();
    }
    PlayerTreeFellerState state = matches.get(0);
    return TargetResolution.found(toTarget(state, server.getPlayer(state.playerId())));
  }

  public List<String> suggestions() {
    // The insertion order keeps online names first, each group sorted without regard to case, and
    // later exact duplicates are dropped. Names that differ only in case are all kept.
    Set<String> names = new LinkedHashSet<>();
    server.getOnlinePlayers().stream()
        .map(Player::getName)
        .sorted(String.CASE_INSENSITIVE_ORDER)
        .forEach(names::add);
    states.loadAll().stream()
        .map(PlayerTreeFellerState::latestName)
        .sorted(String.CASE_INSENSITIVE_ORDER)
        .forEach(names::add);
    return List.copyOf(names);
  }

  private ResolvedPlayer toTarget(PlayerTreeFellerState state, Player online) {
    // An offline target is shown under its last saved name.
    String name = online == null ? state.latestName() : online.getName();
    return new ResolvedPlayer(state.playerId(), name, state, online);
  }

  private Optional<UUID> parseUuid(String value) {
    try {
      return Optional.of(UUID.fromString(value));
    } catch (IllegalArgumentException exception) {
      return Optional.empty();
    }
  }
}
