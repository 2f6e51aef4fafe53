/*
 * Keeps each online player's rank display and tab-list header current on a timer. A repeating sync
 * task, started on first use of the object, schedules setPlayerRank for every online player,
 * spaced apart. setPlayerRank asks RankConfig for a fresh rank and falls back to
 * RankConfig.Rank.PLAYER when that refresh throws. It can hand the rank's priority and prefix to
 * PlayerNameService, then sends the header. getTabListText builds the header from tabListText (the
 * server banner) and tabListHubText (the return-to-lobby hint), reading ServerConfig on each call.
 */
package com.rentebex.fabo.rankplugin.service

import com.rentebex.fabo.base.config.ServerConfig
import com.rentebex.fabo.base.rabbitmq.RankConfig
import com.rentebex.fabo.base.rabbitmq.RankRefreshFailedException
import com.rentebex.fabo.rankplugin.utils.arrow
import com.rentebex.fabo.rankplugin.utils.grayText
import com.rentebex.fabo.rankplugin.utils.whiteBoldText
import net.axay.kspigot.chat.LiteralTextBuilder
import net.axay.kspigot.runnables.task
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.format.TextColor
import org.bukkit.Bukkit
import org.bukkit.entity.Player

object RankService {

    /**
     * Kotlin runs this block on the object's first access, so the refresh loop starts only once
     * something references RankService.
     */
    init {
        // Delay and period are in server ticks: the first run comes after 20 ticks, then every
        // 2000, which at the nominal 20 ticks per second is one second, then every 100 seconds.
        task(sync = true, delay = 20L, period = 2000L) {
            // Reset on every run, so each player gets a one-shot task 10 ticks after the previous
            // one. For example, three players refresh at offsets 0, 10 and 20, which spreads the
            // RankConfig calls out.
            var delay = 0L
            Bukkit.getOnlinePlayers().forEach { p ->
                task(sync = true, delay = delay) {
                    setPlayerRank(p)
                }
                delay += 10L
            }
        }
    }

    /**
     * Resolves the rank first, then updates the name display and the header in that order.
     */
    fun setPlayerRank(p: Player) {

        val rank: RankConfig.Rank = try {
            RankConfig.refreshRankAndGet(p)
        } catch (e: RankRefreshFailedException) {
            // Exact match on the exception message; any other message, or a null one, skips the
            // kick and only logs.
            if (e.message == "banned") {
                p.kick(LiteralTextBuilder("You are banned on this server!").build())
            }

            Bukkit.getLogger().warning("MGUtils: Rank for ${p.name} could not be updated, changing to Player.")
            // The catch block's last expression becomes rank, so every failure still leaves a rank
            // for the steps below.
            RankConfig.Rank.PLAYER
        }

        // When this setting is off, only the tab header is refreshed.
        if (ServerConfig.setRankInScoreboard) {
            PlayerNameService.setDisplayName(
                p,
                rank.priority,
                true,
                rank.prefix,
                LiteralTextBuilder("").build()
            )
        }

        // The same for every player, since it depends only on ServerConfig.
        p.sendPlayerListHeader(getTabListText())
    }

    fun getTabListText(): Component {
        val tabListText = tabListText(
            ServerConfig.server
        )

        // Outside the lobby the /hub hint follows the banner; in the lobby the banner stands
        // alone.
        return if (!ServerConfig.isLobby()) {
            tabListText.append(tabListHubText())
        } else tabListText
    }


    private fun tabListText(serverName: String): Component {
        // Empty root whose siblingText collects each piece below in order. Every step reassigns,
        // because append returns a new Component rather than changing the old one.
        val lb = LiteralTextBuilder("")

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "                                           \n"
        ).apply {
            color = NamedTextColor.BLACK
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "++  "
        ).apply {
            color = TextColor.fromHexString("#727272")
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "Demo.example"
        ).apply {
            color = NamedTextColor.WHITE
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "  ++\n"
        ).apply {
            color = TextColor.fromHexString("#727272")
            bold = true
        }.build())

        //Neuer Server
        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "N"
        ).apply {
            // Each letter is its own bold component, one color step from #2FFFE6 toward #0045FF,
            // so the title renders as a left-to-right gradient. Adding or removing a letter means
            // re-spacing these colors.
            color = TextColor.fromHexString("#2FFFE6")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "e"
        ).apply {
            color = TextColor.fromHexString("#2CF2E8")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "u"
        ).apply {
            color = TextColor.fromHexString("#28E4EA")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "e"
        ).apply {
            color = TextColor.fromHexString("#25D7EB")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "r "
        ).apply {
            color = TextColor.fromHexString("#22CAED")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "D"
        ).apply {
            color = TextColor.fromHexString("#1EBDEF")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "e"
        ).apply {
            color = TextColor.fromHexString("#1BAFF1")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "m"
        ).apply {
            color = TextColor.fromHexString("#18A2F3")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "o "
        ).apply {
            color = TextColor.fromHexString("#1495F4")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "S"
        ).apply {
            color = TextColor.fromHexString("#1187F6")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "e"
        ).apply {
            color = TextColor.fromHexString("#0D7AF8")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "r"
        ).apply {
            color = TextColor.fromHexString("#0A6DFA")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "v"
        ).apply {
            color = TextColor.fromHexString("#0760FB")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "e"
        ).apply {
            color = TextColor.fromHexString("#0352FD")
            bold = true
        }.build())

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "r\n\n"
        ).apply {
            // The double newline leaves an empty line between the title and the server line.
            color = TextColor.fromHexString("#0045FF")
            bold = true
        }.build())

        //grauer Text
        grayText(lb,"Du befindest dich auf ")

        arrow(lb)

        // The trailing newline ends the banner, so an appended hub hint starts on its own line.
        whiteBoldText(lb,"$serverName\n")

        // Only lb.build() is returned, so the helper calls above count only through the builder
        // they were given.
        return lb.build()
    }

    private fun tabListHubText(): Component {
        val lb = LiteralTextBuilder("")

        // Same builder pattern as tabListText, for the single line shown on non-lobby servers.
        grayText(lb,"Zurück zur Lobby mit ")

        lb.siblingText = lb.siblingText.append(LiteralTextBuilder(
            "/hub\n"
        ).apply {
            color = NamedTextColor.YELLOW
            bold = true
        }.build())

        return lb.build()
    }
}
