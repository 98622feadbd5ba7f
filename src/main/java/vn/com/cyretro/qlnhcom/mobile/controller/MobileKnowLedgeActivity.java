package vn.com.cyretro.qlnhcom.mobile.controller;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.dialog.KnowledgeDialog;

/**
 * Phone screen of the knowledge lessons (guides opened in the browser): the knowledge list that
 * the tablet shows as a dialog. Closing the list closes the screen.
 */
public class MobileKnowLedgeActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onViewCreated() {
        try {
            if (getSupportFragmentManager().findFragmentByTag(KnowledgeDialog.class.getSimpleName()) != null) {
                return;
            }
            final KnowledgeDialog dialog = new KnowledgeDialog();
            showDialogAsScreen(dialog, KnowledgeDialog.class.getSimpleName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
