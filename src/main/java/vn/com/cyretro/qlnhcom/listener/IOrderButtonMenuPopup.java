package vn.com.cyretro.qlnhcom.listener;

/**
 * Interface handle on window popup show/hide <br/>
 * Interface xử lý sự kiện hiển thị hoặc ẩn của các cửa sổ nổi
 *
 */
public interface IOrderButtonMenuPopup {
    /**
     * isShow is true when a popup is shown and false when it is hidden.
     */
    void onPopupViewChange(boolean isShow);
}
