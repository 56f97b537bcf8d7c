// Stand-in for the Bukkit API: the static calls answer from the running stand-in Server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    /** A server keeps its worlds from one start to the next, so any named world is there. */
    public static World getWorld(String name) {
        return server.world(name);
    }

    /** Among the online players only. */
    public static Player getPlayer(String name) {
        return server.players.get(name.toLowerCase());
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.offlinePlayer(id);
    }
}
