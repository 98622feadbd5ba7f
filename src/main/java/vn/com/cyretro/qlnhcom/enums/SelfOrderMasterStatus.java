package vn.com.cyretro.qlnhcom.enums;

/**
 * Trạng thái xác nhận của phiếu tự gọi món: đã xác nhận hoặc từ chối.
 */
public enum SelfOrderMasterStatus {
    DID_CONFIRM(1),
    REJECT(2);

    private final int value;

    SelfOrderMasterStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
