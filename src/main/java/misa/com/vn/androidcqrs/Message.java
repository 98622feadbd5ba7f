package misa.com.vn.androidcqrs;

/**
 * Anything that travels on the bus.
 */
public interface Message {
}
