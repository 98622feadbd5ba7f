/*
 * Opens the add-VAT-invoice form. initView takes the ref number and invoice info from the intent
 * extras and puts an AddVATInvoiceFragment built from them into frmContent, using the same layout
 * as AddVATInvoiceActivity. If the intent carries no extras, no fragment is added.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class MobileAddVATInvoiceActivity extends BaseActivity {

    public static final String REF_NO = "REF_NO";
    public static final String INVOICE_INFO = "INVOICE_INFO";

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String refNo = bundle.getString(REF_NO);
            String invoiceInfo = bundle.getString(INVOICE_INFO);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frmContent, AddVATInvoiceFragment.newInstance(refNo, invoiceInfo));
            // Allowing state loss avoids an exception when the commit happens after state was
            // saved, at the cost of the fragment possibly not being restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling so it does not linger after the
        // screen closes.
        MISACommon.hideKeyboardFromActivity(this);
        super.onBackPressed();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_full_refno_invoice;
    }
}
