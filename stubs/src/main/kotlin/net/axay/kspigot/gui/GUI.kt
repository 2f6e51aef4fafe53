// Replacement for KSpigot's inventory GUI: kSpigotGUI(type) { title; page(n) { placeholder; createRectCompound };
// onClose }. Opening shows the page in an inventory; a click on a compound slot calls its onClick with that
// slot's element, a click elsewhere is cancelled; closing calls onClose. One page a GUI (the project builds one).
package net.axay.kspigot.gui

import net.axay.kspigot.event.listen
import net.axay.kspigot.gui.elements.GUIRectSpaceCompound
import net.kyori.adventure.text.Component
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

interface ForInventoryThreeByNine

class GUIType<T>(val rows: Int) {
    companion object {
        val THREE_BY_NINE = GUIType<ForInventoryThreeByNine>(3)
    }
}

class InventorySlot(val row: Int, val slot: Int)

class InventorySlotCompound internal constructor()

object Slots {
    val All = InventorySlotCompound()
    val RowTwoSlotTwo = InventorySlot(2, 2)
    val RowTwoSlotEight = InventorySlot(2, 8)
}

class GUIClickEvent<T>(val bukkitEvent: InventoryClickEvent, val player: Player)

class GUIPageBuilder<T> internal constructor() {
    internal var placeholder: ItemStack? = null
    internal val compounds = mutableListOf<GUIRectSpaceCompound<T, *>>()

    /**
     * The slots argument is ignored and every slot gets the placeholder, unlike KSpigot, which
     * fills only the given slots.
     */
    fun placeholder(slots: InventorySlotCompound, item: ItemStack) {
        placeholder = item
    }

    fun <E> createRectCompound(
        fromSlot: InventorySlot,
        toSlot: InventorySlot,
        iconGenerator: (E) -> ItemStack,
        onClick: ((GUIClickEvent<T>, E) -> Unit)? = null,
    ): GUIRectSpaceCompound<T, E> {
        val slots = (fromSlot.row..toSlot.row).flatMap { row -> (fromSlot.slot..toSlot.slot).map { (row - 1) * 9 + it - 1 } }
        return GUIRectSpaceCompound(slots, iconGenerator, onClick).also { compounds += it }
    }
}

class GUIBuilder<T> internal constructor() {
    var title: Component = Component.empty()
    internal val page = GUIPageBuilder<T>()
    internal var onClose: () -> Unit = {}

    fun page(number: Int, builder: GUIPageBuilder<T>.() -> Unit) = page.builder()

    fun onClose(onClose: () -> Unit) {
        this.onClose = onClose
    }
}

class GUI<T> internal constructor(type: GUIType<T>, private val data: GUIBuilder<T>) {
    val inventory = Inventory(type.rows * 9, data.title)

    init {
        data.page.compounds.forEach { it.gui = this }
        listen<InventoryClickEvent> { event ->
            if (event.inventory !== inventory) return@listen
            val click = GUIClickEvent<T>(event, event.whoClicked)
            if (data.page.compounds.none { it.click(click) }) event.isCancelled = true
        }
        listen<InventoryCloseEvent> { if (it.inventory === inventory) data.onClose() }
    }

    internal fun render() {
        for (slot in 0 until inventory.size) inventory.setItem(slot, data.page.placeholder)
        data.page.compounds.forEach { it.render(inventory) }
    }
}

fun <T> kSpigotGUI(type: GUIType<T>, builder: GUIBuilder<T>.() -> Unit) = GUI(type, GUIBuilder<T>().apply(builder))

fun Player.openGUI(gui: GUI<*>) {
    gui.render()
    openInventory(gui.inventory)
}
