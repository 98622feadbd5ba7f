package vn.com.cyretro.qlnhcom.event;

/**
 * Sự kiện của máy in thực sự chạy rồi - in local (bếp bar trực tiếp)
 */
public class OnPrintDirectComplete {
    /**
     * hàm tạo cho việc gọi ra nó
     */
    public OnPrintDirectComplete() {

    }
}
