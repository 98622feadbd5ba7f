package vn.com.cyretro.qlnhcom.sync.entites.interfaces;

/**
 * Callback for raw service calls.
 */
public interface IHandlerService {

    /**
     * Xử lý khi gặp exception trong quá trình làm việc
     *
     * @param errorMessage xâu mô tả lỗi
     */
    void onErrorResponse(String errorMessage);

    /**
     * Xử lý khi gọi thành công
     *
     * @param data Dữ liệu trả về, xâu Json
     */
    void onResponse(String data, String source, String success);
}
