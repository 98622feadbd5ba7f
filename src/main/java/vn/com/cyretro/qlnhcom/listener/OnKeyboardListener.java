package vn.com.cyretro.qlnhcom.listener;

/**
 * Notified when the keyboard is hidden.
 */
public interface OnKeyboardListener {
    /**
     * Event callback when hide keyboard
     */
    void onKeyboardClosed();
}
