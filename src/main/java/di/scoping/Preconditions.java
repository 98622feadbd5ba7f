/*
 * Static null checks: checkSet throws IllegalStateException naming the class, requireNonNull and
 * requireNonNullResult throw NullPointerException, and both of these return the argument so a
 * check and an assignment fit in one expression.
 */
package di.scoping;

public final class Preconditions {
    public static <T> void checkSet(T object, Class<T> klass) {
        if (object == null) {
            throw new IllegalStateException(klass.getCanonicalName() + " must be set");
        }
    }

    public static <T> T requireNonNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static <T> T requireNonNullResult(T object) {
        if (object == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return object;
    }
}
