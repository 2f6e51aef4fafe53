package com.rentebex.fabo.base.rabbitmq

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.entity.Player
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The players' ranks, asked from the rank server (RANK <session> <uuid>, answered by "<rank> <session>")
 * and kept per player.
 */
object RankConfig {
    /**
     * Entries are removed only when the rank server answers BANNED or UNKNOWN.
     */
    private val ranks = ConcurrentHashMap<UUID, Rank>()

    // priority: first in the scoreboard team name, so it orders the tab list (staff first)
    enum class Rank(val priority: Int, val prefix: Component) {
        // A lower priority sorts first. PLAYER has an empty prefix.
        ADMIN(0, Component.text("Admin | ", NamedTextColor.RED)),
        MODERATOR(1, Component.text("Mod | ", NamedTextColor.BLUE)),
        FAMOUS(2, Component.text("Famous | ", NamedTextColor.GOLD)),
        BUILDER(3, Component.text("Builder | ", NamedTextColor.GREEN)),
        SUBSCRIBER(4, Component.text("Sub | ", NamedTextColor.LIGHT_PURPLE)),
        PLAYER(5, Component.empty())
    }

    /**
     * Asks the rank server for the player's rank and keeps it.
     *
     * @throws RankRefreshFailedException BANNED or UNKNOWN (not registered) as the rank server says,
     * FAILED when it doesn't answer or answers something else
     */
    fun refreshRankAndGet(player: Player): Rank {
        // The reply is the full message text, and its first word is the rank. For example,
        // "MODERATOR 123.0" gives "MODERATOR". A timeout gives null and then FAILED.
        val answer = ConnectionHandler.sendMessageAndWaitForResponse("RANK", player.uniqueId.toString())?.substringBefore(" ")
        if (answer == "BANNED" || answer == "UNKNOWN") {
            ranks.remove(player.uniqueId)
            throw RankRefreshFailedException(RankRefreshFailedException.Reason.valueOf(answer))
        }
        // Exact, case-sensitive match with the enum names.
        val rank = Rank.entries.find { it.name == answer }
            ?: throw RankRefreshFailedException(RankRefreshFailedException.Reason.FAILED)
        ranks[player.uniqueId] = rank
        return rank
    }

    /** The rank kept for the player; asks the rank server only when none is kept yet. */
    fun getRank(player: Player): Rank = ranks[player.uniqueId] ?: refreshRankAndGet(player)
}
