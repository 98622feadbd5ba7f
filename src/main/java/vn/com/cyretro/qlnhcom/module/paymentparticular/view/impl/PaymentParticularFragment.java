/*
 * Fragment for splitting one stored order into several split orders and starting payment for the
 * source or any single split. initViews computes card widths, reloads the order from SQLite by the
 * id in the argument JSON, and gives the presenter a new split-wrapper list to fill. The same list
 * instance is held by the presenter and the item adapter, so in-place changes appear after a
 * notify call. Calculate buttons clone the wrappers and pass them as JSON to PaymentActivity.
 * EventBus results then remove paid splits or close the screen, and order-changed events may open
 * a conflict dialog, with isCheckConflict skipping one event after each partial payment.
 */
package vn.com.cyretro.qlnhcom.module.paymentparticular.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderDetailAdapter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.adapter.PaymentParticularOrderItemAdapter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.component.DaggerPaymentParticularComponent;
import vn.com.cyretro.qlnhcom.module.paymentparticular.enums.PaymentOrderMessageType;
import vn.com.cyretro.qlnhcom.module.paymentparticular.listener.IPaymentParticularOrderItemListener;
import vn.com.cyretro.qlnhcom.module.paymentparticular.model.PaymentParticularWrapper;
import vn.com.cyretro.qlnhcom.module.paymentparticular.module.PaymentParticularModule;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularControlPresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.presenter.PaymentParticularPresenter;
import vn.com.cyretro.qlnhcom.module.paymentparticular.view.PaymentParticularView;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PaymentParticularData;
import vn.com.cyretro.qlnhcom.object.event.OnPaymentOrderConcurrency;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Acts as the presenter's view and as the item adapter's listener, so split cards report add,
 * delete, quantity and calculate actions back here.
 */
