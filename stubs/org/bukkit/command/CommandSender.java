// Stand-in for the Bukkit API: the console or a player; messages to it are printed after its name.
package org.bukkit.command;

import org.bukkit.StandInServer;

public class CommandSender {

    private final String name;
    private final StandInServer server;

    public CommandSender(String name, StandInServer server) {
        this.name = name;
        this.server = server;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        return server.hasPermission(this, permission);
    }
}
