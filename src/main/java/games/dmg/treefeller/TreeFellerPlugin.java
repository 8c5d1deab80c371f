/*
 * Builds and wires the Tree Feller components when the plugin is enabled. Settings load first, and
 * the rest is built from them or from the settings service. Most lambdas read
 * settingsService.current() on each call, so later threshold or message changes are picked up
 * without rebuilding anything. One YAML repository serves progress tracking, the felling gate and
 * both commands, and one automatic break registry is shared by the progress listener, the felling
 * engine and the felling listener. An IllegalArgumentException raised during setup is logged as
 * invalid configuration and disables the plugin.
 */
package games.dmg.treefeller;

import java.nio.file.Path;
import java.time.Clock;
import java.util.Objects;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class TreeFellerPlugin extends JavaPlugin {
    private TreeFellerSettingsService settingsService;
    private YamlPlayerStateRepository playerStateRepository;
    private AutomaticBreakRegistry automaticBreakRegistry;
    private TreeDetector treeDetector;
    private ProgressBossBarObserver progressBossBarObserver;
    private AnimatedTreeFellingEngine fellingEngine;
    private LastFellingStore lastFellingStore;
    private TreeUndoService undoService;

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists, so getConfig then has values to load.
        saveDefaultConfig();
        try {
            TreeFellerSettings settings = TreeFellerSettings.load(getConfig());
            settingsService = new TreeFellerSettingsService(settings, new BukkitThresholdPersistence(this));
            Path playerStateFile = getDataFolder().toPath().resolve("players.yml");
            playerStateRepository = new YamlPlayerStateRepository(playerStateFile);
            automaticBreakRegistry = new AutomaticBreakRegistry();
            treeDetector = new BukkitTreeDetector(new TreeStructureScanner(
                    settings.maxSearchBlocks(), settings.maxSearchDistance()));
            progressBossBarObserver = new ProgressBossBarObserver(
                    settingsService::current,
                    current -> getServer().createBossBar(
                            "", current.bossBarColor(), current.bossBarStyle()),
                    (task, delayTicks) -> getServer().getScheduler()
                            .runTaskLater(this, task, delayTicks)::cancel);
            TreeProgressListener progressListener = new TreeProgressListener(
                    treeDetector, playerStateRepository, species -> settingsService.current().threshold(species),
                    automaticBreakRegistry,
                    new CompositeProgressObserver(
                            progressBossBarObserver,
                            new TreeUnlockAnnouncement(settingsService::current)),
                    exception -> getLogger().log(
                            Level.SEVERE, "Unable to persist Tree Feller progress", exception));
            getServer().getPluginManager().registerEvents(progressListener, this);
            lastFellingStore = new LastFellingStore(Clock.systemUTC());
            fellingEngine = new AnimatedTreeFellingEngine((task, delayTicks) ->
                    getServer().getScheduler().runTaskLater(this, task, delayTicks)::cancel,
                    automaticBreakRegistry,
                    player -> playerStateRepository.load(player.getUniqueId())
                            .filter(state -> state.enabled() && !state.locked())
                            .isPresent(),
                    lastFellingStore,
                    exception -> getLogger().log(
                            Level.SEVERE, "Unable to continue animated tree felling", exception));
            TreeFellingListener fellingListener = new TreeFellingListener(
                    treeDetector, playerStateRepository, automaticBreakRegistry, fellingEngine,
                    () -> settingsService.current().animationDelayTicks(),
                    player -> player.sendMessage(
                            settingsService.current().message("administratively-locked").replace('&', '§')));
            getServer().getPluginManager().registerEvents(fellingEngine, this);
            getServer().getPluginManager().registerEvents(fellingListener, this);
            undoService = new TreeUndoService(
                    lastFellingStore,
                    Clock.systemUTC(),
                    getServer()::getWorld,
                    Bukkit::createBlockData,
                    exception -> getLogger().log(
                            Level.SEVERE, "Unable to restore a Tree Feller undo", exception));
            TreeFellerCommand playerCommand = new TreeFellerCommand(
                    playerStateRepository,
                    exception -> getLogger().log(
                            Level.SEVERE, "Unable to persist Tree Feller preference", exception),
                    key -> settingsService.current().message(key),
                    species -> settingsService.current().threshold(species),
                    player -> undoService.undo(player, settingsService.current().undoWindowMinutes()));
            // requireNonNull throws NullPointerException, which the catch below does not handle.
            PluginCommand command = Objects.requireNonNull(
                    getCommand("treefeller"), "treefeller command missing from plugin.yml");
            command.setExecutor(playerCommand);
            command.setTabCompleter(playerCommand);
            TreeFellerAdminCommand adminCommand = new TreeFellerAdminCommand(
                    getServer(), playerStateRepository, settingsService,
                    exception -> getLogger().log(
                            Level.SEVERE, "Unable to persist Tree Feller administration", exception));
            PluginCommand admin = Objects.requireNonNull(
                    getCommand("treefelleradmin"), "treefelleradmin command missing from plugin.yml");
            admin.setExecutor(adminCommand);
            admin.setTabCompleter(adminCommand);
        } catch (IllegalArgumentException exception) {
            getLogger().severe("Tree Feller configuration is invalid: " + exception.getMessage());
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    @Override
    public void onDisable() {
        // These fields may still be null if onEnable failed before assigning them.
        if (fellingEngine != null) {
            fellingEngine.close();
        }
        if (progressBossBarObserver != null) {
            progressBossBarObserver.close();
        }
    }

    /**
     * The accessors return null when enabling stopped before the matching field was assigned.
     */
    public TreeFellerSettingsService settingsService() {
        return settingsService;
    }

    public YamlPlayerStateRepository playerStateRepository() {
        return playerStateRepository;
    }

    public AutomaticBreakRegistry automaticBreakRegistry() {
        return automaticBreakRegistry;
    }

    public TreeDetector treeDetector() {
        return treeDetector;
    }

    public LastFellingStore lastFellingStore() {
        return lastFellingStore;
    }
}
