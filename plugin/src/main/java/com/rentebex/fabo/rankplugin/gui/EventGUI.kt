/*
 * Builds a three-row menu where a player picks the event whitelist mode, sets a player count and
 * confirms. Clicks change only the object's pending state, which is temporaryWhitelistStatus and
 * playerCount. After every click, getCompoundData rebuilds the seven-slot compound in row two, so
 * each icon and handler matches that state. The confirm button copies the pending mode into
 * EventWhitelistService and turns the server whitelist on. For the event-bot mode it also asks
 * ConnectionHandler to start an event, and closing the menu reloads the mode from the service.
 */
package com.rentebex.fabo.rankplugin.gui

import com.rentebex.fabo.base.rabbitmq.ConnectionHandler
import com.rentebex.fabo.rankplugin.service.EventWhitelistService
import com.rentebex.fabo.rankplugin.service.WhitelistStatus
import com.rentebex.fabo.rankplugin.utils.arrow
import com.rentebex.fabo.rankplugin.utils.grayText
import com.rentebex.fabo.base.utils.playErrorSound
import com.rentebex.fabo.base.utils.playInfoSound
import com.rentebex.fabo.rankplugin.utils.serverError
import com.rentebex.fabo.rankplugin.utils.serverInfo
import com.rentebex.fabo.rankplugin.utils.tab
import com.rentebex.fabo.rankplugin.utils.whiteBoldText
import com.rentebex.fabo.rankplugin.utils.whiteText
import net.axay.kspigot.chat.literalText
import net.axay.kspigot.gui.GUI
import net.axay.kspigot.gui.GUIClickEvent
import net.axay.kspigot.gui.GUIType
import net.axay.kspigot.gui.Slots
import net.axay.kspigot.gui.elements.GUIRectSpaceCompound
import net.axay.kspigot.gui.kSpigotGUI
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import kotlin.math.max
import kotlin.math.min

object EventGUI {
    /**
     * Seven-slot rectangle in row two, where each element pairs an icon with the handler run when
     * it is clicked. It is lateinit because it is assigned inside the GUI builder below.
     */
    private lateinit var compound: GUIRectSpaceCompound<*, Pair<ItemStack, (GUIClickEvent<*>) -> Unit>>
    /**
     * Mode shown and cycled in the menu; it reaches EventWhitelistService only when the confirm
     * button is clicked.
     */
    private var temporaryWhitelistStatus = EventWhitelistService.whitelistStatus
    /**
     * Number of players sent with the event start request, kept between 1 and 100 by the plus and
     * minus handlers. onClose does not reset it, so it carries over between openings.
     */
    private var playerCount = 20

    /**
     * Single shared menu instance, built once when the object is initialised.
     */
    var gui: GUI<*> = kSpigotGUI(GUIType.THREE_BY_NINE) {
        title = literalText {
            arrow()
            text("Event-Whitelist") {
                bold = true
                color = NamedTextColor.RED
            }
        }

        page(1){
            // Fills every slot with unnamed gray panes, and the compound below draws over row two.
            placeholder(Slots.All, ItemStack(Material.GRAY_STAINED_GLASS_PANE).apply {
                // Uses the stack's own meta or, if it has none, a fresh one from the item factory;
                // if both are null the name is skipped. The same pattern recurs for every item
                // built in this object.
                itemMeta = (itemMeta ?: Bukkit.getItemFactory().getItemMeta(type))?.apply {
                    displayName(literalText {})
                }
            })

            // After the element's own handler runs, the click is cancelled so the item can't be
            // taken. The content is then rebuilt so changes to the pending state show at once.
            compound = createRectCompound(
                Slots.RowTwoSlotTwo, Slots.RowTwoSlotEight,
                iconGenerator = {
                    it.first
                },
                onClick = { clickEvent, element ->
                    element.second(clickEvent)
                    clickEvent.bukkitEvent.isCancelled = true

                    compound.setContent(getCompoundData())
                })
        }

        // Runs on every close, including the one triggered by the confirm button.
        onClose {
            resetCurrentWhitelistState()
        }
    }

