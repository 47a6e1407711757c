// Stand-in for the Bukkit server API, written for this project from its callers; not Bukkit's code.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Enables and disables plug-ins and passes events to their handlers in priority order. */
public class PluginManager {
    private final List<Handler> handlers = new ArrayList<Handler>();

    private static final class Handler {
        final JavaPlugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(JavaPlugin plugin, Listener listener, Method method, EventHandler annotation) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }

    /** Registers every public @EventHandler method of the listener that takes one event. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // getMethods finds only public methods, so in this stub a non-public @EventHandler method
        // is never registered, whereas Bukkit also registers the listener class's own non-public
        // handler methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
    }

    /** Calls each handler whose parameter takes this event, LOWEST priority first. */
    public void callEvent(Event event) {
        List<Handler> ordered = new ArrayList<Handler>(handlers);
        Collections.sort(ordered, new Comparator<Handler>() {
            public int compare(Handler a, Handler b) {
                return a.annotation.priority().compareTo(b.annotation.priority());
            }
        });
        for (Handler handler : ordered) {
            // The handler's ignoreCancelled setting is never checked here, so a handler still runs
            // for an event that an earlier handler cancelled, unlike Bukkit, which skips such
            // handlers.
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    System.out.println("* error passing " + event.getClass().getSimpleName() + " to "
                            + handler.plugin.getDescription().getName() + ": " + e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void enablePlugin(JavaPlugin plugin) {
        try {
            plugin.setEnabled(true);
        } catch (RuntimeException e) {
            System.out.println("* error enabling " + plugin.getDescription().getName() + ": " + e);
        }
    }

    /** Runs onDisable and drops the plug-in's listeners and pending tasks. */
    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        try {
            plugin.setEnabled(false);
        } catch (RuntimeException e) {
            System.out.println("* error disabling " + plugin.getDescription().getName() + ": " + e);
        }
        for (Handler handler : new ArrayList<Handler>(handlers)) {
            if (handler.plugin == plugin) {
                handlers.remove(handler);
            }
        }
        Bukkit.getScheduler().cancelTasks(plugin);
    }
}
