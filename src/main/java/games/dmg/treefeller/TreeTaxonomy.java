/*
 * Maps block materials to tree species without looking at where blocks are. Each log or stem
 * material belongs to one species. Mushroom stems belong to both giant mushroom species, so
 * candidates returns two species for them and the scanner must tell them apart by foliage. isTrunk
 * and isFoliage answer for one species at a time, for use while scanning.
 */
package games.dmg.treefeller;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;

/** Material taxonomy separated from topology. */
public final class TreeTaxonomy {

    /**
     * Mushroom stem is absent because it cannot name a single species, so directSpecies returns
     * empty for it and callers handle it on their own.
     */
    private static final Map<Material, TreeSpecies> DIRECT_TRUNKS = Map.ofEntries(
            Map.entry(Material.OAK_LOG, TreeSpecies.OAK),
            Map.entry(Material.SPRUCE_LOG, TreeSpecies.SPRUCE),
            Map.entry(Material.BIRCH_LOG, TreeSpecies.BIRCH),
            Map.entry(Material.JUNGLE_LOG, TreeSpecies.JUNGLE),
            Map.entry(Material.ACACIA_LOG, TreeSpecies.ACACIA),
            Map.entry(Material.DARK_OAK_LOG, TreeSpecies.DARK_OAK),
            Map.entry(Material.MANGROVE_LOG, TreeSpecies.MANGROVE),
            Map.entry(Material.CHERRY_LOG, TreeSpecies.CHERRY),
            Map.entry(Material.PALE_OAK_LOG, TreeSpecies.PALE_OAK),
            Map.entry(Material.CRIMSON_STEM, TreeSpecies.CRIMSON),
            Map.entry(Material.WARPED_STEM, TreeSpecies.WARPED)
    );

    private static final Map<TreeSpecies, Set<Material>> FOLIAGE = createFoliage();

    private TreeTaxonomy() {
    }

    public static Optional<TreeSpecies> directSpecies(Material material) {
        return Optional.ofNullable(DIRECT_TRUNKS.get(material));
    }

    public static Set<TreeSpecies> candidates(Material material) {
        // For example, OAK_LOG gives {OAK}, MUSHROOM_STEM gives both mushroom species, and any
        // other material gives an empty set, which makes the scan stop at once.
        Optional<TreeSpecies> direct = directSpecies(material);
        if (direct.isPresent()) {
            return Set.of(direct.orElseThrow());
        }
        if (material == Material.MUSHROOM_STEM) {
            return EnumSet.of(TreeSpecies.RED_MUSHROOM, TreeSpecies.BROWN_MUSHROOM);
        }
        return Set.of();
    }

    public static boolean isTrunk(Material material, TreeSpecies species) {
        // Any mushroom stem is trunk for either mushroom species, so the two trunk searches from
        // one stem find the same blocks and only foliage separates them.
        if (species == TreeSpecies.RED_MUSHROOM || species == TreeSpecies.BROWN_MUSHROOM) {
            return material == Material.MUSHROOM_STEM;
        }
        // Other species need the material to map to exactly that species, so an oak log touching a
        // birch trunk is not followed.
        return directSpecies(material).filter(species::equals).isPresent();
    }

    public static boolean isFoliage(Material material, TreeSpecies species) {
        return FOLIAGE.getOrDefault(species, Set.of()).contains(material);
    }

    private static Map<TreeSpecies, Set<Material>> createFoliage() {
        EnumMap<TreeSpecies, Set<Material>> foliage = new EnumMap<>(TreeSpecies.class);
        // Oak also accepts both azalea leaf types, so an oak trunk with only azalea leaves beside
        // it passes the foliage check.
        foliage.put(TreeSpecies.OAK,
                Set.of(Material.OAK_LEAVES, Material.AZALEA_LEAVES, Material.FLOWERING_AZALEA_LEAVES));
        foliage.put(TreeSpecies.SPRUCE, Set.of(Material.SPRUCE_LEAVES));
        foliage.put(TreeSpecies.BIRCH, Set.of(Material.BIRCH_LEAVES));
        foliage.put(TreeSpecies.JUNGLE, Set.of(Material.JUNGLE_LEAVES));
        foliage.put(TreeSpecies.ACACIA, Set.of(Material.ACACIA_LEAVES));
        foliage.put(TreeSpecies.DARK_OAK, Set.of(Material.DARK_OAK_LEAVES));
        foliage.put(TreeSpecies.MANGROVE, Set.of(Material.MANGROVE_LEAVES));
        foliage.put(TreeSpecies.CHERRY, Set.of(Material.CHERRY_LEAVES));
        foliage.put(TreeSpecies.PALE_OAK, Set.of(Material.PALE_OAK_LEAVES));
        foliage.put(TreeSpecies.CRIMSON, Set.of(Material.NETHER_WART_BLOCK));
        foliage.put(TreeSpecies.WARPED, Set.of(Material.WARPED_WART_BLOCK));
        foliage.put(TreeSpecies.RED_MUSHROOM, Set.of(Material.RED_MUSHROOM_BLOCK));
        foliage.put(TreeSpecies.BROWN_MUSHROOM, Set.of(Material.BROWN_MUSHROOM_BLOCK));
        // Map.copyOf leaves the finished table unmodifiable.
        return Map.copyOf(foliage);
    }
}
