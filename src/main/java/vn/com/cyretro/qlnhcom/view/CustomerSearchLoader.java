/*
 * Runs one customer search for UsePointView. loadData looks customers up by a normalised keyword
 * and stores them in the view's customers list. fillData schedules a SearchResultTask on the main
 * looper 750 ms later, which reads that list. SearchResultTask and ShowDropDownTask read the four
 * fields directly.
 */
package vn.com.cyretro.qlnhcom.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;

class CustomerSearchLoader implements ILoadDataAsync {
    final UsePointView usePointView;
    final String keyword;
    final ProgressDialog dialog;
    final AutoCompleteTextView searchView;

    CustomerSearchLoader(UsePointView view, String keyword, ProgressDialog dialog, AutoCompleteTextView searchView) {
        this.usePointView = view;
        this.keyword = keyword;
        this.dialog = dialog;
        this.searchView = searchView;
    }

    @Override
    public void fillData() {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            long delayInMillis = 750;

            Runnable task = new SearchResultTask(CustomerSearchLoader.this);

            // The task runs on the main thread, where it may touch the dialog and the views.
            handler.postDelayed(task, delayInMillis);
        } catch (Exception e) {
            MISACommon.logException(e);
            dialog.dismiss();
        }
    }

    @Override
    public void loadData() {
        try {
            // The keyword is lower-cased and then passed through removeAccents before the lookup,
            // so the case the user typed does not matter.
            String formattedKeyword = keyword.toLowerCase();
            formattedKeyword = MISACommon.removeAccents(formattedKeyword);
            usePointView.customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(formattedKeyword);
        } catch (Exception e) {
            MISACommon.logException(e);
            // On failure the list becomes empty rather than stale, so a later SearchResultTask
            // shows the not-found toast.
            usePointView.customers = new ArrayList<>();
            dialog.dismiss();
        }
    }
}
