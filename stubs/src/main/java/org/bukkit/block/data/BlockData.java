// Stand-in for the Bukkit API: a material with its block states, such as "[axis=y]".
package org.bukkit.block.data;

import java.util.Locale;

import org.bukkit.Material;

public class BlockData {
    private final Material material;
    private final String states;

    public BlockData(Material material, String states) {
        this.material = material;
        this.states = states;
    }

    public Material getMaterial() {
        return material;
    }

    public String getAsString() {
        return "minecraft:" + material.name().toLowerCase(Locale.ROOT) + states;
    }
}
