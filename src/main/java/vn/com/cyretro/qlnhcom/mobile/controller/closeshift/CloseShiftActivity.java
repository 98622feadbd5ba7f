package vn.com.cyretro.qlnhcom.mobile.controller.closeshift;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnhcom.CloseShiftsActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Close shift screen opened from the phone: the close shift screen, where "KEY_LOG_OUT" tells
 * whether closing the shift logs out ("KEY_REQUIRE_STAY_IN_APP", when given, decides alone). The
 * revenue fragments it shows over the form hand back to it with replaceWithShiftFragment.
 */
public class CloseShiftActivity extends CloseShiftsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.hasExtra("KEY_LOG_OUT") && !intent.hasExtra("KEY_REQUIRE_STAY_IN_APP")) {
            intent.putExtra("KEY_REQUIRE_STAY_IN_APP", !intent.getBooleanExtra("KEY_LOG_OUT", false));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Closes the fragment shown over the close shift form, back to the form.
     */
    public void replaceWithShiftFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
