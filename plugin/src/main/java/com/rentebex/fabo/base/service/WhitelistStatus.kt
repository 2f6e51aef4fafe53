/*
 * Names three whitelist modes: MANUAL, EVENT_BOT_WHITELIST and SUB_ONLY.
 */
package com.rentebex.fabo.base.service

enum class WhitelistStatus {
    MANUAL, EVENT_BOT_WHITELIST, SUB_ONLY
}
