/*
 * Records which team holds a player's name display, with its prefix and suffix.
 */
package com.rentebex.fabo.rankplugin.service

import net.kyori.adventure.text.Component
import java.util.UUID

data class PlayerTeam(var teamName: String, var prefix: Component, var suffix: Component, var playerName: String, var playerUUID: UUID)
