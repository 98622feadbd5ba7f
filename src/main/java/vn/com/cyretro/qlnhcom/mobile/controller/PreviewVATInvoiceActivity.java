/*
 * Shows one VAT invoice's detail. initView passes the ref_id extra to a DetailVATInvoiceFragment
 * placed in frmContent of the invoice-list layout.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.module.vatinvoice.detail.DetailVATInvoiceFragment;

public class PreviewVATInvoiceActivity extends BaseActivity {

    @Override
    public void initView() {
        String refId = getIntent().getStringExtra("ref_id");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frmContent, DetailVATInvoiceFragment.newInstance(refId));
        // Allows the commit even after the activity state was saved; the transaction may then be
        // lost if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_vat_invoice_list;
    }

}
