package com.rentebex.fabo

import com.rentebex.fabo.base.manager.BossBarManager
import com.rentebex.fabo.base.manager.ScoreboardManager
import com.rentebex.fabo.base.rabbitmq.RankConfig
import com.rentebex.fabo.base.rabbitmq.RankRefreshFailedException
import com.rentebex.fabo.base.utils.*
import com.rentebex.fabo.rankplugin.service.InternalStatusService
import com.rentebex.fabo.rankplugin.utils.grayText
import net.kyori.adventure.bossbar.BossBar
import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.entity.Player
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.io.File

/** What the base part offers plugins built on it, called as such a plugin would. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ApiTest {
    private val h = Harness("server: event\n", "mod MODERATOR\nalice PLAYER\n").apply {
        run("join mod")
        run("join alice")
    }
    /**
     * These lookups run after the joins in h's initializer. Harness.player uses first, which would
     * throw if the name were not online.
     */
    private val mod = h.player("mod")
    private val alice = h.player("alice")

    @Test
    fun `boss bars for all and for one`() {
        val bars = BossBarManager()
        bars.setForAll(Component.text("Start"), 0.5f, BossBar.Color.RED)
        // h.output holds the whole log, because setForAll is not called through run and so has no
        // output of its own.
        assertTrue("[mod] boss bar: Start (0.5, RED)" in h.output && "[alice] boss bar: Start (0.5, RED)" in h.output)
        bars.removeForPlayer(alice)
        assertTrue("[alice] boss bar removed: Start" in h.output)
        // removeForPlayer touches only alice; mod's bar stays and prints nothing.
        assertFalse("[mod] boss bar removed" in h.output)
    }

    @Test
    fun `sidebar scores`() {
        ScoreboardManager.initSidebar(Component.text("Punkte"))
        ScoreboardManager.setScore("alice", 3)
        ScoreboardManager.setScore("mod", 5)
        ScoreboardManager.removeScore("mod")
        // The info output lists the whole sidebar. After mod's score is removed, only alice=3 is
        // left.
        assertTrue("sidebar Punkte: {alice=3}" in h.run("info alice"))
    }

    @Test
    fun `folders are copied and deleted as trees`() {
        // Relative paths resolve in the JVM's working folder, the same one the server files live
        // in.
        File("tree/a/b").mkdirs()
        File("tree/a/b/file.txt").writeText("x")
        FolderUtils.copyFolder(File("tree"), File("copy"))
        assertEquals("x", File("copy/a/b/file.txt").readText())
        FolderUtils.deleteFolder("copy")
        FolderUtils.deleteFolder("tree")
        assertFalse(File("copy").exists() || File("tree").exists())
    }

    @Test
    fun `player sounds, game modes, text and all players`() {
        alice.playInfoSound()
        mod.playErrorSound()
        alice.sendText { grayText("Hallo") }
        // Each printed line is prefixed with its player. The info sound is the bell, the error
        // sound is the bass, and the lines appear in call order.
        assertTrue("[alice] sound BLOCK_NOTE_BLOCK_BELL\n[mod] sound BLOCK_NOTE_BLOCK_BASS\n[alice] Hallo" in h.output)
        alice.gameMode = GameMode.ADVENTURE
        // ADVENTURE counts as survival, not only SURVIVAL itself.
        assertTrue(alice.isSurvival() && !alice.isCreative() && !alice.isSpectator())
        alice.gameMode = GameMode.SPECTATOR
        assertTrue(!alice.isSurvival() && alice.isSpectator())
        val names = mutableListOf<String>()
        runForAll { names += it.name }
        // runForAll visits the online players in join order.
        assertEquals(listOf("mod", "alice"), names)
    }

    @Test
    fun `rank checks`() {
        assertEquals(listOf(false, true, true, true), listOf(mod.isAdmin(), mod.isMod(), mod.isPrivileged(), mod.isSub()))
        assertEquals(listOf(false, false, false, false), listOf(alice.isAdmin(), alice.isMod(), alice.isPrivileged(), alice.isSub()))
        // A player built with true, kept here as op, passes every check even though it never
        // joined and has no rank in ranks.txt.
        val op = Player("boss", true)
        assertTrue(op.isAdmin() && op.isMod() && op.isPrivileged() && op.isSub())
    }

    @Test
    fun `the kept rank answers without the rank server, a refresh without answer fails`() {
        // mod's rank was kept at join, so getRank answers while the rank server is muted. The
        // refresh gets no answer, matches no Rank, and throws with the FAILED reason; the kept
        // rank is left in place.
        h.muted {
            assertEquals(RankConfig.Rank.MODERATOR, RankConfig.getRank(mod))
            assertEquals("failed", assertThrows(RankRefreshFailedException::class.java) { RankConfig.refreshRankAndGet(mod) }.message)
        }
        h.rank.command("rank mod BUILDER")
        assertEquals(RankConfig.Rank.BUILDER, RankConfig.refreshRankAndGet(mod))
        assertEquals(RankConfig.Rank.BUILDER, RankConfig.getRank(mod))
        // mod is set back to MODERATOR and refreshed so that later tests in this shared instance
        // still see a moderator.
        h.rank.command("rank mod MODERATOR")
        RankConfig.refreshRankAndGet(mod)
    }

    @Test
    fun `server name and the timer opening the event server`() {
        assertEquals("server", getServerName())
        Bukkit.setWhitelist(true)
        // With the server whitelist on, latecomer is refused. Once the timer state is RUNNING, the
        // event server lets the same name in.
        assertTrue("KICK_WHITELIST" in h.run("join latecomer"))
        InternalStatusService.updateTimerState(InternalStatusService.TimerState.RUNNING)
        assertTrue("login ALLOWED" in h.run("join latecomer"))
        // The timer state and whitelist go back to their earlier values because every test shares
        // this server.
        InternalStatusService.updateTimerState(InternalStatusService.TimerState.BEFORE)
        Bukkit.setWhitelist(false)
    }
}
