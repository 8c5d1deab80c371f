/*
 * Writes a species threshold into the plugin config at thresholds followed by the species id, then
 * saves the config.
 */
package games.dmg.treefeller;

import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitThresholdPersistence implements ThresholdPersistence {

  private final JavaPlugin plugin;

  public BukkitThresholdPersistence(JavaPlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public void save(TreeSpecies species, int threshold) throws IOException {
    FileConfiguration configuration = plugin.getConfig();
    String path = "thresholds." + species.id();
    // The old value is kept so that a failed save restores the config in memory before the failure
    // is rethrown as an IOException.
    Object previous = configuration.get(path);
    configuration.set(path, threshold);
    try {
      plugin.saveConfig();
    } catch (RuntimeException exception) {
      configuration.set(path, previous);
      throw new IOException("Unable to persist " + path, exception);
    }
  }
}
