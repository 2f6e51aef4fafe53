// Stand-in for the Paper server (a whole host program, not rebuilt here): started in a server folder, it loads
// the plugin as Paper does (plugin.yml's main, onLoad, onEnable), runs the scheduler 20 ticks a second and
// plays the host's part for typed lines (see `help`); whatever players receive is printed with their name.
package standin

import io.papermc.paper.event.player.AsyncChatEvent
import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.OfflinePlayer
import org.bukkit.Server
import org.bukkit.Server.plain
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerLoginEvent
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scoreboard.DisplaySlot
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.io.PrintStream
import java.net.URLClassLoader
import java.util.UUID
import kotlin.concurrent.thread

const val HELP = """join <name> [op] | quit <name> | chat <name> <text> | cmd <name> </command ...> |
click <name> <slot> [left|right] | show <name> | info <name> | whitelist add|remove <name> | whitelist on|off |
ban <name> | stop"""

class StandInServer(private val folder: File, out: PrintStream) {
    val server = Server(folder, out)
    private val whitelistFile = File(folder, "whitelist.json")
    private lateinit var plugin: JavaPlugin

    init {
        Bukkit.setServer(server)
        if (whitelistFile.exists()) Yaml().load<List<Map<String, String>>>(whitelistFile.readText()).forEach {
            val id = UUID.fromString(it["uuid"])
            server.known.putIfAbsent(id, OfflinePlayer(id, it["name"]))
            server.whitelist += id
        }
    }

    /** Loads the plugin named by the plugin.yml that [loader] holds, then runs onLoad and onEnable. */
    fun enable(loader: ClassLoader) {
        val description = Yaml().load<Map<String, Any>>(loader.getResourceAsStream("plugin.yml"))
        plugin = loader.loadClass(description["main"] as String).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.onLoad()
        plugin.onEnable()
    }

    fun startTicking() = thread(isDaemon = true, name = "server-ticks") {
        while (true) {
            Thread.sleep(50)
            tick()
        }
    }

    @Synchronized
    fun tick(times: Int = 1) = repeat(times) { server.scheduler.tick() }

    private fun call(event: Event) = server.pluginManager.callEvent(event)

    /** The chat line the renderer that the listeners chose makes of [text]. */
    fun chat(player: Player, text: String): Component {
        val event = AsyncChatEvent(player, Component.text(text))
        call(event)
        // Renders once, with the sender as viewer, and only prints the result; Paper renders it
        // for each viewer, sends it to them, and calls the event off the main thread.
        return event.renderer().render(player, player.displayName(), event.message(), player)
    }

    /** Runs one typed line; false once the server has stopped. */
    @Synchronized
    fun command(line: String): Boolean {
        val words = line.trim().split(" ")
        val rest = words.drop(2).joinToString(" ")
        val player = server.online[words.getOrElse(1) { "" }]
        fun id(name: String) = Player(name, false).uniqueId
        when {
            words[0] == "join" -> join(words[1], words.getOrNull(2) == "op")
            words[0] == "whitelist" && words.size == 2 -> server.whitelistOn = words[1] == "on"
            words[0] == "whitelist" && words.size == 3 -> {
                val id = id(words[2])
                server.known.putIfAbsent(id, OfflinePlayer(id, words[2]))
                if (words[1] == "add") server.whitelist += id else server.whitelist -= id
                whitelistFile.writeText(server.whitelist.joinToString(",", "[", "]") {
                    """{"uuid": "$it", "name": "${server.known.getValue(it).name}"}"""
                })
            }
            words[0] == "ban" -> {
                server.banned += id(words[1])
                player?.kick(Component.text("You are banned from this server."))
            }
            words[0] == "stop" -> {
                plugin.onDisable()
                return false
            }
            player == null -> server.print(if (words[0] == "help") HELP else "no such player online (help lists the commands)")
            // Removes the player without calling PlayerQuitEvent, which Paper calls when a player
            // leaves.
            words[0] == "quit" -> server.print("${server.online.remove(player.name)?.name} left")
            words[0] == "chat" -> server.print(plain(chat(player, rest)))
            words[0] == "cmd" -> {
                val event = PlayerCommandPreprocessEvent(player, rest)
                call(event)
                val label = rest.removePrefix("/").substringBefore(" ")
                val command = server.commands[label]
                when {
                    event.isCancelled -> server.print("[${player.name}] $rest: cancelled")
                    command == null -> server.print("[${player.name}] $rest: unknown command")
                    else -> command.execute(player, label, rest.split(" ").drop(1).toTypedArray())
                }
            }
            words[0] == "click" -> player.openInventory?.let {
                call(InventoryClickEvent(player, it, words[2].toInt(), words.getOrNull(3) != "right"))
            } ?: server.print("[${player.name}] has no inventory open")
            words[0] == "show" -> player.openInventory?.let { inventory ->
                server.print("[${player.name}] ${plain(inventory.title)} (slots not listed hold a blank pane):")
                for (slot in 0 until inventory.size) inventory.getItem(slot)?.let { item ->
                    val name = plain(item.itemMeta?.displayName())
                    val lore = item.itemMeta?.lore().orEmpty().joinToString(" / ") { plain(it) }
                    if (name.isNotBlank() || lore.isNotBlank()) server.print("  $slot: ${item.type} x${item.amount} '$name' $lore")
                }
            } ?: server.print("[${player.name}] has no inventory open")
            words[0] == "info" -> {
                val team = player.scoreboard?.teams?.find { player.name in it.entries }
                server.print("[${player.name}] display name: ${plain(player.displayName())}")
                server.print("[${player.name}] team: ${team?.name} prefix: ${plain(team?.prefix())}")
                server.print("[${player.name}] tab header: ${plain(player.playerListHeader())}")
                server.scoreboardManager.mainScoreboard.objectives.filter { it.displaySlot == DisplaySlot.SIDEBAR }
                    .forEach { server.print("sidebar ${plain(it.displayName())}: ${it.scores}") }
            }
            else -> server.print("unknown input (help lists the commands)")
        }
        return true
    }

    private fun join(name: String, op: Boolean) {
        val player = Player(name, op)
        server.known[player.uniqueId] = player
        // Starts as ALLOWED whatever the ban list or whitelist says; Paper sets KICK_BANNED or
        // KICK_WHITELIST before calling the event, so here only listeners can refuse the login.
        val login = PlayerLoginEvent(player)
        call(login)
        server.print("$name ${player.uniqueId} login ${login.result} ${plain(login.kickMessage())}".trim())
        if (login.result != PlayerLoginEvent.Result.ALLOWED) return
        server.online[name] = player
        call(PlayerJoinEvent(player))
        server.print("$name joined")
    }

    companion object {
        /** java -jar stubs.jar <plugin jar>: run in the server folder; reads typed lines until `stop` or the input ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "[%4\$s] %5\$s%6\$s%n")
            val server = StandInServer(File("."), System.out)
            server.enable(URLClassLoader(args.map { File(it).toURI().toURL() }.toTypedArray(), StandInServer::class.java.classLoader))
            server.startTicking()
            println("Stand-in server ready. $HELP")
            while (server.command(readLine() ?: "stop")) continue
            System.exit(0)
        }
    }
}
