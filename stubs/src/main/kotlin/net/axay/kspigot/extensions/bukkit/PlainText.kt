// Replacement for KSpigot's Component.plainText(): the text without its styles, by adventure's plain serializer.
package net.axay.kspigot.extensions.bukkit

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer

fun Component.plainText(): String = PlainTextComponentSerializer.plainText().serialize(this)
