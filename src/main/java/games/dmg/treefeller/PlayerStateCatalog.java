/*
 * A player state store that can also list every saved state.
 */
package games.dmg.treefeller;

import java.util.List;

public interface PlayerStateCatalog extends PlayerStateStore {

  List<PlayerTreeFellerState> loadAll();
}
