// Stand-in for the Bukkit API: a player who has joined the server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private final UUID uniqueId = UUID.randomUUID();

    public Player(String name, StandInServer server) {
        super(name, server);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
