/*
 * Pairs a name and an AutoLogoutAction with an isSelect flag. The constructor sets all three, and
 * the setters replace them one at a time, with no check across items on how many are selected.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;

public class SettingAutoLogoutItem {
    private boolean isSelect;
    private String name;

    public SettingAutoLogoutItem(boolean isSelect, String name, AutoLogoutAction type) {
        this.isSelect = isSelect;
        this.name = name;
        this.type = type;
    }

    private AutoLogoutAction type;
    public boolean isSelect() {
        return isSelect;
    }

    public String getName() {
        return name;
    }

    public AutoLogoutAction getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setType(AutoLogoutAction type) {
        this.type = type;
    }
}
