/*
 * Drives the /event inventory as the op admin by clicking slots. Slot 10 cycles the status by
 * colour: white is manual, lime is the event bot, blue is sub-only. Slots 12 and 14 lower and
 * raise the count shown as slot 13's amount, and slot 16 confirms. The tests run in @Order on one
 * shared Harness, so each test starts from the status, config and rank-server state the previous
 * one left. @BeforeEach rejoins admin and reopens the inventory before each test.
 */
package com.rentebex.fabo

import com.rentebex.fabo.rankplugin.service.EventWhitelistService
import com.rentebex.fabo.rankplugin.service.WhitelistStatus
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.entity.Player
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*
import java.io.File

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class EventGuiTest {
    private val h = Harness("server: event\n", "admin ADMIN\nsub SUBSCRIBER\n")
    private fun slot(n: Int) = h.player("admin").openInventory.getItem(n)
    /**
     * Each slot becomes a "click admin <slot>" line, with " right" added for right-clicks.
     */
    private fun click(vararg slots: Int, right: Boolean = false) =
        slots.forEach { h.run("click admin $it" + if (right) " right" else "") }

    @BeforeEach
    fun open() {
        h.run("join admin op")
        assertTrue("opens » Event-Whitelist" in h.run("cmd admin /event"))
    }

    @Test
    @Order(1)
    fun `the status cycles, the count stays within 1 and 100, closing drops what wasn't confirmed`() {
        assertEquals(Material.WHITE_TERRACOTTA, slot(10).type)
        click(10)
        assertEquals(Material.LIME_TERRACOTTA, slot(10).type)
        // The count starts at 20.
        assertEquals(20, slot(13).amount)
        // A right-click changes the count by 10 and a left-click by 1, within 1 to 100. Here 20
        // goes to 10, then 1, then stays at 1, and one left-click on 14 gives 2.
        click(12, 12, 12, right = true)
        click(14)
        assertEquals(2, slot(13).amount)
        // Ten right-clicks would add 100 to 2, which gives 102; the count stops at 100.
        click(14, 14, 14, 14, 14, 14, 14, 14, 14, 14, right = true)
        assertEquals(100, slot(13).amount)
        click(10)
        assertEquals(Material.BLUE_TERRACOTTA, slot(10).type)
        click(10)
        assertEquals(Material.WHITE_TERRACOTTA, slot(10).type)
        // Two clicks leave blue showing without a confirm, so closing keeps MANUAL and the
        // reopened inventory is white again.
        click(10, 10)
        h.player("admin").closeInventory()
        assertEquals(WhitelistStatus.MANUAL, EventWhitelistService.whitelistStatus)
        h.run("cmd admin /event")
        assertEquals(Material.WHITE_TERRACOTTA, slot(10).type)
    }

    @Test
    @Order(2)
    fun `confirming sub-only saves it in the config and turns the whitelist on`() {
        click(10, 10, 16)
        assertEquals(WhitelistStatus.SUB_ONLY, EventWhitelistService.whitelistStatus)
        assertTrue("sub-only: true" in File("config/server-config.yml").readText())
        assertTrue(Bukkit.hasWhitelist())
        assertTrue("login ALLOWED" in h.run("join sub"))
    }

    @Test
    @Order(3)
    fun `the event bot starts with the count and fills the event whitelist`() {
        // The status is SUB_ONLY from the previous test, so two clicks go blue, then white, then
        // lime (the event bot). The ten right-clicks bring the count down to 1 and two left-clicks
        // raise it to 3.
        click(10, 10)
        click(12, 12, 12, 12, 12, 12, 12, 12, 12, 12, right = true)
        click(14, 14)
        assertTrue("Event erfolgreich erstellt" in h.run("click admin 16"))
        // Keeps the first field of the STARTEVENT line, the one sent with the count 3, to compare
        // with the rank server's WHITELIST_EVENT later.
        val start = Regex("STARTEVENT (\\S+) 2 3").find(h.output)!!
        assertTrue(Bukkit.hasWhitelist())
        h.run("cmd admin /event")
        // Confirming again while the bot runs only prints that it is running.
        click(16)
        h.await("Der Event-Bot läuft gerade.")
        // A WHITELIST_EVENT carrying another event's id is ignored, so no WHITELISTED_EVENT 7
        // answer is sent.
        h.rank.send("WHITELIST_EVENT 7 not-ours ${Player("stranger", false).uniqueId}")
        listOf("one", "two", "three", "four").forEach { h.rank.command("register $it") }
        h.rank.command("close")
        h.await("WHITELISTED_EVENT 1")
        assertFalse("WHITELISTED_EVENT 7" in h.output)
        assertTrue("Event-Anmeldungen sind nun geschlossen" in h.output)
        // With a count of 3, the first three registered names are whitelisted: three gets in, four
        // is kicked.
        assertTrue("login ALLOWED" in h.run("join three"))
        assertTrue("Vom Event-Bot hinzugefügt:\nthree  und 2 weitere..." in h.run("cmd admin /whitelist list"))
        assertTrue("KICK_WHITELIST" in h.run("join four"))
        assertEquals(start.groupValues[1], Regex("WHITELIST_EVENT 1 (\\S+) ").find(h.output)!!.groupValues[1])
    }

    @Test
    @Order(4)
    fun `no answer from the rank server is an error, and the op may try again`() {
        // With the rank server muted, confirming prints a connection error. After the unmute, a
        // reopened inventory confirms normally.
        h.muted { assertTrue("Eine Verbindung zum Server konnte nicht herstellt werden" in h.run("click admin 16")) }
        h.run("cmd admin /event")
        assertTrue("Event erfolgreich erstellt" in h.run("click admin 16"))
    }
}
