// Stand-in for Paper's org.bukkit.scoreboard.Objective: its title, display slot and scores.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    private final Scoreboard scoreboard;
    private final String name;
    private final Component displayName;
    private DisplaySlot displaySlot;
    final Map<String, Integer> scores = new LinkedHashMap<>();

    Objective(Scoreboard scoreboard, String name, Component displayName) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = displayName;
    }

    public Component displayName() {
        return displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    public void setDisplaySlot(DisplaySlot displaySlot) {
        this.displaySlot = displaySlot;
    }

    public Map<String, Integer> getScores() {
        return Map.copyOf(scores);
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }

    /**
     * Paper throws IllegalStateException once unregistered; here later calls keep working and a
     * repeat removal is silent.
     */
    public void unregister() {
        scoreboard.objectives.remove(name);
    }
}
