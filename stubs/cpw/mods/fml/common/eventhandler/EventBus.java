// Stand-in for cpw.mods.fml.common.eventhandler.EventBus (Minecraft 1.7.10 / Forge): @SubscribeEvent dispatch by event type (superclass listeners too), priorities, cancel.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.*;

public class EventBus {
    private record Listener(Object owner, Method method, Class<?> type, EventPriority priority, boolean receiveCanceled, long order) {
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Class<?>, List<Listener>> byType = new HashMap<>();
    private long counter;

    public synchronized void register(Object target) {
        for (Listener l : listeners) if (l.owner == target) return;
        Set<String> seen = new HashSet<>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // Non-public annotated methods are registered here too, where FML takes only the
            // class's public methods.
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                Class<?>[] p = m.getParameterTypes();
                // A method with the wrong parameters is skipped silently here, where FML throws
                // IllegalArgumentException.
                if (sub == null || p.length != 1 || !Event.class.isAssignableFrom(p[0])) continue;
                if (!seen.add(m.getName() + Arrays.toString(p))) continue;
                m.setAccessible(true);
                listeners.add(new Listener(target, m, p[0], sub.priority(), sub.receiveCanceled(), counter++));
            }
        }
        byType.clear();
    }

    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
        byType.clear();
    }

    private synchronized List<Listener> listenersFor(Class<?> type) {
        return byType.computeIfAbsent(type, t -> {
            List<Listener> out = new ArrayList<>();
            for (Listener l : listeners) if (l.type.isAssignableFrom(t)) out.add(l);
            out.sort(Comparator.comparing((Listener l) -> l.priority).thenComparingLong(l -> l.order));
            return out;
        });
    }

    /** Fires the event at every listener of its type; true when it ended cancelled. */
    public boolean post(Event event) {
        for (Listener l : listenersFor(event.getClass())) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            try {
                l.method.invoke(l.owner, event);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException r) throw r;
                if (t instanceof Error err) throw err;
                throw new RuntimeException(t);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCanceled();
    }
}
