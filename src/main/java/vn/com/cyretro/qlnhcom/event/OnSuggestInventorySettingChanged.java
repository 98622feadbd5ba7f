/*
 * Holds one setting's new enabled state in a public field.
 */
package vn.com.cyretro.qlnhcom.event;

public class OnSuggestInventorySettingChanged {
    public boolean isEnable;

    public OnSuggestInventorySettingChanged(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
