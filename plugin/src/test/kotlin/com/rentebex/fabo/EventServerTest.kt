/*
 * Checks the event server against one shared Harness with admin, player and sub ranks. It covers
 * join names and the tab header, chat rendering, blocked commands, the /whitelist command, bans
 * through the rank server, rank-driven kicks and refreshes, and the login gate for each
 * WhitelistStatus. Test order is not fixed and tests change the gate, so @BeforeEach sets the
 * status back to MANUAL, turns the server whitelist off and empties it, and rejoins admin as op.
 */
package com.rentebex.fabo

import com.rentebex.fabo.rankplugin.service.EventWhitelistService
import com.rentebex.fabo.rankplugin.service.WhitelistStatus
import com.rentebex.fabo.rankplugin.utils.nonPlayerMessage
import com.rentebex.fabo.rankplugin.utils.playerMessage
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.io.File
import java.util.UUID

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class EventServerTest {
    private val h = Harness("server: event\n", "admin ADMIN\nplayer PLAYER\nsub SUBSCRIBER\n")
    /**
     * The tests rely on a name always giving the same UUID, so the lists built from these ids
     * match players who later join under that name.
     */
    private fun id(name: String) = Player(name, false).uniqueId

    @BeforeEach
    fun manualWhitelistOff() {
        EventWhitelistService.whitelistStatus = WhitelistStatus.MANUAL
        Bukkit.setWhitelist(false)
        h.server.server.whitelist.clear()
        h.run("join admin op")
    }

    @Test
    fun `joining shows the rank prefix and the tab header with the hub line`() {
        val info = h.run("info admin")
        assertTrue("display name: Admin | admin" in info)
        assertTrue("prefix: Admin | " in info)
        assertTrue("Du befindest dich auf » event" in info && "Zurück zur Lobby mit /hub" in info)
    }

    @Test
    fun `chat lines come from the renderer of the rank, playerMessage when the rank can't be had`() {
        val admin = h.player("admin")
        // admin is ADMIN and gets the white nonPlayerMessage. player is a PLAYER and gets the gray
        // playerMessage. ghost is not in ranks.txt and is asked while the rank server is muted, so
        // no rank can be had and the gray line is the fallback.
        assertEquals(nonPlayerMessage(admin.displayName(), "hi"), h.server.chat(admin, "hi"))
        val player = Player("player", false)
        assertEquals(playerMessage(player.displayName(), "hi"), h.server.chat(player, "hi"))
        val ghost = Player("ghost", false)
        h.muted { assertEquals(playerMessage(ghost.displayName(), "hi"), h.server.chat(ghost, "hi")) }
    }

    @Test
    fun `an op's stop deletes whitelist json and says so`() {
        h.run("whitelist add someone")
        assertTrue("unknown command" in h.run("cmd admin /stopsound"))
        assertTrue(File("whitelist.json").exists())
        assertTrue("[broadcast] Info » Die Whitelist wurde zurückgesetzt." in h.run("cmd admin /stop"))
        assertFalse(File("whitelist.json").exists())
    }

    @Test
    fun `non-ops can't message the host player in any form`() {
        h.run("join player")
        for (form in listOf("msg", "tell", "tellraw", "minecraft:msg", "minecraft:tell", "minecraft:tellraw")) {
            assertTrue("cancelled" in h.run("cmd player /$form hostplayer hi"), form)
            assertTrue("unknown command" in h.run("cmd admin /$form hostplayer hi"), form)
        }
        // Messages to anyone other than hostplayer are not stopped.
        assertTrue("unknown command" in h.run("cmd player /msg admin hi"))
    }

    @Test
    fun `whitelist list, remove from the event list, on and off only when manual`() {
        h.run("join player")
        h.run("whitelist add manualguy")
        EventWhitelistService.resetWhitelist()
        // The event list gets three UUIDs. The list names the two the server has seen and counts
        // the random one as "und 1 weitere".
        EventWhitelistService.addToWhitelist(listOf(id("player"), id("manualguy"), UUID.randomUUID()))
        val list = h.run("cmd admin /whitelist list")
        assertTrue("Manuell hinzugefügt:\nmanualguy" in list)
        assertTrue("Vom Event-Bot hinzugefügt:\nplayer, manualguy  und 1 weitere..." in list)
        assertTrue("wurde von der Event-Whitelist entfernt" in h.run("cmd admin /whitelist remove player"))
        assertFalse(EventWhitelistService.isPlayerEventWhitelisted("player"))
        // a name on the server's own whitelist stays on the event list
        assertTrue("unknown command" in h.run("cmd admin /whitelist remove manualguy"))
        assertTrue(EventWhitelistService.isPlayerEventWhitelisted("manualguy"))
        // While the status is MANUAL, /whitelist off passes through. With the event-bot status, it
        // is refused with a pointer to /event.
        assertTrue("unknown command" in h.run("cmd admin /whitelist off"))
        EventWhitelistService.whitelistStatus = WhitelistStatus.EVENT_BOT_WHITELIST
        assertTrue("nur bei /event möglich" in h.run("cmd admin /whitelist off"))
    }

    @Test
    fun `ban goes through the rank server and kicks the player`() {
        h.run("join victim")
        // The ban reaches the rank server as BANPLAYER with the victim's UUID, the banner's name
        // and the reason. The kick follows from that answer later, hence the awaits.
        assertTrue("Der Spieler victim wurde erfolgreich auf dem Netzwerk gebannt." in h.run("cmd admin /ban victim being rude"))
        assertTrue("BANPLAYER" in h.await("${id("victim")} admin being rude"))
        h.await("[victim] kicked: Du wurdest gebannt.")
        // A selector is refused, and so is a name that is not online.
        assertTrue("@ nicht erlaubt" in h.run("cmd admin /ban @a"))
        assertTrue("Der Spieler nobody ist nicht online oder existiert nicht." in h.run("cmd admin /ban nobody"))
        h.run("join sub")
        assertTrue("unknown command" in h.run("cmd sub /ban admin"))
        assertFalse("Netzwerk" in h.run("cmd admin /ban-ip sub"))
        assertTrue("unknown command" in h.run("cmd admin /banlist players"))
        // With the rank server muted, the ban fails with a message instead of kicking.
        h.muted { assertTrue("konnte auf dem Netzwerk nicht gebannt werden" in h.run("cmd admin /ban admin")) }
    }

    @Test
    fun `a forced rank of UNKNOWN kicks that player only when online`() {
        h.run("join leaver")
        h.run("join stayer")
        // Forcing BANNED on a name that is not online kicks no one. Forcing UNKNOWN on leaver
        // kicks only leaver, so exactly one kick line is printed and stayer stays online.
        h.rank.command("rank nobody BANNED")
        h.rank.command("rank leaver UNKNOWN")
        val kicks = h.await("[leaver] kicked: Du wurdest von der Whitelist entfernt.")
        assertEquals(1, Regex("kicked").findAll(kicks).count())
        assertNotNull(Bukkit.getOnlinePlayers().find { it.name == "stayer" })
    }

    @Test
    fun `the rank refresh updates the names of online players`() {
        h.run("join climber")
        // climber starts with an empty prefix.
        assertTrue("prefix: \n" in h.run("info climber"))
        h.rank.command("rank climber ADMIN")
        h.server.tick(2000)
        repeat(40) { if ("prefix: Admin" !in h.run("info climber")) Thread.sleep(50) }
        assertTrue("prefix: Admin" in h.run("info climber"))
    }

    @Test
    fun `event login gate follows the whitelist status`() {
        // Gate trace: a banned name gets KICK_BANNED. Under MANUAL with the whitelist off, anyone
        // joins; with it on, only names on the server whitelist join. Under EVENT_BOT_WHITELIST
        // the gate holds even with the server whitelist off: the event list and the server
        // whitelist both let in, others are refused. Under SUB_ONLY, sub and an op get in and a
        // PLAYER does not.
        h.run("ban cheater")
        assertTrue("login KICK_BANNED" in h.run("join cheater"))
        assertTrue("login ALLOWED" in h.run("join anyone"))
        Bukkit.setWhitelist(true)
        assertTrue("KICK_WHITELIST" in h.run("join anyone"))
        h.run("whitelist add listed")
        assertTrue("login ALLOWED" in h.run("join listed"))
        EventWhitelistService.resetWhitelist()
        EventWhitelistService.addToWhitelist(listOf(id("chosen")))
        EventWhitelistService.whitelistStatus = WhitelistStatus.EVENT_BOT_WHITELIST
        Bukkit.setWhitelist(false)
        assertTrue("login ALLOWED" in h.run("join chosen"))
        assertTrue("login ALLOWED" in h.run("join listed"))
        assertTrue("KICK_WHITELIST" in h.run("join anyone"))
        EventWhitelistService.whitelistStatus = WhitelistStatus.SUB_ONLY
        assertTrue("login ALLOWED" in h.run("join sub"))
        assertTrue("KICK_WHITELIST" in h.run("join player"))
        assertTrue("login ALLOWED" in h.run("join boss op"))
    }
}
