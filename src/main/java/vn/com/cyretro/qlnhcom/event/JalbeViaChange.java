package vn.com.cyretro.qlnhcom.event;

/**
 * Class thay đổi trạng thái event bus booking grab huy don
 */
public class JalbeViaChange {
    /**
     * Hàm khởi tạo
     */
    public JalbeViaChange() {

    }
}
