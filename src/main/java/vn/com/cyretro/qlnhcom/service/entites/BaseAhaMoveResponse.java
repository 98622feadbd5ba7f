package vn.com.cyretro.qlnhcom.service.entites;

/**
 * Kết quả cập nhật trạng thái đơn của đối tác giao hàng.
 */
public class BaseAhaMoveResponse {
    private boolean Success;

    public boolean isSuccess() {
        return Success;
    }
}
