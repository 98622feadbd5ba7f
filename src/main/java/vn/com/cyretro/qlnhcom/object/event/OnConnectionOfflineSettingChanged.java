package vn.com.cyretro.qlnhcom.object.event;

/**
 * Declares no fields or methods; only the type itself carries meaning.
 */
public class OnConnectionOfflineSettingChanged {
}
