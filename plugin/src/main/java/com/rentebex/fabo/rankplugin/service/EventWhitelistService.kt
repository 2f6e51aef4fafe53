/*
 * Decides whether a joining player may enter, using one of three modes, and keeps an in-memory
 * list of event-whitelisted UUIDs that the add, remove and reset calls change. Setting the mode
 * also writes whether it is sub-only to the server config. The starting mode is read back from
 * that flag, so it is either SUB_ONLY or MANUAL.
 */
package com.rentebex.fabo.rankplugin.service

import com.rentebex.fabo.base.config.ServerConfig
import com.rentebex.fabo.base.rabbitmq.RankConfig
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * This Service manages access to the Server, based on the current WhitelistStatus
 */
object EventWhitelistService {
    /**
     * CopyOnWriteArrayList lets join checks read the list while other threads change it. It keeps
     * duplicates, so a UUID added twice is stored twice.
     */
    private val whitelistedUUIDs = CopyOnWriteArrayList<UUID>()
    var whitelistStatus = if (ServerConfig.subOnly) WhitelistStatus.SUB_ONLY else WhitelistStatus.MANUAL
        set(value) {
            field = value
            ServerConfig.updateSubOnly(value == WhitelistStatus.SUB_ONLY)
        }

    /**
     * @param list A list of UUIDs of players allowed to join
     */
    fun addToWhitelist(list: List<UUID>) {
        whitelistedUUIDs.addAll(list)
        Bukkit.getLogger().info("EventWhitelist: Folgende Spieler wurden zur Whitelist hinzugefügt: \n${list.joinToString("\n")}")
    }

    fun removeFromWhitelist(name: String): Boolean {
        // Matches against each stored player's current offline name, ignoring case; a UUID whose
        // name is unknown (null) never matches.
        val uuid = whitelistedUUIDs.map { Bukkit.getOfflinePlayer(it) }.find {
            it.name?.lowercase() == name.lowercase()
        }?.uniqueId

        return if (uuid != null) {
            // remove drops only the first occurrence, so a UUID added twice stays listed once.
            whitelistedUUIDs.remove(uuid)
            true
        } else {
            false
        }
    }

    fun resetWhitelist() {
        whitelistedUUIDs.clear()
        Bukkit.getLogger().info("EventWhitelist: Die Whitelist wurde resettet.")
    }

    fun isPlayerAllowedToJoin(player: Player): Boolean = when (whitelistStatus) {
        WhitelistStatus.MANUAL -> {
            // In MANUAL mode everyone may join while the server whitelist is off; while it is on,
            // being on either list is enough.
            if (Bukkit.hasWhitelist()) {
                isPlayerEventWhitelisted(player.uniqueId) || Bukkit.getWhitelistedPlayers().any { it.uniqueId == player.uniqueId }
            } else {
                true
            }
        }
        // Unlike MANUAL, this checks both lists whether or not the server whitelist is enabled.
        WhitelistStatus.EVENT_BOT_WHITELIST -> {
            isPlayerEventWhitelisted(player.uniqueId) || Bukkit.getWhitelistedPlayers().any { it.uniqueId == player.uniqueId }
        }
        WhitelistStatus.SUB_ONLY -> {
            // Only ranks other than PLAYER pass, and any exception from the rank lookup denies the
            // join.
            try {
                RankConfig.getRank(player) != RankConfig.Rank.PLAYER
            } catch (e: Exception) {
                false
            }
        }
    }

    fun isPlayerEventWhitelisted(name: String): Boolean =
        whitelistedUUIDs.map { Bukkit.getOfflinePlayer(it).name?.lowercase() }.contains(name.lowercase())

    private fun isPlayerEventWhitelisted(uuid: UUID): Boolean =
        whitelistedUUIDs.contains(uuid)

    fun getEventWhitelistedPlayerNames(): List<String> =
        whitelistedUUIDs.mapNotNull { Bukkit.getOfflinePlayer(it).name }

    /**
     * Counts stored UUIDs whose offline player has no known name; for example, 5 stored with 3
     * named gives 2.
     */
    fun getEventWhitelistedCountWithoutNames(): Int = (whitelistedUUIDs.size - getEventWhitelistedPlayerNames().size)

    fun getEventWhitelistedPlayerIds(): List<UUID> = whitelistedUUIDs
}
