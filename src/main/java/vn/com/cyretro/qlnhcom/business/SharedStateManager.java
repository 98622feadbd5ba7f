/*
 * A lazily created, synchronized singleton holding a CompositeDisposable. flush disposes every
 * subscription added to it and leaves it reusable; init and release do nothing.
 */
package vn.com.cyretro.qlnhcom.business;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class SharedStateManager {

    private final CompositeDisposable store = new CompositeDisposable();
    private static SharedStateManager instance;

    public static synchronized SharedStateManager getInstance() {
        if (instance == null) {
            instance = new SharedStateManager();
        }
        return instance;
    }

    public void init() {
    }

    public void flush() {
        store.clear();
    }

    public void release() {
    }
}
