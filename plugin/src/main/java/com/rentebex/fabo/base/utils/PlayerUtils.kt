/*
 * Adds Player extension helpers for feedback sounds, game-mode checks and chat messages built with
 * the kspigot text builder, plus a loop over all online players.
 */
package com.rentebex.fabo.base.utils

import net.axay.kspigot.chat.LiteralTextBuilder
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.Sound
import org.bukkit.entity.Player

fun Player.playInfoSound() {
    this.playSound(location, Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 1f)
}

fun Player.playErrorSound() {
    this.playSound(location, Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 1f)
}

/**
 * Adventure counts as survival here, so the two game modes share one check.
 */
fun Player.isSurvival() = listOf(GameMode.SURVIVAL, GameMode.ADVENTURE).contains(this.gameMode)
fun Player.isCreative() = GameMode.CREATIVE == this.gameMode
fun Player.isSpectator() = GameMode.SPECTATOR == this.gameMode

fun Player.sendText(builder: (LiteralTextBuilder.() -> Unit) = {}) {
    sendMessage(LiteralTextBuilder("").apply(builder).build())
}

fun runForAll(action: (Player) -> Unit) = Bukkit.getOnlinePlayers().forEach(action)
