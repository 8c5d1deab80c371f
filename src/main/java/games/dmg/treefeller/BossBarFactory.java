/*
 * Creates a boss bar from the given settings.
 */
package games.dmg.treefeller;

import org.bukkit.boss.BossBar;

@FunctionalInterface
public interface BossBarFactory {

  BossBar create(TreeFellerSettings settings);
}
