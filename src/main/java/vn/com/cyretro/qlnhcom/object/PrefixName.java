/*
 * Pairs a prefix string with a checked flag, both given to the constructor and replaceable through
 * setters; no validation is done.
 */
package vn.com.cyretro.qlnhcom.object;

public class PrefixName {
    private String prefixName;
    private boolean isCheck;
    
    public PrefixName(String prefixName, boolean isCheck) {
        this.prefixName = prefixName;
        this.isCheck = isCheck;
    }

    public String getPrefixName() {
        return prefixName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setPrefixName(String prefixName) {
        this.prefixName = prefixName;
    }
}
