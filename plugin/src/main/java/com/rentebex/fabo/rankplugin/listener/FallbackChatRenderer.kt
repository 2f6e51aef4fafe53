/*
 * Renders chat for Paper by passing the sender's display name and the plain-text message to
 * playerMessage; player and audience are not used, so every recipient sees the same line.
 */
package com.rentebex.fabo.rankplugin.listener

import com.rentebex.fabo.rankplugin.utils.playerMessage
import io.papermc.paper.chat.ChatRenderer
import net.axay.kspigot.extensions.bukkit.plainText
import net.kyori.adventure.audience.Audience
import net.kyori.adventure.text.Component
import org.bukkit.entity.Player

internal object FallbackChatRenderer: ChatRenderer {
    override fun render(
        player: Player,
        sourceDisplayName: Component,
        message: Component,
        audience: Audience
    ): Component {
        return playerMessage(sourceDisplayName, message.plainText())
    }
}
