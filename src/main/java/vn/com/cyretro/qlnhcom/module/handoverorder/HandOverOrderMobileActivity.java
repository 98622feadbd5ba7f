/*
 * Shows the hand-over orders for the current role in a list, lets the user select them one at a
 * time or all visible ones at once, and passes the selection to TakeOverOrderDialog. The presenter
 * pushes lists in through loadData, which refills the adapter and recomputes the "selected/total"
 * counter and the check-all label. Item clicks and checkAll recompute the same counter from the
 * adapter. The isAllSelected flag is shared by checkAll, item clicks and loadData so the toggle
 * label matches the rows. A successful hand-over sets hasHandOver so the next loadData can close
 * the screen when nothing is left, and OnOrderIDChanged events that touch a listed order or
 * booking offer a reload through a ConcurrencyDialog.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import vn.com.cyretro.qlnhcom.module.handoverorder.adapter.RecycleViewHandOverOrderMobileAdapter;
import vn.com.cyretro.qlnhcom.module.handoverorder.adapter.SpinnerOrderStatusAdapter;
import vn.com.cyretro.qlnhcom.module.handoverorder.adapter.SpinnerSearchTypeAdapter;
import vn.com.cyretro.qlnhcom.module.handoverorder.dialog.TakeOverOrderDialog;
import vn.com.cyretro.qlnhcom.module.handoverorder.entites.HandOverOrder;
import vn.com.cyretro.qlnhcom.module.handoverorder.enums.EOrderStatus;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

public class HandOverOrderMobileActivity extends BaseMvpActivity implements HandOverOrderView {
    /**
     * Filled by the Dagger component built in onCreate, which runs before super.onCreate, so
     * base-class setup started from there finds it already set.
     */
    @Inject
    HandOverOrderPresenter presenter;

    @BindView(R.id.tvCheckAll)
    TextView tvCheckAll;

    @BindView(R.id.tvTotalSelected)
    TextView tvTotalSelected;

    @BindView(R.id.rcHandOver)
    RecyclerView rcHandOver;

    @BindView(R.id.spnOrderStatus)
    Spinner spnOrderStatus;

    @BindView(R.id.spnSearchType)
    Spinner spnSearchType;

    @BindView(R.id.btnOk)
    Button btnHandOver;

    @BindView(R.id.imgBtnClearSearchText)
    ImageView imgBtnClearSearchText;

    @BindView(R.id.edSearch)
    AutoCompleteForRecycleViewAllOrder edSearch;

    @BindView(R.id.imgSearch)
    ImageView imgSearch;

    @BindView(R.id.view_divider_spinner)
    View viewDividerSpinner;

    private RecycleViewHandOverOrderMobileAdapter mHandOverOrderAdapter;

    private ConcurrencyDialog concurrencyDialog;

    /**
     * Set to true only in the hand-over success callback. Every loadData call reads it and then
     * resets it to false, so at most one reload after a hand-over can close the screen.
     */
    private boolean hasHandOver = false;

    /**
     * True means the label reads "unselect all", so the next tap on tvCheckAll clears every row in
     * the adapter's current data.
     */
    private boolean isAllSelected = false;

    /**
     * Flips the toggle, applies it to each row in getData and records each row with
     * updateOrderSelected so the adapter's selected set follows. The counter's total comes from
     * getListOriginal, not the visible rows: for example, selected 3 and total 10 give the text
     * "3/10".
     */
    @OnClick(R.id.tvCheckAll)
    void checkAll() {
        try {
            isAllSelected = !isAllSelected;
            KeyboardUtils.hideKeyboard(this);
            // Only getData is walked, while the counter uses getListOriginal. The two can differ
            // when a status filter or a search narrows the list.
            for (HandOverOrder item : mHandOverOrderAdapter.getData()
            ) {
                item.setSelected(isAllSelected);
                mHandOverOrderAdapter.updateOrderSelected(item);
            }
            // A full refresh is used because every visible row's check mark may have changed.
            mHandOverOrderAdapter.notifyDataSetChanged();
            int total = mHandOverOrderAdapter.getListOriginal().size();
            int selected = mHandOverOrderAdapter.getAllOrderSelected().size();

            if (isAllSelected) {
                tvCheckAll.setText(R.string.handover_order_unselect_all);
            } else {
                tvCheckAll.setText(R.string.handover_order_select_all);
            }

            updateTotalSelected(String.format("%d/%d", selected, total));
            // The hand-over button is enabled only while at least one order is selected, so
            // unselecting everything disables it.
            btnHandOver.setEnabled(!mHandOverOrderAdapter.getAllOrderSelected().isEmpty());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // spn TrangThai
    @Override
    public String getLabelByOrderStatusSpinner(EOrderStatus status) {
        // Each status maps to its own label; any status without a case falls back to the same
        // label as ALL.
        switch (status) {
            case ALL:
                return getString(R.string.common_label_all);
            case REQUEST_PAYMENT:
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

    //spn Tìm kiếm
    @Override
    public String getLabelBySearchTypeSpinner(SearchType searchType) {
        // Search types without a case here, such as FOR_TAKE_AWAY, get the table label.
        switch (searchType) {
            case TABLE:
                return getString(R.string.order_list_spn_find_table);
            case ORDER:
                return getString(R.string.order_list_spn_find_order);
            case DISH:
                return getString(R.string.order_list_spn_find_inventory);
            case CUSTOMER:
                return getString(R.string.handover_order_spn_find_customer);
        }
        return getString(R.string.order_list_spn_find_table);
    }

    @Override
    protected BasePresenter getPresenter() {
        // The injected presenter is declared as HandOverOrderPresenter, and the cast requires that
        // same object to also be a BasePresenter.
        return (BasePresenter) presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        DaggerHandOverOrderComponent.builder().handOverOrderModule(new HandOverOrderModule(this)).build().inject(this);
        // Registering here pairs with the unregister call in onDestroy, so the activity receives
        // OnOrderIDChanged only between the two.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        try {
            // Binding has to run first, because every later line uses the bound views.
            ButterKnife.bind(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            rcHandOver.setLayoutManager(layoutManager);
            mHandOverOrderAdapter = new RecycleViewHandOverOrderMobileAdapter(this, presenter);
            btnHandOver.setText(getString(R.string.handover_order_btn_handover));
            // The search field filters the same adapter that backs rcHandOver. Its callback
            // switches between the clear icon and the search icon depending on whether the search
            // text is empty.
            edSearch.setAdapter(mHandOverOrderAdapter);
            edSearch.setRecyclerView(rcHandOver);
            edSearch.initSearch(true, new OnKeySearchChange() {
                @Override
                public void textSearchAction(int size, String textSearch) {
                    try {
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
                public void onFinish(int size) {

                }
            }, this);
            mHandOverOrderAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    try {
                        // Toggles only the tapped row and redraws only that row, then recomputes
                        // the label, button state and counter the same way checkAll does.
                        HandOverOrder itemClick = (HandOverOrder) mHandOverOrderAdapter.getItem(position);
                        itemClick.setSelected(!itemClick.isSelected());
                        mHandOverOrderAdapter.updateOrderSelected(itemClick);
                        mHandOverOrderAdapter.notifyItemChanged(position);

                        int total = mHandOverOrderAdapter.getListOriginal().size();
                        int selected = mHandOverOrderAdapter.getAllOrderSelected().size();

                        // This checks each shown item, so "all selected" means every
                        // visible item, not every original one.
                        if (mHandOverOrderAdapter.areAllVisibleSelected()) {
                            isAllSelected = true;
                            tvCheckAll.setText(R.string.handover_order_unselect_all);
                        } else {
                            tvCheckAll.setText(R.string.handover_order_select_all);
                            isAllSelected = false;
                        }

                        // This follows the same rule as checkAll: hand-over needs at least one
                        // selected order.
                        btnHandOver.setEnabled(selected != 0);
                        updateTotalSelected(String.format("%d/%d", selected, total));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            btnHandOver.setBackgroundResource(R.drawable.selector_btn_blue_enable_no_corners);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void loadData(List<HandOverOrder> lstHandOver) {
        try {
            // The passed list becomes both the adapter's rows and the search base. The presenter's
            // full list becomes the original list used for the counter's total, so searching and
            // counting can work from different lists.
            mHandOverOrderAdapter.clear();
            mHandOverOrderAdapter.addAll(lstHandOver);
            mHandOverOrderAdapter.setListSearchOriginal(lstHandOver);
            mHandOverOrderAdapter.setListOriginal(presenter.getHandOverOrderList());
            int total = mHandOverOrderAdapter.getListOriginal().size();
            int length = mHandOverOrderAdapter.getData().size();
            int selected = mHandOverOrderAdapter.getAllOrderSelected().size();
            // The label defaults to "unselect all" whenever the filtered list is non-empty. The
            // check below then drops it back to "select all" if any shown item is unselected. An
            // empty original list also counts as "all selected".
            if (total == selected || length != 0 || total == 0) {
                tvCheckAll.setText(R.string.handover_order_unselect_all);
                isAllSelected = true;
            }
            else {
                tvCheckAll.setText(R.string.handover_order_select_all);
                isAllSelected = false;
            }
            if (!mHandOverOrderAdapter.areAllVisibleSelected()) {
                tvCheckAll.setText(R.string.handover_order_select_all);
                isAllSelected = false;
            }

            updateTotalSelected(String.format("%d/%d", selected , total));
            btnHandOver.setEnabled(!mHandOverOrderAdapter.getAllOrderSelected().isEmpty());
            edSearch.refreshSearch();

            // Sau khi bàn giao hết món thì close dialog
            if (hasHandOver && total == 0) {
                // total is the size of the presenter's full list, so the screen closes only when
                // no orders are left at all, not when a filter merely shows nothing.
                finish();
            }
            // Reset on every call, so later reloads, such as a status change or a concurrency
            // refresh, do not close the screen.
            hasHandOver = false;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void loadOrderStatusSpinner(List<ItemSpinner> itemSpinners) {
        // Each status choice reloads the presenter's data for that status and then sets up
        // searching. ALL, SERVING, WAIT_PAYMENT, DELIVERY and REQUEST_PAYMENT rebuild and show the
        // search-type spinner. BOOKING and TAKE_AWAY keep it hidden and fix the search type. Any
        // other status leaves it hidden and keeps the previous search type.
        try {
            SpinnerOrderStatusAdapter adapter = new SpinnerOrderStatusAdapter(this, itemSpinners);
            spnOrderStatus.setAdapter(adapter);
            spnOrderStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        ItemSpinner itemSpinner = (ItemSpinner) spnOrderStatus.getItemAtPosition(i);
                        EOrderStatus status = EOrderStatus.getOrderStatus(itemSpinner.getId());
                        presenter.loadData(AppController.currentRole, status);
                        // The spinner and divider are hidden first, so only the statuses listed
                        // below turn them back on.
                        spnSearchType.setVisibility(View.GONE);
                        viewDividerSpinner.setVisibility(View.GONE);
                        switch (status) {
                            case ALL:
                            case SERVING:
                            case WAIT_PAYMENT:
                            case DELIVERY:
                            case REQUEST_PAYMENT:
                                loadSearchTypeSpinner(presenter.getSearchTypeList(status));
                                spnSearchType.setVisibility(View.VISIBLE);
                                viewDividerSpinner.setVisibility(View.VISIBLE);
                                // Resetting to the first entry and reading it here applies its
                                // search type and hint at once, instead of relying on the
                                // spinner's own listener.
                                spnSearchType.setSelection(0);
                                ItemSpinner itemSpinnerSearchType = (ItemSpinner) spnSearchType.getSelectedItem();
                                mHandOverOrderAdapter.setSearchType(SearchType.getSearchType(itemSpinnerSearchType.getId()));
                                edSearch.setHint(itemSpinnerSearchType.getHint());
                                break;
                            case BOOKING:
                                edSearch.setHint(getString(R.string.handover_order_hint_find_by_customer_info));
                                mHandOverOrderAdapter.setSearchType(SearchType.CUSTOMER);
                                break;
                            case TAKE_AWAY:
                                edSearch.setHint(getString(R.string.handover_order_hint_find_take_away));
                                mHandOverOrderAdapter.setSearchType(SearchType.FOR_TAKE_AWAY);
                                break;
                        }
                        edSearch.refreshSearch();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void loadSearchTypeSpinner(List<ItemSpinner> itemSpinners) {
        try {
            // Each item's hint is set from its search type before the adapter is built. Types not
            // listed keep whatever hint they already had.
            for (ItemSpinner itemSpinner : itemSpinners) {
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

            SpinnerSearchTypeAdapter adapter = new SpinnerSearchTypeAdapter(this, itemSpinners);
            spnSearchType.setAdapter(adapter);
            spnSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        ItemSpinner itemSpinner = (ItemSpinner) spnSearchType.getItemAtPosition(i);
                        mHandOverOrderAdapter.setSearchType(SearchType.getSearchType(itemSpinner.getId()));
                        edSearch.setHint(itemSpinner.getHint());
                        edSearch.refreshSearch();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick({R.id.imgBtnBack, R.id.btnCancel})
    void onCancel() {
        try {
            // The keyboard is hidden before finishing, so it does not stay open over the previous
            // screen.
            KeyboardUtils.hideKeyboard(this);
            finish();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.btnOk)
    void onHandOver() {
        try {
            KeyboardUtils.hideKeyboard(this);
            // Temporarily disables the hand-over button when tapped.
            MISACommon.disableViewTemporarily(btnHandOver);
            edSearch.refreshSearch();
            TakeOverOrderDialog handOverDialog = TakeOverOrderDialog.newInstance();
            // The dialog gets the adapter's selected orders. On success the presenter reloads for
            // the current role, and hasHandOver is set so that loadData can decide whether to
            // close the screen.
            handOverDialog.setHandOverOrderList(mHandOverOrderAdapter.getAllOrderSelected());
            handOverDialog.setIHandOverCallBack(new TakeOverOrderDialog.IHandOverCallBack() {
                @Override
                public void onHandOverSuccess() {
                    try {
                        presenter.loadData(AppController.currentRole);
                        hasHandOver = true;
                    } catch (Exception e) {
                       MISACommon.logException(e);
                    }
                }
            });
            handOverDialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onViewCreated() {
        // The first load uses only the current role. A status chosen later in the status spinner
        // reloads with that status.
        presenter.loadData(AppController.currentRole);
    }

    @Override
    public MvpView getMvpView() {
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_handover_order_mobile;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderIDChanged event) {
        try {
            List<String> changedOrderIds = event.getList();
            List<String> changeBookingIds = event.getListBookingId();
            boolean isNeedRefresh = false;
            for (HandOverOrder itemOrder : mHandOverOrderAdapter.getListOriginal()
            ) {
                String checkOrderId = itemOrder.getOrderID();
                String checkBookingId = itemOrder.getBookingID();
                if (!TextUtils.isEmpty(checkOrderId) && changedOrderIds != null) {
                    for (String changedOrderId : changedOrderIds) {
                        if (TextUtils.equals(changedOrderId, checkOrderId)) {
                            isNeedRefresh = true;
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(checkBookingId) && changeBookingIds != null) {
                    for (String changeBookingId : changeBookingIds) {
                        if (TextUtils.equals(changeBookingId, checkBookingId)) {
                            isNeedRefresh = true;
                            break;
                        }
                    }
                }
            }
            if (isNeedRefresh) {
                // Xuất dialog cập nhật -> loaddata
                if (concurrencyDialog == null) {
                    // The dialog is created once and then reused. OK reloads the data and Cancel
                    // does nothing.
                    concurrencyDialog = new ConcurrencyDialog(this, PushEventType.DATA_CHANGE, "", new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType pushEventType) {
                            try {
                                presenter.loadData(AppController.currentRole);
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onCancel(PushEventType pushEventType) {

                        }
                    });
                }
                // It is shown only when not already visible, so several events in a row show a
                // single dialog.
                if (concurrencyDialog != null && !concurrencyDialog.isShowing()) {
                    concurrencyDialog.show();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void updateTotalSelected(String orderSelected) {
        try {
            // Puts the counter text into the localized template, then bolds the first place where
            // that text appears. For example, "3/10" found at index i is bolded from i to i + 4.
            StringBuilder builder = new StringBuilder(getString(R.string.handover_order_total_selected, orderSelected));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder.toString());
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            int indexOrderSelected = builder.indexOf(orderSelected);
            spannableStringBuilder.setSpan(boldSpan, indexOrderSelected, indexOrderSelected + orderSelected.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTotalSelected.setText(spannableStringBuilder);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgBtnClearSearchText)
    void onClearSearchText() {
        try {
            // The clear button does nothing but call refreshSearch on the search field.
            edSearch.refreshSearch();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.imgSearch)
    void onClickSearch() {
        try {
            // Focuses the search field, puts the cursor at the start and opens the keyboard.
            edSearch.requestFocus();
            edSearch.setSelection(0);
            MISACommon.showKeyboard(edSearch, this);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