public class PaymentParticularFragment extends MvpFragmentBase<PaymentParticularFragment>
        implements PaymentParticularView, IPaymentParticularOrderItemListener {
    /**
     * init view
     */
    @BindView(R.id.rcvOrderDetail)
    RecyclerView rcvOrderDetail;

    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;

    @BindView(R.id.rvcSplitOrder)
    RecyclerView rvcSplitOrder;

    @BindView(R.id.lnContentOrderSplit)
    LinearLayout lnContentOrderSplit;

    @BindView(R.id.imgDeleteOrder)
    ImageView imgDeleteOrder;

    @BindView(R.id.btnCalculate)
    Button btnCalculate;


    /**
     * biến
     */
    private int mScreenWidth = 0; // chiều rộng màn hình
    /**
     * One third of the content width, set by calOrderCardWidth; the source card and each split
     * card get this width.
     */
    private int mOrderCardWidth = 0;
    /**
     * Source order wrapper set in bindOrderSourceView; it is shared by reference with both
     * adapters and passed to the presenter on every validation or update.
     */
    private PaymentParticularWrapper mOrderSplitWrapperSource;
    /**
     * Created once in initViews and handed to both the presenter and the item adapter, so removing
     * entries here changes what the adapter shows.
     */
    private List<PaymentParticularWrapper> mSplitOrderWrapperList;


    /**
     * Copy loaded from SQLite, not the one decoded from the arguments; its order id is used for
     * every later reload.
     */
    private Order mOrderSource;

    /**
     * Kept so scrollToSplitOrderAdded can ask for the last visible position of the horizontal
     * list.
     */
    private LinearLayoutManager mOrderSplitLLM;

    /**
     * presenter
     */
    @Inject
    PaymentParticularPresenter mPresenter;

    @Inject
    PaymentParticularOrderDetailAdapter mOrderDetailAdapter;

    @Inject
    PaymentParticularOrderItemAdapter mOrderItemAdapter;

    /**
     * tính toán độ rộng của đơn hàng
     */
    private void calOrderCardWidth() {
        // Truncating division of the content width by 3: for example, 1000 px gives 333.33, stored
        // as 333. Errors are logged and leave the width at 0.
        try {
            PreciseNumber number = PreciseNumber.divide(mScreenWidth, 3.0);
            mOrderCardWidth = (int) number.getValue();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * check đơn hàng gốc đã thay đổi so với bản lưu trong sqlite chưa
     */
    private boolean isCheckConflict = true;

    /**
     * kiếm tra có còn hay không đơn tách sau khi thanh toán
     */
    private void checkEnableCalculateButton() {
        // kiểm tra có còn hay không đơn tách sau khi thanh toán
        if (mPresenter != null) {
            // Null-guarded because the notify methods that call this can run before injection has
            // set mPresenter.
            mPresenter.checkEnableCalculateButtonSource(mOrderSplitWrapperSource, mSplitOrderWrapperList);
        }
    }

    /**
     * khởi tạo mới page
     */
    public static PaymentParticularFragment newInstance(Order order) {
        PaymentParticularFragment fragment = new PaymentParticularFragment();
        Bundle args = new Bundle();
        // The whole order is stored as JSON, but initViews only uses its order id and reloads the
        // rest from SQLite.
        args.putString("KEY_BUNDLE_ORDER", GsonHelper.getGson().toJson(order));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * remove order đã thanh toán ound list
     */
    private void removeOrderPaidOnList(String orderWrapperId) {
        if (!MISACommon.isNullOrEmpty(orderWrapperId)) {
            // Uses the iterator's remove so the list can be changed while it is walked; every
            // entry with a matching id is removed, and a null or empty id leaves the list
            // unchanged.
            Iterator<PaymentParticularWrapper> iterator = mSplitOrderWrapperList.iterator();
            while (iterator.hasNext()) {
                PaymentParticularWrapper paymentParticularWrapper = iterator.next();
                // bỏ item
                if (TextUtils.equals(paymentParticularWrapper.getId(), orderWrapperId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * scroll to split order
     *
     * @param orderWrapperId id đơn hàng tách thêm mới
     */
    private void scrollToSplitOrderAdded(String orderWrapperId) {
        try {
            if (rvcSplitOrder != null && !TextUtils.isEmpty(orderWrapperId)) {
                // Despite its name, this holds the last visible position. The list scrolls only
                // when the new card lies beyond it: if the last visible position is 2, a card at
                // index 4 triggers a scroll, and one at index 1 does not.
                int firstCompletelyVisibleItemPosition = mOrderSplitLLM.findLastVisibleItemPosition();
                int index = 0;
                // Nothing to look for in an empty or missing list, so it returns without
                // scrolling.
                if (mSplitOrderWrapperList == null || mSplitOrderWrapperList.isEmpty()) return;
                for (PaymentParticularWrapper wrapper : mSplitOrderWrapperList) {
                    if (TextUtils.equals(wrapper.getId(), orderWrapperId)) {
                        if (index > firstCompletelyVisibleItemPosition) {
                            rvcSplitOrder.smoothScrollToPosition(index);
                        }
                        break;
                    }
                    index++;
                }

            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * thiet lập lại chiều rộng đơn gốc của tách đơn
     */
    private void setOrderSourceWidth() {
        // Depends on calOrderCardWidth having run first; otherwise the width is 0 and the source
        // card collapses.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mOrderCardWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        lnContentOrderSplit.setLayoutParams(params);
    }

    /**
     * thanh toán tách bill
     */
    private void startPaymentParticular(PaymentParticularData mOrderSplitOrderNew) {
        try {
            // The payment screen gets the full split data as JSON plus the payment order's id
            // under a separate key.
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_PAYMENT_PARTICULAR_DATA", GsonHelper.getGson().toJson(mOrderSplitOrderNew));
            intent.putExtra("order_id", mOrderSplitOrderNew.getPaymentOrder().getOrder().getOrderID());
            startActivity(intent);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void bindOrderSourceView(PaymentParticularWrapper wrapper) {
        // Every step is skipped when the wrapper is null, so the view keeps its previous state.
        try {
            if (wrapper != null) {
                // Stored before the adapter is set up because initOrderDetailSourceAdapter reads
                // this field.
                mOrderSplitWrapperSource = wrapper;
                tvOrderNo.setText(String.format(getString(R.string.split_order_title_order), wrapper.getOrder().getOrderNo()));
                imgDeleteOrder.setVisibility(View.GONE);
                initOrderDetailSourceAdapter(wrapper.getOrderDetailList());
                initOrderDetailSourceOnRecycleView();
                // Once the source list is bound, the presenter creates the default split order,
                // and both lists are then refreshed; that refresh also updates the title and the
                // calculate button.
                mPresenter.initDefaultNewOrderSplit();
                notifyOrderItemAdapterChanged();
                notifyOrderSourceChanged();
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * đóng việc đang thực hiện
     */
    public void checkDataBeforeCloseActivity() {
        try {
            if (mPresenter == null) return;
            // Closes the host activity only when the presenter was injected; a null activity
            // throws, and the exception is caught and logged.
            getActivity().finish();
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * lấy về View tương ứng với Presenter
     */
    @Override
    public PaymentParticularFragment getMvpView() {
        return this;
    }

    /**
     * lấy về presenter
     */
    @Override
    protected BasePresenter<PaymentParticularFragment> getPresenter() {
        return (BasePresenter) mPresenter;
    }

    /**
     * khởi tạo các phụ thuộc dagger component
     */
    @Override
    protected void initData() {
        // Builds the component with the host activity and sets mPresenter and both adapters;
        // initViews relies on these fields being set.
        DaggerPaymentParticularComponent.builder()
                .paymentParticularModule(new PaymentParticularModule(getActivity()))
                .build().inject(this);
    }

    /**
     * init data order source adapter
     */
    public void initOrderDetailSourceAdapter(List<OrderDetail> mListOrderDetail) {
        try {
            // The same source wrapper is passed as both source and split, so this adapter shows
            // the source order's own details.
            mOrderDetailAdapter.setDetailList(mListOrderDetail);
            mOrderDetailAdapter.setSplitOrderSource(mOrderSplitWrapperSource);
            mOrderDetailAdapter.setSplitOrder(mOrderSplitWrapperSource);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * init order đơn hàng gốc
     */
    public void initOrderDetailSourceOnRecycleView() {
        try {
            if (rcvOrderDetail != null) {
                rcvOrderDetail.setHasFixedSize(true);
                rcvOrderDetail.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                if (mOrderDetailAdapter != null) {
                    rcvOrderDetail.setAdapter(mOrderDetailAdapter);
                }
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * init recycle view
     */
    public void initOrderItemOnRecycleView() {
        if (rvcSplitOrder != null) {
            rvcSplitOrder.setHasFixedSize(true);
            // Horizontal layout, kept in a field for the scroll position check when a split is
            // added.
            mOrderSplitLLM = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvcSplitOrder.setLayoutManager(mOrderSplitLLM);
            if (mOrderItemAdapter != null) {
                rvcSplitOrder.setAdapter(mOrderItemAdapter);
            }
        }
    }

    /**
     * Passes the shared list, the computed card width, this fragment as listener and the source
     * wrapper; initViews calls it only after the width and list exist.
     */
    public void initSplitOrderAdapter() {
        mOrderItemAdapter.setDataList(mSplitOrderWrapperList);
        mOrderItemAdapter.setOrderCardWidth(mOrderCardWidth);
        mOrderItemAdapter.setListener(this);
        mOrderItemAdapter.setOrderSource(mOrderSplitWrapperSource);
    }

    /**
     * init views fragment
     */
    @Override
    protected void initViews() {
        try {
            // Binds views first, because later steps use lnContentOrderSplit and the recycler
            // views.
            ButterKnife.bind(this, getView());
            double screenWidth = MISACommon.getScreenWidth(getActivity());
            // Subtracts four 7dp paddings from the screen width: if 7dp is 21 px, a 1080 px screen
            // leaves 996 px, so each card is 332 px.
            PreciseNumber factor = PreciseNumber.multiply(getResources().getDimensionPixelSize(R.dimen.padding_7dp), 4.0); // độ rộng padding CL + CR * 2
            PreciseNumber contentWidth = PreciseNumber.subtract(screenWidth, factor.getValue());
            this.mScreenWidth = (int) contentWidth.getValue(); // độ rộng huả màn hình
            calOrderCardWidth();
            setOrderSourceWidth();
            if (mPresenter != null) {
                String mutableBundle = getArguments().getString("KEY_BUNDLE_ORDER");
                Order order = GsonHelper.getGson().fromJson(mutableBundle, Order.class);
                // Reloads by id so the screen works on the stored version of the order rather than
                // the serialized copy.
                mOrderSource = (Order) SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                mSplitOrderWrapperList = new ArrayList<>();
                // The presenter fills the new list from the loaded order before the adapter
                // receives it.
                mPresenter.onStartInit(mOrderSource, mSplitOrderWrapperList);
                initSplitOrderAdapter();
                initOrderItemOnRecycleView();
                updateTitle();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * reset layout recycle view
     */
    @Override
    public void notifyOrderItemAdapterChanged() {
        if (mOrderItemAdapter != null) {
            // Also refreshes the title, which shows the number of split cards.
            mOrderItemAdapter.notifyDataSetChanged();
            // cập nhật thông tin tiêu đề
            updateTitle();
        }
    }

    /**
     * update đơn hàng gốc
     */
    @Override
    public void notifyOrderSourceChanged() {
        try {
            if (mOrderDetailAdapter != null) {
                mOrderDetailAdapter.notifyDataSetChanged();
            }
            // After the source list is redrawn, the presenter decides again whether the source
            // calculate button is shown.
            checkEnableCalculateButton();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Them 1 đơn
     */
    @Override
    public void onAddNewSplitOrder() {
        try {
            if (mPresenter != null) {
                mPresenter.addNewSplitOrder();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * them don hang thanh cong
     */
    @Override
    public void onAddNewSplitOrderSuccess(String orderSplitID) {
        try {
            // By this point the presenter has already added the new split to the shared list, so
            // its index can be found before the adapter is notified.
            scrollToSplitOrderAdded(orderSplitID);
            notifyOrderItemAdapterChanged();
            checkEnableCalculateButton();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * tính tiền đơn gốc
     */
    @OnClick(R.id.btnCalculate)
    public void onCalculateOrderSource() {
        try {
            // Passes the source wrapper, so onCalculatePayment takes its root-order branch if that
            // wrapper reports isRootOrder.
            onCalculatePayment(mOrderSplitWrapperSource);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * tính tiền tách
     *
     */
    @Override
    public void onCalculatePayment(PaymentParticularWrapper wrapper) {
        try {
            if (mPresenter != null) {
                // khoi tao du lieu cho don hang tach
                PaymentParticularWrapper wrapperSource = MISAClonator.getInstance().cloneObject(this.mOrderSplitWrapperSource, PaymentParticularWrapper.class);
                PaymentParticularWrapper wrapperSplit = MISAClonator.getInstance().cloneObject(wrapper, PaymentParticularWrapper.class);
                if (mPresenter.isValidateBeforeCalculate(mOrderSplitWrapperSource, wrapper, mSplitOrderWrapperList)) {
                    mPresenter.onReturnQuantityForOrderDetailSource(wrapperSource, wrapperSplit, mSplitOrderWrapperList);
                    // update gia tri trước khi lưu
                    mPresenter.updateValueBeforeSaveData(wrapperSource, wrapperSplit);

                    // The order is read from SQLite again so the payment data carries the stored
                    // state at the time of payment.
                    Order mOrderSourceTemp = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderSource.getOrderID());
                    // For the root order there is no split, so the source clone goes in the last
                    // slot and the middle one is null; otherwise the source and split clones are
                    // both passed.
                    PaymentParticularData mOrderSplitOrderNew = wrapper.isRootOrder() ? new PaymentParticularData(mOrderSourceTemp, null, wrapperSource) : new PaymentParticularData(mOrderSourceTemp, wrapperSource, wrapperSplit);
                    startPaymentParticular(mOrderSplitOrderNew);
                }
            }

        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy so payment events reach only a live
        // fragment.
        EventBus.getDefault().register(this);
    }

    /**
     * Xoa don tach mon
     */
    @Override
    public void onDeleteSplitOrder(PaymentParticularWrapper mOrderWrapper) {
        try {
            if (mPresenter != null) {
                // IDs are regenerated over the remaining splits before the deleted split's details
                // go back to the source order.
                mPresenter.generateAutoID(mOrderSplitWrapperSource, mSplitOrderWrapperList);
                mPresenter.onUpdateOrderDetailSource(mOrderSplitWrapperSource, mOrderWrapper);
            }
            notifyOrderItemAdapterChanged();
            notifyOrderSourceChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * over destroy
     */
    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
        super.onDestroy();
    }

    /**
     * Nhận event tính tiền tách bill xong to tu tachbill
     *
     */
    @Subscribe
    public void onEvent(OnPartialOrderPaid onPartialOrderPaid) {
        try {
            // Makes the next OrderChangedEvent, which follows from this partial payment, be
            // ignored rather than shown as a conflict.
            isCheckConflict = false;
            // When the paid split was the last one the screen closes; otherwise only that split is
            // removed and both lists and the button are refreshed.
            if (onPartialOrderPaid.isLastOrder) {
                getActivity().finish();
            } else {
                removeOrderPaidOnList(onPartialOrderPaid.paymentWrapperId);
                notifyOrderItemAdapterChanged();
                notifyOrderSourceChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * kiểm tra đơn hàng gốc đã có sự thay đổi
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentFragment.OrderChangedEvent orderChangedEvent) {
        PushEventType displayType = null;
        try {
            // loại bỏ thông báo đơn hàng bị sửa khi thanh toán xong 1 phần
            if (!isCheckConflict) {
                isCheckConflict = true;
                return;
            }
            Order orderNow = SQLiteOrderBL.getInstance().getOrderByOrderID(mOrderSource.getOrderID());
            // A null type, which is used when the fragment is not visible, makes
            // showDialogConflictOnSync do nothing.
            displayType = isVisible() ? OrderDetailUtils.resolveOrderChange(orderNow, orderChangedEvent) : null;
            // hiển thị dialog conflict ở đây
            showDialogConflictOnSync(displayType);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * thay đổi số lượng đơn hàng theo số lượng order detail
     */
    @Override
    public void onQuantityChanged() {
        try {
            notifyOrderSourceChanged();
            notifyOrderItemAdapterChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * on setup button calculate
     */
    @Override
    public void onSetupCalculateButtonPaymentOrderSource(boolean isEnable) {
        if (btnCalculate != null) {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            btnCalculate.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * on push message
     */
    @Override
    public void onValidatePaymentOrderMessage(PaymentOrderMessageType type) {
        try {
            // Only the zero-quantity source message is handled; other types show nothing.
            switch (type) {
                case ORDER_DETAIL_SOURCE_ZERO_QUANTITY:
                    ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), getString(R.string.take_bill_msg_quantity_detail_must_not_than_quantity_detail_source_order, mOrderSource.getOrderNo()));
                    messageDialog2.show();
                    break;
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * kiểm tra và thông báo lưu tách bill trước khi out chức năng
     */
    public void showConfirmClosePaymentParticular() {
        if (mPresenter != null) {
            // If the splits have changed, the user must confirm before the activity closes, and
            // cancel keeps the screen; otherwise it closes at once through
            // checkDataBeforeCloseActivity.
            if (mPresenter.isPaymentParticularHasChanged(mSplitOrderWrapperList)) {
                DialogUtils.showConfirmDialogWithCloseOption(getActivity(), getActivity().getString(R.string.more_setting_product_info_label_url_app), getString(R.string.payment_particular_confirm_cancel_payment),
                        false,
                        true, new DialogUtils.IConfirmDialog() {
                            @Override
                            public void onClickAccept() {
                                try {
                                    getActivity().finish();
                                } catch (Exception exception) {
                                    MISACommon.logException(exception);
                                }

                            }

                            @Override
                            public void onClickCancel() {

                            }

                        });
            } else {
                checkDataBeforeCloseActivity();
            }

        }
    }

    /**
     * update ten tiêu đề
     */
    private void updateTitle() {
        try {
            // Assumes the host is PaymentParticularControlActivity; any other host throws a
            // ClassCastException, which is caught and logged, so the title is not updated.
            PaymentParticularControlPresenter presenter = (PaymentParticularControlPresenter) ((PaymentParticularControlActivity) getActivity()).getPresenter();
            if (presenter != null && mOrderItemAdapter != null) {
                presenter.updateTitleSplitOrder(mOrderSource, mOrderItemAdapter.getItemCount() > 0 ? mOrderItemAdapter.getItemCount() : 0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * conflict dialog
     */
    private ConcurrencyDialog dialogConflict;
    /**
     * Type of the last conflict dialog shown. A repeat of the same type is ignored and a different
     * type replaces it; it goes back to null only when showing the dialog fails.
     */
    private PushEventType concurrencyType;

    public void showDialogConflictOnSync(PushEventType displayType) {
        if (displayType != null) {
            // lưu giữ lại trạng thái hiển thị dialog để hiển thị lần tiếp theo
            if (this.concurrencyType == null) {
                this.concurrencyType = displayType;
            } else {
                if (this.concurrencyType == displayType) {
                    return;
                } else {
                    this.concurrencyType = displayType;
                }
            }
            // khởi tạo hiển thị dialog mới
            try {
                if (getActivity() != null) {
                    if (dialogConflict != null && dialogConflict.isShowing()) {
                        // An open dialog is dismissed first so that only one conflict dialog is on
                        // screen.
                        dialogConflict.dismiss();
                    }
                    // update lại đơn hàng và finish activity
                    this.dialogConflict = new ConcurrencyDialog(getActivity(), displayType, mOrderSource.getOrderNo(), new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType displayType) {
                            try {
                                dialogConflict.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onOK(PushEventType displayType) {
                            try {
                                // Posts the concurrency event before closing the activity so that
                                // other subscribers learn the order changed.
                                EventBus.getDefault().post(new OnPaymentOrderConcurrency());
                                getActivity().finish();
                                dialogConflict.dismiss();
                            } catch (Exception exception) {
                                MISACommon.logException(exception);
                            }
                        }
                    });

                    dialogConflict.showConflictDialog(getChildFragmentManager(), "MobileConcurrencyDialog");
                }
            } catch (Exception exception) {
                // Cleared so the same conflict type can be shown again on the next event.
                this.concurrencyType = null;
                MISACommon.logException(exception);
            }
        }
    }

    /**
     * lấy ra id layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment_particular;
    }

    /**
     * Intentionally left empty: saving has no visible effect on this screen.
     */
    @Override
    public void onSaveDataSuccess() {

    }

    @Override
    public void onSaveDataFail() {

    }
}
