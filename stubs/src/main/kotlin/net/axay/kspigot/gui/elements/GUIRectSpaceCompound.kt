// Replacement for KSpigot's rectangle compound: a rectangle of slots showing one icon per element of its
// content; setContent shows the new icons.
package net.axay.kspigot.gui.elements

import net.axay.kspigot.gui.GUI
import net.axay.kspigot.gui.GUIClickEvent
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

class GUIRectSpaceCompound<T, E> internal constructor(
    private val slots: List<Int>,
    private val iconGenerator: (E) -> ItemStack,
    private val onClick: ((GUIClickEvent<T>, E) -> Unit)?,
) {
    internal var gui: GUI<T>? = null
    private var content = listOf<E>()

    fun setContent(content: List<E>) {
        this.content = content
        gui?.render()
    }

    internal fun render(inventory: Inventory) =
        slots.forEachIndexed { i, slot -> inventory.setItem(slot, content.getOrNull(i)?.let(iconGenerator)) }

    internal fun click(event: GUIClickEvent<T>): Boolean {
        val index = slots.indexOf(event.bukkitEvent.slot)
        if (index < 0) return false
        content.getOrNull(index)?.let { onClick?.invoke(event, it) }
        return true
    }
}
