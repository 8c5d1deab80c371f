// Stand-in for the Minecraft server behind the Bukkit API: loads the plug-in from its plugin.yml and holds
// the worlds, players, commands, permissions, events and scheduler that it uses.
package org.bukkit;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Path workingDirectory;
    private final Consumer<String> output;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final CommandSender consoleSender = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    public Server(Path workingDirectory, Consumer<String> output) {
        this.workingDirectory = workingDirectory;
        this.output = output;
        worlds.put("world", new World("world"));
    }

    /**
     * Reads plugin.yml from the classpath, creates its main class with the data folder plugins/NAME,
     * registers its commands and permissions, and enables it.
     */
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        Map<?, ?> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, workingDirectory.resolve("plugins").resolve(name).toFile());
        ((Map<?, ?>) description.get("commands")).forEach((command, properties) -> commands.put((String) command,
                new PluginCommand((String) ((Map<?, ?>) properties).get("usage"), plugin)));
        ((Map<?, ?>) description.get("permissions")).forEach((permission, properties) -> permissionDefaults.put(
                (String) permission, String.valueOf(((Map<?, ?>) properties).get("default"))));
        plugin.setEnabled(true);
        return plugin;
    }

    public void stop() {
        pluginManager.disablePlugin(plugin);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public CommandSender getConsoleSender() {
        return consoleSender;
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The flags are ignored in this stub, unlike Bukkit, whose bar applies them.
        return new BossBar(title, color, style);
    }

    public World getWorld(UUID uid) {
        return worlds.values().stream().filter(world -> world.getUID().equals(uid)).findFirst().orElse(null);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public void unloadWorld(World world) {
        // The event is fired but its cancellation is not checked and the world is always removed,
        // unlike Bukkit, where a cancelled event or players in the world stop the unload.
        pluginManager.callEvent(new WorldUnloadEvent(world));
        worlds.remove(world.getName());
        world.loaded = false;
    }

    public Player getPlayer(UUID uniqueId) {
        Player player = players.get(uniqueId);
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    /** Stand-in only: a player joins, under the UUID that an offline-mode server gives the name if none is given. */
    public Player join(String name, UUID uniqueId) {
        UUID id = uniqueId != null ? uniqueId
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = players.computeIfAbsent(id, ignored -> new Player(this, id, name, worlds.get("world")));
        player.setName(name);
        player.setOnline(true);
        return player;
    }

    /** Stand-in only: a player leaves. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        // Only the names under commands in plugin.yml are looked up; aliases are not registered,
        // unlike Bukkit.
        PluginCommand command = getPluginCommand(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Stand-in only: what a client's tab key would complete for a command line, without its slash. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0].toLowerCase(Locale.ROOT));
        return command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Stand-in only: the permission's default from plugin.yml ("true", "false", "op" or "not op"). */
    public String permissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }

    /** Stand-in only: a line on the server console. */
    public void print(String line) {
        output.accept(line);
    }
}
