/*
 * Keeps one Adventure boss bar per player, keyed by UUID, so repeated updates reuse the same bar
 * instead of adding another. The all-player methods pass each player handed out by runForAll to
 * the per-player methods, and removal both forgets the bar and hides it from that player.
 */
package com.rentebex.fabo.base.manager

import com.rentebex.fabo.base.utils.runForAll

import java.util.UUID

import net.kyori.adventure.bossbar.BossBar
import net.kyori.adventure.bossbar.BossBar.Color
import net.kyori.adventure.bossbar.BossBar.Overlay
import net.kyori.adventure.text.Component

import org.bukkit.entity.Player

class BossBarManager {

    private val bossBars = mutableMapOf<UUID, BossBar>()

    fun setForAll(title: Component, progress: Float, color: Color) {
        runForAll {
            setForPlayer(it, title, progress, color)
        }
    }

    fun removeForAll() {
        runForAll {
            removeForPlayer(it)
        }
    }

    fun setForPlayer(p: Player, title: Component, progress: Float, color: Color) {
        // A new bar is built only on first use; for a stored bar the calls below overwrite its old
        // title, progress and color.
        val bossBar = bossBars[p.uniqueId] ?: BossBar.bossBar(title, progress, color, Overlay.PROGRESS)

        bossBar.addViewer(p)
        bossBar.name(title)
        bossBar.progress(progress)
        bossBar.color(color)

        bossBars[p.uniqueId] = bossBar
    }

    fun removeForPlayer(p: Player) {
        // Players with no stored bar return here, so a second call does nothing.
        val removedBossBar = bossBars.remove(p.uniqueId) ?: return
        removedBossBar.removeViewer(p)
    }

}
