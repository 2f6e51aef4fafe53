package com.rentebex.fabo

import org.apache.activemq.command.ActiveMQTopic
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.fail
import standin.RankServer
import standin.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/**
 * The plugin enabled on the stand-in server, beside the rank-server stand-in and its embedded broker, all in
 * this JVM (surefire gives each test class a JVM of its own, in target/server). Both stand-ins print into [output].
 */
class Harness(config: String, ranks: String, beforeEnable: StandInServer.() -> Unit = {}) {
    private val buffer = ByteArrayOutputStream()
    private val out = PrintStream(buffer, true, Charsets.UTF_8)
    // The output offset where the last run started; await also reads from this point.
    private var mark = 0
    val rank: RankServer
    val server: StandInServer

    init {
        // The files are written before enabling so the plugin reads them, and whitelist.json is
        // deleted so nothing is left over from an earlier test class in the same directory.
        File("config").mkdirs()
        File("config/server-config.yml").writeText(config)
        File("whitelist.json").delete()
        File("ranks.txt").writeText(ranks)
        rank = RankServer(File("ranks.txt"), out)
        server = StandInServer(File("."), out)
        // Lets a test change the server before the plugin is enabled.
        server.beforeEnable()
        server.enable(javaClass.classLoader)
        server.startTicking()
    }

    val output get() = buffer.toString(Charsets.UTF_8)

    /** What the server printed for [line]. */
    fun run(line: String): String {
        mark = output.length
        server.command(line)
        return output.substring(mark)
    }

    /** What has been printed since the last [run], once it holds [text]. */
    fun await(text: String): String {
        // Waits up to 100 × 50 ms = 5 s, then fails and shows what was printed.
        repeat(100) {
            val since = output.substring(mark)
            if (text in since) return since
            Thread.sleep(50)
        }
        fail<Unit>("'$text' not printed in:\n${output.substring(mark)}")
        // fail throws; this return only satisfies the String result.
        return ""
    }

    /** Runs [block] while the rank server doesn't answer. */
    fun <T> muted(block: () -> T): T {
        rank.command("mute")
        try {
            // The finally block unmutes even when block throws, so later steps get answers again.
            return block()
        } finally {
            rank.command("unmute")
        }
    }

    // Throws NoSuchElementException if no player with that name is online.
    fun player(name: String): Player = Bukkit.getOnlinePlayers().first { it.name == name }

    // Counts the consumers on a topic of the embedded broker.
    fun consumers(topic: String) = rank.broker.getDestination(ActiveMQTopic(topic)).consumers.size
}
