// Stand-in for the Bukkit API: a world is known by its name.
package org.bukkit;

public interface World {
    String getName();
}
