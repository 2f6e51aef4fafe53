/*
 * Starts the rank plugin. Startup stores the instance in a static field, reads ServerConfig to
 * choose the lobby or client setup, and forces several singleton objects to initialize by naming
 * them. It then clears the main scoreboard's teams and has RankService reapply ranks to online
 * players. Shutdown closes the broker connection.
 */
package com.rentebex.fabo.rankplugin

import com.rentebex.fabo.rankplugin.command.EventCommand
import com.rentebex.fabo.rankplugin.config.ServerConfig
import com.rentebex.fabo.rankplugin.gui.EventGUI
import com.rentebex.fabo.rankplugin.listener.AuthenticationListener
import com.rentebex.fabo.rankplugin.rabbitmq.ConnectionHandler
import com.rentebex.fabo.rankplugin.service.EventWhitelistService
import com.rentebex.fabo.rankplugin.service.InternalStatusService
import com.rentebex.fabo.rankplugin.service.PlayerNameService
import com.rentebex.fabo.rankplugin.service.RankService
import net.axay.kspigot.main.KSpigot
import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scoreboard.Scoreboard

class RankPlugin : KSpigot() {

    companion object {
        /**
         * Assigned first in startup; reading it earlier throws, because it is lateinit.
         */
        lateinit var plugin: JavaPlugin
    }

    override fun startup() {
        plugin = this

        logger.info("fabo-rank-plugin: Init plugin...")

        // This must run before ConnectionHandler is touched, since it sets the queue name that the
        // connection may use.
        if (ServerConfig.isLobby()) {
            initLobbyServer()
        } else {
            initClientServer()
        }

        logger.info("fabo-rank-plugin: Switching mode to ${ServerConfig.server}")

        // Touch the singletons so their initializers run
        PlayerNameService
        ConnectionHandler
        RankService
        AuthenticationListener

        // This runs after RankService is initialized, because it calls setPlayerRank for each
        // player.
        initScoreboard()

        logger.info("fabo-rank-plugin: Init done.")
    }

    override fun shutdown() {
        logger.info("fabo-rank-plugin: Disabling plugin")
        ConnectionHandler.closeConnection()
        logger.info("fabo-rank-plugin: Disabled.")
    }

    /**
     * Client servers use the default queue and also load the event whitelist, GUI, command and
     * status services.
     */
    private fun initClientServer() {
        Credentials.ACTIVEMQ_QUEUE_NAME_SPECIFIC = Credentials.ACTIVEMQ_QUEUE_NAME

        EventWhitelistService
        EventGUI
        EventCommand

        InternalStatusService
    }

    private fun initLobbyServer() {
        Credentials.ACTIVEMQ_QUEUE_NAME_SPECIFIC = Credentials.ACTIVEMQ_QUEUE_NAME_LOBBY
    }

    /**
     * Unregisters every team on the main scoreboard, then assigns that scoreboard to each player
     * already online and lets RankService rebuild their rank.
     */
    private fun initScoreboard() {
        val main: Scoreboard = Bukkit.getScoreboardManager().mainScoreboard
        for (team in main.teams)
            team.unregister()
        for (p in Bukkit.getOnlinePlayers()) {
            p.scoreboard = main
            RankService.setPlayerRank(p)
        }
    }
}
