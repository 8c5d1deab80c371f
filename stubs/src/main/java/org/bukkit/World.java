// Stand-in for the Bukkit API: a world that holds its blocks in a map; an absent block is air.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

public class World {
    private static final BlockData AIR = new BlockData(Material.AIR, "");

    private final UUID uid = UUID.randomUUID();
    private final String name;
    private final Map<List<Integer>, BlockData> blocks = new HashMap<>();
    boolean loaded = true;

    public World(String name) {
        this.name = name;
    }

    public UUID getUID() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        // Every chunk counts as loaded while the world is, unlike Bukkit, which answers per chunk.
        return loaded;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public BlockData getBlockData(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), AIR);
    }

    public void setBlockData(int x, int y, int z, BlockData data) {
        if (data.getMaterial() == Material.AIR) {
            blocks.remove(List.of(x, y, z));
        } else {
            blocks.put(List.of(x, y, z), data);
        }
    }
}