    /**
     * Kotlin runs initialisers in declaration order, so this block must stay after gui. It relies
     * on the builder having assigned compound; otherwise the lateinit access throws.
     */
    init {
        compound.setContent(getCompoundData())
    }

    /**
     * After a confirm the service already holds the chosen mode, so this reload keeps it. After a
     * plain close it drops the unconfirmed choice.
     */
    private fun resetCurrentWhitelistState() {
        temporaryWhitelistStatus = EventWhitelistService.whitelistStatus
        compound.setContent(getCompoundData())
    }

    /**
     * Always returns seven entries: mode button, pane, three count slots, pane and confirm button.
     * This keeps each control in the same slot of the row. Items are built from the current state,
     * so the list must be rebuilt after each change.
     */
    private fun getCompoundData(): List<Pair<ItemStack, (GUIClickEvent<*>) -> Unit>> {
        return (
        listOf<Pair<ItemStack, (GUIClickEvent<*>) -> Unit>>(
            Pair(whitelistTypeItemStack(), { clickEvent ->
                if(clickEvent.bukkitEvent.isLeftClick){
                    // Left click cycles MANUAL to EVENT_BOT_WHITELIST to SUB_ONLY and back to
                    // MANUAL; other click types leave the mode unchanged.
                    when (temporaryWhitelistStatus) {
                        WhitelistStatus.MANUAL -> temporaryWhitelistStatus = WhitelistStatus.EVENT_BOT_WHITELIST
                        WhitelistStatus.EVENT_BOT_WHITELIST -> temporaryWhitelistStatus = WhitelistStatus.SUB_ONLY
                        WhitelistStatus.SUB_ONLY -> temporaryWhitelistStatus = WhitelistStatus.MANUAL
                    }
                    clickEvent.player.playInfoSound()
                }
            }),
            Pair(ItemStack(Material.GRAY_STAINED_GLASS_PANE).apply {
                itemMeta = (itemMeta ?: Bukkit.getItemFactory().getItemMeta(type))?.apply {
                    displayName(literalText {})
                }
            }, {})
        ) +

        (
            if(temporaryWhitelistStatus == WhitelistStatus.EVENT_BOT_WHITELIST) {
                // Count controls appear only in event-bot mode. Left click steps by 1 and right
                // click by 10, clamped: at 5 a right click on minus gives max(-5, 1) = 1, and at
                // 95 a right click on plus gives min(105, 100) = 100.
                listOf<Pair<ItemStack, (GUIClickEvent<*>) -> Unit>>(
                    Pair(getMinusPlayersItemStack(),{ clickEvent ->
                        if(clickEvent.bukkitEvent.isRightClick) playerCount = max(playerCount - 10, 1)
                        else if(clickEvent.bukkitEvent.isLeftClick) playerCount = max(playerCount - 1, 1)
                    }),
                    Pair(getPlayerItemStack(),{}),
                    Pair(getPlusPlayersItemStack(), { clickEvent ->
                        if(clickEvent.bukkitEvent.isRightClick) playerCount = min(playerCount + 10, 100)
                        else if(clickEvent.bukkitEvent.isLeftClick) playerCount = min(playerCount + 1, 100)
                    })
                )
            } else {
                (0..2).map {
                    // Three blank panes fill the count slots in the other modes, keeping the list
                    // at seven entries and the confirm button in its slot.
                    Pair<ItemStack, (GUIClickEvent<*>) -> Unit>(ItemStack(Material.GRAY_STAINED_GLASS_PANE).apply {
                        itemMeta = (itemMeta ?: Bukkit.getItemFactory().getItemMeta(type))?.apply {
                            displayName(literalText {})
                        }
                    }, {})
                }
            }
                )
            +
        listOf<Pair<ItemStack, (GUIClickEvent<*>) -> Unit>>(Pair(ItemStack(Material.GRAY_STAINED_GLASS_PANE).apply {
                // Spacer between the count controls and the confirm button.
                itemMeta = (itemMeta ?: Bukkit.getItemFactory().getItemMeta(type))?.apply {
                    displayName(literalText {})
                }
            }, {}),
            Pair(ItemStack(Material.GREEN_STAINED_GLASS_PANE).apply {
                // The confirm button's label names the action for the pending mode, with a colour
                // per mode.
                itemMeta = (itemMeta ?: Bukkit.getItemFactory().getItemMeta(type))?.apply {
                    displayName(literalText {
                        when(temporaryWhitelistStatus){
                            WhitelistStatus.MANUAL -> {
                                arrow()
                                text("Manuelle Whitelist") {
                                    bold = true
                                    color = NamedTextColor.WHITE
                                }
                            }
                            WhitelistStatus.EVENT_BOT_WHITELIST -> {
                                arrow()
                                text("Whitelist On + Event-Bot aktivieren") {
                                    bold = true
                                    color = NamedTextColor.GREEN
                                }
                            }
                            WhitelistStatus.SUB_ONLY -> {
                                arrow()
                                text("Sub-Only aktivieren") {
                                    bold = true
                                    color = NamedTextColor.BLUE
                                }
                            }
                        }
                    })
                }
            }, { clickEvent ->
                EventWhitelistService.whitelistStatus = temporaryWhitelistStatus

                // The whitelist is turned on for every mode, before the event-bot checks. It
                // therefore stays on even when the bot is already running or the start request
                // gets no response.
                Bukkit.setWhitelist(true)

                val player = clickEvent.player
                player.sendMessage(
                    literalText {
                        serverInfo()
                        // The message text is picked from the pending mode, which now equals the
                        // saved service value.
                        grayText(when (temporaryWhitelistStatus) {
                            WhitelistStatus.MANUAL -> "Die manuelle Whitelist wurde aktiviert. Du kannst /whitelist on/off benutzen. Spieler, die schon vom Event-Bot gewhitelistet wurde, können dennoch joinen."
                            WhitelistStatus.EVENT_BOT_WHITELIST -> "Der Event-Bot für Whitelist wurde gestartet. Du kannst auch weitere Spieler mit /whitelist add hinzufügen."
                            WhitelistStatus.SUB_ONLY -> "Es können jetzt nur noch Subs joinen."
                        })
                    }
                )

                // Compares the service value, which was just set to the pending mode.
                if(EventWhitelistService.whitelistStatus == WhitelistStatus.EVENT_BOT_WHITELIST){
                    if(ConnectionHandler.isEventBotRunning()) {
                        clickEvent.player.playErrorSound()
                        clickEvent.player.sendMessage(serverError("Der Event-Bot läuft gerade."))
                    }else {
                        // The payload is "2" followed by the player count, for example "2 20" with
                        // the default count.
                        val response = ConnectionHandler.sendMessageAndWaitForResponse("STARTEVENT", "2 $playerCount")
                        // A null response is reported to the player as a failed connection.
                        if(response != null) {
                            clickEvent.player.playInfoSound()
                            clickEvent.player.sendMessage(serverInfo("Event erfolgreich erstellt. Wenn die Zeit für die Registrierung abgelaufen ist, werden die ausgewählten Spieler automatisch zur Whitelist hinzugefügt"))
                        }else{
                            clickEvent.player.playErrorSound()
                            clickEvent.player.sendMessage(serverError("Eine Verbindung zum Server konnte nicht herstellt werden. Bitte versuche es erneut."))
                        }
                    }
                }else{
                    clickEvent.player.playInfoSound()
                }
                // Closing fires onClose, which reloads the mode just saved into the service.
                clickEvent.player.closeInventory()
            })))
    }

