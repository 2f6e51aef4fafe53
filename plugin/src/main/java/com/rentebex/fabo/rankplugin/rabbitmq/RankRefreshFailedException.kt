/*
 * Exception whose message is its reason's lowercased name, e.g. "banned".
 */
package com.rentebex.fabo.rankplugin.rabbitmq

import java.util.Locale

class RankRefreshFailedException(reason: Reason):
	Exception(reason.name.lowercase(Locale.getDefault()))
{
	enum class Reason {
		UNKNOWN, BANNED, FAILED
	}
}
