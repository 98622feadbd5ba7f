package vn.com.cyretro.qlnhcom.object.event;

/**
 * hien ra dialog buoc dong dong bo
 */
public class OnDialogConflicShow {
    /**
     * Carries no data; only its arrival matters.
     */
    public OnDialogConflicShow() {
    }
}
