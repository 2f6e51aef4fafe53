/*
 * Exchanges space-separated text commands with a JMS broker, sending to a queue and receiving
 * replies on a topic. Each request carries a random token, and the listener stores replies under
 * it while the sender polls for them. Event starts keep their token registered so that a later
 * whitelist message with that token is applied once.
 */
package com.rentebex.fabo.rankplugin.rabbitmq

import com.rentebex.fabo.rankplugin.Credentials
import com.rentebex.fabo.rankplugin.service.EventWhitelistService
import com.rentebex.fabo.rankplugin.utils.serverInfo

import jakarta.jms.Connection
import jakarta.jms.JMSException
import jakarta.jms.Message
import jakarta.jms.MessageConsumer
import jakarta.jms.MessageListener
import jakarta.jms.MessageProducer
import jakarta.jms.Session
import jakarta.jms.TextMessage

import java.security.SecureRandom
import java.time.LocalDateTime
import java.util.ConcurrentModificationException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.abs

import org.apache.activemq.ActiveMQConnectionFactory
import org.bukkit.Bukkit

object ConnectionHandler : MessageListener {

	private lateinit var connection: Connection
	private lateinit var producer  : MessageProducer
	private lateinit var consumer  : MessageConsumer
	private lateinit var session   : Session

	/**
	 * Replies keyed by token; entries older than ten seconds are pruned whenever a message
	 * arrives.
	 */
	private val responseMap: MutableMap<String, ResponseObject> = ConcurrentHashMap()
	/**
	 * Tokens of started events still awaiting their whitelist message; non-empty means an event is
	 * running.
	 */
	private val eventSessions: MutableList<String>              = CopyOnWriteArrayList()
	private val random: SecureRandom                            = SecureRandom()


	/**
	 * Runs on first access to the object; after a JMSException the remaining lateinit fields stay
	 * unset, which the isInitialized checks rely on.
	 */
	init {
		try {
			val factory =
				ActiveMQConnectionFactory(Credentials.ACTIVEMQ_URL)

			connection = factory.createConnection()
			connection.start()

			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE)

			val destinationClients = session.createTopic(Credentials.ACTIVEMQ_QUEUE_NAME_SPECIFIC)
			val destinationBackwards = session.createQueue(Credentials.ACTIVEMQ_QUEUE_NAME_BACKWARDS)

			producer = session.createProducer(destinationBackwards)
			consumer = session.createConsumer(destinationClients)
			consumer.messageListener = this
		} catch(e: JMSException) {
			e.printStackTrace()
		}
	}

	private fun sendMessage(str: String) {
		// session is assigned before producer, so an initialized producer implies a usable
		// session.
		if(!::producer.isInitialized) return
		try {
			producer.send(session.createTextMessage(str))
		} catch(e: JMSException) {
			e.printStackTrace()
		}
	}

	fun closeConnection() {
		if(!::connection.isInitialized) return
		try {
			connection.close()
		} catch(e: JMSException) {
			e.printStackTrace()
		}
	}

	fun sendMessageAndWaitForResponse(command: String, args: String): String? {
		// Absolute value of a random int as a decimal string, e.g. -42 becomes "42.0".
		val session = "${abs(random.nextInt().toDouble())}"

		if(command == "STARTEVENT") {
			eventSessions.add(session)
			EventWhitelistService.resetWhitelist()
		}

		// Replies must echo the token as their second word to be matched.
		sendMessage("$command $session $args")

		// Poll for the reply for about one second
		repeat(50) {
			try {
				Thread.sleep(20)
			} catch(e: InterruptedException) {
				e.printStackTrace()
				Thread.currentThread().interrupt()
				return null
			}
			if(responseMap.containsKey(session))
				// Returns the full reply text, command and token included; an event token stays
				// registered for the whitelist message.
				return responseMap[session]!!.response
		}

		// The token is dropped only on timeout, so an unanswered event start stops counting as
		// running.
		eventSessions.remove(session)
		return null
	}

	fun isEventBotRunning() = eventSessions.isNotEmpty()

	override fun onMessage(message: Message) {
		try {
			responseMap.keys.forEach {
				if(responseMap[it]!!.received.plusSeconds(10).isBefore(LocalDateTime.now()))
					responseMap.remove(it)
			}
		} catch(ignored: ConcurrentModificationException){}

		if(message is TextMessage) {
			try {
				// A message without a second word fails indexing and is only logged.
				val command = message.text.split(" ")
				if(command[0] == "WHITELIST_EVENT") {
					whitelistEventCommand(command)
				} else {
					responseMap[command[1]] = ResponseObject(LocalDateTime.now(), message.text)
				}
			} catch(e: Exception) {
				Bukkit.getLogger().warning("Error in void#onMessage() [${e.message}]")
			}
		}
	}

	private fun whitelistEventCommand(command: List<String>) {
		// Expects command, reply id, event token and comma-separated player UUIDs; unknown tokens
		// are ignored.
		if(!eventSessions.contains(command[2]))
			return

		val players = command[3]
			.split(",")
			.map { UUID.fromString(it) }

		Bukkit.broadcast(serverInfo("Event-Anmeldungen sind nun geschlossen. Die ausgewählten Spieler werden nun zur Whitelist hinzugefügt."))
		Bukkit.getLogger().info("whitelist from bot: $command")
		EventWhitelistService.resetWhitelist()
		EventWhitelistService.addToWhitelist(players)

		sendMessage("WHITELISTED_EVENT ${command[1]}")
		// Removing the token makes each event's whitelist apply once.
		eventSessions.remove(command[2])
	}
}
