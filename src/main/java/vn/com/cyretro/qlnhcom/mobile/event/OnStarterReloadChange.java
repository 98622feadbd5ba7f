/*
 * Event carrying a RegisterStep value in a public field set by its constructor.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.enums.RegisterStep;

public class OnStarterReloadChange {
    public RegisterStep screenType;

    public OnStarterReloadChange(RegisterStep screenType) {
        this.screenType = screenType;
    }
}
