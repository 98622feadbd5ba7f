/*
 * Routes named events to callbacks that are registered at run time, using a concurrent map from
 * event name to a queue of callbacks. publish calls every callback queued under a name, in the
 * order they were added, with the same argument array. subscribeOnce wraps a callback so it runs
 * at most once and then removes itself. unsubscribe takes out the first queued entry that matches,
 * and an original callback also matches its once-wrapper. Every mutator returns the bus so calls
 * can be chained.
 */
package app.events;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventBus2 {

    public interface Callback {
        void call(Object... args);
    }

    /**
     * Lets a caller unsubscribe with the callback it passed to subscribeOnce, because that
     * callback also matches the OnceHandler that wraps it.
     */
    private static boolean matchesHandler(Callback handler, Callback candidate) {
        return handler.equals(candidate) || candidate instanceof OnceHandler && handler.equals(((OnceHandler) candidate).handler);
    }

    private class OnceHandler implements Callback {
        public final String eventName;
        public final Callback handler;
        private final AtomicBoolean fired = new AtomicBoolean();

        public OnceHandler(String eventName, Callback handler) {
            this.eventName = eventName;
            this.handler = handler;
        }

        @Override
        public void call(Object... args) {
            // compareAndSet lets only one of several concurrent publishes run the handler. Any
            // later call returns here.
            if (!fired.compareAndSet(false, true)) return;
            // The wrapper is removed by identity before the handler runs, so it leaves the queue
            // even if the handler throws.
            unsubscribe(eventName, this);
            handler.call(args);
        }
    }

    /**
     * Each name maps to its own ConcurrentLinkedQueue, so adding and removing callbacks during a
     * publish is allowed.
     */
    private ConcurrentMap<String, ConcurrentLinkedQueue<Callback>> subscribers = new ConcurrentHashMap<>();

    public EventBus2 publish(String eventName, Object... args) {
        ConcurrentLinkedQueue<Callback> arr = subscribers.get(eventName);
        if (arr != null)
            for (Callback s : arr) {
                s.call(args);
            }
        return this;
    }

    public EventBus2 clear() {
        subscribers.clear();
        return this;
    }

    /**
     * Drops the whole queue for the name, so later publishes of it do nothing until a handler is
     * added again.
     */
    public EventBus2 removeEvent(String eventName) {
        subscribers.remove(eventName);
        return this;
    }

    public EventBus2 unsubscribe(String eventName, Callback handler) {
        ConcurrentLinkedQueue<Callback> arr = subscribers.get(eventName);
        if (arr != null) {
            Iterator<Callback> it = arr.iterator();
            while (it.hasNext()) {
                if (matchesHandler(handler, it.next())) {
                    it.remove();
                    // Only the first match is removed. A callback that was added twice stays
                    // registered once.
                    break;
                }
            }
        }
        return this;
    }

    public EventBus2 addHandler(String eventName, Callback subscriber) {
        ConcurrentLinkedQueue<Callback> arr = subscribers.get(eventName);
        if (arr == null) {
            // putIfAbsent settles a race in which two threads both create a queue for the same
            // name. The losing thread adopts the winner's queue, so no subscriber is lost.
            ConcurrentLinkedQueue<Callback> old = subscribers.putIfAbsent(eventName, (arr = new ConcurrentLinkedQueue<>()));
            if (old != null) arr = old;
        }
        arr.add(subscriber);
        return this;
    }

    public EventBus2 subscribeOnce(String eventName, Callback subscriber) {
        addHandler(eventName, new OnceHandler(eventName, subscriber));
        return this;
    }
}
