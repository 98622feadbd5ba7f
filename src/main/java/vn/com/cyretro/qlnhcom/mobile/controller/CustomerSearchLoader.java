/*
 * Searches stored customers for a keyword and passes the result to a delivery-info fragment's
 * search box. loadData lowercases the keyword, strips its accents and stores the matches in the
 * fragment's customerList. fillData posts a CustomerSearchResultRunnable to the main looper 750 ms
 * later, and that runnable reads the same list, so loadData must finish before it fires. Each step
 * dismisses the shared progress dialog if it fails.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

class CustomerSearchLoader implements ILoadDataAsync {
    final DeliveryInfoFragmentMobile fragment;
    final String keyword;
    final ProgressDialog progressDialog;
    final MISAAutoCompleteTextViewSearch searchView;

    CustomerSearchLoader(DeliveryInfoFragmentMobile fragment, String keyword, ProgressDialog progressDialog,
            MISAAutoCompleteTextViewSearch searchView) {
        this.fragment = fragment;
        this.keyword = keyword;
        this.progressDialog = progressDialog;
        this.searchView = searchView;
    }

    @Override
    public void fillData() {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new CustomerSearchResultRunnable(this), 750);
        } catch (Exception e) {
            MISACommon.logException(e);
            progressDialog.dismiss();
        }
    }

    @Override
    public void loadData() {
        try {
            // The query runs in this lowercased, accent-stripped form, so the stored customer keys
            // are matched against the normalised text rather than the raw input.
            String searchKey = MISACommon.removeAccents(keyword.toLowerCase());
            fragment.customerList = SQLiteCustomerBL.getInstance().findCustomerByKeyword(searchKey);
        } catch (Exception e) {
            MISACommon.logException(e);
            // On failure customerList is emptied, so the delayed result runnable shows no
            // customers for this keyword.
            fragment.customerList = new ArrayList<>();
            progressDialog.dismiss();
        }
    }
}
