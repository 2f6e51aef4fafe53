// Stand-in for Paper's org.bukkit.event.inventory.InventoryClickEvent: a left or right click on a slot.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {
    private final Player whoClicked;
    private final Inventory inventory;
    private final int slot;
    private final boolean leftClick;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, Inventory inventory, int slot, boolean leftClick) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.slot = slot;
        this.leftClick = leftClick;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isLeftClick() {
        return leftClick;
    }

    /**
     * Any click that is not left counts as right here; in Paper, middle, drop or number-key clicks
     * are neither.
     */
    public boolean isRightClick() {
        return !leftClick;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
