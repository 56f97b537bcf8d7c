package me.taltevik.cityregion;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

/**
 * A town: a circle of the given radius around its center, with an owner and members.
 */
public class City {
    private final String name;
    private final UUID owner;
    private final Location center;
    private final int radius;
    private final Set<UUID> members = new HashSet<>();

    public City(String name, UUID owner, Location center, int radius) {
        this.name = name;
        this.owner = owner;
        this.center = center;
        this.radius = radius;
    }

    public String getName() {
        return name;
    }

    public UUID getOwner() {
        return owner;
    }

    public Location getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    public Set<UUID> getMembers() {
        return members;
    }

    public boolean addMember(UUID member) {
        return members.add(member);
    }

    public boolean removeMember(UUID member) {
        return members.remove(member);
    }

    public boolean isOwner(UUID player) {
        return owner.equals(player);
    }

    /**
     * Height does not count: only the x/z distance from the center, in the center's world.
     */
    public boolean isInRegion(Location location) {
        if (!Objects.equals(location.getWorld(), center.getWorld())) {
            return false;
        }
        double dx = location.getX() - center.getX();
        double dz = location.getZ() - center.getZ();
        return dx * dx + dz * dz <= (double) radius * radius;
    }
}
