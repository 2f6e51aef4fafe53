// Stand-in for Paper's org.bukkit.plugin.PluginManager: registers listeners and calls those of an event
// (and of its super classes) in priority order; a listener that throws is reported and the others still run.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class PluginManager {
    private record Handler(Class<? extends Event> type, EventPriority priority, Consumer<Event> executor) {
    }

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public void registerEvent(Class<? extends Event> type, EventPriority priority, Consumer<Event> executor, JavaPlugin plugin) {
        handlers.add(new Handler(type, priority, executor));
    }

    public void callEvent(Event event) {
        handlers.stream().filter(h -> h.type().isInstance(event))
                .sorted(Comparator.comparing(Handler::priority))
                .forEach(h -> {
                    try {
                        h.executor().accept(event);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                });
    }
}
