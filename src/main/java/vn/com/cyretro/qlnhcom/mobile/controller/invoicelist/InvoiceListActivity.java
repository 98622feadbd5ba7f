/*
 * Hosts the invoice list: once its view is created it puts a new InvoiceListFragment into
 * frContent, tagged with the fragment's simple class name. The other lifecycle hooks are empty.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;

public class InvoiceListActivity extends BaseActivity {


    @Override
    public void onViewCreated() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes any fragment already in frContent. commitAllowingStateLoss lets the
            // commit go through even after state is saved, but the change may then be lost when
            // state is restored.
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.frContent, new InvoiceListFragment(), InvoiceListFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_invoice_list;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onCreateData() {

    }

}
