/*
 * Hosts the self-order screen with a list pane and a detail pane, and shows a loading, empty or
 * content state. initView binds the views, shows the loading state and posts the list fragment
 * after one second. The detail fragment is created on the first showOrderDetail call and reused
 * afterwards. When an order is confirmed or rejected, its callback reloads the list. hideLoading
 * and showEmptyState switch the shared loading layout.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.selforder;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

public class FiveFoodSelfOrderActivity extends BaseActivity {

    /**
     * Null until the delayed runnable runs, so the callers below check it first.
     */
    private FiveFoodSelfOrderListFragmentMobile listFragment;
    private FiveFoodDetailSelfOrderFragmentMobile detailFragment;
    /**
     * Handler and runnable are kept as fields so onDestroy can cancel the same pending post.
     */
    private final Handler loadListHandler = new Handler();
    private final Runnable loadListRunnable = new Runnable() {
        @Override
        public void run() {
            loadListFragment();
        }
    };
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.title_toolbar)
    TextView titleToolbar;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.loadingHolderLayout)
    LoadingHolderLayout loadingHolderLayout;

    private void loadListFragment() {
        // commitAllowingStateLoss is used because this runs one second later and may fire after
        // the activity's state is saved, when a plain commit would throw.
        listFragment = FiveFoodSelfOrderListFragmentMobile.newInstance("");
        getSupportFragmentManager().beginTransaction().replace(R.id.frmOrderList, listFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCreateData() {
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        loadingHolderLayout.setUseAnimation(true);
        loadingHolderLayout.showLoading(); // Trạng thái đang loading
        titleToolbar.setText(R.string.sliding_menu_item_self_order_5food);
        // The list fragment is added after a 1000 ms delay. The Handler uses the main looper, so
        // this runs on the UI thread; it is removed when the activity is destroyed.
        loadListHandler.postDelayed(loadListRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps loadListFragment from running on an activity that is
        // already destroyed.
        loadListHandler.removeCallbacks(loadListRunnable);
        super.onDestroy();
    }

    public void hideLoading() {
        loadingHolderLayout.hide();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_self_order;
    }

    public void showOrderDetail(SelfOrderMaster item) {
        try {
            // Only the first call creates and attaches the fragment; later calls reuse it by
            // setting the new order, loading data and rebinding, without another transaction.
            if (detailFragment == null) {
                detailFragment = FiveFoodDetailSelfOrderFragmentMobile.newInstance(item);
                detailFragment.setCallBack(new FiveFoodDetailSelfOrderFragmentMobile.ICallBack() {
                    @Override
                    public void onConfirmOrRejectSelfOrder() {
                        try {
                            if (listFragment != null) {
                                // The list is reset to a first load before reloading, so it
                                // refreshes after the order changes.
                                listFragment.setFirstLoad(true);
                                listFragment.loadData();
                            }
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                getSupportFragmentManager().beginTransaction().replace(R.id.frmOrderDetail, detailFragment).commit();
            } else {
                detailFragment.setSelfOrderMaster(item);
                detailFragment.loadData();
                detailFragment.bindData();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated() {

    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        onBackPressed();
    }

    public void showEmptyState() {
        // The retry action reloads the list only if the list fragment has already been attached.
        loadingHolderLayout.showEmpty(getString(R.string.msg_self_order_no_call_item), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (listFragment != null) listFragment.loadData();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
    }
}
