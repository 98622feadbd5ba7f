/*
 * Hosts the split-order screen. It reads the source order from the launching intent as JSON,
 * injects its control presenter and the split order fragment, and places that fragment in the
 * content frame. The add, save, back and cancel buttons do no work here; they are forwarded to the
 * fragment or to its presenter. The control presenter calls back updateTitleSplitOrder to set the
 * toolbar text. Each entry point catches and logs exceptions instead of letting them escape.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseMvpActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.splitorder.component.DaggerSplitOrderActivityComponent;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderActivityModule;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderControlPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.view.SplitOrderControlView;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * <b>Class: </b> SplitOrderControlActivity<br>
 * <b>Description: </b> SplitOrderControlActivity implemented.<br>
 */
public class SplitOrderControlActivity extends BaseMvpActivity<SplitOrderControlActivity> implements SplitOrderControlView {
    /**
     * Intent extra key whose value must be an Order serialized as JSON with the shared Gson
     * instance.
     */
    public static final String KEY_BUNDLE_ORDER = "KEY_BUNDLE_ORDER";
    /**
     * Source order parsed in onCreate and passed to the injection module; it is null when the
     * extra is absent, and initView then skips presenter setup.
     */
    private Order mOrderSource;

    @BindView(R.id.lnAddSplitOrder)
    LinearLayout lnAddSplitOrder;
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.tvTitleToolbar)
    TextView tvTitleToolbar;

    /**
     * Filled by injection in onCreate, before super.onCreate runs.
     */
    @Inject
    SplitOrderControlPresenter mPresenter;

    /**
     * Fragment instance supplied by injection; the activity both displays it and forwards add,
     * save and cancel actions to it.
     */
    @Inject
    SplitOrderFragment mSplitOrderFragment;


    @Override
    public int getLayout() {
        return R.layout.activity_split_order;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Gson returns null for a null string, so a missing extra leaves mOrderSource null
            // instead of throwing.
            mOrderSource = GsonHelper.getGson().fromJson(getIntent().getStringExtra(KEY_BUNDLE_ORDER), Order.class);
            // Injection runs before super.onCreate, so mPresenter and mSplitOrderFragment are
            // already set when the base activity's creation runs; if parsing or injection throws,
            // the error is logged and super.onCreate is not reached.
            DaggerSplitOrderActivityComponent.builder().splitOrderActivityModule(new SplitOrderActivityModule(this, mOrderSource)).build().inject(this);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreateData() {
        try {
            // Binds the annotated views and click handlers of this activity's layout; the view
            // fields stay null until this runs.
            ButterKnife.bind(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public SplitOrderControlActivity getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<SplitOrderControlActivity> getPresenter() {
        // The raw cast lets the injected presenter be returned under the base class's generic
        // presenter type.
        return (BasePresenter) mPresenter;
    }

    @Override
    public void onViewCreated() {
        try {
            // Replace rather than add, so the content frame holds only this fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frmSplitOrderContent, mSplitOrderFragment, mSplitOrderFragment.getTag())
                    .commit();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void initView() {
        try {
            if (mPresenter != null) {
                // Without a source order there is nothing to initialize or title, so setup stops
                // here.
                if (mOrderSource == null) {
                    return;
                }
                mPresenter.onStartInit();
                // A count of 0 selects the title form that shows no split count.
                mPresenter.updateTitleSplitOrder(mOrderSource, 0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * <b>Description: </b> onAddSplitOrder<br>
     * Thêm mới tách món
     */
    @OnClick(R.id.lnAddSplitOrder)
    void onAddSplitOrder() {
        try {
            if (mSplitOrderFragment != null) {
                // The fragment's presenter holds the split bills, so adding one is delegated to
                // it; if the presenter is null, the tap does nothing.
                SplitOrderPresenter mSplitOrderPresenter = (SplitOrderPresenter) mSplitOrderFragment.getPresenter();
                if (mSplitOrderPresenter != null) {
                    mSplitOrderPresenter.addNewSplitOrder();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * <b>Description: </b> changeStateButtonSave<br>
     * thay đổi trạng thái butotn lưu<br>
     */
    public void changeStateButtonSave(boolean isDisable) {
        // Passing true enables the button at full opacity; false disables it and dims it to 0.7
        // alpha. This does nothing before the views are bound.
        if (btnAccept != null) {
            btnAccept.setEnabled(isDisable);
            btnAccept.setAlpha(isDisable ? 1.0f : 0.7f);
        }
    }


    /**
     * <b>Description: </b> onCancelButtonDialog<br>
     * Xử lý khi nhấn nút hủy trên view<br>
     */
    @OnClick({R.id.imgBtnBack, R.id.dialog_key_btnCancel})
    void onCancelButtonDialog() {
        try {
            onCancelClick();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * <b>Description: </b> onSaveButtonDialog<br>
     * Xử lý khi nhấn nút lưu<br>
     *
     * @param view view
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onSaveButtonDialog(View view) {
        try {
            // Briefly disabling the tapped view stops a quick double tap from starting two saves.
            MISACommon.disableViewTemporarily(view);
            onSaveButtonClick();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * <b>Description: </b> onCancelClick<br>
     * Xử lý khi nhấn nút hủy<br>
     */
    private void onCancelClick() {
        try {
            if (mSplitOrderFragment != null) {
                // The fragment decides whether the screen may close, so the back icon and the
                // cancel button both go through this check.
                mSplitOrderFragment.checkDataBeforeCloseActivity();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * <b>Description: </b> onSaveButtonClick<br>
     * Validate và lưu dữ liệu<br>
     */
    private void onSaveButtonClick() {
        try {
            if (mSplitOrderFragment != null) {
                // Validation and saving happen in the fragment; this method only starts them.
                mSplitOrderFragment.prepareBeforeSaveData();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * <b>Description: </b> updateTitleSplitOrder<br>
     * Cập nhật tiêu đề màn tách món<br>
     *
     * @param orderNo              order No
     * @param numberSplitOrderItem number split order item
     */
    @Override
    public void updateTitleSplitOrder(String orderNo, int numberSplitOrderItem) {
        try {
            // A null or empty order number leaves the current title unchanged.
            if (!MISACommon.isNullOrEmpty(orderNo)) {
                String strTitle;
                // Counts above 1 show the order number together with the count, so 3 split items
                // gives the counted title; a count of 0 or 1 uses the plain title with only the
                // order number.
                if (numberSplitOrderItem > 1) {
                    strTitle = getString(R.string.split_order_label_title, orderNo, numberSplitOrderItem);
                } else {
                    strTitle = String.format(getString(R.string.split_order_label_title_no_split_order), orderNo);
                }
                tvTitleToolbar.setText(strTitle);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

}
