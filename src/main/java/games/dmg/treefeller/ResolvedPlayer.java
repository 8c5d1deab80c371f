/*
 * A resolved player with a display name, saved state, and the online player, which is null when
 * offline.
 */
package games.dmg.treefeller;

import java.util.UUID;

import org.bukkit.entity.Player;

public record ResolvedPlayer(
    UUID playerId,
    String displayName,
    PlayerTreeFellerState state,
    Player onlinePlayer) {}
