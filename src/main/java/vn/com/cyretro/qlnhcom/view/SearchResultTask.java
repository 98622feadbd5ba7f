/*
 * Runs on the main thread after a customer search. It dismisses the progress dialog, then either
 * shows a not-found toast or loads the results into the field's adapter. In the second case it
 * opens the dropdown 200 ms later through ShowDropDownTask.
 */
package vn.com.cyretro.qlnhcom.view;

import android.os.Handler;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

class SearchResultTask implements Runnable {
    final CustomerSearchLoader loader;

    SearchResultTask(CustomerSearchLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            loader.dialog.dismiss();
            // A null list and an empty list both count as no match.
            if (loader.usePointView.customers == null || loader.usePointView.customers.isEmpty()) {
                new ToastMessageDialog(loader.usePointView.activity, loader.usePointView.activity.getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
            } else {
                loader.usePointView.showSearchResults(loader.searchView, loader.usePointView.customers);
                // Handler() binds to this thread's looper, the main one here, because this task
                // was posted there.
                new Handler().postDelayed(new ShowDropDownTask(this), 200);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            loader.dialog.dismiss();
        }
    }
}
