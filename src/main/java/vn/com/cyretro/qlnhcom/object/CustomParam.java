/*
 * Holds one string parameter with its getter and setter.
 */
package vn.com.cyretro.qlnhcom.object;

public class CustomParam {
    private String Param;

    public String getParam() {
        return Param;
    }

    public void setParam(String param) {
        Param = param;
    }
}