    /**
     * Icon colour follows the pending mode. In the lore, empty first and fifth lines act as
     * spacers. The line for the active mode gets a yellow bold label with a » prefix, while the
     * other two are gray and indented with tab().
     */
    private fun whitelistTypeItemStack() = ItemStack(
        when(temporaryWhitelistStatus){
            WhitelistStatus.MANUAL -> Material.WHITE_TERRACOTTA
            WhitelistStatus.EVENT_BOT_WHITELIST -> Material.LIME_TERRACOTTA
            WhitelistStatus.SUB_ONLY -> Material.BLUE_TERRACOTTA
        }
    ).apply {
        itemMeta = (itemMeta ?: Bukkit.getItemFactory().getItemMeta(type))?.apply {
            displayName(literalText {
                arrow()
                whiteBoldText("Whitelist-Status")
            })
            lore(listOf(literalText {}, literalText {
                if(temporaryWhitelistStatus == WhitelistStatus.MANUAL) {
                    whiteText("  » ")
                    text("Manuelle Whitelist") {
                        color = NamedTextColor.YELLOW
                        bold = true
                    }
                } else {
                    tab()
                    grayText("Manuelle Whitelist")
                }
            }, literalText {
                if(temporaryWhitelistStatus == WhitelistStatus.EVENT_BOT_WHITELIST) {
                    whiteText("  » ")
                    text("Event-Bot Whitelist") {
                        color = NamedTextColor.YELLOW
                        bold = true
                    }
                } else {
                    tab()
                    grayText("Event-Bot Whitelist")
                }
            }, literalText {
                if(temporaryWhitelistStatus == WhitelistStatus.SUB_ONLY) {
                    whiteText("  » ")
                    text("Nur Subs") {
                        color = NamedTextColor.YELLOW
                        bold = true
                    }
                } else {
                    tab()
                    grayText("Nur Subs")
                }
            }, literalText {}, literalText {
                whiteText("Linksklick: ")
                grayText("Nächste Option")
            }))
        }
    }

