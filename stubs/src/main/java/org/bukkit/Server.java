// Stand-in for Paper's org.bukkit.Server: the state a server keeps (players, whitelist, bans, scoreboards,
// listeners, scheduler, commands). The stand-in server (standin.StandInServer) fills it and prints what players get.
package org.bukkit;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import java.io.File;
import java.io.PrintStream;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * Unlike Paper, where Server is an interface, this stub is a concrete class whose public fields
 * are the server's state, read and changed directly.
 */
public class Server {
    public final Map<String, Player> online = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<UUID, OfflinePlayer> known = new ConcurrentHashMap<>();
    public final Set<UUID> whitelist = new LinkedHashSet<>();
    public final Set<UUID> banned = new HashSet<>();
    public boolean whitelistOn;
    public final Map<String, Command> commands = new HashMap<>();
    public final ScoreboardManager scoreboardManager = new ScoreboardManager();
    public final PluginManager pluginManager = new PluginManager();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    private final File worldContainer;
    private final PrintStream out;

    public Server(File worldContainer, PrintStream out) {
        this.worldContainer = worldContainer;
        this.out = out;
    }

    public File getWorldContainer() {
        return worldContainer;
    }

    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    public void print(String line) {
        out.println(line);
    }

    public static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }
}
