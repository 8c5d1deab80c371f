/*
 * Immutable record of one felling: the player, the time, and a copied list of block snapshots.
 */
package games.dmg.treefeller;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

public record FellingRecord(
    UUID playerId,
    Instant felledAt,
    List<FelledBlockSnapshot> blocks) {

  public FellingRecord {
    blocks = List.copyOf(blocks);
  }
}
