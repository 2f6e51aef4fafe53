/*
 * Registers the event command when the object is first accessed, which happens only on non-lobby
 * servers.
 */
package com.rentebex.fabo.base.command

import com.rentebex.fabo.rankplugin.gui.EventGUI
import net.axay.kspigot.commands.command
import net.axay.kspigot.commands.runs
import net.axay.kspigot.gui.openGUI

object EventCommand {
    init {
        command("event") {
            runs {
                // Non-operators get no response.
                if (player.isOp) {
                    player.openGUI(EventGUI.gui)
                }
            }
        }
    }
}
