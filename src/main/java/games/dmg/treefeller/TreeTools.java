package games.dmg.treefeller;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;

/** Enumerates ordinary wooden, stone, iron, gold, diamond, and netherite axes explicitly. */
public final class TreeTools {

    /**
     * Only these six materials count as axes; any other held item never starts felling.
     */
    private static final Set<Material> AXES = EnumSet.of(
            Material.WOODEN_AXE, Material.STONE_AXE, Material.IRON_AXE,
            Material.GOLDEN_AXE, Material.DIAMOND_AXE, Material.NETHERITE_AXE);

    private TreeTools() {
    }

    public static boolean isAxe(Material material) {
        return AXES.contains(material);
    }
}
