/*
 * Screen that hosts the quick-service order list. It binds its back button and places a new
 * ListOrderFragment in the order_quick_services_container layout slot; the back button behaves
 * like the system back key.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

import android.content.Intent;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;

public class ListOrderActivity extends BaseActivity {
    @BindView(R.id.imgBtnBack)
    ImageButton mImgBtnBack;

    @Override
    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onViewCreated() {
        // replace drops any fragment already in the container, and commit schedules the change
        // instead of applying it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.order_quick_services_container, new ListOrderFragment()).commit();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_list_order_quick_services;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.imgBtnBack)
    void onClickBack(){onBackPressed();}
}
