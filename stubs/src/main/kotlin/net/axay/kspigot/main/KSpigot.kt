// Replacement for KSpigot (not served by any registry here): the plugin base class. The server's
// onLoad/onEnable/onDisable run load()/startup()/shutdown(); the other helpers use it as their plugin.
package net.axay.kspigot.main

import org.bukkit.plugin.java.JavaPlugin

lateinit var KSpigotMainInstance: KSpigot

abstract class KSpigot : JavaPlugin() {
    open fun load() {}
    open fun startup() {}
    open fun shutdown() {}

    final override fun onLoad() {
        KSpigotMainInstance = this
        load()
    }

    final override fun onEnable() = startup()

    final override fun onDisable() = shutdown()
}
