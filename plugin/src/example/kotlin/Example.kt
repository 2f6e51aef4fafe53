// The README's example: a plugin built on the base part, on the stand-in server with the rank-server stand-in.
// Run with: mvn -q -pl plugin exec:exec@example (after the build; it runs in plugin/target/example).

import com.rentebex.fabo.base.manager.BossBarManager
import com.rentebex.fabo.base.manager.ScoreboardManager
import com.rentebex.fabo.base.utils.*
import com.rentebex.fabo.rankplugin.service.InternalStatusService
import com.rentebex.fabo.rankplugin.utils.grayText
import net.kyori.adventure.bossbar.BossBar
import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.GameMode
import standin.RankServer
import standin.StandInServer
import java.io.File
import kotlin.system.exitProcess

fun main() {
    File("config").mkdirs()
    File("config/server-config.yml").writeText("server: event\n")
    File("ranks.txt").writeText("mia MODERATOR\nalex PLAYER\n")
    RankServer(File("ranks.txt"), System.out)
    val server = StandInServer(File("."), System.out)
    server.enable(Thread.currentThread().contextClassLoader)
    server.command("join mia")
    server.command("join alex")
    // Destructuring takes the first two online players in join order, so mia comes first and alex
    // second.
    val (mia, alex) = Bukkit.getOnlinePlayers().toList()

    BossBarManager().setForAll(Component.text("Event startet"), 0.5f, BossBar.Color.RED)
    ScoreboardManager.initSidebar(Component.text("Punkte"))
    ScoreboardManager.setScore("mia", 10)
    ScoreboardManager.setScore("alex", 7)
    // The info line for alex also shows the sidebar, which here holds both scores.
    server.command("info alex")

    mia.playInfoSound()
    alex.playErrorSound()
    alex.sendText { grayText("Willkommen, alex!") }
    alex.gameMode = GameMode.CREATIVE
    // ADVENTURE also counts as survival (see ApiTest), but CREATIVE prints false, true, false.
    println("alex: isSurvival=${alex.isSurvival()} isCreative=${alex.isCreative()} isSpectator=${alex.isSpectator()}")
    // mia, a MODERATOR, prints false, true, true, true; alex, a PLAYER, prints false four times.
    for (p in listOf(mia, alex)) println("${p.name}: isAdmin=${p.isAdmin()} isMod=${p.isMod()} isPrivileged=${p.isPrivileged()} isSub=${p.isSub()}")

    FolderUtils.copyFolder(File("config"), File("config-copy"))
    FolderUtils.deleteFolder("config-copy")
    // deleteFolder removes the whole copied tree, so this prints false.
    println("config-copy still there: ${File("config-copy").exists()}")
    println("server name: ${getServerName()}")

    server.command("whitelist on")
    // With the whitelist on, late is kicked here; once the timer state is RUNNING, the same join
    // is let in.
    server.command("join late")
    InternalStatusService.updateTimerState(InternalStatusService.TimerState.RUNNING)
    server.command("join late")
    server.command("stop")
    exitProcess(0)
}
