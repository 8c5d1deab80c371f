// Stand-in for the Bukkit API: parses block data strings such as "minecraft:oak_log[axis=y]".
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public final class Bukkit {
    private Bukkit() {
    }

    public static BlockData createBlockData(String data) {
        String text = data.startsWith("minecraft:") ? data.substring("minecraft:".length()) : data;
        int states = text.indexOf('[');
        if (states >= 0 && !text.endsWith("]")) {
            throw new IllegalArgumentException("Could not parse block data " + data);
        }
        String material = states < 0 ? text : text.substring(0, states);
        // States are kept unchecked here; Bukkit rejects invalid states with
        // IllegalArgumentException.
        return new BlockData(Material.valueOf(material.toUpperCase(Locale.ROOT)),
                states < 0 ? "" : text.substring(states));
    }
}
