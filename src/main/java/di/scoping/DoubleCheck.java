package di.scoping;

import javax.inject.Provider;

/** A {@link Provider} implementation which only allows its delegate provider to be invoked once. */
public final class DoubleCheck<T> implements Provider<T> {
  /**
   * A private sentinel marks "not computed yet", so a null returned by the delegate is cached like
   * any other value.
   */
  private static final Object EMPTY = new Object();

  private volatile Provider<T> provider;
  private volatile Object value = EMPTY;

  private DoubleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  /**
   * Wraps the given delegate {@link Provider} such that it is called only once. If the given
   * provider is already an instance of {@link DoubleCheck}, it is returned directly.
   */
  @SuppressWarnings("unchecked")
  public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
    Preconditions.requireNonNull(delegate);
    return (delegate instanceof DoubleCheck) ? delegate : new DoubleCheck<T>(delegate);
  }

  @Override
  @SuppressWarnings("unchecked")
  public T get() {
    // Fast path: one volatile read and no lock once a value is stored.
    Object result = value;
    if (result == EMPTY) {
      synchronized (this) {
        // Re-read under the lock, since another thread may have stored the value while this one
        // waited.
        if ((result = value) == EMPTY) {
          result = provider.get();
          // The delegate may call get() again on the same thread, and the lock is reentrant. So
          // value may already be set here, and it must be the same object as result.
          value = resolveScoped(value, result);
          // close reference to the delegate, to avoid holding this referent
          provider = null;
        }
      }
    }
    return (T) result;
  }

  private static Object resolveScoped(Object first, Object second) {
    if (first != EMPTY && first != second) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + first
              + " & "
              + second
              + ". This is likely due to a "
              + "circular dependency.");
    }
    return second;
  }
}
