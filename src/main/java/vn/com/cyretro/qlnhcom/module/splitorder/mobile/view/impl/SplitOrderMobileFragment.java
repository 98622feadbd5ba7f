/*
 * Shows one tab of the split-order screen: the dish list and controls for a single split order, or
 * for the root order. The owning SplitOrderControlMobileActivity supplies the source order and the
 * tab list. initData picks this tab's SplitOrderWrapper using mCurrentTabPosition, then builds a
 * Dagger component that injects the presenter and the detail adapter. initViews binds views and
 * fills them from that wrapper. User actions go to the presenter (edit/done) or to the activity
 * (delete, refresh), while EventBus OnDataChange events and adapter quantity changes redraw both
 * this list and the activity's views.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.impl;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.module.splitorder.adapter.SplitOrderDetailMobileAdapter;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.module.splitorder.component.DaggerSplitOrderMobileComponent;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderViewChangeType;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.presenter.SplitOrderMobilePresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.mobile.view.SplitOrderMobileView;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderTab;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.model.event.OnDataChange;
import vn.com.cyretro.qlnhcom.module.splitorder.module.SplitOrderMobileModule;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Fragment thể hiện các thông tin chính về tách đơn một đơn gốc
 */
public class SplitOrderMobileFragment extends MvpFragmentBase<SplitOrderMobileFragment> implements SplitOrderMobileView, SplitOrderDetailMobileAdapter.IOrderDetailMobileListener {

    /**
     * Injected in initData by DaggerSplitOrderMobileComponent. It stays null if initData returns
     * early because there is no parent activity.
     */
    @Inject
    SplitOrderMobilePresenter mPresenter;

    @BindView(R.id.rcvOrderDetail)
    RecyclerView rcvOrderDetail;
    @BindView(R.id.chkRequestPayment)
    CheckBox chkRequestPayment;
    @BindView(R.id.lnButtonBox)
    LinearLayout lnButtonBox;
    @BindView(R.id.lnDelteOrderSplit)
    LinearLayout lnDelteOrderSplit;
    @BindView(R.id.tvDeleteOrderSplit)
    TextView tvDeleteOrderSplit;
    @BindView(R.id.lnEditOrDoneOrder)
    LinearLayout lnEditOrDoneOrder;
    @BindView(R.id.tvEditOrDoneOrder)
    TextView tvEditOrDoneOrder;
    @BindView(R.id.imgEditOrDoneOrder)
    ImageView imgEditOrDoneOrder;
    @BindView(R.id.imgDeleteOrderSplit)
    ImageView imgDeleteOrderSplit;
    @BindView(R.id.lnFunctionBox)
    LinearLayout lnFunctionBox;

    /**
     * Đơn tách mobile hiện tại mà phần tử đang thể hiện
     */
    private SplitOrderWrapper mSplitOrder;

    /**
     * Bảng dữ liệu đơn gốc khi bắt đầu tách đơn
     */
    private SplitOrderWrapper mSplitOrderSource;

    /**
     * Tab do phần tử đang thể hiện, tại thời điểm hiện tại của đơn tách
     */
    private SplitOrderTab mSplitOrderTab;

    /**
     * Injected together with mPresenter. It is configured in initOrderDetailAdapter and attached
     * to rcvOrderDetail afterwards.
     */
    @Inject
    SplitOrderDetailMobileAdapter mOrderDetailMobileAdapter;

    /**
     * Copied from mSplitOrder in initData. When true, the delete/edit button box is hidden.
     */
    private boolean isRootOrder;

    /**
     * Read from the fragment arguments. When true, the request-payment checkbox is made INVISIBLE
     * whatever SplitBusinessCommon returns.
     */
    private boolean hasSAInvoice;

    /**
     * Index into the activity's tab list. It is not stored in the arguments, so
     * setCurrentTabPosition must be called before initData runs, or the default 0 (the first tab)
     * is used.
     */
    private int mCurrentTabPosition;

    /**
     * Set in initData. Delete and refresh calls are skipped while it is null.
     */
    private SplitOrderControlMobileActivity parentActivity;

    //region init tab con
    public static SplitOrderMobileFragment newInstance(boolean hasSAInvoice) {
        // Only the invoice flag travels in the Bundle, under the same key that initData reads
        // back.
        SplitOrderMobileFragment fragment = new SplitOrderMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_BUNDLE_ORDER_HAS_INVOICE", hasSAInvoice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public SplitOrderMobileFragment getMvpView() {
        return this;
    }

