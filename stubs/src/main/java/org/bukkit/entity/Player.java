// Stand-in for the Bukkit API: a player who prints, with its name, what it is sent.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final Server server;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final World world;
    private String name;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;
    private boolean online;
    private boolean op;

    public Player(Server server, UUID uniqueId, String name, World world) {
        this.server = server;
        this.uniqueId = uniqueId;
        this.name = name;
        this.world = world;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    /** Stand-in only: the name a player joins with. */
    public void setName(String name) {
        this.name = name;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isOnline() {
        return online;
    }

    /** Stand-in only: set by the server when the player joins or quits. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public World getWorld() {
        return world;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public boolean hasPermission(String permission) {
        return switch (server.permissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        print("title: " + title + " / " + subtitle + " (" + fadeIn + ", " + stay + ", " + fadeOut + ")");
    }

    /** Breaks the block as this player would; the block's item goes straight into the inventory. */
    public boolean breakBlock(Block block) {
        Material material = block.getType();
        if (material == Material.AIR) {
            return false;
        }
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        block.setType(Material.AIR);
        inventory.addItem(new ItemStack(material));
        return true;
    }

    /** Stand-in only: prints a line that this player sees. */
    public void print(String line) {
        server.print("[" + name + "] " + line);
    }
}
