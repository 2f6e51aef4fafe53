// Stand-in for Paper's org.bukkit.entity.Player: keeps the player's state; whatever the player receives
// (messages, kicks, sounds, boss bars, inventories) is printed by the server with the player's name.
package org.bukkit.entity;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import org.bukkit.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scoreboard.Scoreboard;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player extends OfflinePlayer implements Audience {
    private final boolean op;
    private Scoreboard scoreboard;
    private Component displayName;
    private Component playerListHeader;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory openInventory;

    public Player(String name, boolean op) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.op = op;
        this.displayName = Component.text(name);
    }

    private void show(String what) {
        Bukkit.getServer().print("[" + getName() + "] " + what);
    }

    public boolean isOp() {
        return op;
    }

    /**
     * Null until set here, whereas Paper gives the main scoreboard by default.
     */
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public Component playerListHeader() {
        return playerListHeader;
    }

    @Override
    public void sendPlayerListHeader(Component header) {
        this.playerListHeader = header;
    }

    @Override
    public void sendMessage(Component message) {
        show(Server.plain(message));
    }

    /**
     * Removes the player at once without calling PlayerKickEvent or PlayerQuitEvent, which Paper
     * calls when kicking.
     */
    public void kick(Component message) {
        Bukkit.getServer().online.remove(getName());
        show("kicked: " + Server.plain(message));
    }

    /**
     * Location, volume and pitch are ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound " + sound);
    }

    @Override
    public void showBossBar(BossBar bar) {
        show("boss bar: " + Server.plain(bar.name()) + " (" + bar.progress() + ", " + bar.color() + ")");
    }

    @Override
    public void hideBossBar(BossBar bar) {
        show("boss bar removed: " + Server.plain(bar.name()));
    }

    /**
     * Always the same spot here; in Paper, the player's current position.
     */
    public Location getLocation() {
        return new Location(0, 64, 0);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        show("opens " + Server.plain(inventory.getTitle()));
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed == null) return;
        openInventory = null;
        show("closes " + Server.plain(closed.getTitle()));
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }
}
