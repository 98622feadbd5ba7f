package vn.com.cyretro.qlnhcom.service.entites;

/**
 * Kết quả gọi dịch vụ giao hàng AhaMove.
 */
public class BaseAhaMoveData {
    private boolean Success;
    /**
     * Thông báo của đối tác khi không thành công
     */
    private String Description;

    public boolean isSuccess() {
        return Success;
    }

    public String getDescription() {
        return Description;
    }
}
