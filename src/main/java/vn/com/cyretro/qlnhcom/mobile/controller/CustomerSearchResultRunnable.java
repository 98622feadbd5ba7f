/*
 * Runs on the main thread after the search delay and shows the outcome. It closes the progress
 * dialog and, when the fragment's customerList has entries, puts them into the search view and
 * opens its drop-down 200 ms later through DelayedRefreshRunnable. A null or empty list shows a
 * message dialog instead.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.os.Handler;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

class CustomerSearchResultRunnable implements Runnable {
    final CustomerSearchLoader loader;

    CustomerSearchResultRunnable(CustomerSearchLoader loader) { this.loader = loader; }

    @Override
    public void run() {
        try {
            loader.progressDialog.dismiss();
            if (loader.fragment.customerList != null && !loader.fragment.customerList.isEmpty()) {
                loader.fragment.setCustomerList(loader.searchView, loader.fragment.customerList);
                // new Handler() binds to the current thread's looper, which is the main one
                // because this runnable was posted there.
                new Handler().postDelayed(new DelayedRefreshRunnable(this), 200);
            } else {
                new ToastMessageDialog(loader.fragment.getActivity(),
                        loader.fragment.getString(R.string.delete_self_order_reason_restaurant_cant_find_customer))
                        .show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            loader.progressDialog.dismiss();
        }
    }
}
