/*
 * Carries the new on or off state of one setting.
 */
package vn.com.cyretro.qlnhcom.event;

public class OnSpeechToOrderSettingChanged {
    public boolean isEnable;

    public OnSpeechToOrderSettingChanged(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
