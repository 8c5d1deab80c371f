/*
 * Shows each player a boss bar for a species' progress toward its threshold. The bar is hidden
 * once that species is unlocked or after a timeout. One session per player holds the bar, the
 * player it was shown to, and the pending timeout. Each update reuses the bar, restyles it from
 * the current settings and restarts the timeout.
 */
package games.dmg.treefeller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public final class ProgressBossBarObserver implements ProgressObserver, AutoCloseable {

  private final Supplier<TreeFellerSettings> settings;
  private final BossBarFactory bars;
  private final DelayedTaskScheduler scheduler;
  private final Map<UUID, Session> sessions = new HashMap<>();

  public ProgressBossBarObserver(
      Supplier<TreeFellerSettings> settings,
      BossBarFactory bars,
      DelayedTaskScheduler scheduler) {
    this.settings = settings;
    this.bars = bars;
    this.scheduler = scheduler;
  }

  @Override
  public void onProgress(Player player, ProgressUpdate update) {
    // An update for an unlocked species removes the bar instead of showing it.
    if (update.state().isUnlocked(update.species())) {
      hide(player.getUniqueId());
      return;
    }

    TreeFellerSettings current = settings.get();
    Session session = sessions.computeIfAbsent(
        player.getUniqueId(), ignored -> new Session(bars.create(current)));
    // The previous timeout is cancelled, so only the latest update's timer can hide the bar.
    if (session.timeout != null) {
      session.timeout.cancel();
    }

    BossBar bar = session.bar;
    bar.setColor(current.bossBarColor());
    bar.setStyle(current.bossBarStyle());
    bar.setTitle(format(current.bossBarText(), update));
    // Capped at 1.0: 30 of 20 gives 1.0, and 5 of 20 gives 0.25.
    double progress = Math.min(1.0D, (double) update.progress() / update.threshold());
    bar.setProgress(progress);
    bar.addPlayer(player);
    session.player = player;
    bar.setVisible(true);
    // The timeout converts seconds to ticks at 20 per second, so 5 seconds schedules 100 ticks.
    session.timeout = scheduler.schedule(
        () -> hideIfCurrent(player.getUniqueId(), session),
        current.bossBarTimeoutSeconds() * 20L);
  }

  @Override
  public void close() {
    for (UUID playerId : List.copyOf(sessions.keySet())) {
      hide(playerId);
    }
  }

  /**
   * Ignores a timeout whose session was already hidden or replaced by a newer one.
   */
  private void hideIfCurrent(UUID playerId, Session expected) {
    if (sessions.get(playerId) == expected) {
      hide(playerId);
    }
  }

  /**
   * Removing the session first makes a second hide for the same player a no-op.
   */
  private void hide(UUID playerId) {
    Session removed = sessions.remove(playerId);
    if (removed == null) {
      return;
    }
    if (removed.timeout != null) {
      removed.timeout.cancel();
    }
    if (removed.player != null) {
      removed.bar.removePlayer(removed.player);
    }
    removed.bar.setVisible(false);
  }

  private String format(String template, ProgressUpdate update) {
    // Placeholders are replaced literally, and '&' becomes the section sign so templates can use
    // formatting codes.
    return template
        .replace("{species}", update.species().displayName())
        .replace("{progress}", Long.toString(update.progress()))
        .replace("{threshold}", Integer.toString(update.threshold()))
        .replace('&', '\u00a7');
  }

  private static final class Session {

    private final BossBar bar;
    private Player player;
    private ScheduledHandle timeout;

    private Session(BossBar bar) {
      this.bar = bar;
    }
  }
}
