/*
 * Holds the message broker URL and queue names; only the specific queue name can change, and
 * startup sets it.
 */
package com.rentebex.fabo.rankplugin

import org.apache.activemq.ActiveMQConnection

object Credentials{
    val ACTIVEMQ_URL: String = ActiveMQConnection.DEFAULT_BROKER_URL
    const val ACTIVEMQ_QUEUE_NAME = "FB_QUEUE"
    const val ACTIVEMQ_QUEUE_NAME_LOBBY = "FB_QUEUE_LOBBY"
    const val ACTIVEMQ_QUEUE_NAME_BACKWARDS = "FB_QUEUE_BW"
    /**
     * RankPlugin assigns this to the lobby or default queue before ConnectionHandler is first
     * touched.
     */
    var ACTIVEMQ_QUEUE_NAME_SPECIFIC = ACTIVEMQ_QUEUE_NAME
}
