// Stand-in for the Bukkit API: the colours a boss bar can have.
package org.bukkit.boss;

public enum BarColor {
    PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
