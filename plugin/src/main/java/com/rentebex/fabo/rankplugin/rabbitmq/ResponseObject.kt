/*
 * Reply text with its arrival time, used for ten-second expiry.
 */
package com.rentebex.fabo.rankplugin.rabbitmq

import java.time.LocalDateTime

data class ResponseObject(
	var received: LocalDateTime,
	var response: String
)
