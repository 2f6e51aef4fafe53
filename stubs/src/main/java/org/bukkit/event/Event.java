// Stand-in for Paper's org.bukkit.event.Event: what the PluginManager hands to the listeners.
package org.bukkit.event;

public abstract class Event {
}
