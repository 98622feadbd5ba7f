package vn.com.cyretro.qlnhcom.object.event;

/**
 * Empty class with no state; receivers can tell only its type.
 */
public class OnDialogOpenShiftShow {
}
