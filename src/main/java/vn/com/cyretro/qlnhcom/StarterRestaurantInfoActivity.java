/*
 * Hosts a two-step setup in frContent. initView shows the restaurant information fragment, giving
 * it the Intent's extras as arguments. showRestaurantTypeFragment is called with a restaurant-type
 * event and replaces the form with the type fragment. That transaction is added to the back stack,
 * so Back returns to the form. getProgressMessage supplies the sync-data text. Failures are only
 * logged.
 */
package vn.com.cyretro.qlnhcom;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.fragment.StarterRegisterRestaurantInfoFragment;
import vn.com.cyretro.qlnhcom.fragment.StarterRestaurantTypeFragment;
import vn.com.cyretro.qlnhcom.mobile.event.OnRestaurantTypeChange;

/**
 * First start of a new company on a tablet: the restaurant information form (given the
 * "REGISTER_BRANCH_INFO" and "REGISTER_TOKEN" of the login), then the restaurant type choice.
 */
public class StarterRestaurantInfoActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_fragment_host;
    }

    @Override
    public void initView() {
        try {
            StarterRegisterRestaurantInfoFragment fragment = new StarterRegisterRestaurantInfoFragment();
            // The extras are passed on whole, including "REGISTER_BRANCH_INFO" and
            // "REGISTER_TOKEN".
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, fragment, StarterRegisterRestaurantInfoFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    public void showRestaurantTypeFragment(OnRestaurantTypeChange event) {
        try {
            // Built from the event through newInstance. Unlike the first step, this one goes on
            // the back stack.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frContent, StarterRestaurantTypeFragment.newInstance(event),
                            StarterRestaurantTypeFragment.class.getSimpleName())
                    .addToBackStack(StarterRestaurantTypeFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getProgressMessage() {
        // This screen's progress text is the data-sync message rather than any other string.
        return R.string.common_sync_data;
    }
}
