/*
 * Runs the plugin as a lobby, where the rank server's answer decides each login. A known rank is
 * allowed, BANNED and unregistered names are kicked, and a missing answer refuses the login with a
 * connection error. A lobby consumes the FB_QUEUE_LOBBY topic instead of FB_QUEUE, has no /event
 * command, and shows no /hub line.
 */
package com.rentebex.fabo

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LobbyTest {
    private val h = Harness("server: lobby\n", "admin ADMIN\nboss ADMIN\nbanned BANNED\n")

    @Test
    fun `the rank server decides who logs in to the lobby`() {
        assertTrue("login ALLOWED" in h.run("join admin"))
        assertTrue("login KICK_BANNED Banned" in h.run("join banned"))
        assertTrue("login KICK_WHITELIST Du bist nicht auf der Whitelist." in h.run("join stranger"))
        h.muted { assertTrue("KICK_OTHER Fehler: Die Verbindung zum Rank-Server konnte nicht" in h.run("join admin")) }
    }

    @Test
    fun `a lobby listens on the lobby topic and has no event command nor hub line`() {
        assertEquals(1, h.consumers("FB_QUEUE_LOBBY"))
        assertEquals(0, h.consumers("FB_QUEUE"))
        h.run("join boss op")
        assertTrue("unknown command" in h.run("cmd boss /event"))
        val info = h.run("info boss")
        assertTrue("Du befindest dich auf » lobby" in info)
        assertFalse("/hub" in info)
    }
}
