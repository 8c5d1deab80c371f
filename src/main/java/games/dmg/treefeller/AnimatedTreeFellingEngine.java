/*
 * Breaks a tree's trunk on the player's behalf, one block per scheduled step, and then reports the
 * blocks it removed. start builds a work queue ordered from the bottom up and claims the base and
 * trunk blocks, so two sessions never overlap. Each processNext step breaks one block and
 * schedules the next until the queue empties or a check fails. A player quitting, a world
 * unloading and close all end sessions through complete, which drops the session, cancels its
 * pending step, releases its claims and notifies the observer.
 */
package games.dmg.treefeller;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldUnloadEvent;

public final class AnimatedTreeFellingEngine implements TreeFellingStarter, Listener, AutoCloseable {

  /**
   * Offset of the base block itself. It is left out of the work list, so no scheduled step breaks
   * the base.
   */
  private static final BlockPoint ORIGIN = new BlockPoint(0, 0, 0);

  private final DelayedTaskScheduler scheduler;
  private final AutomaticBreakRegistry automaticBreaks;
  private final Predicate<Player> runtimeEligibility;
  private final FellingObserver observer;
  private final Consumer<Exception> failureHandler;
  /**
   * Holds at most one session per player; start refuses a player who already has one.
   */
  private final Map<UUID, Session> activePlayers = new HashMap<>();
  /**
   * World-qualified blocks held by active sessions. start rejects any tree that shares even one
   * block with this set.
   */
  private final Set<WorldBlockKey> claimedBlocks = new HashSet<>();

  public AnimatedTreeFellingEngine(
      DelayedTaskScheduler scheduler,
      AutomaticBreakRegistry automaticBreaks,
      Predicate<Player> runtimeEligibility,
      FellingObserver observer,
      Consumer<Exception> failureHandler) {
    this.scheduler = scheduler;
    this.automaticBreaks = automaticBreaks;
    this.runtimeEligibility = runtimeEligibility;
    this.observer = observer;
    this.failureHandler = failureHandler;
  }

  @Override
  public boolean start(Player player, Block matureBase, TreeStructure tree, int delayTicks) {
    UUID playerId = player.getUniqueId();
    // A delay under one tick is refused.
    if (delayTicks < 1 || activePlayers.containsKey(playerId)) {
      return false;
    }

    // Sorted by y, then x, then z, so lower blocks break first: offsets (0,2,0), (1,1,0), (0,1,0)
    // become (0,1,0), (1,1,0), (0,2,0). The material is captured now so a later step can detect a
    // changed block.
    List<BlockWork> work = tree.trunkBlocks().stream()
        .filter(point -> !point.equals(ORIGIN))
        .sorted(Comparator.comparingInt(BlockPoint::y)
            .thenComparingInt(BlockPoint::x)
            .thenComparingInt(BlockPoint::z))
        .map(point -> {
          Block block = matureBase.getRelative(point.x(), point.y(), point.z());
          return new BlockWork(block, block.getType());
        })
        .toList();
    // The base is claimed as well, even though it has no work entry.
    Set<WorldBlockKey> claimCandidates = new HashSet<>();
    claimCandidates.add(WorldBlockKey.from(matureBase));
    work.stream()
        .map(BlockWork::block)
        .map(WorldBlockKey::from)
        .forEach(claimCandidates::add);
    // All or nothing: one overlapping block rejects the whole tree, and nothing is claimed.
    if (claimCandidates.stream().anyMatch(claimedBlocks::contains)) {
      return false;
    }

    // removed starts with the base snapshot, so the observer's list puts the base ahead of every
    // trunk block.
    Session session = new Session(
        player, matureBase.getWorld(), new ArrayDeque<>(work),
        new ArrayList<>(List.of(FelledBlockSnapshot.capture(matureBase))),
        claimCandidates, delayTicks);
    claimedBlocks.addAll(claimCandidates);
    activePlayers.put(playerId, session);
    // A tree with no trunk blocks besides the base completes at once and reports only the base
    // snapshot.
    if (work.isEmpty()) {
      complete(session);
    } else {
      scheduleNext(session);
    }
    return true;
  }

