package misa.com.vn.androidcqrs;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process bus: handlers are registered by the message class they handle, and send runs the
 * handler of the command's class on the caller's thread.
 */
public class FakeBus {

    private final Map<Class<?>, List<Handles<?>>> routes = new HashMap<>();

    /**
     * Registers the handler under the message class named in its Handles type argument.
     */
    public synchronized void registerHandler(Handles<?> handler) {
        Class<?> messageType = findMessageType(handler.getClass());
        if (messageType == null) {
            throw new IllegalArgumentException("Cannot tell the message type of " + handler.getClass().getName());
        }
        List<Handles<?>> handlers = routes.get(messageType);
        if (handlers == null) {
            handlers = new ArrayList<>();
            routes.put(messageType, handlers);
        }
        handlers.add(handler);
    }

    /**
     * Hands the command to the single handler registered for its class; a command with no handler
     * or with more than one is refused.
     */
    @SuppressWarnings("unchecked")
    public <T extends Command> void send(T command) {
        List<Handles<?>> handlers;
        synchronized (this) {
            handlers = routes.get(command.getClass());
        }
        if (handlers == null || handlers.isEmpty()) {
            throw new IllegalStateException("No handler registered for " + command.getClass().getName());
        }
        if (handlers.size() != 1) {
            throw new IllegalStateException("Cannot send to more than one handler: " + command.getClass().getName());
        }
        ((Handles<T>) handlers.get(0)).handle(command);
    }

    private static Class<?> findMessageType(Class<?> handlerClass) {
        for (Class<?> c = handlerClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == Handles.class) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (argument instanceof Class) {
                        return (Class<?>) argument;
                    }
                }
            }
        }
        return null;
    }
}
