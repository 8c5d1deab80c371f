/*
 * Handles the player-facing command: switch your own preference, list per-species progress, or
 * undo your last felling. Only in-game players are accepted. Undo is delegated to the injected
 * UndoAction, and its status is mapped to messages. The other subcommands load the player's stored
 * state, or a fresh initial one, and only a change to the enabled setting is saved. Message text,
 * thresholds and undo arrive as functions, and the shorter constructors chain to the full one with
 * defaults: fixed text, a threshold of 100 and an undo that always reports NONE.
 */
package games.dmg.treefeller;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class TreeFellerCommand implements CommandExecutor, TabCompleter {
    private static final List<String> SUBCOMMANDS = List.of("enabled", "undo", "unlocked");
    private static final List<String> BOOLEAN_VALUES = List.of("off", "on");

    private final PlayerStateStore states;
    private final Consumer<Exception> failureHandler;
    /**
     * Maps a key ("enabled", "disabled", "no-undo", "undo-expired") to text that may hold '&'
     * color codes, which color converts before sending.
     */
    private final Function<String, String> messages;
    private final ToIntFunction<TreeSpecies> thresholds;
    private final UndoAction undoAction;

    /**
     * The shortest form uses the built-in messages, a threshold of 100 for every species, and an
     * undo that returns NONE with a fixed detail.
     */
    public TreeFellerCommand(PlayerStateStore states, Consumer<Exception> failureHandler) {
        this(states, failureHandler, TreeFellerCommand::defaultMessage, ignored -> 100,
                ignored -> UndoResult.of(UndoStatus.NONE, "No felling is available"));
    }

    public TreeFellerCommand(PlayerStateStore states, Consumer<Exception> failureHandler,
            Function<String, String> messages) {
        this(states, failureHandler, messages, ignored -> 100,
                ignored -> UndoResult.of(UndoStatus.NONE, "No felling is available"));
    }

    public TreeFellerCommand(PlayerStateStore states, Consumer<Exception> failureHandler,
            Function<String, String> messages, ToIntFunction<TreeSpecies> thresholds) {
        this(states, failureHandler, messages, thresholds,
                ignored -> UndoResult.of(UndoStatus.NONE, "No felling is available"));
    }

    public TreeFellerCommand(PlayerStateStore states, Consumer<Exception> failureHandler,
            Function<String, String> messages, ToIntFunction<TreeSpecies> thresholds,
            UndoAction undoAction) {
        this.states = states;
        this.failureHandler = failureHandler;
        this.messages = messages;
        this.thresholds = thresholds;
        this.undoAction = undoAction;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        // The pattern binding both rejects console senders and gives a typed Player for the rest
        // of the method.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Tree Feller player commands must be used in game.");
            return true;
        }
        if (arguments.length == 0) {
            sendUsage(player);
            return true;
        }
        // Undo is handled before any state is loaded, so it never reads the state store; the
        // argument count is checked before the permission.
        if (arguments[0].equalsIgnoreCase("undo")) {
            if (arguments.length != 1) {
                player.sendMessage("Usage: /treefeller undo");
            } else if (!player.hasPermission("treefeller.undo")) {
                player.sendMessage("You do not have permission to undo felled trees.");
            } else {
                showUndoResult(player, undoAction.undo(player));
            }
            return true;
        }

        // This may be a fresh initial state that is not stored; viewing it does not persist it.
        PlayerTreeFellerState state = stateFor(player);
        if (arguments[0].equalsIgnoreCase("unlocked")) {
            if (arguments.length != 1) {
                player.sendMessage("Usage: /treefeller unlocked");
                return true;
            }
            showUnlocks(player, state);
            return true;
        }
        if (!arguments[0].equalsIgnoreCase("enabled")) {
            sendUsage(player);
            return true;
        }
        // With no value given, the preference is reported, plus a note when the stored lock is on.
        if (arguments.length == 1) {
            player.sendMessage("Tree Feller is " + (state.enabled() ? "enabled" : "disabled") + ".");
            if (state.locked()) {
                player.sendMessage("An administrative lock currently overrides your preference.");
            }
            return true;
        }
        if (arguments.length != 2) {
            player.sendMessage("Usage: /treefeller enabled <on|off>");
            return true;
        }
        Optional<Boolean> requested = parseBoolean(arguments[1]);
        if (requested.isEmpty()) {
            player.sendMessage("Usage: /treefeller enabled <on|off>");
            return true;
        }
        boolean enabled = requested.orElseThrow();
        // An unchanged preference returns early without saving.
        if (state.enabled() == enabled) {
            player.sendMessage("Tree Feller is already " + (enabled ? "enabled" : "disabled") + ".");
            return true;
        }
        try {
            // The confirmation is sent only after save returns; on IOException the preference
            // message is replaced by a failure notice.
            states.save(state.withEnabled(enabled));
            player.sendMessage(color(messages.apply(enabled ? "enabled" : "disabled")));
        } catch (IOException exception) {
            failureHandler.accept(exception);
            player.sendMessage("Tree Feller could not save your preference; no change was applied.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] arguments) {
        // There is no permission check here, so "undo" is suggested even to players without
        // treefeller.undo.
        if (arguments.length == 1) {
            return matching(SUBCOMMANDS, arguments[0]);
        }
        if (arguments.length == 2 && arguments[0].equalsIgnoreCase("enabled")) {
            return matching(BOOLEAN_VALUES, arguments[1]);
        }
        return List.of();
    }

    private PlayerTreeFellerState stateFor(Player player) {
        // A player with no stored state gets an initial one; in both cases the state is passed
        // through observeName with the current in-game name.
        return states.load(player.getUniqueId())
                .orElseGet(() -> PlayerTreeFellerState.initial(player.getUniqueId(), player.getName()))
                .observeName(player.getName());
    }

    private void showUndoResult(Player player, UndoResult result) {
        switch (result.status()) {
            case SUCCESS -> player.sendMessage("Tree restored successfully.");
            case NONE -> player.sendMessage(color(messages.apply("no-undo")));
            case EXPIRED -> player.sendMessage(color(messages.apply("undo-expired")));
            case MISSING_MATERIALS -> {
                player.sendMessage("Undo requires additional materials:");
                // The entries are ordered by Material's natural enum order (declaration order),
                // not alphabetically by name.
                result.missingMaterials().entrySet().stream()
                        .sorted(Map.Entry.comparingByKey())
                        .forEach(entry -> player.sendMessage("- " + displayMaterial(entry.getKey())
                                + " x" + entry.getValue()));
            }
            // These three statuses show the undo service's detail text unchanged.
            case WORLD_UNAVAILABLE, BLOCKED, FAILED -> player.sendMessage(result.detail());
        }
    }

    private void showUnlocks(Player player, PlayerTreeFellerState state) {
        player.sendMessage("Tree Feller species:");
        for (TreeSpecies species : TreeSpecies.values()) {
            if (state.isUnlocked(species)) {
                player.sendMessage("- " + species.displayName() + ": unlocked");
            } else {
                // Locked species show progress against the injected threshold; under the default
                // that prints something like "(7/100)".
                player.sendMessage("- " + species.displayName() + ": locked ("
                        + state.progress(species) + "/" + thresholds.applyAsInt(species) + ")");
            }
        }
    }

    private void sendUsage(Player player) {
        player.sendMessage("Usage: /treefeller <enabled|unlocked|undo>");
    }

    private static Optional<Boolean> parseBoolean(String value) {
        if (value.equalsIgnoreCase("on")) {
            return Optional.of(true);
        }
        if (value.equalsIgnoreCase("off")) {
            return Optional.of(false);
        }
        return Optional.empty();
    }

    private static List<String> matching(List<String> values, String prefix) {
        String normalized = prefix.toLowerCase(Locale.ROOT);
        // Only the prefix is lowercased and the candidates are compared as they are, which works
        // because the constants above are lowercase.
        return values.stream().filter(value -> value.startsWith(normalized)).toList();
    }

    private static String defaultMessage(String key) {
        // Any key other than "enabled" gets the disabled text, including "no-undo" and
        // "undo-expired".
        return key.equals("enabled") ? "Tree Feller is enabled." : "Tree Feller is disabled.";
    }

    // Turns '&' color codes into Minecraft section-sign codes.
    private static String color(String value) {
        // "&aDone" becomes "§aDone"; every '&' is replaced, even one not followed by a code
        // character.
        return value.replace('&', '\u00A7');
    }

    private static String displayMaterial(Material material) {
        // OAK_LOG splits into ["oak", "log"] and joins as "Oak Log".
        String[] words = material.name().toLowerCase(Locale.ROOT).split("_");
        return Arrays.stream(words)
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" "));
    }
}
