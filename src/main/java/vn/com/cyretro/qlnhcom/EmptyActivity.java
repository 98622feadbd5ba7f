package vn.com.cyretro.qlnhcom;

import android.os.Bundle;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Blank screen for a menu item that has no screen of its own: shows only the item's name, read as
 * "TITLE" from the Bundle under the "BUNDLE" extra.
 */
public class EmptyActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_empty;
    }

    @Override
    public void initView() {
        try {
            Bundle bundle = getIntent().getBundleExtra("BUNDLE");
            if (bundle != null) {
                ((TextView) findViewById(R.id.tvTitle)).setText(bundle.getString("TITLE"));
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
