package vn.com.cyretro.qlnhcom.fragment.printorder;

/**
 * Wraps a single string value for printing, set once and read back through getValue.
 */
public class PrintTextItem {
    private String value;

    public PrintTextItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
