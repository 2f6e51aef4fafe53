package com.rentebex.fabo.rankplugin.utils

import net.axay.kspigot.chat.LiteralTextBuilder
import net.axay.kspigot.chat.literalText
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor

// Text parts for literalText { }
fun LiteralTextBuilder.grayText(text: String) = text(text) { color = NamedTextColor.GRAY }

fun LiteralTextBuilder.whiteText(text: String) = text(text) { color = NamedTextColor.WHITE }

fun LiteralTextBuilder.whiteBoldText(text: String) = text(text) {
    color = NamedTextColor.WHITE
    bold = true
}

/**
 * Prints a dark gray "» ", as in "Du befindest dich auf » event".
 */
fun LiteralTextBuilder.arrow() = text("» ") { color = NamedTextColor.DARK_GRAY }

// as wide as "  » ", so that lore lines align
fun LiteralTextBuilder.tab() = text("    ")

fun LiteralTextBuilder.serverInfo() = text("Info » ") { color = NamedTextColor.AQUA }

fun LiteralTextBuilder.serverError() = text("Fehler » ") { color = NamedTextColor.RED }

// The same, with the builder as first argument (JVM names of their own beside the extensions)
@JvmName("grayTextTo")
fun grayText(lb: LiteralTextBuilder, text: String) = lb.grayText(text)

@JvmName("arrowTo")
fun arrow(lb: LiteralTextBuilder) = lb.arrow()

@JvmName("whiteBoldTextTo")
fun whiteBoldText(lb: LiteralTextBuilder, text: String) = lb.whiteBoldText(text)

/**
 * Gives an aqua "Info » " followed by gray text, as in "Info » Die Whitelist wurde
 * zurückgesetzt.".
 */
fun serverInfo(text: String) = literalText {
    serverInfo()
    grayText(text)
}

/**
 * Gives a red "Fehler » " followed by gray text, as in "Fehler » Dieser Server ist im Testmodus.".
 */
fun serverError(text: String) = literalText {
    serverError()
    grayText(text)
}

// Chat lines: players write in gray, every other rank in white
fun playerMessage(name: Component, text: String): Component =
    Component.textOfChildren(name, literalText { grayText(" » $text") })

fun nonPlayerMessage(name: Component, text: String): Component =
    Component.textOfChildren(name, literalText { whiteText(" » $text") })
