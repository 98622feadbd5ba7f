/*
 * Shows one delivery order with its item lines and lets the user confirm or cancel it, acting as
 * the view in an MVP trio. onCreateData binds the views, builds the presenter around a new model,
 * attaches this activity to it, then parses the order from the launching intent's JSON extra and
 * asks the presenter for its lines. The IView callbacks switch between loading, list and empty
 * states, show a save progress dialog and toasts, and closeScreenAndReloadMaster ends the screen.
 * The jalbeVia and orderDetails fields carry the parsed order and its loaded lines to the cancel
 * and confirm buttons.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.grab.detail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import jalbevia.JalbeViaAdapter;
import jalbevia.OrderHeaderItem;
import jalbevia.OrderSummaryItem;
import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseMvpActivity;
import vn.com.cyretro.qlnhcom.business.GrabOrderBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.CancelReasonKind;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.event.JalbeViaChange;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.mobile.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnhcom.object.CancelReason;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrab;
import vn.com.cyretro.qlnhcom.object.OrderDetailGrabWrapper;
import vn.com.cyretro.qlnhcom.object.JalbeVia;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class MobileDetailJalbeViaActivity extends BaseMvpActivity<MobileDetailJalbeViaActivity> implements IMobileDetailJalbeViaContact.IView {
    Unbinder binder;
    /**
     * Created lazily by showProgressDialogSave and reused for every later save on this screen.
     */
    ProgressDialog progressDialog;

    @BindView(R.id.btnCancel)
    Button btnCancel;

    @BindView(R.id.btnConfirmOrder)
    Button btnConfirmOrder;

    private IMobileDetailJalbeViaContact.IPresenter presenter;
    JalbeViaAdapter adapter;
    JalbeVia jalbeVia;
    /**
     * Set only by updateData; until lines arrive it is null, and that null is what a confirm tap
     * passes to the presenter.
     */
    List<OrderDetailGrab> orderDetails;
    List<OrderDetailGrabWrapper> orderDetailWrappers;

    @BindView(R.id.layoutAction)
    LinearLayout layoutAction;

    @BindView(R.id.layoutContent)
    LinearLayout layoutContent;

    @BindView(R.id.loadingHolderLayout)
    LoadingHolderLayout loadingHolderLayout;

    @BindView(R.id.rvData)
    RecyclerView rvData;
    /**
     * Read from the IS_CONFIRMED extra; when true, initView hides the whole confirm/cancel bar.
     */
    boolean isConfirmed = false;

    /**
     * Retry handler for the empty-data view; it relies on jalbeVia having been parsed, and any
     * exception, including a null order, is only reported.
     */
    private void retryLoadData(View view) {
        try {
            presenter.getJalbeViaDetailData(jalbeVia.getFoodOrderDeliveryID());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void closeScreenAndReloadMaster() {
        // The event is posted before finish so subscribers can reload the order list.
        EventBus.getDefault().post(new JalbeViaChange());
        finish();
    }

    @Override
    protected BasePresenter<MobileDetailJalbeViaActivity> getPresenter() {
        // The presenter field is typed by the contract interface, so this raw cast only works
        // because onCreateData assigns a JalbeViaDetailPresenter.
        return (BasePresenter) presenter;
    }

    @Override
    public void hideLoading() {
        loadingHolderLayout.setVisibility(View.GONE);
        loadingHolderLayout.hide();
    }
    @Override
    public void hideProgressDialogSave() {
        // If no save was ever started, progressDialog is still null; the resulting exception is
        // caught and only logged.
        try {
            progressDialog.dismiss();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    @Override
    public void initView() {
        try {
            // Depends on isConfirmed and jalbeVia set in onCreateData; a null jalbeVia makes the
            // cancel check throw, which is caught and logged, leaving the bar visible.
            if (isConfirmed) {
                layoutAction.setVisibility(View.GONE);
            } else {
                layoutAction.setVisibility(View.VISIBLE);
                // Đơn nhận tự động hoặc quốc gia INDO thì không được hủy
                if (StringUtils.equals(jalbeVia.getOrderAcceptedType(),"AUTO") || PermissionManager.getNationalType() == NationalLanguage2.INDO) {
                    btnCancel.setVisibility(View.GONE);
                } else {
                    btnCancel.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_mobile_detail_jalbe_via;
    }

    @Override
    public MobileDetailJalbeViaActivity getMvpView() {
        return this;
    }

    @OnClick({R.id.ivBack})
    public void onBack(View view) {
        MISACommon.disableViewTemporarily(view);
        finish();
    }

    @OnClick({R.id.btnCancel})
    public void onCancelJalbeVia(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            // The dialog title is the bill-number prefix joined directly to the order's bill
            // number.
            final String title =MISACommon.getBillNoPrefix() + jalbeVia.getBillNo();

            CancelOrderDialog dialog = new CancelOrderDialog(this, getSupportFragmentManager(), new CancelOrderDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(CancelReason item) {
                    // Only the order goes to the presenter; the CancelReason chosen in the dialog
                    // is not forwarded.
                    presenter.handleCancelJalbeVia(jalbeVia);
                }

                @Override
                public void clickButtonNegative() {
                }
            }, CancelReasonKind.CANCEL_ORDER, title);
            dialog.setOffline(true);
            dialog.dialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @OnClick({R.id.btnConfirmOrder})
    public void onConfirmOrder(View view) {
        try {
            MISACommon.disableViewTemporarily(view);
            // Sends the lines kept by the latest updateData, not the flattened list shown in the
            // adapter.
            presenter.handleConfirmJalbeVia(jalbeVia,orderDetails);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreateData() {
        // Views must be bound first because the adapter setup below uses rvData.
        binder = ButterKnife.bind(this);

        presenter = new JalbeViaDetailPresenter(new MobileDetailJalbeViaModel());

        // The adapter starts without items; updateData fills it once the presenter has the lines.
        adapter = new JalbeViaAdapter(this, null);
        rvData.setAdapter(adapter);
        rvData.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The view is attached before any data request so the presenter's loading callbacks have a
        // target.
        getPresenter().attachView(getMvpView());

        Bundle bundle = getIntent().getExtras();

        // With no extras at all, nothing is requested and no empty view is shown, so the screen
        // stays in its initial state.
        if (bundle != null) {
            String jalbeViaData = bundle.getString("ORDER_GRAB_DATA");
            isConfirmed = bundle.getBoolean("IS_CONFIRMED");
            if (!MISACommon.isNullOrEmpty(jalbeViaData)) {
                // A blank extra or JSON that parses to null both fall through to the empty view
                // instead of a request.
                jalbeVia = GsonHelper.getGson().fromJson(jalbeViaData, JalbeVia.class);
                if (jalbeVia != null) {
                    presenter.getJalbeViaDetailData(jalbeVia.getFoodOrderDeliveryID());
                } else {
                    showEmptyData();
                }
            } else {
                showEmptyData();
            }
        }
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void showEmptyData() {
        try {
            layoutContent.setVisibility(View.GONE);
            loadingHolderLayout.setVisibility(View.VISIBLE);
            // The retry action calls retryLoadData, which repeats the request for the same order
            // ID.
            loadingHolderLayout.showEmpty(getString(R.string.common_no_data), (view -> retryLoadData(view)));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showLoading() {
        try {
            loadingHolderLayout.setVisibility(View.VISIBLE);
            loadingHolderLayout.showLoading();
            layoutContent.setVisibility(View.GONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void updateData(List<OrderDetailGrab> lstOrderDetailsOrigin, List<OrderDetailGrabWrapper> orderDetailWrappers) {
        // Both lists are stored before the emptiness check, so an empty result also clears the
        // lines a confirm tap would send.
        orderDetails = lstOrderDetailsOrigin;
        this.orderDetailWrappers = orderDetailWrappers;
        // Only the original line list decides between list and empty view; the displayed lines
        // come from flattening the wrappers.
        if (lstOrderDetailsOrigin != null && lstOrderDetailsOrigin.size() > 0) {
            layoutContent.setVisibility(View.VISIBLE);
            loadingHolderLayout.setVisibility(View.GONE);
            // The flattened lines are what the INDO recalculation reads and what the adapter
            // shows.
            List<OrderDetailGrab> lstOrderDetail = GrabOrderBusiness.flattenGrabItems(orderDetailWrappers);
            // Quốc gia INDO: tính toán lại tiền
            if (PermissionManager.getNationalType() == NationalLanguage2.INDO)
            {
                // Amounts are recalculated before the header and summary items are built, so both
                // read the updated totals from jalbeVia.
                GrabOrderBusiness.calculateGrabOrderAmounts(jalbeVia, lstOrderDetail);
            }
            // tao header
            OrderHeaderItem orderHeaderItem = new OrderHeaderItem(jalbeVia);
            // custom khung tinh tong tien
            OrderSummaryItem summaryItem = new OrderSummaryItem(jalbeVia);
            // The adapter list is header, then lines, then summary; for example, wrappers
            // flattening to 3 lines give 5 items, with the header at position 0 and the summary at
            // 4.
            List<Object> data = new ArrayList<>();
            data.add(orderHeaderItem);
            data.addAll(lstOrderDetail);
            data.add(summaryItem);
            adapter.setItems(data);
        } else {
            showEmptyData();
        }
    }

    @Override
    public FragmentActivity getActivityFragment() {
        return this;
    }

    @Override
    public void showMessageWhenSaveOrderFailed() {
        // Uses the application context, unlike the print-setting and network toasts, which use
        // this activity.
        new ToastMessageDialog(MyApplication.getInstance(), getResources().getString(R.string.common_msg_something_were_wrong)).show();
    }

    @Override
    public void showProgressDialogSave() {
        try {
            // Built once as non-cancelable, so the user cannot dismiss it while a save runs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showSettingPrintScreen() {
        try {
            Intent intent = new Intent(this, PrintSettingActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void showMessageCancelJalbeViaSuccess(String billNo) {
        // The bill number is substituted into the format placeholder of the reject-success string
        // resource.
        ToastMessageDialog messageDialog2 = new ToastMessageDialog(MyApplication.getInstance(), String.format(getResources().getString(R.string.reject_order_grab_success), billNo));
        messageDialog2.show();
    }

    @Override
    public void showMessageRequirePrintOrderSetting() {
        new ToastMessageDialog(this, getString(R.string.check_print_setting_for_send_kitchen_bar)).show();
    }

    @Override
    public void showMessageConnectNetwork() {
        new ToastMessageDialog(this, getString(R.string.check_network_for_send_kitchen_bar)).show();
    }
}
