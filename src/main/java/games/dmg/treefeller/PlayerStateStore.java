/*
 * Loads and saves per-player tree feller state; saving may throw IOException.
 */
package games.dmg.treefeller;

import java.io.IOException;
import java.util.Optional;
import java.util.UUID;

public interface PlayerStateStore {

  Optional<PlayerTreeFellerState> load(UUID playerId);

  void save(PlayerTreeFellerState state) throws IOException;
}
