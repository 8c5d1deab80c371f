/*
 * Handles the administrative command, and both running it and tab-completing it require the
 * treefeller.admin permission. onCommand sends the first argument either to threshold changes,
 * which go through the settings service, or to per-player actions. A per-player action first
 * resolves a name or UUID to a stored state and then dispatches on the third argument. Each player
 * action derives a changed state through the state's with... methods and saves it through the
 * catalog. Only after the save succeeds does it report to the sender and message the target if
 * they are online; save failures go to the injected failure handler.
 */
package games.dmg.treefeller;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class TreeFellerAdminCommand implements CommandExecutor, TabCompleter {
    /**
     * Tab-completion candidates, all lowercase; matching lowercases both sides, so the case the
     * sender types does not matter.
     */
    private static final List<String> ROOTS = List.of("player", "threshold");
    private static final List<String> PLAYER_PROPERTIES = List.of("locked", "status", "tree");
    private static final List<String> BOOLEAN_VALUES = List.of("off", "on");
    private static final List<String> TREE_ACTIONS = List.of("grant", "reset");

    private final PlayerStateCatalog states;
    private final TreeFellerSettingsService settings;
    private final Consumer<Exception> failureHandler;
    private final PlayerTargetResolver targets;

    public TreeFellerAdminCommand(Server server, PlayerStateCatalog states,
            TreeFellerSettingsService settings, Consumer<Exception> failureHandler) {
        this.states = states;
        this.settings = settings;
        this.failureHandler = failureHandler;
        // The resolver is built over the same catalog that save writes to, so a name looks up the
        // same stored states this command changes.
        this.targets = new PlayerTargetResolver(server, states);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        if (!sender.hasPermission("treefeller.admin")) {
            sender.sendMessage("You do not have permission to administer Tree Feller.");
            return true;
        }
        if (arguments.length == 0) {
            sendUsage(sender);
            return true;
        }
        // The root word is matched case-insensitively; any unknown word, such as a misspelling,
        // falls through to the usage line.
        if (arguments[0].equalsIgnoreCase("threshold")) {
            changeThreshold(sender, arguments);
            return true;
        }
        if (arguments[0].equalsIgnoreCase("player")) {
            administerPlayer(sender, arguments);
            return true;
        }
        sendUsage(sender);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] arguments) {
        if (!sender.hasPermission("treefeller.admin")) {
            return List.of();
        }
        if (arguments.length == 1) {
            return matching(ROOTS, arguments[0]);
        }
        if (arguments[0].equalsIgnoreCase("threshold")) {
            return arguments.length == 2 ? matching(treeIdentifiers(), arguments[1]) : List.of();
        }
        if (!arguments[0].equalsIgnoreCase("player")) {
            return List.of();
        }
        if (arguments.length == 2) {
            return matching(targets.suggestions(), arguments[1]);
        }
        if (arguments.length == 3) {
            return matching(PLAYER_PROPERTIES, arguments[2]);
        }
        // The fourth word depends on the property: "locked" offers on/off and "tree" offers
        // species ids, while "status" takes nothing after length 3.
        if (arguments.length == 4 && arguments[2].equalsIgnoreCase("locked")) {
            return matching(BOOLEAN_VALUES, arguments[3]);
        }
        if (arguments.length == 4 && arguments[2].equalsIgnoreCase("tree")) {
            return matching(treeIdentifiers(), arguments[3]);
        }
        if (arguments.length == 5 && arguments[2].equalsIgnoreCase("tree")) {
            return matching(TREE_ACTIONS, arguments[4]);
        }
        return List.of();
    }

    private void changeThreshold(CommandSender sender, String[] arguments) {
        // Exactly the type and the block count are required; ["threshold", "<type>"] alone has
        // length 2 and gets the usage line.
        if (arguments.length != 3) {
            sender.sendMessage("Usage: /treefelleradmin threshold <type> <blocks>");
            return;
        }
        var species = TreeSpecies.fromId(arguments[1]);
        if (species.isEmpty()) {
            sender.sendMessage("Unknown tree type: " + arguments[1]);
            return;
        }
        int threshold;
        try {
            // Input such as "12a", or a number outside the int range, throws NumberFormatException
            // and is reported as not a whole number.
            threshold = Integer.parseInt(arguments[2]);
        } catch (NumberFormatException exception) {
            sender.sendMessage("Threshold must be a whole number.");
            return;
        }
        var tree = species.orElseThrow();
        int current = settings.current().threshold(tree);
        // An unchanged value returns early, so nothing is written and no failure can occur.
        if (current == threshold) {
            sender.sendMessage(tree.displayName() + " already requires " + threshold + " blocks.");
            return;
        }
        try {
            // The message of an IllegalArgumentException from the settings service is shown to the
            // sender verbatim, so that text is user-facing; an IOException goes to the failure
            // handler.
            settings.changeThreshold(tree, threshold);
            sender.sendMessage(tree.displayName() + " threshold changed from " + current
                    + " to " + threshold + " blocks.");
        } catch (IllegalArgumentException exception) {
            sender.sendMessage(exception.getMessage());
        } catch (IOException exception) {
            failureHandler.accept(exception);
            sender.sendMessage("The threshold could not be saved; no change was applied.");
        }
    }

    private void administerPlayer(CommandSender sender, String[] arguments) {
        // Only the target and the property are checked here; each handler below enforces its own
        // exact argument count.
        if (arguments.length < 3) {
            sendUsage(sender);
            return;
        }
        // NOT_FOUND and AMBIGUOUS are rejected; any other status goes on to use
        // resolution.target().
        TargetResolution resolution = targets.resolve(arguments[1]);
        if (resolution.status() == TargetResolutionStatus.NOT_FOUND) {
            sender.sendMessage("Player not found: " + arguments[1]);
            return;
        }
        if (resolution.status() == TargetResolutionStatus.AMBIGUOUS) {
            sender.sendMessage("Player name is ambiguous; use the player's UUID.");
            return;
        }

        ResolvedPlayer target = resolution.target();
        // Lowercasing with Locale.ROOT keeps "STATUS" matching "status" even under a default
        // locale such as Turkish, where "I" lowercases to a dotless i.
        switch (arguments[2].toLowerCase(Locale.ROOT)) {
            case "status" -> showStatus(sender, target, arguments);
            case "locked" -> changeLock(sender, target, arguments);
            case "tree" -> changeTree(sender, target, arguments);
            default -> sendUsage(sender);
        }
    }

    private void showStatus(CommandSender sender, ResolvedPlayer target, String[] arguments) {
        if (arguments.length != 3) {
            sender.sendMessage("Usage: /treefelleradmin player <name|uuid> status");
            return;
        }
        // The status view only reads; it never saves the state.
        PlayerTreeFellerState state = target.state();
        sender.sendMessage("Tree Feller status for " + target.displayName()
                + " (" + target.playerId() + "):");
        sender.sendMessage("- preference: " + (state.enabled() ? "enabled" : "disabled"));
        sender.sendMessage("- administrative lock: " + (state.locked() ? "on" : "off"));
        for (TreeSpecies species : TreeSpecies.values()) {
            // The threshold is read from the current settings for each line; progress 12 against a
            // threshold of 40 prints "(12/40)".
            sender.sendMessage("- " + species.displayName()
                    + ": " + (state.isUnlocked(species) ? "unlocked" : "locked")
                    + " (" + state.progress(species) + "/" + settings.current().threshold(species) + ")");
        }
    }

    private void changeLock(CommandSender sender, ResolvedPlayer target, String[] arguments) {
        if (arguments.length != 4) {
            sender.sendMessage("Usage: /treefelleradmin player <name|uuid> locked <on|off>");
            return;
        }
        Optional<Boolean> requested = parseBoolean(arguments[3]);
        if (requested.isEmpty()) {
            sender.sendMessage("Lock value must be on or off.");
            return;
        }
        boolean locked = requested.orElseThrow();
        PlayerTreeFellerState state = target.state();
        // Requesting the value already set returns early, with no save and no notification.
        if (state.locked() == locked) {
            sender.sendMessage(target.displayName() + " is already "
                    + (locked ? "locked" : "unlocked") + ".");
            return;
        }
        // The save happens before any message, so neither the sender nor the target hears of a
        // change that was not persisted.
        PlayerTreeFellerState changed = state.withLocked(locked);
        if (save(sender, changed)) {
            sender.sendMessage("Automatic felling for " + target.displayName() + " is now "
                    + (locked ? "locked" : "unlocked") + ".");
            notifyTarget(target, "An administrator " + (locked ? "locked" : "unlocked")
                    + " automatic tree felling for you.");
        }
    }

    private void changeTree(CommandSender sender, ResolvedPlayer target, String[] arguments) {
        if (arguments.length != 5) {
            sender.sendMessage("Usage: /treefelleradmin player <name|uuid> tree <type> <grant|reset>");
            return;
        }
        var parsedSpecies = TreeSpecies.fromId(arguments[3]);
        if (parsedSpecies.isEmpty()) {
            sender.sendMessage("Unknown tree type: " + arguments[3]);
            return;
        }
        TreeSpecies species = parsedSpecies.orElseThrow();
        PlayerTreeFellerState state = target.state();

        // Granting only sets unlocked to true; the species' progress counter is left as it is.
        if (arguments[4].equalsIgnoreCase("grant")) {
            if (state.isUnlocked(species)) {
                sender.sendMessage(target.displayName() + " already has " + species.displayName()
                        + " unlocked.");
                return;
            }
            if (save(sender, state.withUnlocked(species, true))) {
                sender.sendMessage("Granted " + species.displayName() + " felling to "
                        + target.displayName() + ".");
                notifyTarget(target, "An administrator granted " + species.displayName()
                        + " Tree Feller access.");
            }
            return;
        }
        if (arguments[4].equalsIgnoreCase("reset")) {
            // Reset is skipped only when the species is both locked and at zero progress; a locked
            // species with progress 5 is still reset to 0.
            if (!state.isUnlocked(species) && state.progress(species) == 0) {
                sender.sendMessage(target.displayName() + " already has no "
                        + species.displayName() + " progress.");
                return;
            }
            // Reset clears both the unlock flag and the progress in one saved state.
            PlayerTreeFellerState changed = state.withUnlocked(species, false).withProgress(species, 0);
            if (save(sender, changed)) {
                sender.sendMessage("Reset " + species.displayName() + " progress for "
                        + target.displayName() + ".");
                notifyTarget(target, "An administrator reset your " + species.displayName()
                        + " Tree Feller progress.");
            }
            return;
        }
        sender.sendMessage("Tree action must be grant or reset.");
    }

    /**
     * Returns whether persistence succeeded, so callers send confirmations and target
     * notifications only on true.
     */
    private boolean save(CommandSender sender, PlayerTreeFellerState state) {
        try {
            states.save(state);
            return true;
        } catch (IOException exception) {
            failureHandler.accept(exception);
            sender.sendMessage("Player state could not be saved; no change was applied.");
            return false;
        }
    }

    private void notifyTarget(ResolvedPlayer target, String message) {
        // An offline target gets no message, but the saved change still applies.
        Player online = target.onlinePlayer();
        if (online != null) {
            online.sendMessage(message);
        }
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage("Usage: /treefelleradmin <player|threshold>");
    }

    /**
     * Only "on" and "off" are accepted, in any case; "true", "yes" or "1" give an empty result.
     */
    private Optional<Boolean> parseBoolean(String value) {
        if (value.equalsIgnoreCase("on")) {
            return Optional.of(true);
        }
        if (value.equalsIgnoreCase("off")) {
            return Optional.of(false);
        }
        return Optional.empty();
    }

    private List<String> treeIdentifiers() {
        // The ids come out in enum declaration order.
        return Arrays.stream(TreeSpecies.values()).map(TreeSpecies::id).toList();
    }

    /**
     * Prefix "T" yields ["threshold"] from ROOTS; an empty prefix matches every candidate.
     */
    private List<String> matching(List<String> values, String prefix) {
        String normalized = prefix.toLowerCase(Locale.ROOT);
        return values.stream()
                .filter(value -> value.toLowerCase(Locale.ROOT).startsWith(normalized))
                .toList();
    }
}
