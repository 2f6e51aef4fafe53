// Stand-in for Paper's org.bukkit.inventory.meta.ItemMeta: display name and lore of an item.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

import java.util.List;

public class ItemMeta {
    private Component displayName;
    private List<Component> lore = List.of();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    /**
     * Empty rather than null without lore, unlike Paper.
     */
    public List<Component> lore() {
        return lore;
    }

    public void lore(List<Component> lore) {
        this.lore = lore;
    }
}
