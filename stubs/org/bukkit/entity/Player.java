// Stand-in for the Paper API (not served by any registry here): only the members ZaldaZa calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Player held in memory; teleport only sets the location, firing no PlayerTeleportEvent as Paper
 * does.
 */
public class Player extends CommandSender implements OfflinePlayer {

    private final UUID uuid;
    private final Set<String> permissions;
    private final boolean playedBefore;
    private Location location;

    public Player(String name, Set<String> permissions, boolean playedBefore, Location location) {
        super(name);
        // Offline-mode id: the same name gets the same id on every start.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = permissions;
        this.playedBefore = playedBefore;
        this.location = location;
    }

    public UUID getUniqueId()                         { return uuid; }
    public String getDisplayName()                    { return getName(); }
    public boolean hasPlayedBefore()                  { return playedBefore; }
    public boolean isOnline()                         { return Bukkit.getPlayerExact(getName()) == this; }
    public Location getLocation()                     { return location; }
    public World getWorld()                           { return location.getWorld(); }
    public boolean teleport(Location location)        { this.location = location; return true; }
    /**
     * Only permissions listed at join count; Bukkit also grants ops and default-true permissions.
     */
    @Override public boolean hasPermission(String p)  { return permissions.contains(p); }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        System.out.println("[sound to " + getName() + "] " + sound);
    }
}
