/*
 * Shows one order split into several: the source order's details in a vertical list beside a
 * horizontal row of split-order cards, each one third of the usable screen width. initData injects
 * the presenter and the two adapters. initViews reloads the order from SQLite and either sets the
 * split up at once, or, when canServeMultiDishes is granted, first fetches the latest order from
 * the server behind a progress dialog. Both paths hand mSplitOrderWrapperList to the presenter's
 * onStartInit and to the card adapter, and bindOrderSourceView stores the source wrapper that both
 * adapters share. Card actions reach this class through ISplitOrderItemListener and refresh both
 * lists. Saving validates, may first ask a manager to approve a cloned copy, then prepares and
 * saves; EventBus order changes can raise a conflict dialog that is not repeated for the same
 * type.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.view.impl;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.DataScope;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.TableDialogType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderDetailAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderItemAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.module.splitorder.component.DaggerSplitOrderComponent;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.listener.ISplitOrderItemListener;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.model.impl.SplitOrderModelImpl;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderModule;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderControlPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.view.SplitOrderView;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnhcom.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnhcom.object.event.OnServedOrderDetail;
import vn.com.cyretro.qlnhcom.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Serves as the SplitOrderView the presenter drives and as the ISplitOrderItemListener of the card
 * adapter, which receives this instance through setListener in initSplitOrderAdapter.
 */
public class SplitOrderFragment extends MvpFragmentBase<SplitOrderFragment> implements SplitOrderView, ISplitOrderItemListener {
    /**
     * Filled by the Dagger injection in initData; if injection throws, the exception is only
     * logged, so this stays null and the null checks below skip the work.
     */
    @Inject
    SplitOrderPresenter mPresenter;
    /**
     * Shows the split-order cards horizontally; its item count also drives the title set by
     * updateTitleSplitOrder.
     */
    @Inject
    SplitOrderItemAdapter mSplitOrderItemAdapter;
    /**
     * Shows the source order's details in the vertical list.
     */
    @Inject
    SplitOrderDetailAdapter mSplitOrderDetailAdapter;

    @BindView(R.id.lnRootOrderSplit)
    View lnRootOrderSplit;
    @BindView(R.id.rvcSplitOrder)
    RecyclerView rvcSplitOrder;
    @BindView(R.id.imgDeleteOrder)
    ImageView imgDeleteOrder;
    @BindView(R.id.imgEditOrder)
    ImageView imgEditOrder;
    @BindView(R.id.lnContentOrderSplit)
    LinearLayout lnContentOrderSplit;
    @BindView(R.id.rcvOrderDetail)
    RecyclerView rvcOrderDetail;
    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;
    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(R.id.chkRequestPayment)
    CheckBox chkRequestPayment;

    //region private variable
    private Order mOrderSource;                      //Đối tượng order nguồn.
    /**
     * The same list object is passed to the presenter's onStartInit, to the card adapter's
     * setDataList and to every validate and save call; rollBackDataRef replaces it.
     */
    private List<SplitOrderWrapper> mSplitOrderWrapperList; //Danh sách các order tách.
    /**
     * Screen width in pixels minus four 7dp paddings, computed once in initViews.
     */
    private int mScreenWidth = 0;
    /**
     * One third of mScreenWidth, used both for each split card and for the source column.
     */
    private int mOrderCardWidth = 0;
    private LinearLayoutManager mOrderSplitLLM;
    /**
     * Null until bindOrderSourceView or rollBackDataRef assigns it; the validation toast,
     * request-payment click and save steps read it.
     */
    private SplitOrderWrapper mOrderSplitWrapperSource;

    /**
     * có hóa đơn hay chưa
     */
    private boolean isOrderHasSAInvoice = false;

    /**
     * Holds the conflict dialog currently shown, so a newer conflict can dismiss it before showing
     * its own.
     */
    private ConcurrencyDialog dialogConflic;
    /**
     * Last conflict type shown; showDialogConflictOnSync uses it to skip a repeat of the same
     * type.
     */
    private PushEventType concurrencyType;

    /**
     * Created only on the server-load path in initViews; the server callbacks dismiss it and the
     * retry dialog shows it again.
     */
    private ProgressDialog mProgressDialog;

    /**
     * ID của order gốc
     */
    private String mOrderID;

    //endregion private variable

    //region Constructor
    public SplitOrderFragment() {

    }
    //endregion Constructor

    public static SplitOrderFragment newInstance(Order order) {
        // The order goes into the arguments as JSON under KEY_BUNDLE_ORDER; initViews reads back
        // only its ID and reloads the full order from SQLite.
        SplitOrderFragment fragment = new SplitOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_ORDER", GsonHelper.getGson().toJson(order));
        fragment.setArguments(bundle);
        return fragment;
    }

