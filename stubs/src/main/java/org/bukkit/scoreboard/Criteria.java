// Stand-in for Paper's org.bukkit.scoreboard.Criteria.
package org.bukkit.scoreboard;

public enum Criteria {
    DUMMY
}