  public void cancel(UUID playerId) {
    Session session = activePlayers.get(playerId);
    if (session != null) {
      complete(session);
    }
  }

  @EventHandler
  public void onPlayerQuit(PlayerQuitEvent event) {
    cancel(event.getPlayer().getUniqueId());
  }

  @EventHandler
  public void onWorldUnload(WorldUnloadEvent event) {
    UUID worldId = event.getWorld().getUID();
    // The values are copied first because complete removes map entries during the loop.
    for (Session session : List.copyOf(activePlayers.values())) {
      if (session.world.getUID().equals(worldId)) {
        complete(session);
      }
    }
  }

  @Override
  public void close() {
    // Iterates over a copy of the keys for the same reason: cancel removes entries.
    for (UUID playerId : List.copyOf(activePlayers.keySet())) {
      cancel(playerId);
    }
  }

  private void scheduleNext(Session session) {
    session.scheduled = scheduler.schedule(() -> processNext(session), session.delayTicks);
  }

  private void processNext(Session session) {
    // A stale step whose session was replaced or already completed fails the identity check.
    // complete then does nothing, because the map no longer holds that session.
    if (activePlayers.get(session.player.getUniqueId()) != session || !canContinue(session)) {
      complete(session);
      return;
    }

    BlockWork next = session.pending.remove();
    Block block = next.block();
    // Stops if the material differs from the one recorded in start, or if the block's chunk is
    // unloaded. The chunk is the coordinate shifted right by 4, so x=37 gives chunk 2.
    if (block.getType() != next.expectedMaterial()
        || !session.world.isChunkLoaded(block.getX() >> 4, block.getZ() >> 4)) {
      complete(session);
      return;
    }

    // Captured before the break, so the snapshot holds the block's state before it was broken.
    FelledBlockSnapshot snapshot = FelledBlockSnapshot.capture(block);
    // The mark spans only the breakBlock call, and finally removes it even when the call throws.
    automaticBreaks.mark(block);
    boolean broken;
    try {
      broken = session.player.breakBlock(block);
    } catch (RuntimeException exception) {
      failureHandler.accept(exception);
      broken = false;
    } finally {
      automaticBreaks.unmark(block);
    }

    if (!broken) {
      complete(session);
      return;
    }

    session.removed.add(snapshot);
    if (session.pending.isEmpty()) {
      complete(session);
    } else {
      scheduleNext(session);
    }
  }

  /**
   * Checked before every step: the player is online, still in the session's world, accepted by
   * runtimeEligibility, and holding an axe in the main hand.
   */
  private boolean canContinue(Session session) {
    return session.player.isOnline()
        && session.player.getWorld().equals(session.world)
        && runtimeEligibility.test(session.player)
        && TreeTools.isAxe(session.player.getInventory().getItemInMainHand().getType());
  }

  private void complete(Session session) {
    // The two-argument remove succeeds only for the mapped session, so a repeated complete is a
    // no-op and the observer fires once per session.
    if (!activePlayers.remove(session.player.getUniqueId(), session)) {
      return;
    }
    if (session.scheduled != null) {
      // When complete is reached from inside processNext, this handle belongs to the step that is
      // already running.
      session.scheduled.cancel();
    }
    claimedBlocks.removeAll(session.claims);
    observer.onFelling(session.player, List.copyOf(session.removed));
  }

  /**
   * A trunk block paired with the material it had when the work list was built.
   */
  private record BlockWork(Block block, Material expectedMaterial) {}

  private static final class Session {

    private final Player player;
    private final World world;
    private final Queue<BlockWork> pending;
    private final List<FelledBlockSnapshot> removed;
    private final Set<WorldBlockKey> claims;
    private final int delayTicks;
    /**
     * Replaced on every scheduleNext, so it always refers to the latest pending step.
     */
    private ScheduledHandle scheduled;

    private Session(
        Player player,
        World world,
        Queue<BlockWork> pending,
        List<FelledBlockSnapshot> removed,
        Set<WorldBlockKey> claims,
        int delayTicks) {
      this.player = player;
      this.world = world;
      this.pending = pending;
      this.removed = removed;
      this.claims = claims;
      this.delayTicks = delayTicks;
    }
  }
}
