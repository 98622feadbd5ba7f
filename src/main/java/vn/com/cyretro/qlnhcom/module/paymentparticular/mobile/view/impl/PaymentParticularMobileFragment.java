/*
 * Split-payment screen for one order. It loads the order by the ID in its arguments, and the
 * injected presenter builds a source wrapper and a list of split wrappers; the first split is
 * bound to the injected adapter together with the source. Quantity edits in the adapter come back
 * through onQuantityChanged, which redraws the list and enables or disables the host activity's
 * pay button. On pay, it works on cloned wrappers, may mark them as the root order and return
 * quantities, validates, and opens PaymentActivity with the result as JSON. A sync-done broadcast
 * that touched this order triggers a database re-check and a conflict dialog, and a
 * partial-payment event either closes the screen or reloads it.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderDetailMobileAdapter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.component.DaggerPaymentParticularMobileComponent;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.IPaymentParticularMobileListener;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.presenter.PaymentParticularMobilePresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.mobile.view.PaymentParticularMobileView;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularMobileModule;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnhcom.sync.HandlerDataSyncDownload;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Màn hình tính tiền riêng (Split Order)
 */

public class PaymentParticularMobileFragment extends MvpFragmentBase<PaymentParticularMobileFragment> implements
        PaymentParticularMobileView, IPaymentParticularMobileListener {

    /**
     * Assigned by ButterKnife in initViews; before that it is null, which
     * initOrderDetailOnRecycleView checks for.
     */
    @BindView(R.id.rcvOrderDetail)
    RecyclerView rcvOrderDetail; // recyclerview danh sách món của hóa đơn

    /**
     * Injected by the Dagger component in initData, together with mPresenter; onPrepareData and
     * the adapter setup use both fields.
     */
    @Inject
    PaymentParticularOrderDetailMobileAdapter mOrderDetailAdapter;

    @Inject
    PaymentParticularMobilePresenter mPresenter;

    /**
     * Read from SQLite in onPrepareData; its order ID, order number and edit version are the
     * reference values for the conflict checks after a sync.
     */
    private Order mOrderSource;//hóa đơn gốc
    /**
     * Recreated empty on every onPrepareData and given to the presenter; onCalculatePayment passes
     * the same list to validation.
     */
    private List<PaymentParticularWrapper> mSplitOrderWrapperList;

    //mOrderSplitWrapperSource  đây là dữ liệu gốc
    private PaymentParticularWrapper mOrderSplitWrapperSource;
    //dữ liệu sau khi có thay đổi số lượng có thể ảnh hưởng đến dữ liệu gốc
    private PaymentParticularWrapper mCurrentOrderSplitWrapper;


    /**
     * Argument key that newInstance writes and onPrepareData reads, so the order ID travels with
     * the fragment's arguments.
     */
    private static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    /**
     * Type of the last conflict dialog shown; a repeat of the same type is dropped, and it is
     * reset to null only when showing the dialog throws.
     */
    private PushEventType concurrencyType;//xung đột
    private ConcurrencyDialog dialogConflict;//dialog hiển thị xung đột
    /**
     * Starts true; a partial-payment event sets it false, and the next sync broadcast that arrives
     * while visible then re-arms it and returns without checking for conflicts.
     */
    private boolean isCheckConflict = true;


    /**
     * Mô tả: mở màn hình tính tiền riêng
     * @param orderID orderID
     */
    public static PaymentParticularMobileFragment newInstance(String orderID) {
        Bundle args = new Bundle();
        PaymentParticularMobileFragment fragment = new PaymentParticularMobileFragment();
        args.putString(KEY_ORDER_ID, orderID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment_particular_mobile;
    }


    @Override
    protected BasePresenter<PaymentParticularMobileFragment> getPresenter() {
        // Raw cast from the concrete presenter to the base presenter type that the framework base
        // class expects.
        return (BasePresenter) mPresenter;
    }


    @Override
    public PaymentParticularMobileFragment getMvpView() {
        return this;
    }


    @Override
    protected void initViews() {
        try {
            // Views are bound first because onPrepareData can end in bindOrderView, which touches
            // rcvOrderDetail.
            ButterKnife.bind(this, getView());
            // Listens for sync-done broadcasts from here on; onDestroy unregisters the same
            // receiver.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadCast, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
            onPrepareData();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected void initData() {
        try {
            // Builds the component with the host activity and injects the adapter and presenter; a
            // failure is only logged, which leaves both null.
            DaggerPaymentParticularMobileComponent.builder()
                    .paymentParticularMobileModule(new PaymentParticularMobileModule(getActivity()))
                    .build()
                    .inject(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Khởi tạo data
     */
    private void onPrepareData() {
        try {
            // Missing arguments or a missing key make this throw or yield null; any exception is
            // caught below and logged, and nothing gets bound.
            String orderID = getArguments().getString(KEY_ORDER_ID);
            mOrderSource = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
            // A fresh list on each call means a reload after a partial payment starts with no
            // leftover splits.
            mSplitOrderWrapperList = new ArrayList();
            // The presenter builds the wrappers from the order and is expected to call back
            // bindOrderView with them.
            mPresenter.onStartInit(mOrderSource, mSplitOrderWrapperList);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * mở màn hình thanh toán chung
     */
    private void startPaymentParticular(PaymentParticularData paymentParticularData) {
        try {
            // The whole payment data is sent as one Gson JSON string, and the order ID taken from
            // its payment order goes in a second extra.
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_PAYMENT_PARTICULAR_DATA", GsonHelper.getGson().toJson(paymentParticularData));
            intent.putExtra("KEY_ORDER", paymentParticularData.getPaymentOrder().getOrder().getOrderID());
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void bindOrderView(PaymentParticularWrapper sourceWrapper, List<PaymentParticularWrapper> splitWrappers) {
        try {
            // A null source leaves the previous binding in place; an empty split list makes get(0)
            // throw, and the exception is logged with the adapter left as it was.
            if (sourceWrapper != null) {
                mOrderSplitWrapperSource = sourceWrapper;
                // Both fields are set before initOrderDetailAdapter, because that method hands
                // them to the adapter.
                mCurrentOrderSplitWrapper = splitWrappers.get(0);
                //lấy danh  dách   món ăn các split order
                initOrderDetailAdapter(mCurrentOrderSplitWrapper.getOrderDetailList());
                initOrderDetailOnRecycleView();
                // Redraws once after the binding, because the adapter may already be attached from
                // an earlier load.
                notifyOrderChanged();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * khởi tạo adapter cho danh sách món trên recyclerview
     */
    public void initOrderDetailAdapter(List<OrderDetail> orderDetailList) {
        try {
            // The adapter gets the detail rows of the selected split plus both wrappers, and this
            // fragment as listener, so its quantity edits come back through onQuantityChanged.
            mOrderDetailAdapter.setDetailList(orderDetailList);
            mOrderDetailAdapter.setSplitOrderSource(mOrderSplitWrapperSource);//gửi hóa đơn gốc
            mOrderDetailAdapter.setSplitOrder(mCurrentOrderSplitWrapper); //gửi hóa đơn đã chọn
            mOrderDetailAdapter.setListener(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mô tả: khởi tạo list danh sách món lên recyclerview
     */
    public void initOrderDetailOnRecycleView() {
        try {
            if (rcvOrderDetail != null) {
                // The list is vertical and fixed-size; the adapter is attached only if injection
                // produced one.
                rcvOrderDetail.setHasFixedSize(true);
                rcvOrderDetail.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                if (mOrderDetailAdapter != null) {
                    rcvOrderDetail.setAdapter(mOrderDetailAdapter);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Subscribed on the main thread, but the handler does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        // chưa sử dụng đến
    }

    /**
     * Used by the activity's close check; returns false when the presenter was never injected, so
     * the screen then closes without asking.
     */
    public boolean isPaymentParticularHasChanged() {
        if (mPresenter != null) {
            return mPresenter.isPaymentParticularHasChanged(mCurrentOrderSplitWrapper);
        } else {
            return false;
        }
    }

    @Override
    public void notifyOrderChanged() {
        try {
            // Skipped when injection failed, so a redraw request never throws on a null adapter.
            if (mOrderDetailAdapter != null) {
                mOrderDetailAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Both save callbacks are empty; saving does not change the screen.
     */
    @Override
    public void onSaveDataSuccess() {

    }

    @Override
    public void onSaveDataFail() {

    }

    /**
     * Redraws first, then recomputes the pay button from the current split's state.
     */
    @Override
    public void onQuantityChanged() {
        try {
            notifyOrderChanged();
            changeCalculatePaymentState();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mô tả: thay đổi trạng thái cho nút thanh toán
     */
    private void changeCalculatePaymentState() {
        // The same presenter check that guards closing also decides the button, so pay is enabled
        // exactly when closing would ask for confirmation.
        boolean isEnable = mPresenter.isPaymentParticularHasChanged(mCurrentOrderSplitWrapper);
        ((PaymentParticularMobileActivity) getActivity()).changeCalculatePaymentState(isEnable);
    }


    @Override
    public void onValidatePaymentOrderMessage(PaymentOrderMessageType paymentOrderMessageType) {
        try {
            // Only this message type shows a toast, which includes the selected split's order
            // number; every other type is ignored here.
            if (paymentOrderMessageType == PaymentOrderMessageType.ORDER_SPLIT_NO_DETAIL_SELECTED) {
                new ToastMessageDialog(getActivity(), getString(R.string.split_order_msg_has_item_split_must_be_at_least_one_quantity, mCurrentOrderSplitWrapper.getOrder().getOrderNo())).show();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mô tả: click thanh toán
     */
    public void onCalculatePayment() {
        try {
            if (mPresenter != null) {
                // The adjustments and validation below act on the objects that MISAClonator
                // returns, not on the two fields bound to the adapter.
                PaymentParticularWrapper orderSplitSourceWrapper = MISAClonator.getInstance().cloneObject(mOrderSplitWrapperSource, PaymentParticularWrapper.class);
                PaymentParticularWrapper orderSplitDestinationWrapper = MISAClonator.getInstance().cloneObject(mCurrentOrderSplitWrapper, PaymentParticularWrapper.class);
                // The check reads the bound source wrapper; when the source order no longer has
                // enough quantity, both clones are marked as the root order and the presenter
                // moves quantities back to the source clone.
                if (mPresenter.isOrderDetailSourceOutOfQuantity(mOrderSplitWrapperSource)) {
                    // nếu món của hóa đơn gốc không còn đủ số lượng
                    orderSplitSourceWrapper.setRootOrder(true);
                    orderSplitDestinationWrapper.setRootOrder(true);
                    //chỉnh lại số lượng so với hóa đơn gốc mới
                    mPresenter.returnQuantityToOrderSource(orderSplitSourceWrapper, orderSplitDestinationWrapper);
                }

                // When the destination is marked root, the source clone stands in for the split
                // being validated, so both arguments are the same object.
                if (mPresenter.isValidateBeforeCalculate(orderSplitSourceWrapper, orderSplitDestinationWrapper.isRootOrder() ? orderSplitSourceWrapper : orderSplitDestinationWrapper, mSplitOrderWrapperList)) {
                    // Values are finalized only after validation passes; a failed validation
                    // leaves the screen open and starts no payment.
                    mPresenter.updateValueBeforeSaveData(orderSplitSourceWrapper, orderSplitDestinationWrapper);
                    // The order is re-read from the database instead of reusing mOrderSource, so
                    // payment starts from the stored row as it is now.
                    Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderSource.getOrderID());
                    // Root case: data is (current order, null, source clone); otherwise (current
                    // order, source clone, destination clone).
                    PaymentParticularData paymentParticularData = orderSplitDestinationWrapper.isRootOrder() ?
                            new PaymentParticularData(currentOrder, null, orderSplitSourceWrapper) :
                            new PaymentParticularData(currentOrder, orderSplitSourceWrapper, orderSplitDestinationWrapper);
                    startPaymentParticular(paymentParticularData);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * phát sinh sự kiện về đồng bộ dữ liệu
     */
    private BroadcastReceiver broadCast = new BroadcastReceiver() {
        // Runs on each sync-done broadcast but acts only while this fragment is visible.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //check nếu đang mở màn hình tính tiền riêng
                if (isVisible()) {
                    // One-shot skip: after a partial payment the next visible broadcast only
                    // re-arms the flag.
                    if (!isCheckConflict) {
                        isCheckConflict = true;
                        return;
                    }
                    // lấy kết quả đồng bộ
                    int resultSync = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
                    // A missing result extra reads as -1; only a result equal to the Success value
                    // goes on to check the changed tables.
                    if (resultSync == EnumSyncErrorType.Success.getValue()) { //chỉ xử lý khi đồng bộ thành công
                        String tableNamesChanged = intent.getStringExtra(SynchronizeController.ListTableChanged);
                        //update view
                        Type listType = new TypeToken<List<String>>() {
                        }.getType();
                        // Changed order IDs are parsed here, while the table names are passed on
                        // as raw JSON and parsed by updateViewOnListTableChanged.
                        List<String> listOrderID = GsonHelper.getGson().fromJson(intent.getStringExtra(SynchronizeController.ListOrderIDChanged), listType);
                        updateViewOnListTableChanged(tableNamesChanged, listOrderID);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * sau khi đồng bộ sẽ cập nhật đữ liệu 1 số bảng thông tin
     *
     * @param sTableChanged table thai doi
     * @param lstOrderChanged orderID thay doi
     */
    public void updateViewOnListTableChanged(String sTableChanged, List<String> lstOrderChanged) {
        try {
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            // A null or empty table list leaves the flag false, so nothing is checked.
            List<String> listTableChanged = GsonHelper.getGson().fromJson(sTableChanged, listType);
            //có bảng Order thay đổi
            boolean isHasTableItemChanged = false;
            if (listTableChanged != null && listTableChanged.size() > 0) {
                // Only the Order table counts, compared case-insensitively, and the loop stops at
                // the first match.
                for (String table : listTableChanged) {
                    //check xem có hóa đơn nào thay đổi không
                    if (table.equalsIgnoreCase(SynchronizeController.Order)) {
                        isHasTableItemChanged = true;
                        break;
                    }
                }
            }
            if (isHasTableItemChanged) {
                // A null or empty ID list means no conflict check even when the Order table
                // changed.
                if (lstOrderChanged != null && lstOrderChanged.size() > 0) {
                    for (String orderId : lstOrderChanged) {
                        //hóa đơn đang mở popup có thay đổi hay không
                        if (TextUtils.equals(orderId, mOrderSource.getOrderID())) {
                            // Checks once and stops, even if the same ID appears more than once in
                            // the list.
                            checkConflicOrder(mOrderSource.getOrderID());//mở popup check xuong dot
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * kiểm tra xung đột hóa đơn
     */
    private void checkConflicOrder(String orderId) {
        try {
            //lấy hóa đơn trong database
            String sourceOrderId = mOrderSource.getOrderID();
            // escape dấu nháy đơn trong OrderID
            String escapedOrderId = sourceOrderId == null ? null : sourceOrderId.replace("'", "''");
            // Reads only the edit version and status; each single quote in the ID is doubled so it
            // stays inside the SQL literal, for example O'1 becomes 'O''1'.
            List<OrderBase> listOrderDB = OrderDB.getInstance().getAll("SELECT EditVersion, OrderStatus FROM [Order] WHERE OrderID = '" + escapedOrderId + "'");
            // No matching row is taken to mean the order was deleted, which shows the
            // INVOICE_DELETE dialog.
            if (listOrderDB != null && listOrderDB.size() > 0) {
                OrderBase orderCheckDB = listOrderDB.get(0);
                int orderStatus = orderCheckDB.getOrderStatus();
                // A stored status of -1 ends the check with no dialog.
                if (orderStatus == -1) {
                    return;
                }
                //lấy ra loại conflict khi trả hóa đơn.
                PushEventType conflictType = HandlerDataSyncDownload.getConcurrencyTypeByOrderedForInvoice(orderCheckDB, mOrderSource);
                // The type from HandlerDataSyncDownload wins; only when it is null are the edit
                // versions compared, and only when both are non-empty and differ ignoring case.
                if (conflictType != null) {
                    showDialogConflictOnSync(conflictType);
                } else if (mOrderSource.getEditVersion() != null && mOrderSource.getEditVersion().length() > 0 &&
                        orderCheckDB.getEditVersion() != null && orderCheckDB.getEditVersion().length() > 0 &&
                        !mOrderSource.getEditVersion().equalsIgnoreCase(orderCheckDB.getEditVersion())) {
                    showDialogConflictOnSync(PushEventType.INVOICE_CHANGED);
                }
            } else {
                showDialogConflictOnSync(PushEventType.INVOICE_DELETE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Mô tả: show dialog xung đột dữ liệu
     */
    public void showDialogConflictOnSync(PushEventType type) {
        // A null type is ignored before the dedupe state is touched.
        if (type == null) {
            return;
        }
        try {
            // Dedupe by type: a second INVOICE_CHANGED after an INVOICE_CHANGED returns here,
            // while INVOICE_DELETE replaces it and shows a new dialog.
            if (concurrencyType == null) {
                concurrencyType = type;
            } else {
                if (concurrencyType == type) {
                    return;
                } else {
                    concurrencyType = type;
                }
            }
            // Without an attached activity no dialog is built, but the type has already been
            // recorded, so a later identical type stays suppressed.
            if (this.getActivity() != null) {
                // An older dialog is dismissed first, so at most one conflict dialog is open.
                if (dialogConflict != null && dialogConflict.isShowing()) {
                    dialogConflict.dismiss();
                }
                dialogConflict = new ConcurrencyDialog(this.getActivity(), type, mOrderSource.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onCancel(PushEventType conflictType) {
                        try {
                            // Cancel only closes the dialog; concurrencyType stays set, so the
                            // same conflict is not shown again.
                            dialogConflict.dismiss();
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }

                    @Override
                    public void onOK(PushEventType conflictType) {
                        try {
                            //báo xung đột hóa đơn
                            EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                            getActivity().finish();
                            dialogConflict.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                dialogConflict.showConflictDialog(this.getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ex) {
            // Reset on failure so the same conflict type can be shown on a later sync.
            concurrencyType = null;
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy; the sync receiver follows its own
        // pair, initViews to onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            // Both unregistrations share one try, so if the first throws, the EventBus unregister
            // is skipped and only logged.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadCast);
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Mô tả: nhận sự kiện tính tiền riêng thành công
     */
    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            // Disarms the conflict check so the next visible sync broadcast is skipped once rather
            // than compared.
            isCheckConflict = false;
            // The last split paid closes the host activity; otherwise onPrepareData reloads the
            // order and rebuilds the splits through the presenter.
            if (event.isLastOrder) {
                // thanh toán cho hóa đơn cuối cùng
                getActivity().finish();
            } else {
                // chưa phải hóa đơn cuối cùng -> tải lại dữ liệu
                onPrepareData();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
