/*
 * Uses the name of the folder that contains the world container as the server name.
 */
package com.rentebex.fabo.base.utils

import org.bukkit.Bukkit

fun getServerName(): String {
    return Bukkit.getServer().worldContainer.absoluteFile.parentFile.name
}
