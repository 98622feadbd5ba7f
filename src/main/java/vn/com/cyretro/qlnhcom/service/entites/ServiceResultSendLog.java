package vn.com.cyretro.qlnhcom.service.entites;

/**
 * Kết quả gửi log lên máy chủ.
 */
public class ServiceResultSendLog {
    private boolean Success;

    public boolean isSuccess() {
        return Success;
    }
}
