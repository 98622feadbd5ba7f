package vn.com.cyretro.qlnhcom.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import popup.InvoiceMenuPopup;
import g3.a_2;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter5;
import vn.com.cyretro.qlnhcom.business.EInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.enums.InvoiceFilterOption;
import vn.com.cyretro.qlnhcom.enums.InvoiceStatusFilter;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnhcom.enums.GuestRequestStatus;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.FilterOptionAdapter;
import vn.com.cyretro.qlnhcom.mobile.event.OnRefreshInvoiceListEvent;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnhcom.service.entites.FilterOptionsParam;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class InvoiceListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Spinner position whose status was last applied. It starts at 0, the position of "All", so
     * the first selection callback the spinner fires on attach is ignored.
     */
    int pageIndex = 0;
    boolean canSendEInvoice = false;
    ProgressBar progressBar;
    private Calendar fromDate2;
    private Calendar toDate;
    TextView fromDateText;
    TextView toDateText;
    Spinner dateSpinner;
    UnitSpinnerAdapter5 spinnerAdapter;
    RadioButton allStatusRadio;
    RadioButton customerRadio;
    RecycleViewInvoiceListAdapter invoiceListAdapter;
    private InvoiceMenuPopup moreMenuPopup;
    private SAInvoice selectedInvoice;
    private LoadingDialog loadingDialog;
    private boolean isAscending;
    private InvoiceSortField sortField;

    private final a_2 compositeDisposable = new a_2();
    ImageView imageViewFilter;
    LinearLayout filterDetailLayout;
    RecyclerView filterDetailRecycler;
    private FilterOptionAdapter filterOptionAdapter;
    List<ItemSpinner> filterItems = new ArrayList<>();
    private HorizontalScrollView detailScrollView;
    private ImageView draftImageView;
    private ImageView imageViewExpand;
    private RelativeLayout portraitImageLayout;
    private ImageView closeImage;
    private FloatingActionButton addFab;
    private FloatingActionButton fabSecondary;
    private LinearLayout headerLayout2;
    private IShowRotateImageInvoicePortrait portraitListener;
    LinearLayout amountLayout;
    LinearLayout filterHeaderLayout;
    TextView filterCountText;
    TextView releaseQuantityText;
    CheckBox releaseAllCheckBox;
    FilterOptionsParam filterOptions = new FilterOptionsParam();
    private List<SAInvoiceExtension> invoiceExtensions;
    private int currentOffset;

    /**
     * This sets canSendEInvoice. It must be called before onActivityCreated, because loading,
     * filter visibility and switchSearchMode all read the flag.
     */
    public void setCompactMode(boolean compactMode) {
        canSendEInvoice = compactMode;
    }

    public void setPortraitListener(IShowRotateImageInvoicePortrait portraitListener) {
        this.portraitListener = portraitListener;
    }

    public enum InvoiceSortField {
        INVOICE_NO,
        ORDER,
        CUSTOMER,
        AMOUNT,
        TIME,
        STATUS
    }

    public interface ICancelInvoiceBuildInvoiceNegativeListener {
        void cancelFailed();

        void cancelSuccess(SAInvoice invoice);
    }

    public interface IShowRotateImageInvoicePortrait {
        void openPortrait();

        void closePortrait();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fromDate2 and toDate must already be set, for example by initDefaultDates. Otherwise
        // updateDateTexts throws, and the exception is caught below, so switchSearchMode is never
        // reached.
        try {
            setFilterVisibility(false);
            updateEmployeeFilterEnabled();
            loadInvoicesAsync2();
            updateDateTexts();
            switchSearchMode(canSendEInvoice);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_invoice;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.llFullRefNo:
                    toggleFullRefNo();
                    break;
                case R.id.lnFilter:
                    // Toggles the filter panel without rebuilding its rows.
                    filterDetailLayout.setVisibility(filterDetailLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case R.id.lnFromDate:
                    showFromDatePicker();
                    break;
                case R.id.lnTodate:
                    showToDatePicker();
                    break;
                case R.id.lnTitleInvoiceNo:
                    // Clicking the current sort column flips the direction. Clicking a different
                    // column switches to it and starts descending.
                    if (sortField == InvoiceSortField.INVOICE_NO) {
                        isAscending = !isAscending;
                    } else {
                        sortField = InvoiceSortField.INVOICE_NO;
                        isAscending = false;
                    }
                    // Sorting in e-invoice mode on the customer tab goes through loadInvoices.
                    // Every other case uses the async loader, so both paths must honour sortField
                    // and isAscending.
                    if (canSendEInvoice && customerRadio.isChecked()) {
                        loadInvoices(false);
                    } else {
                        loadInvoicesAsync();
                    }
                    break;

                case R.id.lnTitleOrder:
                    if (sortField == InvoiceSortField.ORDER) {
                        isAscending = !isAscending;
                    } else {
                        sortField = InvoiceSortField.ORDER;
                        isAscending = false;
                    }
                    if (canSendEInvoice && customerRadio.isChecked()) {
                        loadInvoices(false);
                    } else {
                        loadInvoicesAsync();
                    }
                    break;

                case R.id.lnTitleAmount:
                    if (sortField == InvoiceSortField.AMOUNT) {
                        isAscending = !isAscending;
                    } else {
                        sortField = InvoiceSortField.AMOUNT;
                        isAscending = false;
                    }
                    if (canSendEInvoice && customerRadio.isChecked()) {
                        loadInvoices(false);
                    } else {
                        loadInvoicesAsync();
                    }
                    break;

                case R.id.lnTitleTime:
                    if (sortField == InvoiceSortField.TIME) {
                        isAscending = !isAscending;
                    } else {
                        sortField = InvoiceSortField.TIME;
                        isAscending = false;
                    }
                    if (canSendEInvoice && customerRadio.isChecked()) {
                        loadInvoices(false);
                    } else {
                        loadInvoicesAsync();
                    }
                    break;
                case R.id.btnFilterDetail:
                    filterDetailLayout.setVisibility(filterDetailLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    // Opening or closing the panel rebuilds the filter rows and re-syncs the
                    // release selection before refreshing the list.
                    updateFilterOptions();
                    updateSelectionState();
                    refreshListState();
                    break;

                case R.id.imgMoreMenu:
                    if (moreMenuPopup != null && selectedInvoice != null) {
                        // When invoice data is required, the menu opens only for an invoice that
                        // has invoice data. In every other case it opens whenever a popup and a
                        // selected invoice exist.
                        if (PermissionManager.getInstance().isInvoiceDataRequired()) {
                            if (selectedInvoice.getInvoiceData() != null)
                                moreMenuPopup.show();
                        } else if (canSendEInvoice && selectedInvoice.getInvoiceData() != null) {
                            moreMenuPopup.show();
                        } else {
                            // Shown as well when e-invoice sending is on but the invoice has no invoice data
                            moreMenuPopup.show();
                        }
                    }
                    break;

                case R.id.imgRotateInvoiceDraft:
                    // Entering portrait preview hides the header, scrolls the detail view fully
                    // right and hides both action buttons.
                    headerLayout2.setVisibility(View.GONE);

                    portraitImageLayout.setVisibility(View.VISIBLE);
                    imageViewExpand.setVisibility(View.VISIBLE);
                    draftImageView.setVisibility(View.GONE);
                    detailScrollView.fullScroll(View.FOCUS_RIGHT);
                    if (MISACommon.isPrintButtonEnabled()) {
                        addFab.setVisibility(View.GONE);
                        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE)) {
                            if (selectedInvoice != null && selectedInvoice.getPaymentStatus() == PaymentStatus2.CANCELLED.getValue() || (selectedInvoice != null && selectedInvoice.isNegativeInvoiceAmount())) {
                                fabSecondary.setVisibility(View.GONE);
                            } else {
                                fabSecondary.setVisibility(View.GONE);
                            }
                        } else {
                            fabSecondary.setVisibility(View.GONE);
                        }
                    } else {
                        addFab.setVisibility(View.GONE);
                        fabSecondary.setVisibility(View.GONE);
                    }

                    // The portrait listener is optional, and the layout change happens whether or
                    // not one is set.
                    if (portraitListener != null)
                        portraitListener.openPortrait();
                    break;

                case R.id.btn_close_rotate_portrait:
                    // Closing restores the header only. The draft, expand and button visibility
                    // set on opening are left as they are.
                    headerLayout2.setVisibility(View.VISIBLE);
                    portraitImageLayout.setVisibility(View.GONE);

                    if (portraitListener != null)
                        portraitListener.closePortrait();
                    break;
                case R.id.btn_print_invoice:
                    printInvoice();
                    break;
                case R.id.btn_print_entertainment:
                    printEntertainmentNote();
                    break;
                case R.id.btnReleaseAllInvoice:
                    issueVatInvoice(null, true);
                    break;
                case R.id.chkAllReleaseSelected:
                    // Select-all touches only invoices that can release an e-invoice. Other rows
                    // keep their current selection flag.
                    List<SAInvoice> list = invoiceListAdapter != null ? invoiceListAdapter.getData() : new ArrayList<>();
                    for (SAInvoice item : list) {
                        if (item.canReleaseEInvoice()) {
                            item.setReleaseSelected(releaseAllCheckBox.isChecked());
                        }
                    }
                    // Recomputes the selection summary after the bulk change, then redraws every
                    // row so the checkboxes match.
                    updateSelectionState();
                    if (invoiceListAdapter != null) {
                        invoiceListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate is paired with unregistering in onDestroy. Events can therefore
        // arrive whenever the fragment exists, and loadData catches any failure they cause.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Pending subscriptions are disposed before unregistering from the event bus, so no async
        // result arrives after the fragment is gone.
        compositeDisposable.e();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @org.greenrobot.eventbus.Subscribe
    public void onEvent(EditInvoiceEvent event) {
        try {
            loadData();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void initDefaultDates() {
        // Both dates start out as the same calendar instance
        fromDate2 = MISACommon.getTodayCalendar();
        toDate = fromDate2;
    }

    void loadData() {
        try {
            // Branch order matters. When invoice data is required, that branch wins over
            // everything. Otherwise, outside e-invoice mode, the list loads by date. In e-invoice
            // mode, only the customer tab reloads here; on any other tab nothing is loaded.
            Date toDateExclusive = getToDateExclusive();
            if (PermissionManager.getInstance().isInvoiceDataRequired()) {
                loadInvoiceDataByDate(toDateExclusive);
            } else if (!canSendEInvoice) {
                loadInvoicesByDate(toDateExclusive);
            } else if (customerRadio.isChecked()) {
                loadInvoices(false);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    void setupPaymentStatusSpinner() {
        List<ItemSpinner> items = new ArrayList<>();
        InvoiceStatusFilter itemAll = InvoiceStatusFilter.All;
        items.add(new ItemSpinner(itemAll.getValue(), getString(R.string.list_bill_item_all), ""));
        items.add(new ItemSpinner(InvoiceStatusFilter.PAID.getValue(), getString(R.string.list_bill_item_paid), ""));
        // Leaving this row out shifts the positions of every row after it. That is why the
        // listener maps through item ids.
        if (!PermissionManager.getInstance().isDebitStatusHidden()) {
            items.add(new ItemSpinner(InvoiceStatusFilter.DEBIT.getValue(), getString(R.string.list_bill_item_debit), ""));
        }
        items.add(new ItemSpinner(InvoiceStatusFilter.CANCELLED.getValue(), getString(R.string.list_bill_item_cancel), ""));

        spinnerAdapter = new UnitSpinnerAdapter5(getActivity(), items);
        dateSpinner.setAdapter(spinnerAdapter);
        // Matches the "All" row at position 0, so the filter and spinner agree before any user
        // selection.
        filterOptions.setPaymentStatus(itemAll);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reloads only when the position really changes. Without this guard, the
                    // initial callback and reselecting the same row would each trigger a reload.
                    if (pageIndex != position) {
                        pageIndex = position;
                        // The status comes from the item id, not the position. Positions shift
                        // when the debit row is hidden: "Cancelled" is at position 3 with it and
                        // at position 2 without it.
                        ItemSpinner item = spinnerAdapter.getItem(pageIndex);
                        if (item != null) {
                            filterOptions.setPaymentStatus(InvoiceStatusFilter.getInvoicePaymentStatus(item.getId()));
                            loadData();
                            onFilterChanged();
                        }
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    void updateFilterOptions() {
        try {
            // The header and its filter rows only exist when e-invoice sending is on and the
            // e-invoice feature is enabled. Otherwise the detail panel is forced closed.
            filterHeaderLayout.setVisibility(canSendEInvoice && PermissionManager.getInstance().isEInvoiceEnabled() ? View.VISIBLE : View.GONE);
            if (canSendEInvoice && PermissionManager.getInstance().isEInvoiceEnabled()) {
                amountLayout.setVisibility(View.VISIBLE);
                filterItems.clear();
                int activeFilterCount = 0;
                // The payment status and employee filters are offered only on the customer tab
                // when the all-status option is off. The release status and guest request filters
                // are always offered in e-invoice mode.
                if (customerRadio.isChecked() && !allStatusRadio.isChecked()) {
                    InvoiceStatusFilter paymentStatus = filterOptions.getPaymentStatus();
                    // A null label means the filter is unset, so the adapter shows the hint
                    // instead. "All" is treated as unset too.
                    filterItems.add(new ItemSpinner(
                            InvoiceFilterOption.PAYMENT_STATUS.getValue(),
                            paymentStatus == null || paymentStatus == InvoiceStatusFilter.All ? null : paymentStatus.getName(getContext()),
                            InvoiceFilterOption.PAYMENT_STATUS.getHint(getContext())
                    ));
                    if (filterOptions.getPaymentStatus() != null && filterOptions.getPaymentStatus() != InvoiceStatusFilter.All) {
                        activeFilterCount++;
                    }
                }
                EInvoiceReleaseStatus releaseStatus = filterOptions.getReleaseStatus();
                filterItems.add(new ItemSpinner(
                        InvoiceFilterOption.RELEASE_STATUS.getValue(),
                        releaseStatus == null || releaseStatus == EInvoiceReleaseStatus.ALL ? null : releaseStatus.getName(getContext()),
                        InvoiceFilterOption.RELEASE_STATUS.getHint(getContext())
                ));
                if (filterOptions.getReleaseStatus() != null && filterOptions.getReleaseStatus() != EInvoiceReleaseStatus.ALL) {
                    activeFilterCount++;
                }
                GuestRequestStatus requestStatus = filterOptions.getRequestStatus();
                filterItems.add(new ItemSpinner(
                        InvoiceFilterOption.REQUEST_E_INVOICE_STATUS.getValue(),
                        requestStatus == null || requestStatus == GuestRequestStatus.ALL ? null : requestStatus.getName(getContext()),
                        InvoiceFilterOption.REQUEST_E_INVOICE_STATUS.getHint(getContext())
                ));
                if (filterOptions.getRequestStatus() != null && filterOptions.getRequestStatus() != GuestRequestStatus.ALL) {
                    activeFilterCount++;
                }

                if (customerRadio.isChecked() && !allStatusRadio.isChecked()) {
                    filterItems.add(new ItemSpinner(
                            InvoiceFilterOption.EMPLOYEE.getValue(),
                            filterOptions.getEmployee() != null ? filterOptions.getEmployee().getFullName() : null,
                            InvoiceFilterOption.EMPLOYEE.getHint(getContext())
                    ));
                    // The employee counts as an active filter unless its ID matches this constant,
                    // compared case-insensitively. getEmployeeID must not be null here.
                    if (filterOptions.getEmployee() != null && !filterOptions.getEmployee().getEmployeeID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                        activeFilterCount++;
                    }
                }
                // For example, a release status set, request status at ALL and no payment or
                // employee rows gives "(1)".
                filterCountText.setText("(" + activeFilterCount + ")");
                // A new adapter and layout manager are built on every call. The list is rebuilt
                // from filterItems each time rather than updated in place.
                filterOptionAdapter = new FilterOptionAdapter(getContext(), new FilterOptionAdapter.IListener() {
                    @Override
                    public void onClickItem(ItemSpinner item, View view) {
                        showSpinnerPopup(item, view);
                    }
                });
                filterOptionAdapter.setData(filterItems);
                filterDetailRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                filterDetailRecycler.setHasFixedSize(true);
                filterDetailRecycler.setAdapter(filterOptionAdapter);
                filterOptionAdapter.notifyDataSetChanged();
            } else {
                amountLayout.setVisibility(View.GONE);
                filterDetailLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    void updateDateTexts() {
        // Both dates display as day/month/year, for example 05/03/2024.
        fromDateText.setText(DateUtils2.formatDate(fromDate2.getTime(), "dd/MM/yyyy"));
        toDateText.setText(DateUtils2.formatDate(toDate.getTime(), "dd/MM/yyyy"));
    }

    public void publishSelectedInvoices(VATSAInvoice vatPublishParameter) {
        try {
            List<SAInvoice> invoices = new ArrayList<>();
            List<SAInvoice> list = invoiceListAdapter != null ? invoiceListAdapter.getData() : new ArrayList<>();
            for (SAInvoice item : list) {
                // Both flags are required. A row selected earlier that is no longer releasable is
                // left out of the batch.
                if (item.isReleaseSelected() && item.canReleaseEInvoice()) {
                    invoices.add(item);
                }
            }
            // With nothing selected, the method does nothing: no loading indicator and no request.
            if (!invoices.isEmpty()) {
                onLoading(true);

                EInvoiceBusiness.getInstance().publishInvoiceFromList(getActivity(), invoices, vatPublishParameter, new vn.com.cyretro.qlnhcom.service.volley.IRequestListener<java.util.List<EInvoiceResponse.PublishInvoice>>() {
                    @Override
                    public void onResponse(java.util.List<EInvoiceResponse.PublishInvoice> publishInvoices) {
                        // Each callback hides the loading indicator. Otherwise the indicator stays
                        // up after a success or a failure.
                        onLoading(false);
                        MessageDialog2 dialog = new MessageDialog2(getActivity(), getString(R.string.issue_vat_invoice_issue_success));
                        dialog.show();
                        // The list is refreshed only on success. After an error, the selection
                        // stays as it was so the user can retry.
                        refreshListState();
                    }

                    @Override
                    public void onError(vn.com.cyretro.qlnhcom.service.volley.RequestError requestError, String message) {
                        onLoading(false);
                        new MessageDialog2(getActivity(), message).show();
                    }
                });
            }

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(OnRefreshInvoiceListEvent event) {
        try {
            loadData();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
