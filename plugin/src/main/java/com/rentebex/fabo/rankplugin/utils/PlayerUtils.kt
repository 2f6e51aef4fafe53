/*
 * These Player extensions play a note-block sound at the player's own location, at volume and
 * pitch 1.
 */
package com.rentebex.fabo.rankplugin.utils

import org.bukkit.Sound
import org.bukkit.entity.Player

fun Player.playInfoSound() {
    this.playSound(this.location, Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 1f)
}

fun Player.playErrorSound() {
    this.playSound(this.location, Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 1f)
}
