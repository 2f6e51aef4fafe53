// Stand-in for Paper's org.bukkit.scoreboard.Scoreboard: its teams and objectives.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

import java.util.*;

public class Scoreboard {
    final Map<String, Team> teams = new LinkedHashMap<>();
    final Map<String, Objective> objectives = new LinkedHashMap<>();

    public Set<Team> getTeams() {
        return new LinkedHashSet<>(teams.values());
    }

    public Team getTeam(String name) {
        return teams.get(name);
    }

    /**
     * A taken name silently replaces the old team (objectives alike), where Paper throws
     * IllegalArgumentException.
     */
    public Team registerNewTeam(String name) {
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Set<Objective> getObjectives() {
        return new LinkedHashSet<>(objectives.values());
    }

    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        Objective objective = new Objective(this, name, displayName);
        objectives.put(name, objective);
        return objective;
    }

    public void resetScores(String entry) {
        objectives.values().forEach(o -> o.scores.remove(entry));
    }
}
