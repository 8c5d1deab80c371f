/*
 * Lists the tree species the plugin handles, each with a lowercase id used in configuration paths
 * such as thresholds.<id> and a display name.
 */
package games.dmg.treefeller;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

/** Closed set of supported tree species and their stable lowercase identifiers. */
public enum TreeSpecies {
    OAK("oak", "Oak"),
    SPRUCE("spruce", "Spruce"),
    BIRCH("birch", "Birch"),
    JUNGLE("jungle", "Jungle"),
    ACACIA("acacia", "Acacia"),
    DARK_OAK("dark-oak", "Dark Oak"),
    MANGROVE("mangrove", "Mangrove"),
    CHERRY("cherry", "Cherry"),
    PALE_OAK("pale-oak", "Pale Oak"),
    CRIMSON("crimson", "Crimson Fungus"),
    WARPED("warped", "Warped Fungus"),
    RED_MUSHROOM("red-mushroom", "Giant Red Mushroom"),
    BROWN_MUSHROOM("brown-mushroom", "Giant Brown Mushroom");

    private final String id;
    private final String displayName;

    TreeSpecies(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public static Optional<TreeSpecies> fromId(String value) {
        if (value == null) {
            return Optional.empty();
        }
        // Matching lowercases with the root locale, so "Dark-Oak" finds DARK_OAK but "dark_oak"
        // finds nothing, because ids use hyphens; null gives empty.
        String normalized = value.toLowerCase(Locale.ROOT);
        return Arrays.stream(values()).filter(species -> species.id.equals(normalized)).findFirst();
    }
}
