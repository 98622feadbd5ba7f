/*
 * Hosts the split-payment fragment for the order ID passed in the intent and owns the screen's
 * back, cancel and pay buttons. Back and cancel both go through a close check that asks the
 * fragment whether quantities changed. Pay hands control to the fragment's onCalculatePayment. The
 * pay button starts disabled, and the fragment turns it on or off through
 * changeCalculatePaymentState after each quantity edit. A static INSTANCE plus mIsActive, set at
 * start or resume and cleared at pause or stop, let other code ask whether this screen is in
 * front.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;

public class PaymentParticularMobileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key whose string value is the order ID that onViewCreated hands to the
     * fragment.
     */
    public static final String KEY_BUNDLE_ORDER = "KEY_BUNDLE_ORDER";

    private ImageView btnBack;//nút back
    private TextView tvTitle;//tiêu đề
    private Button btnOk;//nút thanh toán
    private Button btnCancel;//nút Bỏ qua
    private PaymentParticularMobileFragment mPaymentParticular;//Fragment
    /**
     * Set to the latest instance in onStart and onResume; the shown code never clears it, so only
     * mIsActive tells whether that instance is still in front.
     */
    public static PaymentParticularMobileActivity INSTANCE;
    /**
     * True from onStart or onResume until the next onPause or onStop, so a paused but still
     * started screen already reads false.
     */
    public boolean mIsActive;

    /**
     * True only when an instance has been recorded and it has not paused or stopped since it last
     * started or resumed.
     */
    public static boolean checkPaymentParticularActivityIsVisible() {
        return INSTANCE != null && INSTANCE.mIsActive;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_payment_particular_mobile;
    }


    @Override
    public void onViewCreated() {
        try {
            // A missing extra reaches the fragment as a null order ID; any failure here is logged,
            // and the container stays empty.
            mPaymentParticular = PaymentParticularMobileFragment.newInstance(getIntent().getStringExtra(KEY_BUNDLE_ORDER));
            // The fragment is tagged with its simple class name, and commitAllowingStateLoss lets
            // the replace go through even after state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.frContent, mPaymentParticular, PaymentParticularMobileFragment.class.getSimpleName()).commitAllowingStateLoss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreateData() {

    }

    /**
     * Hàm khởi tạo biến giao diện
     */
    @Override
    public void initView() {
        try {
            btnBack = (ImageView) findViewById(R.id.ivBack);
            tvTitle = (TextView) findViewById(R.id.tvTitle);
            btnOk = (Button) findViewById(R.id.btnOk);
            btnCancel = (Button) findViewById(R.id.btnCancel);

            btnOk.setOnClickListener(this);
            btnBack.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            tvTitle.setText(R.string.payment_particular_title_take_money);
            // The pay button stays dimmed until a quantity edit makes the fragment report a
            // change; btnOk must already be found, or this line throws into the catch.
            changeCalculatePaymentState(false);
            MyApplication.getInstance().getAppHelper().setCurrentScreen(this, "Màn hình tính tiền riêng", "Màn hình tính tiền riêng");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and cancel fall through to the same close check, so either one asks for
            // confirmation when there are unsaved edits.
            case R.id.ivBack:
            case R.id.btnCancel:
                checkDataBeforeCloseActivity();
                break;
            case R.id.btnOk:
                onTakeMoney();
                break;
            default:
                break;
        }
    }

    /**
     * Mô tả: kiểm tra xem có thay đổi món hay k
     *  nếu có - hiện dialog xác nhận đóng
     */
    public void checkDataBeforeCloseActivity() {
        // With no fragment there are no edits to lose, so the screen closes at once.
        if (mPaymentParticular != null) {
            if (mPaymentParticular.isPaymentParticularHasChanged()) {
                showDialogConfirmClosePaymentOrder();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Mô tả: thay đổi trạng thái nút tính tiền
     */
    public void changeCalculatePaymentState(boolean isEnable) {
        // Dims to half opacity as well as disabling, so the state is visible; this needs initView
        // to have assigned btnOk.
        btnOk.setAlpha(isEnable ? 1.0f : 0.5f);
        btnOk.setEnabled(isEnable);
    }

    /**
     * Mô tả: click nút tính tiền
     */
    private void onTakeMoney() {
        try {
            if (mPaymentParticular != null) {
                // All validation and navigation to payment happen in the fragment; this only
                // forwards the click.
                mPaymentParticular.onCalculatePayment();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mô tả: show dialog xác nhận khi đóng màn hình tính tiền riêng
     */
    private void showDialogConfirmClosePaymentOrder() {
        // Accept closes the screen; cancel has an empty body, so the screen stays open with its
        // edits kept.
        DialogUtils.showConfirmDialogWithCloseOption(this,
                getString(R.string.more_setting_product_info_label_url_app),
                getString(R.string.payment_particular_confirm_cancel_payment),
                false,
                true,
                new DialogUtils.IConfirmDialog() {
                    @Override
                    public void onClickAccept() {
                        try {
                            finish();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
    }


    @Override
    protected void onPause() {
        // Cleared before the superclass call, so the visibility check reads false from the start
        // of pausing.
        mIsActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Re-records this instance on every resume, so the static points at whichever instance
        // resumed most recently.
        INSTANCE = this;
        mIsActive = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        INSTANCE = this;
        mIsActive = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        mIsActive = false;
        super.onStop();
    }
}
