/*
 * Holds every Tree Feller setting as one immutable record. load reads a configuration section,
 * checks each number against a fixed range and each text or enum value for presence, and builds
 * the record. The first bad value throws an IllegalArgumentException that names its path. The
 * threshold and message lookups throw instead of returning null, and withThreshold returns a new
 * record rather than changing this one, so a holder can swap snapshots whole.
 */
package games.dmg.treefeller;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.configuration.ConfigurationSection;

/** Typed, validated Tree Feller settings grouped by responsibility. */
public record TreeFellerSettings(
        Map<TreeSpecies, Integer> thresholds,
        int animationDelayTicks,
        int bossBarTimeoutSeconds,
        String bossBarText,
        BarColor bossBarColor,
        BarStyle bossBarStyle,
        int undoWindowMinutes,
        int maxSearchBlocks,
        int maxSearchDistance,
        String titleText,
        String subtitleText,
        int titleFadeInTicks,
        int titleStayTicks,
        int titleFadeOutTicks,
        Map<String, String> messages
) {

    /**
     * Both maps are copied into unmodifiable maps, so later changes to the caller's maps never
     * show through here; Map.copyOf also rejects null keys and values.
     */
    public TreeFellerSettings {
        thresholds = Map.copyOf(thresholds);
        messages = Map.copyOf(messages);
    }

    /** Returns a configured threshold, failing fast when none is present. */
    public int threshold(TreeSpecies species) {
        Integer value = thresholds.get(species);
        // load puts a value for every species, so this throws only for a record built directly
        // from an incomplete map.
        if (value == null) {
            throw new IllegalArgumentException("No threshold configured for " + species.id());
        }
        return value;
    }

    /** Returns a configured message, failing fast when none is present. */
    public String message(String key) {
        String message = messages.get(key);
        // load fills only six keys, such as "no-undo"; any other key throws here.
        if (message == null) {
            throw new IllegalArgumentException("No message configured for " + key);
        }
        return message;
    }

    /** Returns this snapshot with one validated threshold replaced. */
    public TreeFellerSettings withThreshold(TreeSpecies species, int threshold) {
        // Validation runs before any copying, so a value such as 0 throws and no new record is
        // built.
        requireRange("thresholds." + species.id(), threshold, 1, 1_000_000);
        // The stored map is unmodifiable, so a mutable EnumMap copy takes the change; the
        // constructor then copies it again into an immutable map.
        EnumMap<TreeSpecies, Integer> updated = new EnumMap<>(TreeSpecies.class);
        updated.putAll(thresholds);
        updated.put(species, threshold);
        return new TreeFellerSettings(
                updated, animationDelayTicks, bossBarTimeoutSeconds, bossBarText, bossBarColor,
                bossBarStyle, undoWindowMinutes, maxSearchBlocks, maxSearchDistance,
                titleText, subtitleText, titleFadeInTicks, titleStayTicks, titleFadeOutTicks,
                messages);
    }

    /** Validates and converts a single immutable snapshot from a configuration section. */
    public static TreeFellerSettings load(ConfigurationSection config) {
        EnumMap<TreeSpecies, Integer> thresholds = new EnumMap<>(TreeSpecies.class);
        for (TreeSpecies species : TreeSpecies.values()) {
            String path = "thresholds." + species.id();
            // Each species reads thresholds.<id>, for example thresholds.dark-oak. A value read as
            // 0, as getInt gives for an absent key with no default, fails the minimum of 1.
            thresholds.put(species, requireRange(path, config.getInt(path), 1, 1_000_000));
        }
        int delay = requireRange("animation.delay-ticks", config.getInt("animation.delay-ticks"), 1, 1_200);
        int timeout = requireRange("boss-bar.timeout-seconds", config.getInt("boss-bar.timeout-seconds"), 1, 3_600);
        int undoWindow = requireRange("undo.window-minutes", config.getInt("undo.window-minutes"), 1, 1_440);
        int maxBlocks = requireRange("search.max-blocks", config.getInt("search.max-blocks"), 1, 100_000);
        int maxDistance = requireRange("search.max-distance", config.getInt("search.max-distance"), 1, 512);
        // Only fade-in and fade-out accept 0, so a title may appear or vanish at once, while stay
        // must last at least one tick.
        int fadeIn = requireRange("title.fade-in-ticks", config.getInt("title.fade-in-ticks"), 0, 1_200);
        int stay = requireRange("title.stay-ticks", config.getInt("title.stay-ticks"), 1, 12_000);
        int fadeOut = requireRange("title.fade-out-ticks", config.getInt("title.fade-out-ticks"), 0, 1_200);
        // Message keys drop the messages. prefix, so message("no-undo") reads messages.no-undo; a
        // blank or missing entry aborts loading.
        Map<String, String> messages = Map.of(
                "unlock-guidance", requireText(config, "messages.unlock-guidance"),
                "enabled", requireText(config, "messages.enabled"),
                "disabled", requireText(config, "messages.disabled"),
                "administratively-locked", requireText(config, "messages.administratively-locked"),
                "no-undo", requireText(config, "messages.no-undo"),
                "undo-expired", requireText(config, "messages.undo-expired")
        );
        return new TreeFellerSettings(
                thresholds, delay, timeout,
                requireText(config, "boss-bar.text"),
                requireEnum(config, "boss-bar.color", BarColor.class),
                requireEnum(config, "boss-bar.style", BarStyle.class),
                undoWindow, maxBlocks, maxDistance,
                requireText(config, "title.text"), requireText(config, "title.subtitle"),
                fadeIn, stay, fadeOut, messages
        );
    }

    private static String requireText(ConfigurationSection config, String path) {
        String value = config.getString(path);
        // Whitespace-only text counts as missing, the same as an absent path.
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException(path + " must be non-empty text");
        }
        return value;
    }

    private static <E extends Enum<E>> E requireEnum(ConfigurationSection config, String path, Class<E> type) {
        String value = requireText(config, path);
        try {
            // Enum.valueOf matches constant names exactly and is case-sensitive, so the configured
            // text must be spelled like the constant.
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException exception) {
            // The rethrown exception names the path and keeps the original as its cause.
            throw new IllegalArgumentException(path + " has invalid value " + value, exception);
        }
    }

    private static int requireRange(String path, int value, int minimum, int maximum) {
        // Both bounds are inclusive: with 1 and 512, the values 1 and 512 pass and 513 throws.
        if (value < minimum || value > maximum) {
            throw new IllegalArgumentException(path + " must be between " + minimum + " and " + maximum);
        }
        return value;
    }
}
