package vn.com.cyretro.qlnhcom.listener;

/**
 * interface dùng để bắt sự kiện call back từ DManager
 */
public interface IOnSearchResult {
    /**
     * count is the number of results found by the search.
     */
    void onFinish(int count);
}
