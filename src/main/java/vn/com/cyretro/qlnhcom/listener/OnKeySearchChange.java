package vn.com.cyretro.qlnhcom.listener;

/**
 * interface lắng nghe sự kiện thay đổi ở key them tim kiem moi
 */
public interface OnKeySearchChange {
    /**
     * fragmentType identifies which screen the search key belongs to.
     */
    void textSearchAction(int fragmentType, String key);

    /**
     * sự kiện search xong
     *
     * @param count
     */
    void onFinish(int count);
}
