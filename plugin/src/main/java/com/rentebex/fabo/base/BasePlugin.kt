/*
 * Plugin entry point that picks lobby or client mode from ServerConfig, sets the message queue
 * name, then starts the service singletons and resets the main scoreboard. Kotlin objects
 * initialize on first access, so the bare references in startup and initClientServer exist only to
 * run those initializers, in a fixed order.
 */
package com.rentebex.fabo.base

import com.rentebex.fabo.base.command.EventCommand
import com.rentebex.fabo.base.config.ServerConfig
import com.rentebex.fabo.rankplugin.gui.EventGUI
import com.rentebex.fabo.base.listener.AuthenticationListener
import com.rentebex.fabo.base.rabbitmq.ConnectionHandler
import com.rentebex.fabo.rankplugin.service.EventWhitelistService
import com.rentebex.fabo.rankplugin.service.InternalStatusService
import com.rentebex.fabo.rankplugin.service.PlayerNameService
import com.rentebex.fabo.rankplugin.service.RankService
import net.axay.kspigot.main.KSpigot
import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin

class BasePlugin : KSpigot() {
    companion object {
        lateinit var plugin: JavaPlugin
    }

    override fun startup() {
        // Assigned first so it is already set when the singletons below are first accessed.
        plugin = this
        logger.info("fabo-base-plugin: Init plugin...")
        // Reading ServerConfig here runs its initializer, which loads the config file, and the
        // queue name is chosen before ConnectionHandler is first touched.
        if (ServerConfig.isLobby()) {
            initLobbyServer()
        } else {
            initClientServer()
        }
        logger.info("fabo-base-plugin: Switching mode to " + ServerConfig.server)
        // Touch the singletons so their initializers run
        PlayerNameService
        ConnectionHandler
        RankService
        AuthenticationListener
        initScoreboard()
        logger.info("fabo-base-plugin: Init done.")
    }

    override fun shutdown() {
        logger.info("fabo-base-plugin: Disabling plugin")
        ConnectionHandler.closeConnection()
        logger.info("fabo-base-plugin: Disabled.")
    }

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

    private fun initScoreboard() {
        val main = Bukkit.getScoreboardManager().mainScoreboard
        // Every team on the main scoreboard is dropped before the online players are re-ranked.
        for (team in main.teams)
            team.unregister()
        for (player in Bukkit.getOnlinePlayers()) {
            player.scoreboard = main
            RankService.setPlayerRank(player)
        }
    }
}
