package vn.com.cyretro.qlnhcom.event;

/**
 * Sự kiện lưu đồng bộ thành công
 */
public class OnSaveCloseBookSuccess {
    /**
     * Hàm khởi tạo class
     */
    public OnSaveCloseBookSuccess() {

    }
}
