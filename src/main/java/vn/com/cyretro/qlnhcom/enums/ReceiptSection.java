/*
 * Receipt sections: 1 for the logo and 2 for the footer.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum ReceiptSection {

    LOGO(1),
    FOOTER(2);

    private int value;

    ReceiptSection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
