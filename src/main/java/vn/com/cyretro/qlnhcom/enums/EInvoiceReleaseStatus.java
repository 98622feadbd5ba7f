/*
 * Models e-invoice release states with the codes -2 to 5, plus ALL at 999. It converts a stored
 * code to a constant and derives a localized label and a checked or unchecked icon from it.
 * getStatus turns a possibly null code into a constant, and isReleasedState splits the states into
 * released and not released. getIconResource relies on that split.
 */
package vn.com.cyretro.qlnhcom.enums;

import android.content.Context;

import vn.com.cyretro.qlnh.com.R;

/**
 * Thông tin về trạng thái ban hành hóa đơn
 */
public enum EInvoiceReleaseStatus {

    /**
     * Chưa ban hành
     */
    NOT_RELEASE(-2),
    /**
     * Ban hành lỗi
     */
    RELEASE_ERROR(-1),
    /**
     * Đang ban hành
     */
    RELEASING(0),
    /**
     * Đã ban hành
     */
    RELEASED(1),
    /**
     * Không có mã
     */
    NONE_CODE(2),
    /**
     * Gửi lỗi
     */
    SEND_ERROR(3),
    /**
     * Đã cấp mã
     */
    GRANTED(4),
    /**
     * Từ chối
     */
    REJECTED(5),
    /**
     * ALL, code 999, is also what getStatus returns for null or unknown codes, and its label is
     * the shared common "all" string.
     */
    ALL(999);

    private final int value;

    EInvoiceReleaseStatus(int value) {
        this.value = value;
    }

    /**
     * Takes a boxed Integer so that null can be handled. Null and any unlisted code both yield
     * ALL; 999 also reaches ALL only through the default branch.
     */
    public static EInvoiceReleaseStatus getStatus(Integer value) {
        if (value == null) {
            return ALL;
        }
        switch (value) {
            case -2:
                return NOT_RELEASE;
            case -1:
                return RELEASE_ERROR;
            case 0:
                return RELEASING;
            case 1:
                return RELEASED;
            case 2:
                return NONE_CODE;
            case 3:
                return SEND_ERROR;
            case 4:
                return GRANTED;
            case 5:
                return REJECTED;
            default:
                return ALL;
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Gives the checked icon for the six states that isReleasedState accepts, and the unchecked
     * icon for NOT_RELEASE, RELEASE_ERROR and ALL.
     */
    public int getIconResource() {
        return isReleasedState() ? R.drawable.ic_release_check : R.drawable.ic_release_uncheck;
    }

    /**
     * Needs a non-null Context to resolve the string resources; each constant has its own
     * resource.
     */
    public String getName(Context context) {
        switch (this) {
            case RELEASED:
                return context.getString(R.string.status_release_e_invoice_released);
            case RELEASING:
                return context.getString(R.string.status_release_e_invoice_releasing);
            case RELEASE_ERROR:
                return context.getString(R.string.status_release_e_invoice_release_error);
            case NOT_RELEASE:
                return context.getString(R.string.status_release_e_invoice_not_release);
            case NONE_CODE:
                return context.getString(R.string.status_release_e_invoice_none_code);
            case SEND_ERROR:
                return context.getString(R.string.status_release_e_invoice_send_error);
            case GRANTED:
                return context.getString(R.string.status_release_e_invoice_granted);
            case REJECTED:
                return context.getString(R.string.status_release_e_invoice_rejected);
            case ALL:
                return context.getString(R.string.common_label_all);
        }
        // Reached only if a constant has no case above; every current constant is covered.
        return "";
    }

    /**
     * isReleasedState: check xem có phải trạng thái đã ban hành
     * @return true nếu ra trang thai da ban hanh
     */
    public boolean isReleasedState() {
        // RELEASING, NONE_CODE, SEND_ERROR, GRANTED and REJECTED count as released along with
        // RELEASED. As a result, every state coded 0 to 5 returns true, and ALL does not.
        switch (this) {
            case RELEASED:
                return true;
            case RELEASING:
                return true;
            case NONE_CODE:
                return true;
            case SEND_ERROR:
                return true;
            case GRANTED:
                return true;
            case REJECTED:
                return true;
        }
        // Reached for NOT_RELEASE, RELEASE_ERROR and ALL.
        return false;
    }
}
