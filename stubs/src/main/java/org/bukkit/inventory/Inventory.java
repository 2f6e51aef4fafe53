// Stand-in for Paper's org.bukkit.inventory.Inventory: a titled row of item slots.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

/**
 * Paper's Inventory is an interface without getTitle; this class keeps one.
 */
public class Inventory {
    private final ItemStack[] items;
    private final Component title;

    public Inventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public Component getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }
}
