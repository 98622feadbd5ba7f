package vn.com.cyretro.qlnhcom.sync.enums;

public enum EnumDeviceType {
    //Máy tính bảng sử dụng như máy quầy POS
    PC_POS,

    //Điện thoại thông minh
    SmartPhone,

    //Máy bếp
    KDS;

    /**
     * Lấy giá trị của loại thiết bị
     *
     * @return
     */
    public int getValue() {
        // Codes start at 1 for PC_POS, 2 for SmartPhone and 3 for KDS; the default branch
        // returning 0 is never hit while every constant has a case.
        switch (this) {
            case PC_POS:
                return 1;
            case SmartPhone:
                return 2;
            case KDS:
                return 3;
            default:
                return 0;
        }
    }
}
