package vn.com.cyretro.qlnhcom.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import observers.RxObserver;
import popup.InvoiceMenuPopup;
import schedulers.SchedulerProvider;
import search.SearchMode;
import textevents.TextChangeObservable;

import com.android.volley.VolleyError;

import io.reactivex.rxjava3.annotations.NonNull;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils2;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.InvoiceAction;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnhcom.enums.GuestRequestStatus;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.FilterOptionAdapter;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.CustomerCamIssueInvoiceDialog;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.IOnCustomerCamInvoiceSelected;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.InvoiceDetailMenuItem;
import vn.com.cyretro.qlnhcom.object.ItemSearchTypeInvoice;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.FilterOptionsParam;
import vn.com.cyretro.qlnhcom.service.entites.ListSAInvoiceSearchOnlineResponse;
import vn.com.cyretro.qlnhcom.view.EditTextConditionSearchView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

public class InvoiceListFragment extends BaseFragment implements View.OnClickListener {

    LinearLayout contentLayout2;
    EditTextConditionSearchView<ItemSearchTypeInvoice> searchView;
    ProgressBar progressBar, progressBarMain;
    LinearLayout emptyLayout;
    TextView emptyMessageText;
    RecycleViewInvoiceListAdapter invoiceListAdapter;
    private Customer selectedCustomer;
    Spinner paymentSpinner;
    Spinner dateSpinner;
    MISAAutoCompleteTextViewSearch customerSearchView;
    LinearLayout layoutOther;
    RadioButton allStatusRadio, customerRadio;
    List<ItemSpinner> filterItems = new ArrayList<>();
    private ImageView imageViewClose;
    private Button buttonConfirm;
    ListviewSearchCustomerAdapter customerSearchAdapter;
    private List<Customer> customerList = new ArrayList<>();
    private boolean isInitialized = false;
    private SAInvoice selectedInvoice;
    TextView totalAmountText;
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout fullReceiptNoLayout;
    private TextView fullReceiptNoText;
    private Calendar fromDate2, toDate;
    private PrintInfo printInfo;
    FilterOptionsParam filterOptions = new FilterOptionsParam();
    LinearLayout headerLayout;
    LinearLayout bottomLayout;
    CheckBox releaseAllCheckBox;
    TextView releaseQuantityText;
    boolean canSendEInvoice = false;
    private FilterOptionAdapter filterOptionAdapter;
    private int currentOffset;
    ImageView imageView;
    private InvoiceMenuPopup moreMenuPopup;
    private ImageView closeImage;
    private Customer customerInfo;
    private CustomerCam customerCam;