    //region android view

    @Override
    protected void initData() {
        // Builds the split-order component with a module holding the activity and a new model, and
        // injects mPresenter and both adapters, which initViews and later callbacks use.
        try {
            DaggerSplitOrderComponent
                    .builder()
                    .splitOrderModule(new SplitOrderModule(getActivity(), new SplitOrderModelImpl()))
                    .build()
                    .inject(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    protected void initViews() {
        try {
            // Binding must happen first, since the width and visibility steps below touch the
            // bound views.
            ButterKnife.bind(this, getView());
            //Tính toán các thông số về width, height để sử dụng chung.
            mScreenWidth = (int) PreciseNumber.subtract(MISACommon.getScreenWidth(getActivity()),
                    PreciseNumber.multiply(getResources().getDimensionPixelSize(R.dimen.padding_7dp), 4.0).getValue()
            ).getValue();
            //Tính toán kích thước mỗi số đối tượng order tách.
            calOrderCardWidth();
            //Gán kích thước của layout chứa order nguồn
            setOrderSourceWidth();

            // Without a presenter no data is loaded and the screen keeps whatever visibility the
            // layout gives it.
            if (mPresenter != null) {
                // The argument copy is used only for its ID; mOrderSource is the SQLite version of
                // that order.
                Order order = GsonHelper.getGson().fromJson(getArguments().getString("KEY_BUNDLE_ORDER"), Order.class);
                mOrderID = order.getOrderID();
                mOrderSource = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                mSplitOrderWrapperList = new ArrayList<>();
                // With this permission the latest order must come from the server before
                // splitting; without it the split is built at once from local data.
                if (PermissionManager.getInstance().canServeMultiDishes()) {
                    if (mProgressDialog == null) {
                        mProgressDialog = new ProgressDialog(getActivity());
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                    }
                    // The progress dialog is not cancellable and the root is hidden until a server
                    // callback decides what to show; the card list gets its layout manager now,
                    // but the adapter's data is set only in the success callback.
                    mProgressDialog.show();
                    lnRootOrderSplit.setVisibility(View.GONE);
                    //Khởi tạo split order item.
                    initOrderItemOnRecycleView();
                    loadOrderDataLatestFromServer(mOrderID);
                } else {
                    // Local path: the invoice flag is read before onStartInit and before
                    // initSplitOrderAdapter passes it on to the adapter.
                    lnRootOrderSplit.setVisibility(View.VISIBLE);
                    //Kiểm tra có hóa đơn đã phát hành hay không.
                    isOrderHasSAInvoice = mPresenter.isOrderHasInvoice(mOrderSource.getOrderID());
                    //Khỏi tạo danh sách các order tách.
                    mPresenter.onStartInit(mOrderSource, mSplitOrderWrapperList);
                    //Khởi tạo adapter tách order.
                    initSplitOrderAdapter();
                    //Khởi tạo split order item.
                    initOrderItemOnRecycleView();
                    //tiêu đề split order
                    updateTitleSplitOrder();
                }

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_split_order;
    }

    @Override
    public SplitOrderFragment getMvpView() {
        return this;
    }

    /**
     * hàm chỉ được gọi một lần duy nhất khi đổi quantity
     */
    @Override
    public void onQuantityChanged() {
        // A quantity moved between the source and a card changes both lists, so both adapters are
        // refreshed, and the card refresh also updates the title.
        try {
            notifyOrderSourceChanged();
            notifyOrderItemAdapterChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    @Override
    public void onDeleteSplitOrder(SplitOrderWrapper splitOrderWrapper) {
        try {
            if (mPresenter != null) {
                // IDs of the remaining cards are regenerated before the deleted card is applied to
                // the source details through onUpdateOrderDetailSource; the views are refreshed
                // only after both presenter steps.
                mPresenter.generateAutoID(mOrderSplitWrapperSource, mSplitOrderWrapperList);
                mPresenter.onUpdateOrderDetailSource(mOrderSplitWrapperSource, splitOrderWrapper);
            }
            //Cập nhật lại dữ liệu của order.
            notifyOrderItemAdapterChanged();

            notifyOrderSourceChanged();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onAddNewSplitOrder() {
        try {
            if (mPresenter != null) {
                // The new card is reported back through onAddNewSplitOrderSuccess, which scrolls
                // to it and refreshes.
                mPresenter.addNewSplitOrder();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onAddNewSplitOrderSuccess(String splitID) {
        try {
            //Scroll tới adapter vừa add
            scrollToSplitOrderAdded(splitID);
            //Cập nhật lại order item adapter
            notifyOrderItemAdapterChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onValidateDataMessage(LinkedHashMap<String, String> checkList, SplitOrderValidateMessageType validateType, String splitIDAlert) {
        try {
            // Each validation type has its own reaction: NOT_EXIST finishes the activity,
            // CONFIRM_CLOSE asks before leaving, ORDER_SPLIT_NO_ITEM_CHOOSE lists the affected
            // cards, and the other two show a toast.
            if (validateType == SplitOrderValidateMessageType.EXIST_ORDER_SPLIT_UNDONE) {
            } else if (validateType == SplitOrderValidateMessageType.NOT_EXIST_ORDER_SPLIT) {
                getActivity().finish();

            } else if (validateType == SplitOrderValidateMessageType.CONFIRM_CLOSE_SPLIT_ORDER) {
                showDialogConfirmCloseSplitOrder();

            } else if (validateType == SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE) {
                showOrderNoItemChoiseAndScrollTo(checkList);

            } else if (validateType == SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN) {
                // Formats the message with the source order's OrderNo, so mOrderSplitWrapperSource
                // must already be bound; otherwise the exception is caught and logged.
                ToastMessageDialog message = new ToastMessageDialog(getActivity(),
                        String.format(getString(R.string.split_order_msg_item_source_must_be_at_least_one_quantity), mOrderSplitWrapperSource.getOrder().getOrderNo()));
                message.show();
            } else if (validateType == SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL) {
                // splitIDAlert is inserted as given into the weighed-item warning.
                ToastMessageDialog message = new ToastMessageDialog(getActivity(),
                        String.format(getString(R.string.warining_not_exchange_weigh_item), splitIDAlert));
                message.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDoneSplitOrder() {

    }

    @Override
    public void onEditSpliOrder() {

    }
    //endregion android view

    //region private method

    /**
     * Tính toán width của mỗi order tách.
     */
    private void calOrderCardWidth() {
        try {
            // Example: a 1080 px screen with 7dp = 14 px gives mScreenWidth = 1080 - 56 = 1024, so
            // each card is 1024 / 3 = 341.33, cut to 341 px.
            mOrderCardWidth = (int) PreciseNumber.divide(mScreenWidth, 3.0).getValue();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Gán kích thước tối đa cho layout chứa order nguồn.
     */
    private void setOrderSourceWidth() {
        // The source column gets the card width at full height; FrameLayout params are used, so
        // the column's parent is expected to be a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mOrderCardWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        lnContentOrderSplit.setLayoutParams(params);
    }

    /**
     * khởi tạo dữ liệu cho order nguồn
     */
    @Override
    public void bindOrderSourceView(SplitOrderWrapper splitOrderWrapperSource) {
        try {
            // A null wrapper leaves the screen as it is and does not create a default split.
            if (splitOrderWrapperSource != null) {
                mOrderSplitWrapperSource = splitOrderWrapperSource;
                tvOrderNo.setText(String.format(getString(R.string.split_order_title_order), splitOrderWrapperSource.getOrder().getOrderNo()));

                // The checkbox starts checked only when the source order's status is
                // REQUEST_PAYMENT, and its text colour follows that state.
                chkRequestPayment.setChecked(splitOrderWrapperSource.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT);
                changeColorRequestPaymentCheckBox(chkRequestPayment.isChecked());

                // The checkbox is hidden when the order already has an invoice or when
                // SplitBusinessCommon says it should not appear, so isOrderHasSAInvoice must be
                // set before this runs.
                chkRequestPayment.setVisibility((isOrderHasSAInvoice || !SplitBusinessCommon.isShowRequestPaymentCheckBox()) ? View.GONE : View.VISIBLE);

                // A click records the choice only on the source wrapper through setRequestPayment;
                // the order's own status is not changed here.
                chkRequestPayment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            boolean isCheck = chkRequestPayment.isChecked();

                            if (mOrderSplitWrapperSource != null) {
                                mOrderSplitWrapperSource.setRequestPayment(isCheck);
                            }

                            changeColorRequestPaymentCheckBox(isCheck);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });

                // Delete, edit and done belong to split cards, not to the source column, so they
                // are hidden here.
                imgDeleteOrder.setVisibility(View.GONE);
                imgEditOrder.setVisibility(View.GONE);
                btnDone.setVisibility(View.GONE);
                //Khởi tạo adapter cho order detail nguồn.
                initOrderDetailSourceAdapter(splitOrderWrapperSource.getOrderDetailList());
                //Khởi tạo list order detail của order nguồn lên recycle view.
                initOrderDetailSourceOnRecycleView();
                //Khởi tạo order mới nếu trong danh sách các order tách chưa có order nào.
                mPresenter.initDefaultNewOrderSplit();
                //Cập nhật dữ liệu cho order adapter.
                notifyOrderItemAdapterChanged();
                //Cập nhật dữ liệu cho order nguồn
                notifyOrderSourceChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khởi tạo dữ liệu cho order detail nguồn
     */
    public void initOrderDetailSourceAdapter(List<OrderDetail> orderDetailList) {
        try {
            // The source wrapper is given both as the source and as the split order, because this
            // adapter lists the source's own details.
            mSplitOrderDetailAdapter.setDetailList(orderDetailList);
            mSplitOrderDetailAdapter.setSplitOrderSource(mOrderSplitWrapperSource);
            mSplitOrderDetailAdapter.setSplitOrder(mOrderSplitWrapperSource);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Khởi tạo list order detail của order nguồn lên recycle view.
     */
    public void initOrderDetailSourceOnRecycleView() {
        try {
            if (rvcOrderDetail != null) {
                // The list's size does not depend on its content, so changes in adapter data don't
                // re-measure the RecyclerView.
                rvcOrderDetail.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                rvcOrderDetail.setLayoutManager(llm);
                if (mSplitOrderDetailAdapter != null) {
                    rvcOrderDetail.setAdapter(mSplitOrderDetailAdapter);
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Cập nhật dữ liệu cho adapter order nguồn
     */
    @Override
    public void notifyOrderSourceChanged() {
        if (mSplitOrderDetailAdapter != null) {
            // Redraws every source row, which covers any change made by the presenter to the
            // source wrapper.
            mSplitOrderDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cập nhật dữ liệu cho adapter order tách.
     */
    @Override
    public void notifyOrderItemAdapterChanged() {
        if (mSplitOrderItemAdapter != null) {
            // The title is updated only together with a card refresh, and is skipped if the
            // adapter is missing.
            mSplitOrderItemAdapter.notifyDataSetChanged();
            updateTitleSplitOrder();
        }
    }

    /**
     * Khởi tạo split order item lên recycle view.
     */
    public void initOrderItemOnRecycleView() {
        if (rvcSplitOrder != null) {
            rvcSplitOrder.setHasFixedSize(true);
            // The horizontal manager is kept in a field because scrollToSplitOrderAdded reads its
            // last visible position.
            mOrderSplitLLM = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvcSplitOrder.setLayoutManager(mOrderSplitLLM);
            if (mSplitOrderItemAdapter != null) {
                rvcSplitOrder.setAdapter(mSplitOrderItemAdapter);
            }
        }
    }

    /**
     * Khởi tạo adapter cho mỗi order tách.
     */
    public void initSplitOrderAdapter() {
        // Gives the adapter the shared list, card width, this listener, the source wrapper and the
        // invoice flag; it should run after onStartInit and after the invoice flag is read.
        mSplitOrderItemAdapter.setDataList(mSplitOrderWrapperList);
        mSplitOrderItemAdapter.setOrderCardWidth(mOrderCardWidth);
        mSplitOrderItemAdapter.setListener(this);
        mSplitOrderItemAdapter.setSplitOrder(mOrderSplitWrapperSource);
        mSplitOrderItemAdapter.setOrderHasInvoice(isOrderHasSAInvoice);
    }

    /**
     * scroll tới adapter vừa thêm vào, để người dùng dễ dàng nhập liệu.
     *
     * @param splitID ID của order tách vừa thêm
     */
    private void scrollToSplitOrderAdded(String splitID) {
        try {
            // Does nothing without a list view or an ID to look for.
            if (rvcSplitOrder == null || TextUtils.isEmpty(splitID)) {
                return;
            }
            int lastVisiblePosition = mOrderSplitLLM.findLastVisibleItemPosition();
            if (mSplitOrderWrapperList == null || mSplitOrderWrapperList.isEmpty()) {
                return;
            }
            int position = 0;
            for (SplitOrderWrapper order : mSplitOrderWrapperList) {
                if (TextUtils.equals(order.getId(), splitID)) {
                    // Scrolls only when the card lies past the last visible one. Example: cards 0
                    // to 2 visible (last = 2), new card at index 4, so it scrolls; a card at index
                    // 1 does not move the list.
                    if (position > lastVisiblePosition) {
                        rvcSplitOrder.smoothScrollToPosition(position);
                    }
                    break;
                }
                position++;
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * show dialog thông báo có những item chọn mà số lượng <=0 trong các order tách
     *
     * @param checkList danh sách kiểm tra những order có order detail <=0
     */
    private void showOrderNoItemChoiseAndScrollTo(LinkedHashMap<String, String> checkList) {
        try {
            // Keys are split IDs and values are the texts listed in the message. Example: {A: "2",
            // B: "", C: "3"} builds "2, 3, " and scroll target A, because the first key is taken
            // even when its value is empty.
            if (checkList != null && checkList.isEmpty() == false) {
                StringBuilder item = new StringBuilder();
                String splitID = null;
                int position = 0;
                for (Map.Entry<String, String> entry : checkList.entrySet()) {
                    if (position == 0) {
                        splitID = entry.getKey();
                    }
                    if (!MISACommon.isNullOrEmpty(entry.getValue())) {
                        item.append(entry.getValue());
                        item.append(", ");
                    }
                    position++;
                }
                String listSplitOrderNo = item.toString();

                if (!MISACommon.isNullOrEmpty(listSplitOrderNo)) {
                    // Cuts at the last comma: "2, 3, " becomes "2, 3". If every value is empty the
                    // string stays empty and the message shows an empty list.
                    int indexOf = item.lastIndexOf(",");
                    if (indexOf >= 0) {
                        listSplitOrderNo = listSplitOrderNo.substring(0, indexOf).trim();
                    }
                }

                if (!MISACommon.isNullOrEmpty(splitID)) {
                    // Scrolls to the first key's card whether or not it is already visible.
                    for (int j = 0; j < mSplitOrderWrapperList.size(); j++) {
                        if (TextUtils.equals(mSplitOrderWrapperList.get(j).getId(), splitID)) {
                            rvcSplitOrder.smoothScrollToPosition(j);
                            break;
                        }
                    }


                }

                // The dialog appears whenever checkList has at least one entry.
                ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(),
                        String.format(getString(R.string.split_order_msg_has_item_split_must_be_at_least_one_quantity), listSplitOrderNo));
                messageDialog.show();

            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    //endregion private method

    public void checkDataBeforeCloseActivity() {
        // Leaving is confirmed when any card reports quantity or any detail quantity has changed;
        // otherwise the activity finishes at once.
        try {
            if (mPresenter != null) {
                if (mPresenter.isExistOrderHasQuantityThenZero(mSplitOrderWrapperList) || mPresenter.isExistDetailChangeQuantity(mSplitOrderWrapperList)) {
                    // Goes through the common validation handler with a null list, which is fine
                    // because the CONFIRM_CLOSE branch never reads checkList.
                    onValidateDataMessage(null, SplitOrderValidateMessageType.CONFIRM_CLOSE_SPLIT_ORDER, null);
                } else {
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hiển thị dialog Confirm trước khi thoát fragment split order
     */
    private void showDialogConfirmCloseSplitOrder() {
        // Accept closes the whole activity; cancel leaves the user on the split screen with
        // nothing changed.
        DialogUtils.showConfirmDialogWithCloseOption(getActivity(), getActivity().getString(R.string.more_setting_product_info_label_url_app),
                getString(R.string.split_order_label_title_confirm_close_split_order), false,true, new DialogUtils.IConfirmDialog() {
                    @Override
                    public void onClickAccept() {
                        try {
                            getActivity().finish();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
    }

    //region override method

    @Override
    protected BasePresenter<SplitOrderFragment> getPresenter() {
        // Raw cast so the injected SplitOrderPresenter satisfies the base class's presenter type.
        return (BasePresenter) mPresenter;
    }

    //endregion override method

    /**
     * -Kiểm tra điều kiện trước khi lưu dữ liệu, nếu mà đủ thì mới cho lưu dữ liệu
     */
    public void prepareBeforeSaveData() {
        try {
            // Saving needs the presenter's validation first; the callback then runs
            // prepareBeforeSaveData before saveData, so saveData receives the data as
            // prepareBeforeSaveData leaves it.
            if (mPresenter != null && mPresenter.isValidateBeforeSaveData(mOrderSplitWrapperSource, mSplitOrderWrapperList)) {
                showDialogRequestConfirmSplitOrderIfNeed(mOrderSplitWrapperSource, mSplitOrderWrapperList, () -> {
                    try {
                        //Lọc các order detail đã đổi số lượng.
                        mPresenter.prepareBeforeSaveData(mOrderSplitWrapperSource, mSplitOrderWrapperList, isOrderHasSAInvoice);
                        //check concurrency and save data to sqlite,local,server
                        mPresenter.saveData(mOrderSplitWrapperSource, mSplitOrderWrapperList);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                });

            }
        } catch (Exception e) {
            // Only failures in validation or in showing the confirmation reach this generic error
            // message; exceptions inside the save callback are only logged.
            MISACommon.logException(e);
            ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong));
            messageDialog.show();
        }
    }

    /**
     * khi lưu dữ liệu phát sinh lỗi thì rollback lại order source và split order
     */
    @Override
    public void rollBackDataRef(SplitOrderWrapper orderSource, List<SplitOrderWrapper> splitOrderWrapperList) {
        try {
            // orderSource must not be null, because its detail list is read right after.
            mOrderSplitWrapperSource = orderSource;
            // The references are replaced with the rolled-back objects, the adapters pointed at
            // them (their rows made again, as they keep the source they were made with) and the
            // views are redrawn from them.
            mSplitOrderWrapperList = splitOrderWrapperList;
            initOrderDetailSourceAdapter(orderSource.getOrderDetailList());
            initSplitOrderAdapter();
            rvcOrderDetail.setAdapter(mSplitOrderDetailAdapter);
            rvcSplitOrder.setAdapter(mSplitOrderItemAdapter);
            notifyOrderSourceChanged();
            notifyOrderItemAdapterChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hàm show message khi mà lưu dữ liệu bị lỗi từ local,server or sqlite
     */
    @Override
    public void onSaveDataFail() {
        try {
            // An information-only dialog: the cancel button is hidden and both clicks do nothing
            // except close it.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.common_dialog_btn_close),
                    getString(R.string.common_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int fromDialog) {
                }

                @Override
                public void clickButtonNegative(int fromDialog) {

                }
            });
            confirmDialog.setHideCancelButton(true);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());


        } catch (Exception e) {
            // Logging is wrapped again so a failure while logging cannot escape this callback.
            try {
                MISACommon.logException(e);
            } catch (Exception e1) {
                MISACommon.logException(e1);
            }

        }
    }

    /**
     * lưu dữ liệu thành công
     */
    @Override
    public void onSaveDataSuccess() {
        try {
            // Three events are posted so other screens can refresh the order details, served items
            // and table diagram; mOrderSource goes to the diagram reload with the SPLIT_ORDER
            // type.
            EventBus.getDefault().post(new OnChangeDetailOrder());
            EventBus.getDefault().post(new OnServedOrderDetail());
            EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(mOrderSource, TableDialogType.SPLIT_ORDER));
            // finish() does not stop this method, so the auto-logout check still runs after the
            // activity is told to close.
            getActivity().finish();
            checkAutoLogout(AutoLogoutAction.SPLIT_ORDER);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * kiểm tra tự động đăng xuất
     *
     * @param splitOrder kiểu tự động đăng xuất cần kiểm tra
     */
    private void checkAutoLogout(AutoLogoutAction splitOrder) {
        // AutoLogoutEvent is posted only when MISACommon.isAutoLogoutItemSelected returns true for
        // the given action.
        if (MISACommon.isAutoLogoutItemSelected(splitOrder)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }


    /**
     * show dialog request để xác nhận confirm  nếu như có setting
     */
    private void showDialogRequestConfirmSplitOrderIfNeed(SplitOrderWrapper orderSourceClone, List<SplitOrderWrapper> splitOrderWrapperList, ConfirmCancelOrderDialog.IConfirmOrderDialog dialog) {
        // Declared outside the try so the catch block can tell whether a confirmation was
        // required.
        boolean isNeedConfirm = false;
        try {
            // Manager confirmation is needed only when both settings are on; otherwise the
            // callback runs at once.
            isNeedConfirm = PermissionManager.getInstance().isConfirmAdminWhenSplitOrder() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam();
            if (isNeedConfirm) {

                // The request is built from clones, so removing unselected details and updating
                // quantities for the request does not alter the live wrappers that the save step
                // uses later.
                orderSourceClone = MISAClonator.getInstance().cloneObject(orderSourceClone, SplitOrderWrapper.class);
                List<SplitOrderWrapper> splitOrderWrapperListClone = MISAClonator.getInstance().cloneEach(splitOrderWrapperList, SplitOrderWrapper.class);
                SplitBusinessCommon.removeOrderDetailUnSelectForEditingOrder(splitOrderWrapperListClone);
                mPresenter.updateQuantityForDetail(orderSourceClone, splitOrderWrapperListClone);
                List<SplitOrderWrapper> listOrderSplitWrapperForRequest = new ArrayList<>();
                listOrderSplitWrapperForRequest.add(orderSourceClone);
                Order order = orderSourceClone.getOrder();
                List<String> listNameOrderSplit = new ArrayList<>();
                listNameOrderSplit.add(getString(R.string.split_order_title_order, order.getOrderNo()));
                //add các order split
                for (SplitOrderWrapper splitOrderWrapper : splitOrderWrapperListClone) {
                    // Cards go into the request when they have no status and are the root order,
                    // or when their status is EDITED_ORDER; the source is always the first entry.
                    if ((splitOrderWrapper.getStatus() == null && splitOrderWrapper.isRootOrder())
                            || splitOrderWrapper.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                        listOrderSplitWrapperForRequest.add(splitOrderWrapper);
                        listNameOrderSplit.add(getString(R.string.split_order_title_order, splitOrderWrapper.getOrder().getOrderNo()));
                    }

                }
                // The request carries the source's order number, table name and the chosen
                // wrappers, and is passed to the dialog as JSON.
                RequestConfirmManagerParam.RequestConfirmSplitOrder requestConfirmSplitOrder = new RequestConfirmManagerParam.RequestConfirmSplitOrder(order.getOrderNo(), order.getTableName(), listOrderSplitWrapperForRequest);
                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.SPLIT_ORDER, GsonHelper.getGson().toJson(requestConfirmSplitOrder));
                // The waiting message gets the source title and all titles joined by ", ", for
                // example the source followed by each edited card.
                confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_split_order, getString(R.string.split_order_title_order, order.getOrderNo()), TextUtils.join(", ", listNameOrderSplit));
                // The save callback is handed to the confirmation dialog instead of being run
                // here.
                confirmDialog.setConfirmOrderListener(dialog);
                confirmDialog.show(getChildFragmentManager());
            } else {
                // No confirmation needed, so the save callback runs at once.
                dialog.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            // If confirmation was required, an error stops the save; if not, the save goes ahead.
            if (isNeedConfirm) {
                ToastMessageDialog messageDialog = new ToastMessageDialog(getActivity(), getString(R.string.common_msg_something_were_wrong));
                messageDialog.show();
            } else {
                dialog.onCredentialSuccess();
            }
        }
    }

    //region kiểm tra trạng thái của nút lưu đã được tô màu cam hay chưa nếu mà thỏa mãn các điều kiện thì cho lưu dữ liệu.
    private void checkToChangeStateButtonSave() {
        if (mPresenter != null && mSplitOrderWrapperList != null) {
            boolean validate = mPresenter.isValidateToChangeStateButtonSave(mSplitOrderWrapperList);
            ((SplitOrderControlActivity) getActivity()).changeStateButtonSave(validate);
        }
    }

    //endregion

    //region kiem tra network

    /**
     * Kiểm tra có nối mạng hay ko
     *
     * @return true/false
     */
    @Override
    public boolean checkNetwork() {
        try {
            // A failure in the check counts as no network.
            return MISACommon.isNetworkConnected(getContext());
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    //endregion

    @Override
    public void showDialogRetryWhenDisconnectServer(OnClickDialogListener listener) {
        try {
            // The retry and cancel handling belongs to the caller through the listener passed in.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel), listener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * load lại session và order mới nhất từ server
     */
    private void loadOrderDataLatestFromServer(String orderID) {
        try {
            // Asks for the latest order with all data for a split-order edit; the result arrives
            // through one of three callbacks: success, a typed failure, or error().
            SaveOrderDataBussines.getInstance().getOrderLatestFromServer(orderID, DataScope.ALL,
                    OrderEditAction.SPLIT_ORDER, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                        @Override
                        public void getOrderDataSuccessful(List<OrderDataLatestResponse> orderDataLatestResponse) {
                            try {
                                // After the fetch the order is read again from SQLite rather than
                                // from the response, and the same setup as the local path follows.
                                mProgressDialog.dismiss();
                                //Lấy đối tượng order từ local lên.
                                mOrderSource = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                                //Kiểm tra order có số hóa đơn không
                                isOrderHasSAInvoice = mPresenter.isOrderHasInvoice(mOrderSource.getOrderID());
                                //Khởi tạo order tách.
                                mPresenter.onStartInit(mOrderSource, mSplitOrderWrapperList);
                                // The adapter is configured only after onStartInit has filled the
                                // list.
                                initSplitOrderAdapter();
                                if (lnRootOrderSplit != null) {
                                    lnRootOrderSplit.setVisibility(View.VISIBLE);
                                }
                                // The card refresh and title update run 300 ms later on a Handler
                                // created on this thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            //Cập nhật adapter hiện data
                                            mSplitOrderItemAdapter.notifyDataSetChanged();
                                            //tiêu đề split order
                                            updateTitleSplitOrder();
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                }, 300);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void getOrderDataFailedWithErrorType(int errorType) {
                            try {
                                // After 500 ms the progress dialog closes and the root stays
                                // hidden; an error type that maps to a conflict type shows the
                                // conflict dialog, any other shows the retry dialog.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mProgressDialog.dismiss();
                                            if (lnRootOrderSplit != null) {
                                                lnRootOrderSplit.setVisibility(View.GONE);
                                            }
                                            PushEventType concurrencyType = MISACommon.getOrderDetailErrorType(errorType);
                                            if (concurrencyType != null) {
                                                showDialogConflictOnSync(concurrencyType);
                                            } else {
                                                showGetOrderDataErrorDialog();
                                            }
                                        } catch (Exception ex) {
                                            MISACommon.logException(ex);
                                        }
                                    }
                                }, 500);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void error() {
                            // An untyped error follows the same path as an unmapped error type:
                            // hide the root, then show the retry dialog after a delay.
                            handleGetOrderDetailError();
                        }
                    });
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    //region show dialog khi lay du lieu phien ban moi nhat bi loi
    private void showGetOrderDataErrorDialog() {
        // Retry shows the progress dialog again and reloads with the saved mOrderID; cancel goes
        // back through the activity. The close button is hidden, so one of the two must be chosen.
        ConfirmDialog alertUnknownError = new ConfirmDialog(getActivity(), getString(R.string.common_msg_not_allow_pls_retry),
                getString(R.string.dialog_retry_print_btn_retry),
                getString(R.string.common_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int fromDialog) {
                        try {
                            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                mProgressDialog.show();
                            }
                            loadOrderDataLatestFromServer(mOrderID);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int fromDialog) {
                        getActivity().onBackPressed();
                    }
                }
        );
        alertUnknownError.setShowCloseButton(false);
        alertUnknownError.show(getFragmentManager());
    }
    //endregion

    private void handleGetOrderDetailError() {
        // The root is hidden at once; the progress dialog closes and the retry dialog opens 500 ms
        // later.
        if (lnRootOrderSplit != null) {
            lnRootOrderSplit.setVisibility(View.GONE);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mProgressDialog.dismiss();
                    showGetOrderDataErrorDialog();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        }, 500);
    }

    /**
     * hàm show dialog và bắt sự kiện khi sync session conflict
     *
     * @param concurrency loại xung đột cần hiển thị
     */
    public void showDialogConflictOnSync(PushEventType concurrency) {
        // A null type means no conflict, for example when the EventBus handler runs while this
        // fragment is not visible.
        if (concurrency == null) {
            //Không show dialog trong trường hợp này.
            return;
        }
        try {
            //Nếu ConflictType hiện tại là null hay là giống với ConflictType cũ thì ko show dialog
            if (concurrencyType == null) {
                concurrencyType = concurrency;
            } else {
                if (concurrencyType == concurrency) {
                    return;
                }
                concurrencyType = concurrency;
            }
            if (getActivity() != null) {
                // An older conflict dialog still on screen is dismissed, so at most one is shown.
                if (dialogConflic != null && dialogConflic.isShowing()) {
                    dialogConflic.dismiss();
                }
                // The dialog names mOrderSource's order number, so the order must be loaded before
                // any conflict arrives.
                dialogConflic = new ConcurrencyDialog(getActivity(), concurrency, mOrderSource.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onOK(PushEventType type) {
                        try {
                            // OK leaves the split screen entirely; cancel only closes the dialog
                            // and keeps editing.
                            getActivity().finish();
                            dialogConflic.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onCancel(PushEventType type) {
                        try {
                            dialogConflic.dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
                dialogConflic.showConflictDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
            }
        } catch (Exception ex) {
            // Clearing the stored type lets the same conflict be shown again after a failed
            // attempt.
            concurrencyType = null;
            ex.printStackTrace();
        }
    }


    /**
     * cập nhật lại số thùng cho tiêu đề split order
     */
    private void updateTitleSplitOrder() {
        try {
            // The host activity must be a SplitOrderControlActivity; the title shows the card
            // count, with anything not above zero passed as 0.
            SplitOrderControlPresenter presenter = (SplitOrderControlPresenter) ((SplitOrderControlActivity) getActivity()).getPresenter();
            if (presenter != null && mSplitOrderItemAdapter != null) {
                presenter.updateTitleSplitOrder(mOrderSource, mSplitOrderItemAdapter.getItemCount() > 0 ?
                        mSplitOrderItemAdapter.getItemCount() : 0);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    //region override methods.
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so order-change events arrive for the
        // fragment's whole lifetime.
        super.onCreate(savedInstanceState);
        //Đăng ký eventbus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }
    //endregion

    //region end eventbus.

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent event) {
        try {
            // Compares the event with the order as stored in SQLite; when the fragment is not
            // visible the type is null and no dialog is shown.
            Order originOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderSource.getOrderID());
            PushEventType concurrencyType = !isVisible() ? null :
                    OrderDetailUtils.resolveOrderChange(originOrder, event);
            showDialogConflictOnSync(concurrencyType);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    //endregion
    private void changeColorRequestPaymentCheckBox(boolean startChanged) {
        // Checked text uses the primary colour and unchecked text is black, matching the
        // request-payment state.
        if (startChanged) {
            chkRequestPayment.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            chkRequestPayment.setTextColor(getResources().getColor(R.color.black));
        }
    }
}
