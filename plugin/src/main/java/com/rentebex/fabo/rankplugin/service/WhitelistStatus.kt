/*
 * Lists three whitelist modes as enum constants.
 */
package com.rentebex.fabo.rankplugin.service

enum class WhitelistStatus {
    MANUAL,
    EVENT_BOT_WHITELIST,
    SUB_ONLY
}
