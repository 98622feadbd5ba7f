package misa.com.vn.androidcqrs;

/**
 * A message that asks for one action; FakeBus hands each command to the one handler registered
 * for its class.
 */
public abstract class Command implements Message {
}
