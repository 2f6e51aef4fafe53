/*
 * Shows a player's prefix and suffix around their name by putting them alone in a scoreboard team.
 * The team is set up on the main scoreboard and on every board in playerBoards, and the same
 * prefix and suffix can also be applied to the chat name. Each setDisplayName call first removes
 * the player's old team everywhere, then registers a fresh one and records it in teams.
 */
package com.rentebex.fabo.rankplugin.service

import com.rentebex.fabo.rankplugin.utils.grayText
import net.axay.kspigot.chat.literalText
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.scoreboard.Scoreboard
import java.util.LinkedHashMap
import java.util.Random
import java.util.UUID

object PlayerNameService {

    private val teams: MutableMap<UUID, PlayerTeam> = LinkedHashMap()
    private val playerBoards: MutableMap<UUID, Scoreboard> = LinkedHashMap()
    private val board: Scoreboard = Bukkit.getScoreboardManager().mainScoreboard

    private fun resetDisplayName(p: Player, chat: Boolean) {
        // The old team is found through the name stored in teams; without an entry nothing is
        // unregistered, but the chat name is still reset when chat is true.
        if (teams.containsKey(p.uniqueId)) {
            board.getTeam(teams[p.uniqueId]!!.teamName)?.removeEntry(p.name)
            board.getTeam(teams[p.uniqueId]!!.teamName)?.unregister()
            for (b in playerBoards.values) {
                b.getTeam(teams[p.uniqueId]!!.teamName)?.removeEntry(p.name)
                b.getTeam(teams[p.uniqueId]!!.teamName)?.unregister()
            }
        }
        teams.remove(p.uniqueId)
        if (chat) p.displayName(literalText(p.name) {})
    }

    fun setDisplayName(
        p: Player,
        priority: Int,
        chat: Boolean,
        prefix: Component,
        suffix: Component
    ) {
        resetDisplayName(p, chat)
        val nameStart = p.name.substring(0, 2)
        // For example, priority 3 and player "Steve" give a name like "3_St_4821"; the random part
        // makes it likely that players with the same priority and initials get different names.
        val teamName = "${priority}_${nameStart}_" + (Random().nextInt(100000))
        val playerTeam = PlayerTeam(teamName, prefix, suffix, p.name, p.uniqueId)

        // Bukkit throws if this name is already registered on the board, so the old team must be
        // unregistered first, which resetDisplayName does above.
        val team = board.registerNewTeam(teamName)
        team.prefix(prefix)
        team.suffix(suffix)
        // Gray colors the player's name itself, between prefix and suffix.
        team.color(NamedTextColor.GRAY)
        team.addEntry(p.name)

        teams[p.uniqueId] = playerTeam
        for (b in playerBoards.values) {
            val boardTeam = b.registerNewTeam(teamName)
            boardTeam.prefix(prefix)
            boardTeam.suffix(suffix)
            boardTeam.color(NamedTextColor.GRAY)
            boardTeam.addEntry(p.name)
        }
        if (chat) {
            // The chat name is the prefix, then the name in gray, then the suffix.
            p.displayName(prefix.append(literalText("") { grayText(p.name) }).append(suffix))
        }
    }
}
