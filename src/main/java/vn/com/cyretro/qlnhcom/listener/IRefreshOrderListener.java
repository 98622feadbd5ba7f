package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.mobile.entities.OrderWrapper;

/**
 * Result of reloading an order from the server before an action on it.
 */
public interface IRefreshOrderListener {
    /**
     * The server answered; the wrapper's status code tells whether the reload succeeded (200).
     */
    void onRefreshOrderSuccessFailure(OrderWrapper orderWrapper);

    /**
     * The server answered with an error.
     */
    void onRefreshError();

    /**
     * The server could not be reached.
     */
    void onNetworkFailure();
}
