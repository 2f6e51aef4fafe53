/*
 * Registers Bukkit event handlers that, on join, set a player's scoreboard, rank-based name and
 * tab header; on login, admit or refuse players through ban, dev-mode and whitelist checks; on
 * chat, pick a renderer by rank; and on commands, reset the whitelist before /stop, block private
 * messages to serverowner for non-ops and intercept some /whitelist subcommands. All handlers are
 * registered in the object's init block, so they exist from the first time the object is
 * referenced. processWhitelistCommand is reached only from the command handler, for ops on
 * non-lobby servers.
 */
package com.rentebex.fabo.rankplugin.listener

import com.rentebex.fabo.rankplugin.config.ServerConfig
import com.rentebex.fabo.base.rabbitmq.RankConfig
import com.rentebex.fabo.base.rabbitmq.RankRefreshFailedException
import com.rentebex.fabo.rankplugin.service.EventWhitelistService
import com.rentebex.fabo.rankplugin.service.PlayerNameService
import com.rentebex.fabo.rankplugin.service.RankService
import com.rentebex.fabo.rankplugin.service.WhitelistService
import com.rentebex.fabo.rankplugin.service.WhitelistStatus
import com.rentebex.fabo.rankplugin.utils.grayText
import com.rentebex.fabo.rankplugin.utils.serverError
import com.rentebex.fabo.rankplugin.utils.serverInfo
import com.rentebex.fabo.rankplugin.utils.whiteText

import io.papermc.paper.event.player.AsyncChatEvent

import java.io.File
import java.util.Locale

import net.axay.kspigot.chat.LiteralTextBuilder
import net.axay.kspigot.chat.literalText
import net.axay.kspigot.event.listen
import net.kyori.adventure.text.format.NamedTextColor

import org.bukkit.Bukkit
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerLoginEvent

object AuthenticationListener {
    init {
        listen<PlayerJoinEvent>(EventPriority.HIGH) { event ->
            // RANKS

            event.player.scoreboard = Bukkit.getScoreboardManager().mainScoreboard

            // If the rank lookup throws RankRefreshFailedException, the join continues with PLAYER
            // and a logged warning instead of failing.
            val rank = try {
                RankConfig.getRank(event.player)
            } catch (e: RankRefreshFailedException) {
                Bukkit.getLogger()
                    .warning("MGUtils: Rank for ${event.player.name} could not be updated, changing to Player.")
                RankConfig.Rank.PLAYER
            }

            if (ServerConfig.setRankInScoreboard) {
                // Runs only when the config flag is set and passes the rank's priority and prefix
                // with an empty suffix text.
                PlayerNameService.setDisplayName(
                    event.player,
                    rank.priority,
                    true,
                    rank.prefix,
                    LiteralTextBuilder("").build()
                )
            }

            // The tab header is sent on every join, whether or not the rank name was set.
            event.player.sendPlayerListHeader(RankService.getTabListText())
        }
        // HIGHEST priority runs after lower-priority listeners, so this decision overrides theirs.
        // Exactly one branch applies: ban, then dev mode, then lobby or event whitelist. In dev
        // mode "devadmin" is not admitted outright but falls through to the whitelist checks.
        listen<PlayerLoginEvent>(EventPriority.HIGHEST) { event ->
            if (event.player.isBanned) event.result = PlayerLoginEvent.Result.KICK_BANNED
            // In dev mode only the developer account may join
            else if (ServerConfig.devMode && event.player.name != "devadmin") {
                // Only the dev-mode refusal carries a message; the ban branch sets the result
                // without one.
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, serverError("Dieser Server ist im Testmodus."))
            } else if (ServerConfig.isLobby()) {
                WhitelistService.checkLobbyWhitelist(event)
            } else {
                WhitelistService.checkEventWhitelist(event)
            }
        }

        // The rank is looked up for every chat message, and a failed refresh selects
        // FallbackChatRenderer instead of dropping the message.
        listen<AsyncChatEvent> { event ->
            try {
                // Normal players get their own chat renderer
                if (RankConfig.getRank(event.player) == RankConfig.Rank.PLAYER) {
                    event.renderer(PlayerChatRenderer)
                }

                // Renderer for every other rank
                else event.renderer(NonPlayerChatRenderer)
            } catch (e: RankRefreshFailedException) {
                event.renderer(FallbackChatRenderer)
            }
        }

        listen<PlayerCommandPreprocessEvent> { event ->

            // WHITELIST RESET
            if (!ServerConfig.isLobby() && event.player.isOp && event.message.lowercase(Locale.getDefault())
                    .substringBefore(" ") == "/stop"
            ) {
                // The file is resolved inside the server's world container.
                val whitelist = File(
                    "${
                        Bukkit.getServer().worldContainer
                    }/whitelist.json"
                )
                // The event is not cancelled, so /stop itself still runs after the file is deleted
                // and the broadcast is sent.
                whitelist.delete()
                Bukkit.broadcast(serverInfo("Die Whitelist wurde zurückgesetzt."))
                // Returning here skips the message filter and the whitelist handling below.
                return@listen
            }


