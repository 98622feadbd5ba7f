package vn.com.cyretro.qlnhcom.enums;

public enum DiscountTargetType {
    //1 - Tất cả,   2 - Học sinh/sinh viên, 3 - người hưởng chính sách PWD
    STUDENT(2),
    PWD(3),
    OTHERS(1);

    private int value;

    DiscountTargetType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
