// Stand-in for Paper's org.bukkit.event.player.PlayerLoginEvent: the login's result and kick message.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    /**
     * Paper's Result also has KICK_FULL.
     */
    public enum Result {
        ALLOWED, KICK_BANNED, KICK_WHITELIST, KICK_OTHER
    }

    private Result result = Result.ALLOWED;
    private Component kickMessage = Component.empty();

    public PlayerLoginEvent(Player player) {
        super(player);
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Component kickMessage() {
        return kickMessage;
    }

    public void disallow(Result result, Component message) {
        this.result = result;
        this.kickMessage = message;
    }
}