            // Disable PMs to the server owner
            if (!event.player.isOp) {
                // Non-op commands are lowercased with Locale.ROOT and matched by prefix against
                // six direct-message forms. Any match cancels the command and stops further
                // handling.
                if (event.message.lowercase(Locale.ROOT)
                        .startsWith("/msg serverowner")
                ) {
                    event.isCancelled = true; return@listen
                }
                if (event.message.lowercase(Locale.ROOT)
                        .startsWith("/minecraft:msg serverowner")
                ) {
                    event.isCancelled = true; return@listen
                }
                if (event.message.lowercase(Locale.ROOT)
                        .startsWith("/tell serverowner")
                ) {
                    event.isCancelled = true; return@listen
                }
                if (event.message.lowercase(Locale.ROOT)
                        .startsWith("/minecraft:tell serverowner")
                ) {
                    event.isCancelled = true; return@listen
                }
                if (event.message.lowercase(Locale.ROOT)
                        .startsWith("/tellraw serverowner")
                ) {
                    event.isCancelled = true; return@listen
                }
                if (event.message.lowercase(Locale.ROOT)
                        .startsWith("/minecraft:tellraw serverowner")
                ) {
                    event.isCancelled = true; return@listen
                }
            }

            // Whitelist command handling
            if (!ServerConfig.isLobby() && event.player.isOp && event.message.lowercase().startsWith("/whitelist")) {
                // The earlier /stop branch has already returned, so only whitelist commands from
                // ops on non-lobby servers get here.
                processWhitelistCommand(event)
            }
        }
    }
    private fun processWhitelistCommand(event: PlayerCommandPreprocessEvent) {
        // This is an exact, case-sensitive match, so "/Whitelist list" is not intercepted and goes
        // to the normal command.
        if (event.message == "/whitelist list") {
            val whitelistMessage = literalText {
                serverInfo()
                grayText("Folgende Spieler sind auf der Whitelist:\n\nManuell hinzugefügt:\n")

                // mapNotNull drops whitelisted players whose name is unknown.
                whiteText(Bukkit.getWhitelistedPlayers().mapNotNull { it.name }.joinToString(", "))
                grayText("\n\nVom Event-Bot hinzugefügt:\n")
                whiteText(EventWhitelistService.getEventWhitelistedPlayerNames().joinToString(", "))

                // Event-whitelisted entries without a stored name are only counted, and the count
                // is appended as "und N weitere" when it is above zero.
                val nonDisplayedPlayers = EventWhitelistService.getEventWhitelistedCountWithoutNames()
                if (nonDisplayedPlayers > 0) {
                    grayText("  und $nonDisplayedPlayers weitere...")
                }
            }

            event.player.sendMessage(whitelistMessage)
            // Cancelling stops the normal whitelist list from also replying.
            event.isCancelled = true
        } else if (event.message.startsWith("/whitelist remove ")) {
            // The username is whatever text remains after the prefix is removed.
            val username = event.message.replace("/whitelist remove ", "")
            val staticWhitelistedPlayer =
                Bukkit.getWhitelistedPlayers().firstOrNull { it.name?.lowercase(Locale.ROOT) == username.lowercase(Locale.ROOT) }
            // Handled only when the name is not on the static whitelist (compared
            // case-insensitively) but is event-whitelisted. Example: a name on both lists is left
            // to the normal command, which removes only the static entry.
            if (staticWhitelistedPlayer == null && EventWhitelistService.isPlayerEventWhitelisted(username)) {
                if (EventWhitelistService.removeFromWhitelist(username)) {
                    event.player.sendMessage(literalText {
                        serverInfo()
                        grayText("Der Spieler $username wurde von der Event-Whitelist entfernt.")
                    })
                } else event.player.sendMessage(literalText {
                    serverError()
                    grayText("Der Spieler $username konnte nicht von der Event-Whitelist entfernt werden.")
                })
                // The command is cancelled after both success and failure, so the normal whitelist
                // remove never runs for event-only names.
                event.isCancelled = true
            }
        } else if (EventWhitelistService.whitelistStatus != WhitelistStatus.MANUAL && (event.message.startsWith("/whitelist on") || event.message.startsWith(
                "/whitelist off"
            ))
        ) {
            event.player.sendMessage(literalText {
                serverError()
                grayText("Die Whitelist kann nicht mit diesem Command aktiviert/deaktiviert werden. Diese Änderungen sind nur bei ")
                text("/event") { color = NamedTextColor.YELLOW; bold = true }; grayText(" möglich.")
            })

            event.isCancelled = true
        }
    }
}
