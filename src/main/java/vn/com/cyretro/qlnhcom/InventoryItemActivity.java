package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.fragment.InventoryItemFragment;

/**
 * Menu items screen (tablet): hosts InventoryItemFragment, which reads the permissions in "KEY_ROLE_DATA".
 */
public class InventoryItemActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void initView() {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, new InventoryItemFragment(), InventoryItemFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
