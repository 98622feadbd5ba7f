/*
 * Hosts the add-VAT-invoice form. initView reads the ref number and invoice info from the
 * launching intent's extras, builds an AddVATInvoiceFragment from them and places it in the
 * frmContent container. If the intent carries no extras, no fragment is added and the container
 * stays empty.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class AddVATInvoiceActivity extends BaseActivity {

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
            // Allowing state loss keeps the commit from throwing if the activity state was already
            // saved, but the fragment may then not be restored after a recreation.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling so it does not stay open after
        // this screen closes.
        MISACommon.hideKeyboardFromActivity(this);
        super.onBackPressed();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_add_full_refno_invoice;
    }
}
