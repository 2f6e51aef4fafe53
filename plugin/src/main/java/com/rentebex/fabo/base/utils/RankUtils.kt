/*
 * Layers rank checks from narrow to broad: each helper accepts operators first, then any rank in
 * its list. So isSub admits everyone that isPrivileged does, plus SUBSCRIBER.
 */
package com.rentebex.fabo.base.utils

import com.rentebex.fabo.base.rabbitmq.RankConfig
import org.bukkit.entity.Player

/**
 * Operators pass before RankConfig.getRank is called at all.
 */
fun Player.isAdmin() = isOp || RankConfig.Rank.ADMIN == RankConfig.getRank(this)

fun Player.isMod() = isOp || listOf(RankConfig.Rank.ADMIN, RankConfig.Rank.MODERATOR).contains(RankConfig.getRank(this))

fun Player.isPrivileged() =
    isOp || listOf(
        RankConfig.Rank.ADMIN, RankConfig.Rank.MODERATOR, RankConfig.Rank.FAMOUS, RankConfig.Rank.BUILDER
    ).contains(RankConfig.getRank(this))

fun Player.isSub() =
    isOp || listOf(
        RankConfig.Rank.ADMIN,
        RankConfig.Rank.MODERATOR,
        RankConfig.Rank.FAMOUS,
        RankConfig.Rank.BUILDER,
        RankConfig.Rank.SUBSCRIBER
    ).contains(RankConfig.getRank(this))
