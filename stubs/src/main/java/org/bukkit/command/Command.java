// Stand-in for Paper's org.bukkit.command.Command: a command a player runs by typing /name.
package org.bukkit.command;

import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract boolean execute(Player sender, String label, String[] args);
}
