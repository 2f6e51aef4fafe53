// Stand-in for Paper's org.bukkit.OfflinePlayer: a player the server may or may not have seen (then the name is null).
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {
    private final UUID uniqueId;
    private final String name;

    public OfflinePlayer(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean isBanned() {
        return Bukkit.getServer().banned.contains(uniqueId);
    }
}
