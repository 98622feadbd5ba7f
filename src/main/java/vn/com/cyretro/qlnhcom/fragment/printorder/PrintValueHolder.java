package vn.com.cyretro.qlnhcom.fragment.printorder;

/**
 * Holds one string value given at construction and returns it unchanged.
 */
public class PrintValueHolder {
    private String value;
    public PrintValueHolder(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
