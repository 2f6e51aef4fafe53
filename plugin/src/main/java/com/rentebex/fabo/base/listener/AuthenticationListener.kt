package com.rentebex.fabo.base.listener

import com.rentebex.fabo.base.config.ServerConfig
import com.rentebex.fabo.base.rabbitmq.ConnectionHandler
import com.rentebex.fabo.base.rabbitmq.RankConfig
import com.rentebex.fabo.base.rabbitmq.RankRefreshFailedException
import com.rentebex.fabo.rankplugin.service.EventWhitelistService
import com.rentebex.fabo.rankplugin.service.PlayerNameService
import com.rentebex.fabo.rankplugin.service.RankService
import com.rentebex.fabo.base.service.WhitelistService
import com.rentebex.fabo.rankplugin.service.WhitelistStatus
import com.rentebex.fabo.rankplugin.utils.grayText
import com.rentebex.fabo.rankplugin.utils.serverError
import com.rentebex.fabo.rankplugin.utils.serverInfo
import com.rentebex.fabo.rankplugin.utils.whiteText
import io.papermc.paper.event.player.AsyncChatEvent
import net.axay.kspigot.chat.literalText
import net.axay.kspigot.event.listen
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.Bukkit
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerLoginEvent
import java.io.File
import java.util.Locale

/**
 * Object to listen for join events and authentication events
 *
 */
object AuthenticationListener {

    init {
        // Runs for every join: shared scoreboard, optional rank display name, tab list header.
        listen<PlayerJoinEvent>(priority = EventPriority.HIGH) {
            // get associated rank
            it.player.scoreboard = Bukkit.getScoreboardManager().mainScoreboard
            // getRank asks the rank server only when no rank is kept. On failure, PLAYER is used
            // for display only and nothing is stored, so the next lookup asks again.
            val rank: RankConfig.Rank = try {
                RankConfig.getRank(it.player)
            } catch (_: RankRefreshFailedException) {
                Bukkit.getLogger().warning("MGUtils: Rank for ${it.player.name} could not be updated, changing to Player.")
                RankConfig.Rank.PLAYER
            }

            // set scoreboard display name
            if (ServerConfig.setRankInScoreboard)
                PlayerNameService.setDisplayName(
                    it.player,
                    rank.priority,
                    true,
                    rank.prefix,
                    literalText("") {}
                )


            // set tab list header
            it.player.sendPlayerListHeader(RankService.getTabListText())
        }

        // Checks run in this order: ban, dev mode, then the whitelist that fits the server mode.
        // The first refusal returns.
        listen<PlayerLoginEvent>(EventPriority.HIGHEST) { event ->
            if (event.player.isBanned) {
                event.result = PlayerLoginEvent.Result.KICK_BANNED
                return@listen
            }
            // In dev mode only the player named "devplayer" may log in.
            if (ServerConfig.devMode && event.player.name != "devplayer") {
                event.disallow(
                    PlayerLoginEvent.Result.KICK_OTHER,
                    serverError("Dieser Server ist im Testmodus.")
                )
                return@listen
            }

            // lobby or event mode
            if (ServerConfig.isLobby()) {
                // Lobby logins always ask the rank server afresh. This blocks login for up to
                // about one second.
                WhitelistService.checkLobbyWhitelist(event)
            } else {
                WhitelistService.checkEventWhitelist(event)
            }
        }

        // PLAYER rank gets PlayerChatRenderer, any other rank gets NonPlayerChatRenderer, and a
        // failed lookup gets FallbackChatRenderer. Without a kept rank, this waits on the rank
        // server.
        listen<AsyncChatEvent>(priority = EventPriority.NORMAL) { e: AsyncChatEvent ->
            try {
                if (RankConfig.getRank(e.player) == RankConfig.Rank.PLAYER) {
                    e.renderer(PlayerChatRenderer)
                } else {
                    e.renderer(NonPlayerChatRenderer)
                }
            } catch (_: RankRefreshFailedException) {
                e.renderer(FallbackChatRenderer)
            }
        }

        listen<PlayerCommandPreprocessEvent>(EventPriority.NORMAL) { e ->
            // reset the whitelist when an event server is stopped
            if (!ServerConfig.isLobby() && e.player.isOp) {
                // Only the first word is compared, so "/stop now" matches and "/stopwatch" does
                // not.
                val msg = e.message.lowercase(Locale.getDefault())
                if (msg.substringBefore(" ") == "/stop") {
                    // The stop command is not cancelled, so the server still stops. Returning
                    // skips the checks below.
                    File("${Bukkit.getServer().worldContainer}/whitelist.json").delete()
                    Bukkit.broadcast(
                        serverInfo("Die Whitelist wurde zurückgesetzt.")
                    )
                    return@listen
                }
            }

            // block direct messages to the host player
            if (!e.player.isOp) {
                // These prefix checks apply only to non-operators, and the message is lowercased
                // first.
                if (e.message.lowercase().startsWith("/msg hostplayer")) {
                    e.isCancelled = true
                    return@listen
                }
                if (e.message.lowercase().startsWith("/minecraft:msg hostplayer")) {
                    e.isCancelled = true
                    return@listen
                }
                if (e.message.lowercase().startsWith("/tell hostplayer")) {
                    e.isCancelled = true
                    return@listen
                }
                if (e.message.lowercase().startsWith("/minecraft:tell hostplayer")) {
                    e.isCancelled = true
                    return@listen
                }
                if (e.message.lowercase().startsWith("/tellraw hostplayer")) {
                    e.isCancelled = true
                    return@listen
                }
                if (e.message.lowercase().startsWith("/minecraft:tellraw hostplayer")) {
                    e.isCancelled = true
                    return@listen
                }
            }

            // whitelist management
            if (!ServerConfig.isLobby() && e.player.isOp && e.message.lowercase()
                    .startsWith("/whitelist")
            ) {
                // Only operators on event servers get here. Returning skips the ban check.
                processWhitelistCommand(e)
                return@listen
            }

            // ban the player globally on the server network
            if (e.player.isOp && e.message.lowercase().substringBefore(" ") == "/ban") {
                // The command is never cancelled after the network request, so the server's own
                // /ban still runs too.
                banPlayer(e)
            }
        }
    }

