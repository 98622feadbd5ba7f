/*
 * Holds two strings, first and second, that are set in the constructor and never changed by the
 * class's own methods.
 */
package vn.com.cyretro.qlnhcom.fragment.printorder;

/**
 * Cặp dữ liệu tên - giá trị
 */
public class LabelValuePair {
    private String first;
    private String second;

    public LabelValuePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
