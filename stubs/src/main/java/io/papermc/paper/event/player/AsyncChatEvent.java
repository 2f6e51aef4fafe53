// Stand-in for Paper's io.papermc.paper.event.player.AsyncChatEvent: a chat message and its renderer
// (by default "<name> message").
package io.papermc.paper.event.player;

import io.papermc.paper.chat.ChatRenderer;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class AsyncChatEvent extends PlayerEvent {
    /**
     * Fixed here; Paper's event can also replace it with message(Component) and be cancelled.
     */
    private final Component message;
    private ChatRenderer renderer = (source, name, message, viewer) ->
            Component.textOfChildren(Component.text("<"), name, Component.text("> "), message);

    public AsyncChatEvent(Player player, Component message) {
        super(player);
        this.message = message;
    }

    public Component message() {
        return message;
    }

    public ChatRenderer renderer() {
        return renderer;
    }

    public void renderer(ChatRenderer renderer) {
        this.renderer = renderer;
    }
}
