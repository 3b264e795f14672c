// Stand-in for the Bukkit API: a world whose time the plug-in sets.
package org.bukkit;

public class World {

    private final String name;
    private final StandInServer server;
    private long time;

    public World(String name, StandInServer server) {
        this.name = name;
        this.server = server;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        // Kept as given, whereas Bukkit's getTime reports the time of day, from 0 to 23999.
        this.time = time;
        server.print("[" + name + "] time set to " + time);
    }
}