    /**
     * Handles a global ban on the network when a server operator executes the /ban command on a Minecraft server.
     *
     * @param event PlayerCommandPreprocessEvent, raised by a server operator using /ban on a Minecraft server.
     *
     * Workflow:
     *  1. Extracts the player's name and reason from the command.
     *  2. Checks if the player is online and exists.
     *  3. Sends a BANPLAYER command to the network server to handle global banning.
     *  4. Notifies the sender about the ban success or failure.
     */
    private fun banPlayer(event: PlayerCommandPreprocessEvent) {
        val splitMessage = event.message.split(" ")
        // A bare "/ban" is left to the server's own command.
        if (splitMessage.size < 2) return

        val playerName = splitMessage[1]
        // Selectors such as @a are refused, and the local command is cancelled too.
        if (playerName.startsWith("@")) {
            event.player.sendMessage(
                literalText {
                    serverError()
                    whiteText("Um den Spieler zu banne, muss der Name angegeben werden (@ nicht erlaubt).")
                }
            )
            event.isCancelled = true
            return
        }

        // "/ban steve grief spam" gives the reason "grief spam"; with no reason it is "-".
        val reason = splitMessage.takeIf { it.size > 2 }
            ?.subList(2, splitMessage.size)
            ?.joinToString(" ") ?: "-"

        val player = Bukkit.getPlayerUniqueId(playerName)
        if (player == null) {
            event.player.sendMessage(
                literalText {
                    serverError()
                    grayText("Der Spieler $playerName ist nicht online oder existiert nicht.")
                }
            )
            event.isCancelled = true
            return
        }

        // Sends "BANPLAYER <session> <uuid> <sender> <reason>" and waits up to about one second. A
        // timeout gives null and the failure message.
        val response = ConnectionHandler.sendMessageAndWaitForResponse("BANPLAYER", "$player ${event.player.name} $reason")
        if (response?.startsWith("BANNED") == true) {
            event.player.sendMessage(
                literalText {
                    serverInfo()
                    grayText("Der Spieler $playerName wurde erfolgreich auf dem Netzwerk gebannt.")
                }
            )
        } else {
            event.player.sendMessage(
                literalText {
                    serverError()
                    whiteText("Der Spieler $playerName konnte auf dem Netzwerk nicht gebannt werden. Bitte versuche es erneut oder überprüfe den Ban-Status im Discord mit /checkban")
                }
            )
        }
    }

