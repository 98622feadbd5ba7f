package vn.com.cyretro.qlnhcom;

import android.content.Intent;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.ImageHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.fragment.InventoryItemFragment;

/**
 * Menu items screen (tablet): hosts InventoryItemFragment, which reads the permissions in "KEY_ROLE_DATA".
 * A dish picture picked from the library or taken with the camera is cropped, then the fragment uploads it.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            InventoryItemFragment fragment = (InventoryItemFragment) getSupportFragmentManager()
                    .findFragmentByTag(InventoryItemFragment.class.getSimpleName());
            if (fragment != null) {
                ImageHelper.cropPickedImage(this, requestCode, resultCode, data, fragment.imageFile, fragment::onImageUriSelected);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
