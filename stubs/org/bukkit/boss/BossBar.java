// Stand-in for the Bukkit API: a boss bar that prints when it is shown to a player and hidden.
package org.bukkit.boss;

import org.bukkit.StandInServer;
import org.bukkit.entity.Player;

public class BossBar {

    private final String title;
    private final BarColor color;
    private final StandInServer server;
    private double progress = 1.0;
    /**
     * Starts hidden, unlike Bukkit, whose new bars are visible.
     */
    private boolean visible;

    public BossBar(String title, BarColor color, StandInServer server) {
        this.title = title;
        this.color = color;
        this.server = server;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) {
            throw new IllegalArgumentException("progress " + progress);
        }
        this.progress = progress;
    }

    public void setVisible(boolean visible) {
        if (this.visible && !visible) {
            server.print("boss bar hidden");
        }
        this.visible = visible;
    }

    public void addPlayer(Player player) {
        if (visible) {
            server.print("boss bar '" + title + "' (" + color + ") shown to " + player.getName());
        }
    }

    // The stand-in keeps no list of players: it only prints whom the bar is shown to.
    public void removeAll() {
    }
}
