// Stand-in for the Bukkit API: a command from plugin.yml, run by its plug-in's executor and completer.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
    private final JavaPlugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage, JavaPlugin owner) {
        super(usage);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] arguments) {
        // A disabled owner gets the usage here, where Bukkit throws CommandException, and no
        // permission test is made.
        boolean handled = owner.isEnabled() && executor != null
                && executor.onCommand(sender, this, label, arguments);
        if (!handled) {
            sender.sendMessage(getUsage());
        }
        return handled;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] arguments) {
        return owner.isEnabled() && completer != null
                ? completer.onTabComplete(sender, this, alias, arguments) : List.of();
    }
}
