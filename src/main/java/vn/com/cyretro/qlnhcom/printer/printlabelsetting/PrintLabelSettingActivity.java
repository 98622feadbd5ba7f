/*
 * Hosts the label setting fragment for one kitchen. onViewCreated reads the PrintLabelData passed
 * in the intent and passes it through MISAClonator.cloneObject before creating the fragment from
 * it. Back presses go to the fragment's onBackPress instead of the default behaviour, so closing
 * the screen is left to the fragment.
 */
package vn.com.cyretro.qlnhcom.printer.printlabelsetting;

import android.content.Intent;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.printer.object.PrintLabelData;
import vn.com.cyretro.qlnhcom.printer.printkitchensetting.PrintKitchenSettingFragment;

public class PrintLabelSettingActivity extends BaseActivity {
    PrintLabelSettingFragment settingFragment;

    @Override
    public void onBackPressed() {
        try {
            // super.onBackPressed is not called here; any exception from the fragment is logged.
            settingFragment.onBackPress();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_print_kitchen_settings;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onViewCreated() {
        try {
            final Intent intent = getIntent();
            // Without this extra, no fragment is added.
            if (intent.hasExtra("KITCHEN_ID")) {
                // The extra named KITCHEN_ID holds a whole serialized PrintLabelData, not just an
                // ID.
                final PrintLabelData printLabelData = (PrintLabelData) intent.getSerializableExtra("KITCHEN_ID");
                settingFragment = PrintLabelSettingFragment.newInstance(MISAClonator.getInstance().cloneObject(printLabelData, PrintLabelData.class));
                // replace puts the fragment into frmPrintContainer under the tag
                // PrintKitchenSettingFragment's simple name.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frmPrintContainer,
                                settingFragment,
                                PrintKitchenSettingFragment.class.getSimpleName()
                        )
                        .commit();

            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
