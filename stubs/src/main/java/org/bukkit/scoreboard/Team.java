// Stand-in for Paper's org.bukkit.scoreboard.Team: prefix, suffix, colour and entries of a team.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import java.util.LinkedHashSet;
import java.util.Set;

public class Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private Component prefix = Component.empty();
    private Component suffix = Component.empty();
    private NamedTextColor color;

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Component prefix() {
        return prefix;
    }

    public void prefix(Component prefix) {
        this.prefix = prefix;
    }

    public void suffix(Component suffix) {
        this.suffix = suffix;
    }

    public void color(NamedTextColor color) {
        this.color = color;
    }

    public Set<String> getEntries() {
        return Set.copyOf(entries);
    }

    /**
     * An entry may sit in several teams here; Paper first removes it from its team on the same
     * scoreboard.
     */
    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public void unregister() {
        scoreboard.teams.remove(name);
    }
}
