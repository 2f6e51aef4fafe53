// Stand-in for the network's rank and event-bot server (not rebuilt here), beside the real ActiveMQ broker,
// which it starts embedded at ActiveMQ's default address (the one Credentials.ACTIVEMQ_URL names). It answers
// the plugin as shared/WIRE.md says from a rank table file (`<uuid or name> <RANK>` a line; no line: UNKNOWN)
// and from typed lines (see HELP). Every message it gets or sends is printed.
package standin

import org.apache.activemq.ActiveMQConnectionFactory
import org.apache.activemq.broker.BrokerService
import jakarta.jms.Message
import jakarta.jms.MessageListener
import jakarta.jms.Session
import jakarta.jms.TextMessage
import java.io.File
import java.io.PrintStream
import java.util.UUID

const val RANK_HELP = "rank <uuid|name> <RANK> | register <uuid|name> | close | mute | unmute"

/** A UUID as typed, or the offline-mode UUID of a player name (as the stand-in server makes it). */
fun playerId(text: String): UUID = runCatching { UUID.fromString(text) }
    .getOrElse { UUID.nameUUIDFromBytes("OfflinePlayer:$text".toByteArray()) }

class RankServer(private val table: File, private val out: PrintStream) : MessageListener {
    val broker = BrokerService().apply {
        isPersistent = false
        isUseJmx = false
        addConnector(ActiveMQConnectionFactory.DEFAULT_BROKER_BIND_URL)
        start()
    }
    private val ranks = LinkedHashMap<UUID, String>()
    private val session = ActiveMQConnectionFactory(broker.vmConnectorURI).createConnection()
        .apply { start() }.createSession(false, Session.AUTO_ACKNOWLEDGE)
    private val producer = session.createProducer(null)
    private val topics = listOf("FB_QUEUE", "FB_QUEUE_LOBBY").map { session.createTopic(it) }
    private var muted = false
    private var openEvent: Pair<String, Int>? = null
    private val registered = mutableListOf<UUID>()
    private var whitelistIds = 0

    init {
        if (table.exists()) table.readLines().map { it.trim().split(Regex("\\s+")) }.filter { it.size == 2 }
            .forEach { ranks[playerId(it[0])] = it[1] }
        session.createConsumer(session.createQueue("FB_QUEUE_BW")).messageListener = this
    }

    /** Publishes [text] on the topics the plugins listen on. */
    @Synchronized
    fun send(text: String) {
        out.println("rank server > $text")
        topics.forEach { producer.send(it, session.createTextMessage(text)) }
    }

    private fun setRank(id: UUID, rank: String) {
        ranks[id] = rank
        table.writeText(ranks.entries.joinToString("") { "${it.key} ${it.value}\n" })
        send("RANK_FORCED $id $rank")
    }

    @Synchronized
    override fun onMessage(message: Message) {
        val text = (message as TextMessage).text
        out.println("rank server < $text")
        val words = text.split(" ")
        if (muted || words.size < 2) return
        when (words[0]) {
            "RANK" -> send("${ranks[playerId(words[2])] ?: "UNKNOWN"} ${words[1]}")
            "BANPLAYER" -> {
                send("BANNED ${words[1]}")
                setRank(playerId(words[2]), "BANNED")
            }
            "STARTEVENT" -> {
                openEvent = words[1] to words[3].toInt()
                registered.clear()
                send("EVENTSTARTED ${words[1]}")
            }
        }
    }

    @Synchronized
    fun command(line: String) {
        val words = line.trim().split(" ")
        val event = openEvent
        when {
            words[0] == "rank" && words.size == 3 -> setRank(playerId(words[1]), words[2].uppercase())
            words[0] == "mute" || words[0] == "unmute" -> muted = words[0] == "mute"
            event == null && (words[0] == "register" || words[0] == "close") -> out.println("no event is open")
            words[0] == "register" && words.size == 2 -> registered += playerId(words[1])
            words[0] == "close" && registered.isEmpty() -> out.println("nobody has registered")
            words[0] == "close" -> {
                send("WHITELIST_EVENT ${++whitelistIds} ${event!!.first} ${registered.take(event.second).joinToString(",")}")
                openEvent = null
            }
            else -> out.println(RANK_HELP)
        }
    }

    companion object {
        /** java -cp stubs.jar standin.RankServer [rank table file]: reads typed lines until the input ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = RankServer(File(args.getOrElse(0) { "ranks.txt" }), System.out)
            println("Rank server and broker ready. $RANK_HELP")
            generateSequence(::readLine).forEach(server::command)
            System.exit(0)
        }
    }
}
