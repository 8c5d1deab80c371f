// Stand-in for the Bukkit API: a boss bar that prints what each of its players sees when that changes.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.entity.Player;

public class BossBar {
    private final List<Player> players = new ArrayList<>();
    private final Map<Player, String> shown = new HashMap<>();
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0D;
    private boolean visible = true;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
        refresh();
    }

    public void setColor(BarColor color) {
        this.color = color;
        refresh();
    }

    public void setStyle(BarStyle style) {
        this.style = style;
        refresh();
    }

    public void setProgress(double progress) {
        if (progress < 0.0D || progress > 1.0D) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        // Progress is stored but nothing is shown for it here, unlike Bukkit, which sends it to
        // the players.
        this.progress = progress;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
        }
        refresh();
    }

    public void removePlayer(Player player) {
        players.remove(player);
        show(player, null);
    }

    private void refresh() {
        for (Player player : players) {
            show(player, visible ? title + " (" + color + ", " + style + ")" : null);
        }
    }

    private void show(Player player, String view) {
        String before = view == null ? shown.remove(player) : shown.put(player, view);
        if (!Objects.equals(before, view)) {
            player.print(view == null ? "boss bar hidden" : "boss bar: " + view);
        }
    }
}
