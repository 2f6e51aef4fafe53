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
    private val playerBoards: MutableMap<UUID, org.bukkit.scoreboard.Scoreboard> = LinkedHashMap()
    private val board: Scoreboard = Bukkit.getScoreboardManager().mainScoreboard

    private fun resetDisplayName(p: Player, chat: Boolean) {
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
        num: Int,
        chat: Boolean,
        prefix: Component,
        suffix: Component
    ) {
        resetDisplayName(p, chat)
        val s = p.name.substring(0, 2)
        val teamName = "${num}_${s}_" + (Random().nextInt(100000))
        val pt = PlayerTeam(teamName, prefix, suffix, p.name, p.uniqueId)

        val team = board.registerNewTeam(teamName)
        team.prefix(prefix)
        team.suffix(suffix)
        team.color(NamedTextColor.GRAY)
        team.addEntry(p.name)

        teams[p.uniqueId] = pt
        for (b in playerBoards.values) {
            val team1 = b.registerNewTeam(teamName)
            team1.prefix(prefix)
            team1.suffix(suffix)
            team.color(NamedTextColor.GRAY)
            team1.addEntry(p.name)
        }
        if (chat) {
            p.displayName(prefix.append(literalText("") { grayText(p.name) }).append(suffix))
        }
    }
}
