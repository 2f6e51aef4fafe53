/*
 * Holds one reply's full text and its arrival time for expiry.
 */
package com.rentebex.fabo.base.rabbitmq

import java.time.LocalDateTime

data class ResponseObject(
    var received: LocalDateTime,
    var response: String
)
