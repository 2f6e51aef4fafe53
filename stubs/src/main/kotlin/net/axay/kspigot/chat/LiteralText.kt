// Replacement for KSpigot's text builder, on real adventure components: a base text with colour and bold,
// followed by its sibling texts (each may have a style of its own).
package net.axay.kspigot.chat

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextComponent
import net.kyori.adventure.text.format.TextColor
import net.kyori.adventure.text.format.TextDecoration

class LiteralTextBuilder(private val baseText: String) {
    var color: TextColor? = null
    var bold: Boolean? = null
    var siblingText: TextComponent = Component.text("")

    fun text(text: String = "", builder: LiteralTextBuilder.() -> Unit = {}) {
        siblingText = siblingText.append(LiteralTextBuilder(text).apply(builder).build())
    }

    fun build(): Component {
        val base = Component.text(baseText, color)
        return (bold?.let { base.decoration(TextDecoration.BOLD, it) } ?: base).append(siblingText)
    }
}

fun literalText(baseText: String = "", builder: LiteralTextBuilder.() -> Unit = {}) =
    LiteralTextBuilder(baseText).apply(builder).build()
