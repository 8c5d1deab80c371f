/*
 * Restores a player's most recent felling from its stored snapshots through a chain of checks, any
 * of which can stop it. The record must exist and be inside the time window, each snapshot's world
 * must be loaded and its position empty, and the player's storage slots must hold one item per
 * restored block of that block's material. Only after every check passes are the saved states
 * parsed, the items taken and the blocks set, in snapshot order. The record is removed on success
 * and on expiry, and kept on the other outcomes so that undo can be tried again.
 */
package games.dmg.treefeller;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Puts a player's last felled tree back, paid for with one item of each restored block's material. */
public final class TreeUndoService {

  private final LastFellingStore store;
  private final Clock clock;
  /**
   * Returns null for a world that is not loaded, which undo reports as WORLD_UNAVAILABLE.
   */
  private final Function<UUID, World> worlds;
  /**
   * Turns a snapshot's saved block-state string back into BlockData; a throw here ends undo as
   * FAILED.
   */
  private final Function<String, BlockData> blockDataParser;
  private final Consumer<Exception> failureHandler;

  public TreeUndoService(
      LastFellingStore store,
      Clock clock,
      Function<UUID, World> worlds,
      Function<String, BlockData> blockDataParser,
      Consumer<Exception> failureHandler) {
    this.store = store;
    this.clock = clock;
    this.worlds = worlds;
    this.blockDataParser = blockDataParser;
    this.failureHandler = failureHandler;
  }

  public UndoResult undo(Player player, int windowMinutes) {
    UUID playerId = player.getUniqueId();
    Optional<FellingRecord> found = store.get(playerId);
    if (found.isEmpty()) {
      return UndoResult.of(UndoStatus.NONE, "There is no felled tree to undo.");
    }
    FellingRecord record = found.orElseThrow();
    // The window is inclusive. With a 5 minute window, a tree felled at minute 0 can still be
    // undone at exactly minute 5 but not an instant later, and the record is then dropped so later
    // calls report NONE.
    if (clock.instant().isAfter(record.felledAt().plus(Duration.ofMinutes(windowMinutes)))) {
      store.remove(playerId);
      return UndoResult.of(UndoStatus.EXPIRED, "The last felled tree can no longer be undone.");
    }

    List<Block> targets = new ArrayList<>();
    Map<Material, Integer> required = new EnumMap<>(Material.class);
    // One pass checks each position and tallies the cost. It returns at the first unloaded world
    // or occupied position, so only the first obstruction is named.
    for (FelledBlockSnapshot snapshot : record.blocks()) {
      World world = worlds.apply(snapshot.worldId());
      if (world == null) {
        return UndoResult.of(UndoStatus.WORLD_UNAVAILABLE, "The world of the felled tree is not available.");
      }
      Block block = world.getBlockAt(snapshot.x(), snapshot.y(), snapshot.z());
      if (block.getType() != Material.AIR) {
        return UndoResult.of(UndoStatus.BLOCKED, "Undo is blocked at " + snapshot.x() + ", "
            + snapshot.y() + ", " + snapshot.z() + ".");
      }
      targets.add(block);
      // Each snapshot costs one item of its own material, so five oak log snapshots give
      // OAK_LOG=5.
      required.merge(snapshot.material(), 1, Integer::sum);
    }

    // Starts as a copy of the cost and subtracts each storage stack. Returning null from
    // computeIfPresent drops an entry once it is covered: a need of 5 with stacks of 2 and 3 goes
    // to 3, then is removed. Slots outside the storage contents, such as the off hand, are not
    // counted.
    Map<Material, Integer> missing = new EnumMap<>(required);
    for (ItemStack item : player.getInventory().getStorageContents()) {
      if (item != null) {
        missing.computeIfPresent(item.getType(),
            (material, count) -> count > item.getAmount() ? count - item.getAmount() : null);
      }
    }
    if (!missing.isEmpty()) {
      // Hands back only what is still lacking per material, not the full cost.
      return new UndoResult(UndoStatus.MISSING_MATERIALS, "Undo requires additional materials.", missing);
    }

    try {
      // All states are parsed before any item is taken, so a parse failure leaves the inventory
      // and the world as they were.
      List<BlockData> restored = record.blocks().stream()
          .map(snapshot -> blockDataParser.apply(snapshot.blockData()))
          .toList();
      player.getInventory().removeItem(required.entrySet().stream()
          .map(entry -> new ItemStack(entry.getKey(), entry.getValue()))
          .toArray(ItemStack[]::new));
      // targets and restored both follow the order of record.blocks(), so index i pairs each
      // position with its own saved state.
      for (int i = 0; i < targets.size(); i++) {
        targets.get(i).setBlockData(restored.get(i));
      }
    } catch (RuntimeException exception) {
      failureHandler.accept(exception);
      return UndoResult.of(UndoStatus.FAILED, "The felled tree could not be restored.");
    }
    store.remove(playerId);
    return UndoResult.of(UndoStatus.SUCCESS, "Tree restored.");
  }
}
