// Stand-in for the Bukkit API: the game modes that Tree Feller and the stand-in console use.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
