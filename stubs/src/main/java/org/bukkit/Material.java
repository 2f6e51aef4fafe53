// Stand-in for Paper's org.bukkit.Material: the item types the plugin uses.
package org.bukkit;

public enum Material {
    GRAY_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, WHITE_TERRACOTTA, LIME_TERRACOTTA, BLUE_TERRACOTTA,
    PLAYER_HEAD, POLISHED_BLACKSTONE_BUTTON
}
