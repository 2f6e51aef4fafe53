// Replacement for KSpigot's task: a delayed or repeating (period) task, sync or async, on the server's scheduler.
package net.axay.kspigot.runnables

import net.axay.kspigot.main.KSpigotMainInstance
import org.bukkit.Bukkit

fun task(sync: Boolean = true, delay: Long = 0, period: Long? = null, runnable: () -> Unit) {
    val scheduler = Bukkit.getScheduler()
    when {
        period == null && sync -> scheduler.runTaskLater(KSpigotMainInstance, runnable, delay)
        period == null -> scheduler.runTaskLaterAsynchronously(KSpigotMainInstance, runnable, delay)
        sync -> scheduler.runTaskTimer(KSpigotMainInstance, runnable, delay, period)
        else -> scheduler.runTaskTimerAsynchronously(KSpigotMainInstance, runnable, delay, period)
    }
}
