package vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseMvpActivity;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.module.paymentparticular.component.DaggerPaymentParticularControlComponent;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularControlModule;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularControlPresenter;
import vn.com.cyretro.qlnhcom.object.Order;

/**
 * Tablet screen that pays an order ("KEY_BUNDLE_ORDER", JSON) in parts: the injected payment
 * particular fragment holds the order and its part orders; the title shows the order number and
 * table, and the number of parts once there are several.
 */
public class PaymentParticularControlActivity extends BaseMvpActivity<PaymentParticularControlActivity> implements MvpView {

    public static final String KEY_BUNDLE_ORDER = "KEY_BUNDLE_ORDER";

    @Inject
    PaymentParticularFragment mPaymentParticularFragment;

    @Inject
    PaymentParticularControlPresenter mPresenter;

    private Order mOrderSource;
    private TextView tvTitleToolbar;

    @Override
    public int getLayout() {
        return R.layout.activity_payment_particular_control;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is injected before super.onCreate, which attaches it to this view.
        try {
            mOrderSource = GsonHelper.getGson().fromJson(getIntent().getStringExtra(KEY_BUNDLE_ORDER), Order.class);
            DaggerPaymentParticularControlComponent.builder()
                    .paymentParticularControlModule(new PaymentParticularControlModule(this, mOrderSource))
                    .build().inject(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public PaymentParticularControlActivity getMvpView() {
        return this;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected BasePresenter<PaymentParticularControlActivity> getPresenter() {
        return (BasePresenter) mPresenter;
    }

    @Override
    public void initView() {
        try {
            tvTitleToolbar = findViewById(R.id.tvTitleToolbar);
            tvTitleToolbar.setText(R.string.payment_particular_title_take_money);
            findViewById(R.id.imgBtnBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            if (mPresenter != null && mOrderSource != null) {
                mPresenter.onStartInit();
                mPresenter.updateTitleSplitOrder(mOrderSource, 0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onViewCreated() {
        try {
            if (mPaymentParticularFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frmPaymentParticularContent, mPaymentParticularFragment, PaymentParticularFragment.class.getSimpleName())
                        .commit();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment asks before dropping the part orders, and closes the screen itself.
        if (mPaymentParticularFragment != null && mPaymentParticularFragment.isAdded()) {
            mPaymentParticularFragment.showConfirmClosePaymentParticular();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the order's title, with the number of part orders once there are several.
     *
     * @param title                the order number and table, or null to keep the title
     * @param numberSplitOrderItem the number of part orders
     */
    public void updateTitleSplitOrder(String title, int numberSplitOrderItem) {
        try {
            if (!MISACommon.isNullOrEmpty(title)) {
                if (numberSplitOrderItem > 1) {
                    tvTitleToolbar.setText(getString(R.string.payment_particular_label_title, title, numberSplitOrderItem));
                } else {
                    tvTitleToolbar.setText(getString(R.string.payment_particular_label_title_no_split_order, title));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
