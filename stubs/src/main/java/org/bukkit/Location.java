// Stand-in for Paper's org.bukkit.Location: a point (the sounds are played at the player's).
package org.bukkit;

/**
 * Unlike Bukkit's Location, this record has no world, yaw or pitch.
 */
public record Location(double x, double y, double z) {
}
