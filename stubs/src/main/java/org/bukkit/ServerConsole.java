// Stand-in for the Minecraft server's console: starts the stand-in server with the plug-in and runs
// console lines from standard input until "stop".
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ServerConsole {
    private final Server server;

    public ServerConsole(Server server) {
        this.server = server;
    }

    public static void main(String[] arguments) throws Exception {
        Server server = new Server(Path.of("").toAbsolutePath(), System.out::println);
        server.loadPlugin();
        ServerConsole console = new ServerConsole(server);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            console.execute(line);
        }
        server.stop();
    }

    /** Runs one console line; what goes wrong is printed. */
    public void execute(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> server.join(words[1], words.length > 2 ? UUID.fromString(words[2]) : null);
                case "quit" -> server.quit(player(words[1]));
                case "op" -> player(words[1]).setOp(true);
                case "gamemode" -> player(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase(Locale.ROOT)));
                case "sneak" -> player(words[1]).setSneaking(words[2].equals("on"));
                case "give" -> player(words[1]).getInventory().addItem(new ItemStack(
                        material(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
                case "clear" -> {
                    if (words.length > 2) {
                        player(words[1]).getInventory().remove(material(words[2]));
                    } else {
                        player(words[1]).getInventory().clear();
                    }
                }
                case "hold" -> player(words[1]).getInventory().hold(material(words[2]));
                case "setblock" -> block(words, 1).setBlockData(Bukkit.createBlockData(words[4]));
                case "fill" -> fill(words);
                case "break" -> player(words[1]).breakBlock(block(words, 2));
                case "tab" -> server.print(server.tabComplete(sender(words[1]), afterSlash(line)).toString());
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        server.getScheduler().tick();
                    }
                }
                case "block" -> server.print(block(words, 1).getBlockData().getAsString());
                case "inventory" -> server.print(Arrays.toString(player(words[1]).getInventory().getContents()));
                case "unload" -> server.unloadWorld(server.getWorld(words[1]));
                default -> {
                    if (!line.contains("/")) {
                        throw new IllegalArgumentException("unknown console line");
                    }
                    server.dispatchCommand(line.trim().startsWith("/") ? server.getConsoleSender()
                            : player(words[0]), afterSlash(line));
                }
            }
        } catch (RuntimeException exception) {
            server.print("Cannot run '" + line + "': " + exception);
        }
    }

    private void fill(String[] words) {
        int[] from = {Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])};
        int[] to = {Integer.parseInt(words[4]), Integer.parseInt(words[5]), Integer.parseInt(words[6])};
        World world = server.getWorld("world");
        for (int x = Math.min(from[0], to[0]); x <= Math.max(from[0], to[0]); x++) {
            for (int y = Math.min(from[1], to[1]); y <= Math.max(from[1], to[1]); y++) {
                for (int z = Math.min(from[2], to[2]); z <= Math.max(from[2], to[2]); z++) {
                    world.getBlockAt(x, y, z).setBlockData(Bukkit.createBlockData(words[7]));
                }
            }
        }
    }

    private Block block(String[] words, int first) {
        return server.getWorld("world").getBlockAt(Integer.parseInt(words[first]),
                Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " is online");
        }
        return player;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? server.getConsoleSender() : player(name);
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static String afterSlash(String line) {
        return line.substring(line.indexOf('/') + 1);
    }
}
