// Stand-in for Paper's org.bukkit.Bukkit (the Paper API is not served by any registry here):
// static access to the one Server, with only the members the plugin and the KSpigot stand-in call.
package org.bukkit;

import net.kyori.adventure.text.Component;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import java.util.*;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    public static Collection<Player> getOnlinePlayers() {
        return List.copyOf(server.online.values());
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.scoreboardManager;
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }

    public static Map<String, Command> getCommandMap() {
        return server.commands;
    }

    public static ItemFactory getItemFactory() {
        return new ItemFactory();
    }

    /**
     * Prints one line and returns the online count without sending the message to any player,
     * unlike Paper, which delivers it to each permitted player and the console and returns how
     * many received it.
     */
    public static int broadcast(Component message) {
        server.print("[broadcast] " + Server.plain(message));
        return server.online.size();
    }

    public static UUID getPlayerUniqueId(String name) {
        return server.known.values().stream().filter(p -> name.equalsIgnoreCase(p.getName()))
                .map(OfflinePlayer::getUniqueId).findFirst().orElse(null);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.known.getOrDefault(id, new OfflinePlayer(id, null));
    }

    public static Set<OfflinePlayer> getWhitelistedPlayers() {
        return server.whitelist.stream().map(Bukkit::getOfflinePlayer).collect(Collectors.toSet());
    }

    public static boolean hasWhitelist() {
        return server.whitelistOn;
    }

    public static void setWhitelist(boolean value) {
        server.whitelistOn = value;
    }
}
