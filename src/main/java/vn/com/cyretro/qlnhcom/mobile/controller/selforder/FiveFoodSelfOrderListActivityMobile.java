/*
 * Hosts a stack of fragments in one container, starting with the self-order list for the ID passed
 * in the intent. Each replace adds a back-stack entry, so the first fragment is entry one. Back
 * pops only while more than one entry is left and finishes the activity otherwise. This keeps the
 * container from being emptied. putContentToFragment stacks more fragments on top of whatever is
 * shown.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.selforder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;

public class FiveFoodSelfOrderListActivityMobile extends BaseActivity implements IPutContentToFragment {
    public void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Keeps at least one entry, so popping never leaves the container empty.
        if (fm.getFragments() != null && fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        }
    }


    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            popFragment();
        } else {
            finish();
        }
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onViewCreated() {
        try {
            // The extra may be absent, in which case null is passed to the list fragment.
            replaceFragment(FiveFoodSelfOrderListFragmentMobile.newInstance(getIntent().getStringExtra("SelfOrderMasterID")));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_self_order_list;
    }

    @Override
    public void putContentToFragment(Fragment fragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // An empty container gets a plain replace; otherwise the new fragment is added on top,
            // named by its class in the back stack, so back returns to the one below.
            if (fragmentManager.findFragmentById(R.id.frmContent) == null) {
                replaceFragment(fragment);
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(fragment.getClass().getName());
                transaction.add(R.id.frmContent, fragment);
                transaction.commit();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        try {
            // Adding to the back stack here means the initial fragment also counts as an entry,
            // which the greater-than-one checks above rely on.
            getSupportFragmentManager().beginTransaction().replace(R.id.frmContent, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
