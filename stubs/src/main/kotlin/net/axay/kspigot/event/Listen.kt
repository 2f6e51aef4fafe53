// Replacement for KSpigot's listen: registers a listener for one event type with the PluginManager.
package net.axay.kspigot.event

import net.axay.kspigot.main.KSpigotMainInstance
import org.bukkit.Bukkit
import org.bukkit.event.Event
import org.bukkit.event.EventPriority

inline fun <reified T : Event> listen(
    priority: EventPriority = EventPriority.NORMAL,
    crossinline onEvent: (event: T) -> Unit,
) = Bukkit.getPluginManager().registerEvent(T::class.java, priority, { onEvent(it as T) }, KSpigotMainInstance)
