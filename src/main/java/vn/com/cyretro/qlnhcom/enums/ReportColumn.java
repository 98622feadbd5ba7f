/*
 * Indexes four report columns, 0 to 3, with each code read through getValue.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ReportColumn
{
    COLUMN_0(0),

    COLUMN_1(1),

    COLUMN_2(2),
    
    COLUMN_3(3);


    private final int value;

    ReportColumn(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