    /**
     * Processes the "whitelist" command and provides the following subcommands:
     * - /whitelist list: Lists all players on the whitelist (manually added and added by the Event-Bot).
     * - /whitelist remove <name>: Removes a player from the Event-Whitelist if they are not in the normal whitelist.
     * - /whitelist on and /whitelist off: Displays an error message when the whitelist is not managed manually, as it can then only be managed via /event.
     *
     * @param event PlayerCommandPreprocessEvent, raised by a server operator using the /whitelist command on a Minecraft server.
     *
     * Workflow:
     * 1. Extracts the subcommand from the event.
     * 2. Executes the corresponding action based on the subcommand:
     *    - List: Shows manually whitelisted players and Event-Bot-added players.
     *    - Remove: Removes the player from the Event-Whitelist if they are not in the normal whitelist.
     *    - On/Off: Displays an error message informing the operator that the whitelist cannot be managed this way.
     */
    private fun processWhitelistCommand(event: PlayerCommandPreprocessEvent) {
        // Exact, case-sensitive match. Other spellings fall through to the checks below.
        if (event.message == "/whitelist list") {
            event.player.sendMessage(
                literalText {
                    serverInfo()
                    grayText("Folgende Spieler sind auf der Whitelist:\n\nManuell hinzugefügt:\n")
                    // Entries without a known name are left out.
                    val playerNames = Bukkit.getWhitelistedPlayers().mapNotNull { it.name }
                    whiteText(playerNames.joinToString(", "))
                    grayText("\n\nVom Event-Bot hinzugefügt:\n")
                    whiteText(EventWhitelistService.getEventWhitelistedPlayerNames().joinToString(", "))
                    // Event entries without a known name are only counted.
                    val playersWithoutNames = EventWhitelistService.getEventWhitelistedCountWithoutNames()
                    if (playersWithoutNames > 0) {
                        grayText("  und $playersWithoutNames weitere...")
                    }
                }
            )
            event.isCancelled = true
            return
        } else if (event.message.startsWith("/whitelist remove ")) {
            // Everything after the prefix is the name, spaces included. It is compared
            // case-insensitively with the normal whitelist.
            val playerName = event.message.replace("/whitelist remove ", "")
            val normalWhitelisted = Bukkit.getWhitelistedPlayers().firstOrNull {
                it.name?.lowercase() == playerName.lowercase()
            }
            // Only players who are on the event whitelist alone are handled here. Otherwise the
            // command is not cancelled and the server's own /whitelist remove runs.
            if (normalWhitelisted == null && EventWhitelistService.isPlayerEventWhitelisted(playerName)) {
                if (EventWhitelistService.removeFromWhitelist(playerName)) {
                    event.player.sendMessage(
                        literalText {
                            serverInfo()
                            grayText("Der Spieler $playerName wurde von der Event-Whitelist entfernt.")
                        }
                    )
                } else {
                    event.player.sendMessage(
                        literalText {
                            serverError()
                            grayText("Der Spieler $playerName konnte nicht von der Event-Whitelist entfernt werden.")
                        }
                    )
                }
                event.isCancelled = true
            }
            return
        } else if (EventWhitelistService.whitelistStatus != WhitelistStatus.MANUAL && (event.message.startsWith(
                "/whitelist on"
            ) || event.message.startsWith("/whitelist off"))
        ) {
            event.player.sendMessage(
                literalText {
                    serverError()
                    grayText("Die Whitelist kann nicht mit diesem Command aktiviert/deaktiviert werden. Diese Änderungen sind nur bei ")
                    text("/event") {
                        color = NamedTextColor.YELLOW
                        bold = true
                    }
                    grayText(" möglich.")
                }
            )
            event.isCancelled = true
        }
    }
}
