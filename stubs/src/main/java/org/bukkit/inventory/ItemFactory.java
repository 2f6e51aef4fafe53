// Stand-in for Paper's org.bukkit.inventory.ItemFactory: a new, empty meta for an item type.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemFactory {
    public ItemMeta getItemMeta(Material material) {
        // Every type gets the same plain meta here, while Paper gives heads a SkullMeta.
        return new ItemMeta();
    }
}
