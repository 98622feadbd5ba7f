package vn.com.cyretro.qlnhcom.module.orderonline.tablet;

/**
 * Nơi nhận state của listOrderOnline
 */
public interface OrderOnlineStateDelegate {

    /**
     * Called when the list has loaded; a count of zero means the empty view is shown.
     */
    void updateStateSuccessful(int count);

    /**
     * Called when loading the list fails.
     */
    void updateStateError();
}
