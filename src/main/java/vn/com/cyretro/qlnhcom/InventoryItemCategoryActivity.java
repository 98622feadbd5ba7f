/*
 * Places a new InventoryCategoryFragment in the host layout's frContent, tagged with its class
 * name. The transaction uses commitAllowingStateLoss, so it does not throw if the activity's state
 * was already saved, and any other exception is only logged.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.fragment.InventoryCategoryFragment;

/**
 * Menu item categories screen (tablet): hosts InventoryCategoryFragment, which reads the permissions in "KEY_ROLE_DATA".
 */
public class InventoryItemCategoryActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void initView() {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, new InventoryCategoryFragment(), InventoryCategoryFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
