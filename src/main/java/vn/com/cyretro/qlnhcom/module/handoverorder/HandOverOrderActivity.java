/*
 * Shows the orders and bookings the current role can hand over, and lets the user filter them by
 * status and search field, select rows, and open a dialog that performs the hand-over. onCreate
 * injects the presenter and registers for EventBus events. The presenter sends data back through
 * loadData and the spinner loaders, while the adapter holds the full list, the rows the search
 * filters and the selection. After a successful hand-over the screen reloads and closes itself
 * once nothing is left to hand over. Order changes pushed over EventBus that touch a listed order
 * or booking prompt the user to reload.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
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
import org.greenrobot.eventbus.ThreadMode;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.base.BaseMvpActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnhcom.module.handoverorder.adapter.RecycleViewHandOverOrderAdapter;
import vn.com.cyretro.qlnhcom.module.handoverorder.dialog.TakeOverOrderDialog;
import vn.com.cyretro.qlnhcom.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnhcom.module.handoverorder.enums.EOrderStatus;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

/**
 * Màn hình chuyển quyền chủ bàn
 *
 */
public class HandOverOrderActivity extends BaseMvpActivity implements HandOverOrderView {

    /**
     * Set by the component in onCreate before super.onCreate; every handler below calls it, so
     * none of them can run before injection.
     */
    @Inject
    HandOverOrderPresenter presenter;

    @BindView(R.id.rcHandOver)
    RecyclerView rcHandOver;

    @BindView(R.id.spnOrderStatus)
    Spinner spnOrderStatus;

    @BindView(R.id.spnSearchType)
    Spinner spnSearchType;

    @BindView(R.id.edSearch)
    AutoCompleteForRecycleViewAllOrder edSearch;

    @BindView(R.id.imgBtnClearSearchText)
    ImageView imgBtnClearSearchText;

    @BindView(R.id.imgSearch)
    ImageView imgSearch;

    @BindView(R.id.view_divider_spinner)
    View viewDividerSpinner;

    @BindView(R.id.cbCheckAll)
    CheckBox cbCheckAll;

    @BindView(R.id.tvTotalSelected)
    TextView tvTotalSelected;

    @BindView(R.id.btnHandOver)
    Button btnHandOver;

    /**
     * Created in initView; it holds the count list (getListOriginal), the visible rows (getData)
     * and the selected orders that the counters and check-all read.
     */
    private RecycleViewHandOverOrderAdapter mHandOverOrderAdapter;

    /**
     * Raised after the dialog reports a successful hand-over; loadData reads it once to decide
     * whether to close the screen and then resets it.
     */
    private boolean hasHandOver = false;

    /**
     * Created lazily on the first matching change event and reused afterwards, so repeated events
     * never build a second dialog.
     */
    private ConcurrencyDialog mConcurrencyDialog;

    @Override
    public void onViewCreated() {
        // The first load passes only the role; the overload that also takes a status runs later,
        // when the status spinner reports a selection.
        presenter.loadData(AppController.currentRole);
    }

    /**
     * lấy label của spinner hình thức bán
     */
    @Override
    public String getLabelByOrderStatusSpinner(EOrderStatus orderStatus) {
        switch (orderStatus) {
            case ALL:
                return getString(R.string.common_label_all);
            case REQUEST_PAYMENT:
                // Yêu cầu thanh toán
                return getString(R.string.handover_order_spn_request_payment);
            case WAIT_PAYMENT:
                return getString(R.string.order_list_spn_waiting_payment);
            case SERVING:
                return getString(R.string.order_list_spn_serving);
            case DELIVERY:
                return getString(R.string.order_list_spn_delivery);
            case TAKE_AWAY:
                return getString(R.string.order_list_spn_take_away);
            case BOOKING:
                return getString(R.string.common_label_reserved);
            default:
                return getString(R.string.common_label_all);
        }
    }

