/*
 * Checks enabling and stopping. The beforeEnable block joins early and registers a stale team
 * before the plugin starts, so the asserts show that enabling clears teams, ranks players already
 * online, writes the config and subscribes to FB_QUEUE. Stopping then removes that consumer.
 */
package com.rentebex.fabo

import org.bukkit.Bukkit
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.io.File

class StartStopTest {
    @Test
    fun `start resets teams, ranks players already online and connects, stop disconnects`() {
        val h = Harness("server: event\n", "early ADMIN\n") {
            command("join early")
            server.scoreboardManager.mainScoreboard.registerNewTeam("stale")
        }
        assertNull(Bukkit.getScoreboardManager().mainScoreboard.getTeam("stale"))
        assertTrue("prefix: Admin | " in h.run("info early"))
        assertTrue(File("config/server-config.yml").exists())
        assertEquals(1, h.consumers("FB_QUEUE"))
        assertEquals(0, h.consumers("FB_QUEUE_LOBBY"))
        h.run("join boss op")
        assertTrue("opens » Event-Whitelist" in h.run("cmd boss /event"))
        assertFalse(h.server.command("stop"))
        assertEquals(0, h.consumers("FB_QUEUE"))
    }
}
