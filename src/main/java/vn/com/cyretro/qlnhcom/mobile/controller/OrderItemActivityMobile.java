/*
 * Hosts the order-item screen. On start it puts an AddOrderFragmentMobile into the
 * containerOrderItem container through the base class's putContentToFragment. attachFragment and
 * replaceFragment do nothing here.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

import androidx.fragment.app.Fragment;

import base.BaseFragmentActivity;
import vn.com.cyretro.qlnh.com.R;

public class OrderItemActivityMobile extends BaseFragmentActivity {

    @Override
    public void showInitialFragment() {
        putContentToFragment(createInitialFragment());
    }

    @Override
    public void attachFragment(Fragment fragment) {

    }

    public Fragment createInitialFragment() {
        return new AddOrderFragmentMobile();
    }

    @Override
    public void replaceFragment(Fragment fragment) {

    }

    @Override
    public int getLayout() {
        return R.layout.mobile_activity_order_item;
    }


    @Override
    public int getContainerId() {
        return R.id.containerOrderItem;
    }
}
