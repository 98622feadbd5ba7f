package misa.com.vn.androidcqrs;

/**
 * A handler for one message class; the class is read from the type argument when the handler is
 * registered on the bus.
 */
public interface Handles<T extends Message> {
    void handle(T message);
}
