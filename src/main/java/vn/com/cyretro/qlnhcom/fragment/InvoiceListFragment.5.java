package vn.com.cyretro.qlnhcom.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import f3.n_2;

import g3.a_2;
import invoicesearch.SearchMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter5;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.PermissionConfirmationDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.CancelReasonDialog;
import vn.com.cyretro.qlnhcom.dialog.EditInvoiceReasonDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.PaymentType2;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.FilterOptionAdapter;
import vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice.AddVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.ESearchRefNoError;
import vn.com.cyretro.qlnhcom.object.ItemSearchTypeInvoice;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.editorder.EditOrderActivity;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.entites.FilterOptionsParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.EditTextConditionSearchView;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class InvoiceListFragment extends BaseFragment implements View.OnClickListener {
    ProgressBar progressBarMain;
    ProgressBar progressBar;
    EditTextConditionSearchView<ItemSearchTypeInvoice> searchView;
    UnitSpinnerAdapter5 searchTypeAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout headerLayout;
    ImageView sortImage;
    TextView emptyTextView;
    LinearLayout detailLayout;
    private ScrollView scrollView;
    CheckBox selectCheckBox;
    private FilterOptionAdapter filterOptionAdapter;
    private Calendar fromDate2;
    private Calendar toDate;
    Spinner timeSpinner;
    Spinner statusSpinner;
    Spinner searchObjectSpinner;
    Spinner employeeSpinner;
    private Button filterButton;
    RadioGroup searchTypeGroup;
    RadioButton invoiceRadio;
    RadioButton customerRadio;
    private LoadingHolderLayout loadingHolder;
    LinearLayout contentLayout2;
    private PrintInfo printInfo;
    private SAInvoice currentInvoice;
    private SAInvoiceCoupon invoiceCoupon;
    TextView totalTextView;

    RecycleViewInvoiceListAdapter invoiceListAdapter;
    private PrintInvoiceFragment printFragment;
    private SAInvoice selectedInvoice;
    boolean canSendEInvoice = false;
    private boolean isInitialized = false;
    private final a_2 compositeDisposable = new a_2();
    private InvoiceSortField sortField;
    private boolean isAscending;
    private SAInvoiceOutput invoiceService;
    FilterOptionsParam filterOptions = new FilterOptionsParam();

    private void queryInvoicesAsync(Date date) {
        try {
            progressBarMain.setVisibility(View.VISIBLE);
            // Loading runs off the main thread and the result is delivered back for showList; the
            // disposable is kept so it can be released with the fragment.
            g3.c_2 disposable = n_2.e(() -> queryInvoices(date))
                    .j(v3.a_2.b())
                    .f(e3.b_2.c())
                    .h(InvoiceListFragment.this::showInvoiceList, InvoiceListFragment::logError2);
            compositeDisposable.b(disposable);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private java.util.List<SAInvoice> filterInvoices(String keyword, List<SAInvoice> invoices) {
        List<SAInvoice> result = new ArrayList<>();
        // A blank or whitespace-only keyword returns a copy of all invoices; a null keyword
        // throws.
        final String trimmed = keyword.trim();
        if (trimmed.length() == 0) {
            result.addAll(invoices);
        } else {
            for (SAInvoice invoice : invoices) {
                // Matches case-insensitively on order number, ref number, RefNoCam or table name;
                // null fields are skipped.
                if ((invoice.getOrderNo() != null &&
                        MISACommon.containsIgnoreCase(invoice.getOrderNo(), trimmed))
                        || (invoice.getRefNo() != null &&
                        MISACommon.containsIgnoreCase(invoice.getRefNo(), trimmed))
                        || (invoice.getRefNoCam() != null &&
                        MISACommon.containsIgnoreCase(invoice.getRefNoCam(), trimmed))
                        || (invoice.getTableName() != null &&
                        MISACommon.containsIgnoreCase(invoice.getTableName(), trimmed))) {
                    result.add(invoice);
                }
            }
        }
        return result;
    }

    private void requestInvoiceList(Date date) {
        try {
            // When the content is already shown, only the small progress bar appears so the list
            // stays visible; otherwise the full-screen progress bar is used.
            if (contentLayout2.getVisibility() == View.VISIBLE) {
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBarMain.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            String search = searchView.getEditext().getText().toString();
            Date dateTmp;
            // Without permission to view before close of book, the start date is clamped to the
            // later of the last close-book date and the chosen from date; with no close-book date
            // the from date is used as is.
            if (!MISACommon.canViewBeforeCloseBook()) {
                dateTmp = MISACommon.getLastCloseBookDate();
                if (dateTmp == null) {
                    dateTmp = fromDate2.getTime();
                } else if (dateTmp.before(fromDate2.getTime())) {
                    dateTmp = fromDate2.getTime();
                }
            } else {
                dateTmp = fromDate2.getTime();
            }
            // The all-zero id is sent when no employee filter is chosen.
            String employeeId = "00000000-0000-0000-0000-000000000000";
            if (filterOptions.getEmployee() != null) {
                employeeId = filterOptions.getEmployee().getEmployeeID();
            }
            CommonService.getInstance().getSAInvoiceList(search, filterOptions.getPaymentStatus().getValueForRequestGetListSAInvoice(),
                    employeeId, dateTmp,
                    date,
                    invoiceListListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private SearchMode getSearchMode() {
        SearchMode searchMode = null;
        try {
            searchMode = SearchMode.getSearchInvoiceObjectType(
                    searchTypeAdapter.getItem(searchObjectSpinner.getSelectedItemPosition()).getId());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return searchMode;
    }

    private void removeInvoice(SAInvoice invoice) {
        // On phones with the create-invoice-on-edit/cancel setting, removal goes through
        // deleteInvoice2; otherwise the invoice is cancelled locally in a transaction with a
        // result message.
        if (!AppController.isTabletMode && PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()) {
            deleteInvoice2(invoice);
        } else {
            try {
                if (SQLiteSAInvoiceBL.getInstance().cancelSAInvoiceWithTransaction(invoice)) {
                    new MessageDialog2(getContext(), getString(R.string.delete_bill_msg_success)).show();
                } else {
                    new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    private String getSortClause() {
        String sortClause = "";
        try {
            String direction = isAscending ? "ASC" : "DESC";
            // A null sortField throws inside the try and yields an empty sort clause.
            switch (sortField) {
                case ORDER:
                    sortClause = "[OrderNO] " + direction;
                    break;
                case TIME:
                    sortClause = "[RefDate] " + direction;
                    break;
                case AMOUNT:
                    sortClause = "[TotalAmount] " + direction;
                    break;
                case INVOICE_NO:
                    sortClause = "[RefNo] " + direction;
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return sortClause;
    }

    final void openFirstInvoice() {
        // Does nothing for a missing or empty list; otherwise selects a clone of the first row.
        if (invoiceListAdapter != null && invoiceListAdapter.getData() != null && !invoiceListAdapter.getData().isEmpty()) {
            selectInvoice(invoiceListAdapter.getData().get(0));
        }
    }

    /**
     * Any status not listed returns an empty string.
     */
    private String getPaymentStatusText(PaymentStatus2 status) {
        switch (status) {
            case PAID:
                return getString(R.string.list_bill_status_paid);
            case CANCELLED:
                return getString(R.string.list_bill_status_cancelled);
            case DEBIT:
                return getString(R.string.list_bill_status_debit);
            case NOT_PAY:
                return getString(R.string.list_bill_status_not_paid);
        }
        return "";
    }

    List<ItemSpinner> filterItems = new ArrayList<>();

    private void handlePrintInvoice() {
        try {
            // Printing works on clones so that count changes made here do not alter the selected
            // invoice or coupon shown in the list.
            this.currentInvoice = MISAClonator.getInstance().clone(selectedInvoice, SAInvoice.class);
            this.invoiceCoupon = MISAClonator.getInstance().clone(invoiceCoupon2, SAInvoiceCoupon.class);
            SAInvoiceExtension invoiceExt = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(currentInvoice.getRefID());
            if (invoiceExt == null) {
                // When no stored extension exists, the first cached extension with a print count
                // of at least one is reused; a count of exactly 1 is raised to 2 so the print is
                // treated as a reprint.
                if (canSendEInvoice && invoiceExtensions != null && !invoiceExtensions.isEmpty()) {
                    // Fall back to the first cached extension that has already been printed
                    for (SAInvoiceExtension extension : invoiceExtensions) {
                        if (extension.getPrintCount() < 1) {
                            continue;
                        }
                        invoiceExt = extension;
                        if (invoiceExt.getPrintCount() == 1) {
                            invoiceExt.setPrintCount(2);
                        }
                        break;
                    }
                }
            }
            // When a reprint confirmation is needed, the extension is written back first and its
            // print count copied onto the cloned invoice before sending, so the printed bill
            // carries the updated count.
            if (PermissionManager.getInstance().needsReprintConfirmation(currentInvoice, invoiceExt)) {
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(currentInvoice,
                        invoiceExt, false);
                if (invoiceExt != null) {
                    currentInvoice.setPrintCount(invoiceExt.getPrintCount());
                }
                // The branch order matters: a reprint confirmation for a manager or permission
                // check is only reached when the invoice has already been printed, either per its
                // extension or its own print count; the earlier branch handles the first print.
                checkPrinterAndSend(ESendType.SEND_BILL);
            } else if (invoiceExt == null && currentInvoice.getPrintCount() < 1) {
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(currentInvoice,
                        null, false);
            } else if (invoiceExt.getPrintCount() > 0 || currentInvoice.getPrintCount() > 0) {
                final SAInvoiceExtension extension = invoiceExt;
                // Both confirmation dialogs share this listener, so the extension update runs only
                // after approval is given.
                ConfirmCancelOrderDialog.IConfirmOrderDialog listener = () -> updateInvoiceExtension(extension);
                if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    RequestConfirmManagerParam.RequestConfirmReprintInvoice param =
                            new RequestConfirmManagerParam.RequestConfirmReprintInvoice(currentInvoice.getRefID(), currentInvoice.getRefNo(),
                                    currentInvoice.getPrintCount() + 1);
                    RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.RE_PRINT_INVOICE,
                            GsonHelper.getGson().toJson(param));
                    requestManagerConfirmDialog.setWaitingMessage(R.string.request_manager_confirm_waiting_msg_confirm_return_food_when_reprint_invoice, currentInvoice.getRefNo());
                    requestManagerConfirmDialog.setConfirmOrderListener(listener);
                    requestManagerConfirmDialog.show(getChildFragmentManager());
                } else {
                    PermissionConfirmationDialog dialog = PermissionConfirmationDialog.newInstance(getString(R.string.invoice_detail_dialog_confirm_reprint_title),
                            getString(R.string.invoice_detail_dialog_confirm_reprint_content));
                    dialog.setDefaultErrorMessage(getString(R.string.invoice_detail_dialog_confirm_reprint_permission_error));
                    dialog.setBranchMessageFormat(getString(R.string.invoice_detail_dialog_confirm_reprint_permission_error_by_branch));
                    dialog.setConfirmListener(listener);
                    dialog.show(getChildFragmentManager());
                }
            } else {
                checkPrinterAndSend(ESendType.SEND_BILL);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showCancelReasonDialog(SAInvoice invoice) {
        new CancelReasonDialog(invoice, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    removeInvoice(invoice);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int which) {

            }
        }).show(getFragmentManager());
    }

    private void printEntertain() {
        try {
            this.currentInvoice = MISAClonator.getInstance().clone(selectedInvoice, SAInvoice.class);
            this.invoiceCoupon = MISAClonator.getInstance().clone(invoiceCoupon2, SAInvoiceCoupon.class);
            refreshEntertainPrintCount();
            checkPrinterAndSend(ESendType.SEND_ENTERTAIN);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable refreshRunnable;
    private SAInvoiceCoupon invoiceCoupon2;
    private List<SAInvoiceDetail> invoiceDetails;
    private List<SAInvoiceExtension> invoiceExtensions;

    private void reloadInvoicesFromServer() {
        loadInvoiceFromServer(true);
    }

    private void showPrintPreview(SAInvoice invoice, List<SAInvoiceDetail> lstDetail, List<SAInvoicePayment> lstPuyment) {
        try {
            showInvoiceMenu(invoice);
            if (loadingHolder != null) {
                scrollView.setVisibility(View.INVISIBLE);
                loadingHolder.showLoading();
            }
            updatePaymentStatusView(invoice);
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            this.invoiceDetails = lstDetail;
            this.invoiceCoupon2 = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
            // The coupon from the local database wins; the one embedded in the invoice data is
            // only a fallback.
            if (this.invoiceCoupon2 == null
                    && invoice.getInvoiceData() != null && invoice.getInvoiceData().getSaInvoiceCoupon() != null) {
                this.invoiceCoupon2 = invoice.getInvoiceData().getSaInvoiceCoupon();
            }
            this.printInfo = PrintCommon.getBillPrintInfo();
            // Branch info is filled in only when printer settings are disabled.
            if (!MISACommon.isPrinterSettingEnabled()) {
                fillBranchInfo();
            }
            printInfoWrapper.setPrintInfo(this.printInfo);
            // The preview gets a clone so print formatting cannot change the invoice passed in.
            printInfoWrapper.setInvoice(MISAClonator.getInstance().clone(invoice, SAInvoice.class));
            printInfoWrapper.setListDetail(this.invoiceDetails);
            printInfoWrapper.setListPayment(lstPuyment);
            printInfoWrapper.setInvoiceCoupon(invoiceCoupon2);
            printInfoWrapper.setPrintEditOrCancelInfo(false);
            if (invoice.getInvoiceData() != null) {
                if (invoice.getInvoiceData().getSaVatInfo() != null) {
                    printInfoWrapper.setVATInvoice(invoice.getInvoiceData().getSaVatInfo());
                }
            }
            printFragment.setupPrintViews(printInfoWrapper, () -> updatePrintPreview());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void loadSaInvoiceOutput() {
        try {
            final String refID = selectedInvoice.getRefID();
            if (invoiceService != null) {
                SAInvoice invoiceCurrent = invoiceService.getSAInvoice();
                // A cached output is reused only when it belongs to the same RefID, avoiding a
                // network request on repeated opens.
                if (invoiceCurrent != null && TextUtils.equals(refID, invoiceCurrent.getRefID())) {
                    processSaInvoiceOutput(invoiceService, true);
                    return;
                }
            }
            onLoading(true);
            CommonService.getInstance().getSavatInfoByRefId(refID, new IRequestListener<SAInvoiceOutput>() {
                @Override
                public void onResponse(SAInvoiceOutput response) {
                    // Loading is cleared on both success and error so the indicator never stays
                    // on.
                    onLoading(false);
                    invoiceService = response;
                    processSaInvoiceOutput(response, true);
                }

                @Override
                public void onError(RequestError error, String err) {
                    onLoading(false);
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void openEditInvoice(SAInvoice invoiceTmp) {
        // Tablets edit through the order editor using ids only; phones open payment with the whole
        // invoice as JSON plus its cancel reason.
        if (AppController.isTabletMode) {
            Intent intent = new Intent(getActivity(), EditOrderActivity.class);
            intent.putExtra("QSOrderID", invoiceTmp.getOrderID());
            intent.putExtra("QSRefID", invoiceTmp.getRefID());
            intent.putExtra("KEY_EDIT_INVOICE_CANCELLED", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("KEY_SAINVOICE", GsonHelper.getGson().toJson(invoiceTmp));
            intent.putExtra("order_id", invoiceTmp.getOrderID());
            intent.putExtra("sa_ref_id", invoiceTmp.getRefID());
            intent.putExtra("sa_cancel_reason", invoiceTmp.getCancelReason());
            intent.putExtra("KEY_EDIT_INVOICE_CANCELLED", true);
            startActivity(intent);
        }
    }

    private void showEditReasonDialog(SAInvoice invoiceTmp) {
        try {
            new EditInvoiceReasonDialog(invoiceTmp, new OnClickDialogListener() {
                @Override
                public void clickButtonNegative(int which) {
                    KeyboardUtils.hideKeyboard(getActivity());
                }

                @Override
                public void clickButtonPositive(int which) {
                    try {
                        KeyboardUtils.hideKeyboard(getActivity());
                        openEditInvoice(invoiceTmp);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }).show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showSearchRefNoError(ESearchRefNoError error) {
        switch (error) {
            case INVALID_REF_NO:
            case EXCEPTION:
                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                break;
            case INVOICE_HAD_BEEN_CANCELLED:
                new MessageDialog2(getContext(), getString(R.string.message_error_invoice_had_been_cancelled)).show();
                break;
            case HAD_VAT_INVOICE:
                new MessageDialog2(getContext(), getString(R.string.message_error_had_vat_invoice)).show();
                break;
            case INVOICE_NOT_FOUND:
                new MessageDialog2(getContext(), getString(R.string.message_error_invoice_not_found)).show();
                break;
        }
    }

    private void handleVatSearchResult(SAInvoiceOutput output, boolean isManual) {
        if (output != null) {
            try {
                final SAInvoice invoiceTmp = output.getSAInvoice();
                List<SAInvoiceDetail> details = output.getSAInvoiceDetails();
                List<SAInvoicePayment> payments = output.getSAInvoicePayments();
                // An invoice without details or without payments falls through to the VAT-info and
                // error checks below.
                if (invoiceTmp != null && details != null
                        && !details.isEmpty() && payments != null && !payments.isEmpty()) {
                    // Only a manual search opens the VAT invoice screen; automatic checks just
                    // update state.
                    if (isManual) {
                        // A debit payment needs confirmation before the VAT invoice is created
                        for (SAInvoicePayment payment : payments) {
                            if (payment.getEPaymentType() == PaymentType2.DEBIT) {
                                showCreateVatInvoiceDialog(new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int which) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("REF_NO", invoiceTmp.getRefNo());
                                        bundle.putString("INVOICE_INFO", GsonHelper.getGson().toJson(output));
                                        Intent i = new Intent(getActivity(), AddVATInvoiceActivity.class);
                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }

                                    @Override
                                    public void clickButtonNegative(int which) {

                                    }
                                });
                                return;
                            }
                        }
                        Bundle bundle = new Bundle();
                        final String refNo = invoiceTmp.getRefNo();
                        bundle.putString("REF_NO", refNo);
                        bundle.putString("INVOICE_INFO", GsonHelper.getGson().toJson(output));
                        Intent i = new Intent(getActivity(), AddVATInvoiceActivity.class);
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                } else if (output.getVATInfo() != null) {
                    if (isManual) {
                        showSearchRefNoError(ESearchRefNoError.HAD_VAT_INVOICE);
                    }
                    selectedInvoice.setHasVATInfo(true);
                    selectedInvoice.setFullReceiptNo(output.getVATInfo().getFullReceiptNo());
                    invoiceService = output;
                    output.setSAInvoice(selectedInvoice);
                    updateVatInfoVisibility();
                    showInvoiceMenu(selectedInvoice);
                } else {
                    if (isManual) {
                        // Only a cancelled-invoice error gets its own message; every other failure
                        // reports not found.
                        if (ErrorCode.getErrorType(output.getErrorType()) == ErrorCode.CANCELLED_INVOICE) {
                            showSearchRefNoError(ESearchRefNoError.INVOICE_HAD_BEEN_CANCELLED);
                        } else {
                            showSearchRefNoError(ESearchRefNoError.INVOICE_NOT_FOUND);
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    private void selectInvoice(SAInvoice invoice) {
        SAInvoice clone = MISAClonator.getInstance().clone(invoice, SAInvoice.class);
        setSelectedInvoice(clone, false);
    }

    private boolean hasPrintSetting() {
        this.printInfo = PrintCommon.getBillPrintInfo();
        // Refreshes printInfo as a side effect; a printer counts as set up only when its IP/MAC is
        // non-empty.
        return !TextUtils.isEmpty(printInfo.getIpMac());
    }

    private void refreshInvoiceList() {
        try {
            // Refresh happens only when e-invoices can be sent; in invoice mode only if there is
            // search input.
            if (canSendEInvoice) {
                if (customerRadio.isChecked()) {
                    refreshSearchState();
                } else {
                    if (hasSearchInput()) {
                        loadInvoices(toDate.getTime());
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setSelectedInvoice(SAInvoice invoice, boolean forceUpdate) {
        try {
            // Compared by reference, so a fresh clone from selectInvoice always counts as a
            // change; forceUpdate reloads even for the same object.
            if (selectedInvoice != invoice || forceUpdate) {
                this.selectedInvoice = invoice;
                invoiceListAdapter.setSelectedRefId(invoice.getRefID());
                invoiceListAdapter.notifyDataSetChanged();
                if (loadingHolder != null) {
                    scrollView.setVisibility(View.INVISIBLE);
                    loadingHolder.showLoading();
                }
                // Each new selection cancels the pending detail load, so with rapid taps only the
                // last invoice within 500 ms has its detail loaded.
                if (refreshRunnable != null) {
                    mainHandler.removeCallbacks(refreshRunnable);
                }
                // Debounce loading the detail while the selection keeps changing
                refreshRunnable = () -> showInvoiceDetail(invoice);
                mainHandler.postDelayed(refreshRunnable, 500);
                // The customer is loaded at once, not debounced like the detail.
                loadCustomerOfInvoice();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
