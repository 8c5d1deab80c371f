/*
 * Turns a progress update that newly unlocked a species into a title, subtitle and guidance
 * message for that player, using the texts and timings of the settings current at that moment; any
 * other update sends nothing.
 */
package games.dmg.treefeller;

import java.util.function.Supplier;

import org.bukkit.entity.Player;

/** Shows the unlock title and guidance when a species is newly unlocked. */
public final class TreeUnlockAnnouncement implements ProgressObserver {

  private final Supplier<TreeFellerSettings> settings;

  public TreeUnlockAnnouncement(Supplier<TreeFellerSettings> settings) {
    this.settings = settings;
  }

  @Override
  public void onProgress(Player player, ProgressUpdate update) {
    if (!update.newlyUnlocked()) {
      return;
    }
    TreeFellerSettings current = settings.get();
    String species = update.species().displayName();
    player.sendTitle(format(current.titleText(), species), format(current.subtitleText(), species),
        current.titleFadeInTicks(), current.titleStayTicks(), current.titleFadeOutTicks());
    player.sendMessage(format(current.message("unlock-guidance"), species));
  }

  private static String format(String template, String species) {
    // Example: "&aUnlocked {species}" with species Oak gives "§aUnlocked Oak"; every & is
    // replaced, even one meant as plain text.
    return template.replace("{species}", species).replace('&', '\u00a7');
  }
}
