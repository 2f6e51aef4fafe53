/*
 * With devMode in the config, every login except devplayer's is refused with a test-mode message,
 * even an op with the ADMIN rank.
 */
package com.rentebex.fabo

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DevModeTest {
    @Test
    fun `in dev mode only devplayer gets in`() {
        val h = Harness("server: event\ndevMode: true\n", "admin ADMIN\n")
        assertTrue("KICK_OTHER Fehler » Dieser Server ist im Testmodus." in h.run("join admin op"))
        assertTrue("login ALLOWED" in h.run("join devplayer"))
    }
}
