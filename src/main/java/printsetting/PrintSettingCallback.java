package printsetting;

/**
 * Giao tiếp kết quả in và cấu hình in.
 */
public abstract class PrintSettingCallback {

    /**
     * Giao tiếp khi in thành công.
     */
    public abstract void onSuccess();

    /**
     * Giao tiếp khi in thất bại.
     */
    public abstract void onFailed();

    /**
     * Thất bại do cấu hình chưa đủ.
     */
    public abstract void onPrintSettingFailed();

    /**
     * Chuyển sang màn cấu hình.
     */
    public void gotoPrintSetting() {

    }

    /**
     * Người dùng thoát, bỏ qua.
     */
    public void cancelPrintSetting() {

    }
}
