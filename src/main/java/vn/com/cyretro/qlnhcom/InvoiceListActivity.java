/*
 * Places a new InvoiceListFragment in the host layout's frContent, tagged with its class name. Its
 * compact mode is set on the instance before the commit. The value comes from AppController's
 * static offline flag at the moment initView runs: compact when connected, full when offline.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.fragment.InvoiceListFragment;

/**
 * Invoice list screen (tablet): hosts InvoiceListFragment.
 */
public class InvoiceListActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void initView() {
        try {
            InvoiceListFragment fragment = new InvoiceListFragment();
            // Online the list searches the company's invoices and offers their e-invoices.
            fragment.setCompactMode(!AppController.isConnectServerOffline);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, fragment, InvoiceListFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            // A failure here is only logged and leaves the host layout empty.
            MISACommon.logException(ex);
        }
    }
}