    @Override
    protected BasePresenter<SplitOrderMobileFragment> getPresenter() {
        // The presenter is returned through a raw cast so that its type fits the base class's
        // generic signature.
        return (BasePresenter) mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_item_split_order_mobile;
    }

    /**
     * Lấy dữ liệu đơn
     */
    @Override
    protected void initData() {
        // The order matters here: the tab wrapper must be known before the module is built,
        // because the module receives the source order and the root flag. Any exception is logged
        // and swallowed, which leaves the injected fields null.
        try {
            hasSAInvoice = getArguments().getBoolean("KEY_BUNDLE_ORDER_HAS_INVOICE");
            // Quản lý tab
            parentActivity = ((SplitOrderControlMobileActivity) getActivity());
            if (parentActivity == null) {
                return;
            }

            // Đơn gốc
            mSplitOrderSource = parentActivity.getSplitOrderSource();

            // Tab do tab này đang thể hiện
            mSplitOrderTab = parentActivity.getSplitOrderTabList().get(mCurrentTabPosition);
            // A null tab leaves mSplitOrder unset.
            if (mSplitOrderTab != null) {
                mSplitOrder = mSplitOrderTab.getSplitOrderWrapper();
            }
            isRootOrder = mSplitOrder.isRootOrder();
            // The module gets the activity, the source order and whether this tab is the root, and
            // it provides the presenter and adapter built from them.
            SplitOrderMobileModule module = new SplitOrderMobileModule(this.getActivity(), mSplitOrderSource, mSplitOrder.isRootOrder());
            DaggerSplitOrderMobileComponent.builder()
                    .splitOrderMobileModule(module)
                    .build()
                    .inject(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void initViews() {
        try {
            // Views must be bound before the helpers below touch them. If initData did not find a
            // tab, the helpers are skipped and the views keep their layout defaults.
            ButterKnife.bind(this, getView());
            if (mSplitOrderTab != null) {
                // The adapter is given its data before it is attached to the RecyclerView in the
                // next step.
                initOrderDetailAdapter(mSplitOrderTab.getSplitOrderWrapper().getOrderDetailList());
                initSplitOrderRecycleView();
                initView();
                initListener();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    //endregion

    /**
     * Khởi tạo recycle view
     */
    private void initSplitOrderRecycleView() {
        if (rcvOrderDetail != null) {
            // Declares that the RecyclerView's own size does not depend on its content, so item
            // changes do not re-measure the list.
            this.rcvOrderDetail.setHasFixedSize(true);
            this.rcvOrderDetail.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            this.rcvOrderDetail.setAdapter(mOrderDetailMobileAdapter);
        }
    }

    /**
     * Khởi tạo giao diện
     */
    private void initView() {
        // This must run first, because the lnFunctionBox check below reads the lnButtonBox
        // visibility it sets.
        removeButtonOfOrderSource();
        chkRequestPayment.setChecked(isRootOrder ? mSplitOrder.isRequestPayment() : mSplitOrder.isRequestPayment());
        // Xét hiển thị nút yêu cầu thanh toán
        chkRequestPayment.setVisibility(!hasSAInvoice && SplitBusinessCommon.isShowRequestPaymentCheckBox() ? View.VISIBLE : View.INVISIBLE);
        // The text colour follows the restored checked state: color_primary when checked, black
        // otherwise.
        changeColorRequestPaymentCheckBox(this.chkRequestPayment.isChecked());
        // The function row is hidden only when the button box is GONE and the checkbox is not shown.
        if (lnButtonBox.getVisibility() == View.GONE && chkRequestPayment.getVisibility() != View.VISIBLE) {
            // For example, a root order with an invoice has a GONE button box and an INVISIBLE
            // checkbox, so the whole row is hidden. A non-root tab always shows the row, because
            // its button box is VISIBLE.
            lnFunctionBox.setVisibility(View.GONE);
        } else {
            lnFunctionBox.setVisibility(View.VISIBLE);
        }
        // Any status other than EDITED_ORDER or EDITING_ORDER leaves the label and icon as laid
        // out.
        if (mSplitOrder != null && mSplitOrder.getStatus() != null) {
            if (mSplitOrder.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                tvEditOrDoneOrder.setText(getString(R.string.split_order_title_edit_order));
                imgEditOrDoneOrder.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_vector));
            } else if (mSplitOrder.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                imgEditOrDoneOrder.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
                tvEditOrDoneOrder.setText(getString(R.string.common_btn_done));
            }
        }
    }

    /**
     * Ẩn hộp nút chức năng khi là đơn gốc
     */
    private void removeButtonOfOrderSource() {
        if (isRootOrder) {
            lnButtonBox.setVisibility(View.GONE);
        } else {
            lnButtonBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Đổi màu text của checkbox
     *
     * @param checked true nếu check box được tích
     */
    private void changeColorRequestPaymentCheckBox(boolean checked) {
        // Shared by initView and the click listener, so the colour always matches the checkbox
        // state.
        if (checked) {
            chkRequestPayment.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            chkRequestPayment.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Khoi tao danh sach mon an
     *
     * @param orderDetails
     */
    private void initOrderDetailAdapter(List<OrderDetail> orderDetails) {
        try {
            // The adapter is null when injection was skipped. Setting the listener makes quantity
            // changes call back into onQuantityChanged.
            if (mOrderDetailMobileAdapter != null) {
                mOrderDetailMobileAdapter.setDetailList(orderDetails);
                mOrderDetailMobileAdapter.setListener(this);
                mOrderDetailMobileAdapter.setSplitOrderSource(mSplitOrderSource);
                mOrderDetailMobileAdapter.setSplitOrder(mSplitOrder);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Khời tạo sự kiện nút thanh toán
     */
    private void initListener() {
        // A click listener is used instead of a change listener, so only user taps update the
        // model, not setChecked in initView.
        this.chkRequestPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // By the time onClick runs, the checkbox has already toggled, so isChecked is
                    // the new value.
                    boolean isChecked = chkRequestPayment.isChecked();
                    // Đơn gốc tích chọn thanh toán
                    if (mCurrentTabPosition == 0 && mSplitOrder.isRootOrder()) {
                        // For the root tab at position 0, the flag is also copied onto the source
                        // wrapper so both copies agree. Other tabs change only their own wrapper.
                        mSplitOrder.setRequestPayment(isChecked);
                        mSplitOrderSource.setRequestPayment(isChecked);
                    } else {
                        mSplitOrder.setRequestPayment(isChecked);
                    }
                    changeColorRequestPaymentCheckBox(isChecked);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister call in onDestroy. It is needed so onEvent
        // receives OnDataChange posts.
        EventBus.getDefault().register(this);
    }

    /**
     * Xác nhận xóa đơn tách
     */
    @OnClick(R.id.lnDelteOrderSplit)
    void onDeleteOrderClick() {
        try {
            // When the presenter's check returns true, a confirmation dialog is shown first.
            // Otherwise the tab is removed at once, with no prompt.
            if (mPresenter.isValidateOrderDetail(mSplitOrderTab.getSplitOrderWrapper())) {
                showDialogConfirmDeleteSplitOrder(mSplitOrderTab);
            } else {
                executeDeleteSplitOrder();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * sự kiện nhấn nút hoàn thành sửa hoặc sửa đơn
     */
    @OnClick(R.id.lnEditOrDoneOrder)
    void onEditOrDoneOrderClick() {
        try {
            if (mPresenter != null) {
                // Tapping toggles between the two states: EDITING_ORDER asks the presenter to
                // finish, and EDITED_ORDER asks it to reopen editing. Any other status is ignored.
                if (mSplitOrder.getStatus() == SplitOrderStatusType.EDITING_ORDER) {
                    mPresenter.onDoneSplitOrder(mSplitOrder);
                } else if (mSplitOrder.getStatus() == SplitOrderStatusType.EDITED_ORDER) {
                    mPresenter.onEditSplitOrder(mSplitOrder);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    //region Xử lý sự kiện nghiệp vụ

    /**
     * Bắt sự kiện thay đổi số lượng món
     */
    @Override
    public void onQuantityChanged() {
        try {
            // Called from the adapter through IOrderDetailMobileListener, so one quantity change
            // refreshes both this list and the activity.
            notifyAllDataSetChange();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý sự kiện khi tab hoặc bảng đơn con tách đúng thay đổi dữ liệu
     *
     * @param event vn.com.cyretro.qlnhcom.module.splitorder.model.event.OnDataChange
     */
    @Subscribe
    public void onEvent(OnDataChange event) {
        try {
            // Every registered instance of this fragment receives each OnDataChange, so every open
            // tab refreshes.
            notifyAllDataSetChange();
            Log.d("SplitOrder", "Order is refreshing...");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void executeDeleteSplitOrder() {
        if (parentActivity != null) {
            // The activity removes the tab using this fragment's own tab object and position.
            parentActivity.removeSplitOrderTab(mSplitOrderTab, mCurrentTabPosition);
        }
    }

    /**
     * Báo thay đổi dữ liệu cho các component của màn tách đơn
     */
    private void notifyAllDataSetChange() {
        // The activity is refreshed first, then this list. With no parent activity, neither is
        // refreshed.
        if (parentActivity != null) {
            parentActivity.notifyDataSetChange();
            mOrderDetailMobileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Xử lý khi xảy view của các item đơn tách trong tab có thay đổi
     */
    @Override
    public void onSplitOrderViewChanged(SplitOrderViewChangeType splitOrderViewChangeType) {
        try {
            // DONE locks the checkbox and sets the status to EDITED_ORDER, showing the edit label.
            // EDIT does the reverse and sets EDITING_ORDER. A null type changes no state, but the
            // list below is still redrawn.
            if (splitOrderViewChangeType != null) {
                if (splitOrderViewChangeType == SplitOrderViewChangeType.DONE) {
                    tvEditOrDoneOrder.setText(getString(R.string.split_order_title_edit_order));
                    chkRequestPayment.setEnabled(false);
                    imgEditOrDoneOrder.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit_vector));
                    mSplitOrder.setStatus(SplitOrderStatusType.EDITED_ORDER);
                } else if (splitOrderViewChangeType == SplitOrderViewChangeType.EDIT) {
                    tvEditOrDoneOrder.setText(getString(R.string.common_btn_done));
                    chkRequestPayment.setEnabled(true);
                    imgEditOrDoneOrder.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
                    mSplitOrder.setStatus(SplitOrderStatusType.EDITING_ORDER);
                }
            }
            if (mOrderDetailMobileAdapter != null) {
                mOrderDetailMobileAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Hiển thị thông báo lỗi validate khi hoàn thành chỉnh sửa đơn tách
     *
     * @param error
     * @param orderNo
     */
    @Override
    public void onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType error, String orderNo) {
        try {
            // Each validation type gets its own message. The first is formatted with the source
            // order's number, the third with the orderNo argument, and the second takes no value.
            // Other types show nothing.
            if (error == SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN) {
                ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), String.format(getActivity().getString(R.string.split_order_msg_item_source_must_be_at_least_one_quantity), mSplitOrderSource.getOrder().getOrderNo()));
                dialog.show();
            } else if (error == SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE) {
                ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getActivity().getString(R.string.split_order_msg_item_split_must_be_at_least_one_quantity));
                dialog.show();
            } else if (error == SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL) {
                ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), String.format(getString(R.string.warining_not_exchange_weigh_item), orderNo));
                dialog.show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    //endregion

    //region get, set, show, hide


    public int getCurrentTabPosition() {
        return mCurrentTabPosition;
    }

    /**
     * This must be set before the fragment's initData runs, because that method reads the position
     * once to choose the tab.
     */
    public void setCurrentTabPosition(int mCurrentTabPosition) {
        this.mCurrentTabPosition = mCurrentTabPosition;
    }


    /**
     * sư kiện hiển thị thông báo xác nhận xóa đơn tách
     *
     * @param mSplitOrderTab SplitOrderTab
     */
    private void showDialogConfirmDeleteSplitOrder(final SplitOrderTab mSplitOrderTab) {
        // The message is formatted with the tab's order number. Accept deletes the tab through
        // executeDeleteSplitOrder, and cancel only closes the dialog.
        DialogUtils.showConfirmDialogWithCloseOption(getActivity(), getActivity().getString(R.string.more_setting_product_info_label_url_app), String.format(getActivity().getString(R.string.split_order_label_title_confirm_cancel_order), mSplitOrderTab.getSplitOrderWrapper().getOrder().getOrderNo()), false, true, new DialogUtils.IConfirmDialog() {
            @Override
            public void onClickAccept() {
                try {
                    executeDeleteSplitOrder();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickCancel() {
            }
        });
    }
    //endregion


    @Override
    public void onDestroy() {
        try {
            // Unregistering is wrapped in its own try block so that a failure still lets
            // super.onDestroy run.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }
}