    /**
     * lấy label của spinner lựa chọn
     */
    @Override
    public String getLabelBySearchTypeSpinner(SearchType searchType) {
        // Types without a case, such as FOR_TAKE_AWAY, fall to the table label.
        switch (searchType) {
            case TABLE:
                return getString(R.string.order_list_spn_find_table);
            case ORDER:
                return getString(R.string.order_list_spn_find_order);
            case DISH:
                return getString(R.string.order_list_spn_find_inventory);
            case CUSTOMER:
                return getString(R.string.handover_order_spn_find_customer);
            default:
                return getString(R.string.order_list_spn_find_table);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // The cast requires the injected presenter to also be a BasePresenter; otherwise it throws
        // ClassCastException.
        return (BasePresenter) presenter;
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void initView() {
        try {
            // Binding has to come first, because every view field used below stays null until
            // ButterKnife fills it.
            ButterKnife.bind(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            rcHandOver.setLayoutManager(linearLayoutManager);

            // The search box is given this adapter and rcHandOver, which links the typed query to
            // the rows on screen.
            mHandOverOrderAdapter = new RecycleViewHandOverOrderAdapter(this, presenter);
            edSearch.setAdapter(mHandOverOrderAdapter);
            edSearch.setRecyclerView(rcHandOver);
            edSearch.initSearch(true, new OnKeySearchChange() {
                @Override
                public void textSearchAction(int countItem, String textSearch) {
                    try {
                        // A non-empty query swaps the search icon for the clear button and an
                        // empty one swaps them back, so exactly one of the two is visible.
                        if (!TextUtils.isEmpty(textSearch)) {
                            imgBtnClearSearchText.setVisibility(View.VISIBLE);
                            imgSearch.setVisibility(View.GONE);
                        } else {
                            imgBtnClearSearchText.setVisibility(View.GONE);
                            imgSearch.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onFinish(int countItem) {

                }
            }, this);

            mHandOverOrderAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    try {
                        // Selection is a flag on the HandOverOrder itself; the adapter gets the
                        // order through updateOrderSelected after the flag flips.
                        HandOverOrder data = mHandOverOrderAdapter.getItem(position);
                        data.setSelected(!data.isSelected());
                        mHandOverOrderAdapter.updateOrderSelected(data);
                        // Only the tapped row is redrawn. The lines after it recompute the label
                        // from the full list: a third pick out of 10 orders shows 3/10 and enables
                        // the hand-over button, and deselecting the last pick disables it.
                        mHandOverOrderAdapter.notifyItemChanged(position);
                        // tổng chuyển
                        int totalOrderConvert = mHandOverOrderAdapter.getListOriginal().size();
                        // tổng đã chọn
                        int totalOrderSelected = mHandOverOrderAdapter.getAllOrderSelected().size();

                        // Checks only the visible rows, not the full list, because check-all
                        // acts only on what getData returns.
                        cbCheckAll.setChecked(mHandOverOrderAdapter.areAllVisibleSelected());
                        // cập nhật tổng đã chọn
                        updateTotalSelected(String.format("%d/%d", totalOrderSelected, totalOrderConvert));
                        // trạng thái button chuyển
                        btnHandOver.setEnabled(totalOrderSelected != 0);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void loadData(List<HandOverOrder> orderList) {
        try {
            // orderList becomes both the visible rows and the base the search filters from. The
            // count base comes separately from presenter.getHandOverOrderList(), so the two lists
            // may differ in size.
            mHandOverOrderAdapter.clear();
            mHandOverOrderAdapter.addAll(orderList);
            mHandOverOrderAdapter.setListSearchOriginal(orderList);
            mHandOverOrderAdapter.setListOriginal(presenter.getHandOverOrderList());
            // tổng chuyển
            int totalOrderConvert = mHandOverOrderAdapter.getListOriginal().size();
            // tổng hiện tại
            int totalOrderCurrent = mHandOverOrderAdapter.getData().size();
            // tổng đã chọn
            int totalOrderSelected = mHandOverOrderAdapter.getAllOrderSelected().size();
            // Starts true when everything is selected, when the visible list has any rows, or when
            // nothing is left to hand over; the check below then clears it if any visible row is
            // unselected.
            boolean checkAll = totalOrderConvert == totalOrderSelected
                    || (totalOrderCurrent != 0)
                    || totalOrderConvert == 0;

            // Example: with 5 orders to hand over, 3 selected and no visible rows, all three
            // conditions are false and the box stays unchecked; with 2 visible rows that are both
            // selected, it is checked.
            cbCheckAll.setChecked(checkAll && mHandOverOrderAdapter.areAllVisibleSelected());
            // cập nhật tổng đã chọn
            updateTotalSelected(String.format("%d/%d", totalOrderSelected, totalOrderConvert));
            // trạng thái button chuyển
            btnHandOver.setEnabled(!mHandOverOrderAdapter.getAllOrderSelected().isEmpty());
            edSearch.clearSearch();

            // The screen closes only when this reload follows a successful hand-over and the count
            // list is empty. The flag is reset on every call, so only the first reload after a
            // hand-over can close the screen.
            if (hasHandOver && totalOrderConvert == 0) {
                finish();
            }
            hasHandOver = false;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void loadOrderStatusSpinner(List<ItemSpinner> listTableStatus) {
        try {
            UnitSpinnerAdapter3 unitSpinnerAdapter = new UnitSpinnerAdapter3(this, listTableStatus);
            spnOrderStatus.setAdapter(unitSpinnerAdapter);
            spnOrderStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Object object = spnOrderStatus.getItemAtPosition(position);
                        ItemSpinner itemSpinner = (ItemSpinner) object;
                        // The id of the chosen spinner item maps to a status, which decides both
                        // the reload and which search fields are offered.
                        EOrderStatus orderStatus = EOrderStatus.getOrderStatus(itemSpinner.getId());
                        presenter.loadData(AppController.currentRole, orderStatus);
                        // The search-type spinner and its divider are hidden first. They are shown
                        // again only for statuses that offer several search fields. TAKE_AWAY and
                        // BOOKING keep them hidden and set one fixed search type, and a status
                        // with no case leaves the previous search type as it was.
                        spnSearchType.setVisibility(View.GONE);
                        viewDividerSpinner.setVisibility(View.GONE);
                        switch (orderStatus) {
                            case ALL:
                            case REQUEST_PAYMENT:
                            case WAIT_PAYMENT:
                            case SERVING:
                            case DELIVERY:
                                loadSearchTypeSpinner(presenter.getSearchTypeList(orderStatus));
                                spnSearchType.setVisibility(View.VISIBLE);
                                viewDividerSpinner.setVisibility(View.VISIBLE);
                                // The spinner is reset to the first search type and read back at
                                // once, so the adapter's search type and the hint are set here
                                // without waiting for the search spinner's own listener.
                                spnSearchType.setSelection(0);
                                ItemSpinner itemSpinnerSearchType = (ItemSpinner) spnSearchType.getSelectedItem();
                                mHandOverOrderAdapter.setSearchType(SearchType.getSearchType(itemSpinnerSearchType.getId()));
                                edSearch.setHint(itemSpinnerSearchType.getHint());
                                break;

                            case TAKE_AWAY:
                                edSearch.setHint(getString(R.string.handover_order_hint_find_take_away));
                                mHandOverOrderAdapter.setSearchType(SearchType.FOR_TAKE_AWAY);
                                break;

                            case BOOKING:
                                edSearch.setHint(getString(R.string.handover_order_hint_find_by_customer_info));
                                mHandOverOrderAdapter.setSearchType(SearchType.CUSTOMER);
                                break;
                        }
                        // The query is cleared on every status change, including a status that
                        // matches no case.
                        edSearch.clearSearch();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * load danh sách lựa chọn
     */
    @Override
    public void loadSearchTypeSpinner(List<ItemSpinner> listSearchSpinner) {
        try {
            // Hints are attached to the items before they reach the adapter, and the listeners
            // later read them back with getHint. A type with no case, such as FOR_TAKE_AWAY, keeps
            // whatever hint it already had.
            for (ItemSpinner itemSpinner : listSearchSpinner) {
                switch (SearchType.getSearchType(itemSpinner.getId())) {
                    case TABLE:
                        itemSpinner.setHint(getString(R.string.order_list_hint_find_by_no_table));
                        break;
                    case ORDER:
                        itemSpinner.setHint(getString(R.string.order_list_hint_find_by_no_order));
                        break;
                    case DISH:
                        itemSpinner.setHint(getString(R.string.order_list_hint_find_by_inventory_name));
                        break;
                    case CUSTOMER:
                        itemSpinner.setHint(getString(R.string.handover_order_hint_find_by_customer_info));
                        break;
                }
            }
            UnitSpinnerAdapter3 unitSpinnerAdapter = new UnitSpinnerAdapter3(HandOverOrderActivity.this, listSearchSpinner);
            spnSearchType.setAdapter(unitSpinnerAdapter);
            // Picking a search type updates the adapter's search type and the hint, then clears
            // the query, as the status listener does for the first item.
            spnSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Object object = spnSearchType.getItemAtPosition(position);
                        ItemSpinner itemSpinner = (ItemSpinner) object;
                        mHandOverOrderAdapter.setSearchType(SearchType.getSearchType(itemSpinner.getId()));
                        edSearch.setHint(itemSpinner.getHint());
                        edSearch.clearSearch();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Check tất cả các bàn / đơn
     */
    @OnClick(R.id.cbCheckAll)
    void checkAll() {
        try {
            KeyboardUtils.hideKeyboard(this);
            // Only the visible rows take the checkbox state, and selected orders hidden by a
            // search keep theirs. For example, checking all 3 visible rows while one hidden order
            // is already selected shows 4/10.
            for (HandOverOrder order : mHandOverOrderAdapter.getData()) {
                order.setSelected(cbCheckAll.isChecked());
                mHandOverOrderAdapter.updateOrderSelected(order);
            }
            // One full redraw is used here because every visible row may have changed.
            mHandOverOrderAdapter.notifyDataSetChanged();
            // tổng chuyển
            int totalOrderConvert = mHandOverOrderAdapter.getListOriginal().size();
            // tổng đã chọn
            int totalOrderSelected = mHandOverOrderAdapter.getAllOrderSelected().size();
            // cập nhật tổng đã chọn
            updateTotalSelected(String.format("%d/%d", totalOrderSelected, totalOrderConvert));
            // trạng thái button chuyển
            btnHandOver.setEnabled(!mHandOverOrderAdapter.getAllOrderSelected().isEmpty());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * cập nhật thông tin tổng đã chọn
     */
    @Override
    public void updateTotalSelected(String totalSelected) {
        try {
            // The count text, for example 3/10, is inserted into the localized label and then made
            // bold where it first appears.
            String labelTotalOrderSelected = getString(R.string.handover_order_total_selected, totalSelected);
            StringBuilder sb = new StringBuilder(labelTotalOrderSelected);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            // indexOf finds the first match. If the formatted label does not contain the count, it
            // returns -1, setSpan throws, the catch logs the exception and the text view keeps its
            // old text.
            int startSubString = sb.indexOf(totalSelected);
            int endSubString = startSubString + totalSelected.length();
            spannableStringBuilder.setSpan(bss, startSubString, endSubString, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvTotalSelected.setText(spannableStringBuilder);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * chuyển quyền chủ bàn
     */
    @OnClick(R.id.btnHandOver)
    void onHandOver() {
        try {
            KeyboardUtils.hideKeyboard(this);
            MISACommon.disableViewTemporarily(btnHandOver);
            edSearch.clearSearch();

            TakeOverOrderDialog takeOverOrderDialog = TakeOverOrderDialog.newInstance();
            // The dialog receives every selected order from the adapter, not just the rows the
            // current search shows.
            takeOverOrderDialog.setHandOverOrderList(mHandOverOrderAdapter.getAllOrderSelected());

            takeOverOrderDialog.setIHandOverCallBack(new TakeOverOrderDialog.IHandOverCallBack() {
                @Override
                public void onHandOverSuccess() {
                    // On success the list is reloaded for the current role and hasHandOver is
                    // raised, which lets loadData close the screen once no order remains.
                    try {
                        presenter.loadData(AppController.currentRole);
                        hasHandOver = true;
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            takeOverOrderDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_handover_order;
    }

    @Override
    public MvpView getMvpView() {
        return this;
    }

    /**
     * click vào Button huỷ tab
     */
    @OnClick({R.id.btnBack, R.id.btnCancel})
    void onCancel() {
        try {
            KeyboardUtils.hideKeyboard(this);
            // Both the back and the cancel buttons close the screen without handing anything over.
            finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * xoá thông tin text tìm kiếm
     */
    @OnClick(R.id.imgBtnClearSearchText)
    void onClearSearchText() {
        try {
            edSearch.clearSearch();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * click vào icon search
     */
    @OnClick(R.id.imgSearch)
    void onClickSearch() {
        try {
            // Tapping the search icon focuses the search box, moves the cursor to the start and
            // opens the keyboard.
            edSearch.requestFocus();
            edSearch.setSelection(0);
            MISACommon.showKeyboard(edSearch, this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection and EventBus registration run before super.onCreate, so the presenter and the
        // subscription already exist when the base class starts creating the screen.
        DaggerHandOverOrderComponent.builder()
                .handOverOrderModule(new HandOverOrderModule(this))
                .build()
                .inject(this);
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * nhận sự kiện order/booking thay đổi, nếu có trong danh sách thì hỏi tải lại dữ liệu
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderIDChanged onOrderIDChanged) {
        try {
            List<String> orderIDList = onOrderIDChanged.getList();
            List<String> bookingIDList = onOrderIDChanged.getListBookingId();
            boolean found = false;
            // The scan covers the full count list, not only the visible rows. A match on either
            // the order ID or the booking ID sets found. Empty IDs and null ID lists from the
            // event are skipped.
            for (HandOverOrder orderItem : mHandOverOrderAdapter.getListOriginal()) {
                String orderID = orderItem.getOrderID();
                String bookingID = orderItem.getBookingID();
                if (!TextUtils.isEmpty(orderID)) {
                    if (orderIDList != null) {
                        for (String currentOrderID : orderIDList) {
                            if (TextUtils.equals(currentOrderID, orderID)) {
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(bookingID)) {
                    if (bookingIDList != null) {
                        for (String currentBookingID : bookingIDList) {
                            if (TextUtils.equals(currentBookingID, bookingID)) {
                                found = true;
                                break;
                            }
                        }
                    }
                }
            }

            if (found) {
                // The dialog is built once. Later matches reuse it and show it only when it is not
                // already on screen, so a burst of events produces one prompt.
                if (mConcurrencyDialog == null) {
                    mConcurrencyDialog = new ConcurrencyDialog(this, PushEventType.DATA_CHANGE, "", new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType pushEventType) {
                            try {
                                mConcurrencyDialog.dismiss();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onOK(PushEventType pushEventType) {
                            try {
                                mConcurrencyDialog.dismiss();
                                // OK dismisses the prompt and reloads with the role alone; cancel
                                // only dismisses it and leaves the old rows in place.
                                presenter.loadData(AppController.currentRole);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });
                }
                Dialog concurrencyDialog = mConcurrencyDialog;
                if (concurrencyDialog != null && !concurrencyDialog.isShowing()) {
                    mConcurrencyDialog.show();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // This unregister matches the register in onCreate; a failure here is logged, so
            // super.onDestroy still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }
}
