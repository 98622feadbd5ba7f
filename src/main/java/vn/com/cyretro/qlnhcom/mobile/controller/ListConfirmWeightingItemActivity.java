package vn.com.cyretro.qlnhcom.mobile.controller;

import androidx.fragment.app.Fragment;

import base.BaseFragmentActivity;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.fragment.ListConfirmWeightingItemFragment;

/**
 * Items waiting for their weight to be confirmed: shows ListConfirmWeightingItemFragment, and the
 * order it opens for editing in the same container, Back returning to the list.
 */
public class ListConfirmWeightingItemActivity extends BaseFragmentActivity {

    @Override
    public void showInitialFragment() {
        putContentToFragment(ListConfirmWeightingItemFragment.newInstance());
    }

    @Override
    public void attachFragment(Fragment fragment) {
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public int getContainerId() {
        return R.id.frContent;
    }
}
