// Replacement for KSpigot's command builder: command(name) { runs { player ... } } registers /name with the
// server, which runs it for a player after the PlayerCommandPreprocessEvent unless a listener cancelled it.
package net.axay.kspigot.commands

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.entity.Player

class CommandContext(val player: Player)

class CommandBuilder {
    internal var executor: CommandContext.() -> Unit = {}
}

fun CommandBuilder.runs(executor: CommandContext.() -> Unit) {
    this.executor = executor
}

fun command(name: String, builder: CommandBuilder.() -> Unit) {
    val command = CommandBuilder().apply(builder)
    Bukkit.getCommandMap()[name] = object : Command() {
        override fun execute(sender: Player, label: String, args: Array<String>): Boolean {
            command.executor(CommandContext(sender))
            return true
        }
    }
}
