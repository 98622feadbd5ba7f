/*
 * Callback through which ConfirmedGrabOrderTabFragment.loadOrders hands over the first loaded
 * order, already selected.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab.confirmed;

import vn.com.cyretro.qlnhcom.object.JalbeVia;

interface ILoadDataSuccess {
    void onSuccess(JalbeVia jalbeVia);
}
