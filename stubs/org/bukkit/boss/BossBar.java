// Stand-in for the Bukkit API: a boss bar that prints when it is shown to a player and hidden.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.StandInServer;
import org.bukkit.entity.Player;

public class BossBar {

    private final String title;
    private final BarColor color;
    private final StandInServer server;
    private final List<Player> players = new ArrayList<>();
    private double progress = 1.0;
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
        players.add(player);
        if (visible) {
            server.print("boss bar '" + title + "' (" + color + ") shown to " + player.getName());
        }
    }

    public void removeAll() {
        players.clear();
    }
}
