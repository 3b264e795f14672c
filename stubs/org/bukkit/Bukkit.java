// Stand-in for the Bukkit API: the static entry point, backed by the running StandInServer.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static StandInServer server;

    /**
     * This replaces any earlier server, so each test can build a new one; Bukkit's own setServer
     * throws once a server is set.
     */
    static void setServer(StandInServer server) {
        Bukkit.server = server;
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title, color, server);
        server.bars.add(bar);
        return bar;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.online.values();
    }

    // Printed once, not once a receiver.
    public static void broadcastMessage(String message) {
        server.print("[broadcast] " + message);
    }

    public static List<World> getWorlds() {
        return server.worlds;
    }
}