    /**
     * Queries invoices online from fromDate2 to endDate; shows the empty label instead of querying
     * when no keyword can be built, and swaps spinners depending on whether the list is already
     * visible.
     */
    private void searchInvoices(Date endDate) {
        try {
            SearchMode searchMode = getSearchMode();
            String searchKeyword;
            // For customer-based modes the keyword is the selected customer's ID; with no customer
            // selected it stays null and the empty label is shown without a request.
            if (selectedCustomer == null) {
                searchKeyword = null;
            } else {
                searchKeyword = selectedCustomer.getCustomerID();
            }
            // These three modes search by the typed text instead of the customer ID, overriding
            // the value set above even when a customer is selected.
            if (searchMode == SearchMode.SEARCH_INVOICE || searchMode == SearchMode.SEARCH_TABLE_NO || searchMode == SearchMode.SEARCH_ORDER_NO) {
                searchKeyword = searchView.getEditext().getText().toString().trim();
            }
            // A blank keyword (null, empty or only spaces after trim) never reaches the service,
            // so the list is cleared to the date-empty message.
            if (MISACommon.isNullOrEmpty(searchKeyword)) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setText(R.string.list_bill_label_date_empty);
            } else {
                emptyLayout.setVisibility(View.INVISIBLE);
                // When results are already on screen only the small progress bar spins, so
                // existing rows stay visible during the reload; otherwise the full-screen progress
                // bar is used.
                if (contentLayout2.getVisibility() == View.VISIBLE) {
                    progressBarMain.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBarMain.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                // fromDate2 must already be set before this call, and filterOptions must hold
                // non-null release and request statuses, since their values are read here without
                // checks.
                CommonService.getInstance().searchInvoiceOnline(fromDate2.getTime(), endDate, searchMode, searchKeyword, filterOptions.getReleaseStatus().getValue(), filterOptions.getRequestStatus().getValue(), new CommunicateService() {

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    // Network and service errors both hide the list and show the generic error
                    // message; the two handlers are kept identical so the user sees the same state
                    // either way.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progressBarMain.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyMessageText.setText(getString(R.string.common_msg_something_were_wrong));
                            contentLayout2.setVisibility(View.GONE);
                        }catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onErrorService(String error) {
                        try {
                            progressBarMain.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyMessageText.setText(getString(R.string.common_msg_something_were_wrong));
                            contentLayout2.setVisibility(View.GONE);
                        }catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }

                    // The spinners are hidden and the list shown first, then reverted to the empty
                    // label if the response carries no invoices, so every path ends with exactly
                    // one of list or empty layout visible.
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBarMain.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        contentLayout2.setVisibility(View.VISIBLE);
                        try {
                            if (response != null) {
                                ListSAInvoiceSearchOnlineResponse apiResponse = GsonHelper.getInstance().fromJson(response.toString(), ListSAInvoiceSearchOnlineResponse.class);
                                // A null response, an unparsable list or an empty list are all
                                // treated as "no invoices yet" rather than as an error.
                                if (apiResponse != null && apiResponse.getSaInvoiceList() != null && apiResponse.getSaInvoiceList().size() > 0) {
                                    List<SAInvoice> saInvoiceList = apiResponse.getSaInvoiceList();
                                    bindInvoiceList(saInvoiceList);
                                } else {
                                    // chưa phát sinh hóa đơn -> hiển thị label
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                                    contentLayout2.setVisibility(View.GONE);
                                }

                            } else {
                                // chưa phát sinh hóa đơn -> hiển thị label
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                                contentLayout2.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public String getTag() {
                        return null;
                    }
                });
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the more-menu for an invoice; the order of additions below is the order items appear
     * in the popup.
     */
    private void showInvoiceMenu(SAInvoice invoice) {
        try {
            List<InvoiceDetailMenuItem> menuItems = new ArrayList<>();
            // 1. Sua, xoa hoa don
            if (PermissionManager.getInstance().isLoyaltyDisabled()) {
                // Edit and delete are offered only for invoices without VAT info that allow it and
                // that belong to the currently open shift; a missing current shift ID hides both.
                if (invoice != null && invoice.allowEditOrCancelInvoice() && !invoice.isHasVATInfo()) {
                    String currentShiftID = MISACommon.getCurrentShiftRecordID();
                    if (!MISACommon.isNullOrEmpty(currentShiftID)
                            && StringUtils.equals(currentShiftID, invoice.getShiftRecordID())) {
                        // cho phep sua, xoa hoa don
                        menuItems.add(new InvoiceDetailMenuItem(getString(R.string.edit_invoice_title), R.drawable.ic_edit_blue, InvoiceAction.EDIT_INVOICE));
                        menuItems.add(new InvoiceDetailMenuItem(getString(R.string.cancel_invoice_title), R.drawable.ic_delete_small, InvoiceAction.DELETE_INVOICE));
                    }
                }
            }

            // 2. In hóa đơn
            if (MISACommon.isPrinterSettingEnabled()) {
                menuItems.add(new InvoiceDetailMenuItem(getString(R.string.invoice_detail_button_print), 2131231919, InvoiceAction.PRINT_INVOICE));

                // This check and the VAT check below read selectedInvoice, not the invoice
                // argument, so they depend on selectedInvoice being set to the same invoice before
                // this is called.
                if (PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE) && selectedInvoice != null && selectedInvoice.getPaymentStatus() != PaymentStatus2.CANCELLED.getValue() && !selectedInvoice.isNegativeInvoiceAmount()) {
                    // 3. In hóa đơn Entertainment
                    menuItems.add(new InvoiceDetailMenuItem(getString(R.string.invoice_detail_button_print_entertainment_note), 2131231919, InvoiceAction.PRINT_ENTERTAIN));
                }
            }
            if (PermissionManager.getInstance().isThaiLandOrderPayment() && selectedInvoice != null && !selectedInvoice.isHasVATInfo() && selectedInvoice.getEPaymentStatus() != PaymentStatus2.CANCELLED) {
                menuItems.add(new InvoiceDetailMenuItem(getString(R.string.label_btn_create_vat_invoice), R.drawable.ic_vat_invoice, InvoiceAction.CREATE_VAT_INVOICE));
            }

            // E-invoice actions need the invoice to be releasable, sending to be allowed, and VAT
            // info present; isEInvoiceReleasable alone also accepts null VAT info, which this
            // extra check excludes.
            if (invoice != null && isEInvoiceReleasable(invoice) && canSendEInvoice
                    && invoice.getInvoiceData() != null && invoice.getInvoiceData().getSaVatInfo() != null) {
                boolean isReleasedState = EInvoiceReleaseStatus.getStatus(invoice.getInvoiceData().getSaVatInfo().getStatusReleaseEInvoice()).isReleasedState();
                if (isReleasedState) {
                    // Gửi email HĐĐT
                    menuItems.add(new InvoiceDetailMenuItem(getString(R.string.list_bill_action_send_email_einvoice), R.drawable.ic_send_mail, InvoiceAction.SEND_VAT_EINVOICE));
                    // Lưu ý lỗi HĐĐT
                    menuItems.add(new InvoiceDetailMenuItem(getString(R.string.list_bill_action_note_error_einvoice), R.drawable.ic_note, InvoiceAction.NOTE_ERROR_VAT_EINVOICE));
                }
                // Refreshing the e-invoice status is offered only when a transaction ID exists,
                // independent of whether the invoice is already released.
                if (!TextUtils.isEmpty(invoice.getInvoiceData().getSaVatInfo().getTransactionID())) {
                    // Cập nhật lại trạng thái HĐĐT
                    menuItems.add(new InvoiceDetailMenuItem(getString(R.string.list_bill_action_refresh_status_einvoice), R.drawable.ic_refresh, InvoiceAction.UPDATE_STATUS_VAT_EINVOICE));
                }

            }
            if (invoice != null && !invoice.isCreatedInvoiceMemo()) {
                if (PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
                    // Menu chỉnh sửa thông tin xuất hóa đơn chứng từ
                    menuItems.add(new InvoiceDetailMenuItem(getString(R.string.invoice_cam_edit_guest_info_on_taxed_bill), R.drawable.ic_customer_x2, InvoiceAction.EDIT_CUSTOMER_CAM));
                }
            }
            // An empty menu hides the more button; the popup keeps its previous items in that case
            // since setItems is not called.
            if (!menuItems.isEmpty()) {
                closeImage.setVisibility(View.VISIBLE);
                moreMenuPopup.setItems(menuItems);
            } else {
                closeImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Xử lý thông báo kết nối bluetooth
     */
    private void showCheckingBluetoothNetworkDialog() {
        // Positive button turns Bluetooth on directly; cancel does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
                BluetoothUtils2.setBluetoothEnabled(getActivity(), true);
            }

            @Override
            public void clickButtonNegative(int action) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Xử lý thông báo chưa kết nối máy in
     */
    private void showCheckingPrintSettingDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.print_common_message_confrim_setting_printer), getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
                try {
                    Intent i = new Intent(getActivity(), PrintSettingActivity.class);
                    // The print settings screen is opened with the current connection type so it
                    // starts on the matching tab; printInfo must be set beforehand or the call
                    // throws and is only logged.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                    startActivity(i);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int action) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Xử lý thông báo kết nối wifi
     */
    private void showCheckingWifiNetworkDialog() {

        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
                // Opens the general system settings screen, not a Wi-Fi-specific one.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int action) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }


    /**
     * Update trang thai duoc chon cua cac hoa don
     */
    final void updateSelectionState() {
        // A missing adapter is treated as an empty list, leaving zero selectable items.
        List<SAInvoice> currentList = invoiceListAdapter != null ? invoiceListAdapter.getData() : new ArrayList<>();
        int selectedCount = 0;
        boolean hasItemSelect = false;
        int totalItemCanBeSelect = 0;
        for (SAInvoice item : currentList) {
            // Only invoices that can release an e-invoice are counted, both as selectable and as
            // selected.
            if (item.canReleaseEInvoice()) {
                if (item.isReleaseSelected()) {
                    selectedCount++;
                    hasItemSelect = true;
                }
                totalItemCanBeSelect ++;
            }
        }
        // The bulk release bar appears only when filtering invoices the guest did not request and
        // at least one is ticked; it replaces the header while shown.
        boolean visible = this.filterOptions.getRequestStatus() == GuestRequestStatus.NOT_GUESTS_REQUESTED
                && hasItemSelect;

        // With no selectable invoices both counts are zero, so the select-all box shows as
        // checked.
        releaseAllCheckBox.setChecked(selectedCount == totalItemCanBeSelect);
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        headerLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        releaseQuantityText.setText("(" + selectedCount + ")");
    }

    /**
     * Khởi tạo tính năng search khách hàng
     */
    private void setupCustomerSearch() {
        customerSearchView.setHint(getString(R.string.input_customer_name_hint));
        customerSearchView.setActivity(getActivity());
        // Customer search is not wired up at all for the Germany national type.
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
            customerSearchView.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickSearch() {
                    try {
                        customerSearchView.dismissDropDown();
                        KeyboardUtils.hideSoftInput(getActivity(), customerSearchView.getAutoCompleteTextView());
                        String keyword = customerSearchView.getText();
                        searchCustomerByName(keyword);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void onClickClearSearch() {
                }

                @Override
                public void onClickDropdown() {
                }
            });

            customerSearchAdapter = new ListviewSearchCustomerAdapter(getContext(), 0, 0, customerList);
            customerSearchView.setAdapter(customerSearchAdapter);
            // Threshold 1 lets the dropdown appear after a single typed character.
            customerSearchView.setThreshold(1);

            customerSearchAdapter.setCustomerClickListener(new ListviewSearchCustomerAdapter.ICustomerClick() {
                @Override
                public void onItemClick(Customer customer) {
                    try {
                        // Setting the flag makes the text observer ignore the next emission caused
                        // by setText below, so picking a customer does not start a new name
                        // search.
                        isInitialized = true;
                        ///set cho click vào đây luôn
                        imageViewClose.setEnabled(true);
                        imageViewClose.setAlpha(1.0f);
                        customerSearchView.setText(customer.getCustomerName());
                        selectedCustomer = customer;
                        customerSearchView.dismissDropDown();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            // Text changes are debounced by one second after removing repeats; skip(1) drops the
            // first emission, which is the text at subscription time rather than user typing.
            TextChangeObservable.textChanges(customerSearchView.getAutoCompleteTextView())
                    .map(CharSequence::toString) // <-- Đổi CharSequence sang String
                    .subscribeOn(SchedulerProvider.scheduler())
                    .observeOn(SchedulerProvider.scheduler())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, SchedulerProvider.scheduler()).skip(1L)
                    .subscribe(new RxObserver<String>() {
                        @Override
                        public void onNext(@NonNull String query) {
                            try {
                                // Consumes the flag set on item click and drops this one emission;
                                // a typed change that lands while the flag is set is also dropped
                                // once.
                                if (isInitialized) {
                                    isInitialized = false;
                                    return;
                                }
                                // Blank text never triggers a search; it also does not clear
                                // selectedCustomer.
                                if (!MISACommon.isNullOrEmpty(query)) {
                                    customerSearchView.dismissDropDown();
                                    KeyboardUtils.hideSoftInput(getActivity(), customerSearchView.getAutoCompleteTextView());
                                    searchCustomerByName(query);
                                }

                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    private void updateVatInfoVisibility() {
        try {
            // Only acts for Thai order payment; in other cases the receipt number layout keeps
            // whatever visibility it had.
            if (selectedInvoice != null) {
                if (PermissionManager.getInstance().isThaiLandOrderPayment()) {
                    if (selectedInvoice.isHasVATInfo()) {
                        this.fullReceiptNoLayout.setVisibility(View.VISIBLE);
                        fullReceiptNoText.setText(selectedInvoice.getFullReceiptNo());
                    } else {
                        this.fullReceiptNoLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.color_primary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads only when the refresh layout is on screen; the spinner is stopped right
                // after, without waiting for the requests started by loadData.
                if (swipeRefreshLayout.isShown()) {
                    loadData();
                    reloadView();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Kiem tra hoa don co duoc gui mail HDDT khong
     */
    private boolean isEInvoiceReleasable(SAInvoice saInvoice) {
        // Releasable means: Vietnam machine publishing is on, a release status exists, the invoice
        // is paid or on debit, invoice data exists, and VAT info is either absent or calculated by
        // machine publishing.
        return PermissionManager.getInstance().isMachinePublishingForVietnam()
                && saInvoice != null && saInvoice.getStatusReleaseEInvoice() != null
                && (saInvoice.getEPaymentStatus() == PaymentStatus2.PAID
                || saInvoice.getEPaymentStatus() == PaymentStatus2.DEBIT)
                && saInvoice.getInvoiceData() != null
                && (saInvoice.getInvoiceData().getSaVatInfo() == null
                || saInvoice.getInvoiceData().getSaVatInfo().isCalculatingMachinePublishing());
    }

    /**
     * Hiện dialog xuất hóa đơn VAT
     */
    private void showCreateVatInvoiceDialog(OnClickDialogListener listener) {
        // The caller's listener handles both buttons; this only builds and shows the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.message_warning_debit_invoice), getString(R.string.label_btn_create_vat_invoice), getString(R.string.common_dialog_btn_cancel), listener);
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Hiện dialog xuất hóa đơn chứng từ (khách nước ngoài)
     */
    private void showCustomerCamIssueDialog() {
        try {
            if (selectedInvoice == null) {
                return;
            }
            // The callback is routed back through updateCustomerCam with the invoice code, chosen
            // customer and loyalty flag.
            IOnCustomerCamInvoiceSelected onCustomerCamInvoiceSelected = (invoiceCode, customerCam, isLoyaltyDisabled) ->
                    InvoiceListFragment.this.updateCustomerCam(invoiceCode, customerCam, isLoyaltyDisabled);
            // Cho phép in hóa đơn hay không
            boolean printable = MISACommon.isPrinterSettingEnabled();

            CustomerCamIssueInvoiceDialog camTaxedInvoiceDialog;
            // A previously entered customerCam takes priority; otherwise the dialog starts from
            // customerInfo, which may be null.
            if (customerCam != null) {
                camTaxedInvoiceDialog = new CustomerCamIssueInvoiceDialog(selectedInvoice.getRefID(), customerCam, printable, onCustomerCamInvoiceSelected);
            } else {
                camTaxedInvoiceDialog = new CustomerCamIssueInvoiceDialog(selectedInvoice.getRefID(), customerInfo, printable, onCustomerCamInvoiceSelected);
            }

            // The dialog receives a copy so edits made inside it do not change selectedInvoice
            // until the callback applies them.
            camTaxedInvoiceDialog.setSaInvoice(MISAClonator.getInstance().cloneObject(selectedInvoice, SAInvoice.class));
            camTaxedInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
