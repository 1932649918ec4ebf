/*
 * Static list of listeners; onStateChanged calls each one in registration order, on the caller's
 * thread.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands boolean state changes (e.g. connectivity) to every registered listener.
 */
public class EventBus {
    public interface EventListener {
        default void onStateChanged(boolean state) {}
    }

    /**
     * Copy-on-write, so a register call made during delivery does not break the loop, which goes
     * on over its old snapshot.
     */
    private static final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static void register(EventListener listener) {
        listeners.add(listener);
    }

    public static void onStateChanged(boolean state) {
        for (EventListener listener : listeners) listener.onStateChanged(state);
    }
}
