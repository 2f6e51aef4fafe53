// Stand-in for Paper's org.bukkit.command.Command: a command a player runs by typing /name
// (the name is its key in Bukkit.getCommandMap()).
package org.bukkit.command;

import org.bukkit.entity.Player;

public abstract class Command {
    public abstract boolean execute(Player sender, String label, String[] args);
}