    /**
     * Stack size mirrors the count, so the head shows the number as its item amount, from 1 to
     * 100.
     */
    private fun getPlayerItemStack() = ItemStack(Material.PLAYER_HEAD).apply {
        amount = playerCount
        itemMeta = (itemMeta ?: Bukkit.getItemFactory().getItemMeta(type))?.apply {
            displayName(literalText {
                arrow()
                whiteBoldText("Spieleranzahl")
                grayText(": ")
                whiteText(playerCount.toString())
            })
        }
    }

    /**
     * Handler for this button is attached in getCompoundData; the lore here only describes the -1
     * and -10 steps done there.
     */
    private fun getMinusPlayersItemStack() = ItemStack(Material.POLISHED_BLACKSTONE_BUTTON).apply {
        itemMeta = (itemMeta ?: Bukkit.getItemFactory().getItemMeta(type))?.apply {
            displayName(literalText {
                arrow()
                text("Spielerzahl verringern") {
                    color = NamedTextColor.RED
                    bold = true
                }
            })
            lore(listOf(literalText {}, literalText {
                whiteText("Linksklick: ")
                grayText("-1")
            }, literalText {
                whiteText("Rechtsklick: ")
                grayText("-10")
            }))
        }
    }

    /**
     * Counterpart to the minus button; its handler in getCompoundData caps increments at 100.
     */
    private fun getPlusPlayersItemStack() = ItemStack(Material.POLISHED_BLACKSTONE_BUTTON).apply {
        itemMeta = (itemMeta ?: Bukkit.getItemFactory().getItemMeta(type))?.apply {
            displayName(literalText {
                arrow()
                text("Spielerzahl erhöhen") {
                    color = NamedTextColor.GREEN
                    bold = true
                }
            })
            lore(listOf(literalText {}, literalText {
                whiteText("Linksklick: ")
                grayText("+1")
            }, literalText {
                whiteText("Rechtsklick: ")
                grayText("+10")
            }))
        }
    }
}
