// Stand-in for the Bukkit API: a configuration read from and written to YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            // A YAML scalar or list at the top level gives an empty configuration here with
            // nothing logged, whereas Bukkit logs it as an invalid configuration.
            if (new Yaml().load(Files.readString(file.toPath())) instanceof Map<?, ?> map) {
                map.forEach((key, value) -> configuration.values.put(String.valueOf(key), value));
            }
        } catch (NoSuchFileException exception) {
            // No file yet: an empty configuration.
        } catch (IOException | YAMLException exception) {
            Logger.getGlobal().log(Level.SEVERE, "Cannot load " + file, exception);
        }
        return configuration;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
        Files.writeString(file.toPath(), new Yaml(options).dump(values));
    }
}
