package com.rentebex.fabo.base.rabbitmq

import java.util.Locale

/**
 * The message is the reason name in lowercase, e.g. BANNED gives "banned".
 */
class RankRefreshFailedException(
    reason: Reason
) : Exception(
    reason.name.lowercase(Locale.getDefault())
) {
    // UNKNOWN: player unknown -> whitelist
    // BANNED: player banned -> ban
    // FAILED: error appeared
    enum class Reason {
        UNKNOWN,
        BANNED,
        FAILED
    }
}
