/*
 * Loads server settings once, when the object is first accessed, from the YAML file under the
 * config directory. It keeps them in properties that other code can read but not set.
 */
package com.rentebex.fabo.rankplugin.config

import org.bukkit.configuration.file.YamlConfiguration
import java.io.File

object ServerConfig {

    /**
     * Overwritten in init, so these initial values are only used before loading finishes.
     */
    var server = "event"
        private set

    var setRankInScoreboard = false
        private set

    var devMode = false
        private set

    var subOnly = false
        private set

    init {
        val file = File("./config/server-config.yml")
        val config = YamlConfiguration.loadConfiguration(file)

        config.addDefault("server", "event")
        config.addDefault("setRankInScoreboard", true)
        config.addDefault("devMode", "false")

        config.addDefault("startup.sub-only", "false")

        config.save(file)

        server = config.getString("server")!!
        setRankInScoreboard = config.getBoolean("setRankInScoreboard")
        devMode = config.getBoolean("devMode")

        subOnly = config.getBoolean("startup.sub-only")
    }

    /**
     * Matching ignores case, so "Lobby" also counts as the lobby.
     */
    fun isLobby() = server.lowercase() == "lobby"

    /**
     * Only the file changes; the subOnly property keeps the value it was loaded with.
     */
    fun updateSubOnly(subOnly: Boolean) {
        val file = File("./config/server-config.yml")
        val config = YamlConfiguration.loadConfiguration(file)

        config["startup.sub-only"] = subOnly

        config.save(file)
    }
}
