/*
 * Shows a sidebar on the server's main scoreboard through one objective named score. initSidebar
 * must run first, since setScore does nothing until then, while removeScore resets the entry
 * across the whole board.
 */
package com.rentebex.fabo.base.manager

import net.kyori.adventure.text.Component

import org.bukkit.Bukkit
import org.bukkit.scoreboard.Criteria
import org.bukkit.scoreboard.DisplaySlot
import org.bukkit.scoreboard.Objective
import org.bukkit.scoreboard.Scoreboard

object ScoreboardManager {

    private val board: Scoreboard = Bukkit.getScoreboardManager().mainScoreboard

    private var objective: Objective? = null

    fun initSidebar(title: Component) {
        // The old objective is dropped first because Bukkit refuses to register a second objective
        // under the same name.
        if (board.getObjective("score") != null) {
            board.getObjective("score")!!.unregister()
        }

        objective = board.registerNewObjective("score", Criteria.DUMMY, title)
        objective!!.displaySlot = DisplaySlot.SIDEBAR
    }

    fun setScore(name: String, score: Int) {
        objective?.getScore(name)?.score = score
    }

    fun removeScore(name: String) {
        board.resetScores(name)
    }
}
