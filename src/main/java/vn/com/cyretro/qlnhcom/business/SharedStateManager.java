package vn.com.cyretro.qlnhcom.business;

public class SharedStateManager {

    private final g3.a_2 store = new g3.a_2();
    private static SharedStateManager instance;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized SharedStateManager getInstance() {
        if (instance == null) {
            instance = new SharedStateManager();
        }
        return instance;
    }

    public void init() {
    }

    public void flush() {
        store.e();
    }

    public void release() {
    }
}
