/*
 * Decides whether a joining player may log in by changing the result of a PlayerLoginEvent. The
 * lobby check refreshes the player's rank through RankConfig and allows the login on success. On a
 * RankRefreshFailedException, the exception message selects the kick reason and the German kick
 * text. The event check only acts while InternalStatusService reports the BEFORE timer state.
 */
package com.rentebex.fabo.rankplugin.service

import com.rentebex.fabo.base.rabbitmq.RankConfig
import com.rentebex.fabo.base.rabbitmq.RankRefreshFailedException
import com.rentebex.fabo.rankplugin.utils.grayText
import com.rentebex.fabo.rankplugin.utils.whiteText
import net.axay.kspigot.chat.literalText
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.Bukkit
import org.bukkit.event.player.PlayerLoginEvent

object WhitelistService {
    fun checkLobbyWhitelist(e: PlayerLoginEvent) {
        try {
            val rank = RankConfig.refreshRankAndGet(e.player)
            Bukkit.getLogger().info("${e.player.name} = ${rank.name}")
            // This explicitly overrides any result set before this handler ran, so a successful
            // rank refresh always admits the player.
            e.result = PlayerLoginEvent.Result.ALLOWED
        } catch (exception: RankRefreshFailedException) {
            println("disallow = " + e.player.name)
            // A message of "banned" gives KICK_BANNED and "unknown" gives KICK_WHITELIST. Any
            // other message, including null, falls through to the rank-server connection error.
            when (exception.message) {
                "banned" -> {
                    e.disallow(PlayerLoginEvent.Result.KICK_BANNED, literalText("Banned") {
                        color = NamedTextColor.RED
                        bold = true
                    })
                }
                "unknown" -> {
                    e.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, literalText {
                        whiteText("Du bist nicht auf der Whitelist.\n\n")
                        grayText("Schreibe im Nimbus-Discord im Channel ")
                        text("#server-whitelist") {
                            color = NamedTextColor.YELLOW
                        }
                        grayText(" deinen Minecraft-Namen, um für das Challenge-Network registriert zu werden.")
                    })
                }
                else -> {
                    e.disallow(PlayerLoginEvent.Result.KICK_OTHER, literalText {
                        text("Fehler: ") {
                            color = NamedTextColor.RED
                        }
                        whiteText("Die Verbindung zum Rank-Server konnte nicht hergestellt werden - bitte versuche es in wenigen Sekunden erneut.\n\n")
                        grayText("Sollte dieser Fehler öfters auftreten, dann kannst du diesen Fehler im #server-support Channel (im Discord) melden.")
                    })
                }
            }
        }
    }

    fun checkEventWhitelist(e: PlayerLoginEvent) {
        // The else below binds to the inner if. Outside the BEFORE state the event result is left
        // untouched.
        if (InternalStatusService.timerState == InternalStatusService.TimerState.BEFORE)
            // Operators pass without the EventWhitelistService lookup because of short-circuiting.
            if (!(e.player.isOp || EventWhitelistService.isPlayerAllowedToJoin(e.player)))
                e.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, literalText {
                    whiteText("Du bist nicht auf der Whitelist.\n\n")
                    grayText("Anmeldungen für diese Challenge sind nur möglich, wenn im ")
                    text("#events") { color = NamedTextColor.YELLOW }
                    grayText(" Channel im Discord eine Event-Nachricht steht, bei der du dich registrieren kannst.")
                })
            else e.result = PlayerLoginEvent.Result.ALLOWED
    }
}
