/*
 * Keeps each player's most recent felling that removed at least one block, stamped with the
 * injected clock's time. The record can be fetched or removed by player id.
 */
package games.dmg.treefeller;

import java.time.Clock;
import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class LastFellingStore implements FellingObserver {

  private final Clock clock;
  private final Map<UUID, FellingRecord> records = new HashMap<>();

  public LastFellingStore(Clock clock) {
    this.clock = clock;
  }

  @Override
  public void onFelling(Player player, List<FelledBlockSnapshot> removedBlocks) {
    // Empty fellings are ignored, so a player's earlier record survives a felling that removed
    // nothing.
    if (!removedBlocks.isEmpty()) {
      records.put(
          player.getUniqueId(),
          new FellingRecord(player.getUniqueId(), Instant.now(clock), removedBlocks));
    }
  }

  public Optional<FellingRecord> get(UUID playerId) {
    return Optional.ofNullable(records.get(playerId));
  }

  public void remove(UUID playerId) {
    records.remove(playerId);
  }
}
