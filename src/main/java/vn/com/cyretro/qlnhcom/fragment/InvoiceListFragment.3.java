package vn.com.cyretro.qlnhcom.fragment;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;
import search.SearchMode;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.business.EInvoiceBusiness;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.AppPreferences;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.FilterOptionAdapter;
import vn.com.cyretro.qlnhcom.mobile.event.OnRefreshInvoiceListEvent;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.ESearchRefNoError;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.InvoiceData;
import vn.com.cyretro.qlnhcom.object.ItemSearchTypeInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import vn.com.cyretro.qlnhcom.view.EditTextConditionSearchView;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class InvoiceListFragment extends BaseFragment implements View.OnClickListener {

    LinearLayout bottomLayout;

    private ScrollView scrollView;

    ProgressBar progressBar;

    TextView infoText;

    private ImageView previewIconImage;

    // ==================== Sort state ====================

    public enum InvoiceSortField {
        INVOICE_NO,
        ORDER,
        CUSTOMER,
        AMOUNT,
        TIME,
        STATUS
    }

    private InvoiceSortField sortField;
    private boolean isAscending;

    // ==================== Data ====================

    private boolean isLoadingMore;
    private Customer selectedCustomer;
    private Calendar fromDate2;
    private Calendar toDate;
    private FilterOptionAdapter          filterOptionAdapter;

    private Runnable refreshRunnable;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SAInvoice selectedInvoice;

    private CustomerCam customerCam;

    // ==================== Loading ====================

    private LoadingHolderLayout loadingHolder;

    boolean canSendEInvoice = false;

    private boolean isInitialized = false;

    // ==================== Sort icons ====================

    ImageView invoiceNoIconImage, orderIconImage, amountIconImage, sortTimeIcon;

    /** Sort header icons: show/hide and up/down arrow. */
    private void updateSortIcons() {
        try {
            int iconRes = isAscending
                    ? vn.com.cyretro.qlnh.com.R.drawable.ic_sort_asc
                    : vn.com.cyretro.qlnh.com.R.drawable.ic_sort_desc;

            // All icons are hidden first so only the active field shows one. CUSTOMER and STATUS
            // have no icon, so sorting by them shows none.
            invoiceNoIconImage.setVisibility(View.INVISIBLE);
            orderIconImage.setVisibility(View.INVISIBLE);
            amountIconImage.setVisibility(View.INVISIBLE);
            sortTimeIcon.setVisibility(View.INVISIBLE);

            switch (sortField) {
                case INVOICE_NO:
                    invoiceNoIconImage.setVisibility(View.VISIBLE);
                    invoiceNoIconImage.setImageResource(iconRes);
                    break;
                case ORDER:
                    orderIconImage.setVisibility(View.VISIBLE);
                    orderIconImage.setImageResource(iconRes);
                    break;
                case AMOUNT:
                    amountIconImage.setVisibility(View.VISIBLE);
                    amountIconImage.setImageResource(iconRes);
                    break;
                case TIME:
                    sortTimeIcon.setVisibility(View.VISIBLE);
                    sortTimeIcon.setImageResource(iconRes);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // ==================== Delete invoice ====================

    RecycleViewInvoiceListAdapter invoiceListAdapter;

    /** Cancel invoice by adding a negative invoice, saved remotely when required. */
    private void deleteInvoice2(SAInvoice item) {
        try {
            if (PermissionManager.getInstance().canContinuousInvoiceRefNo()
                    || PermissionManager.getInstance().isLoyaltyDisabled()) {
                // With continuous ref numbering or loyalty disabled, the negative invoice is saved
                // through NegativeInvoiceHelper and the result arrives in the callback. Otherwise
                // it is created in place, and a null result counts as failure.
                ICancelInvoiceBuildInvoiceNegativeListener callback = new ICancelInvoiceBuildInvoiceNegativeListener() {
                    @Override
                    public void cancelSuccess(SAInvoice negativeInvoice) {
                        try {
                            // Marking the original as referenced is done before the list reload
                            // and the menu refresh, so both see the invoice as already cancelled.
                            item.setHasReference(true);
                            new MessageDialog2(getContext(),
                                    getString(vn.com.cyretro.qlnh.com.R.string.delete_bill_msg_success)).show();
                            invoiceListAdapter.getData().add(negativeInvoice);
                            // Sorting is reset to invoice number descending so the reload places
                            // the new negative invoice at the top.
                            sortField = InvoiceSortField.INVOICE_NO;
                            isAscending = false;
                            loadInvoicesAsync();
                            showInvoiceMenu(item);
                        } catch (Exception e) {
                            new MessageDialog2(getContext(),
                                    getString(vn.com.cyretro.qlnh.com.R.string.common_msg_error)).show();
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void cancelFailed() {
                        new MessageDialog2(getContext(),
                                getString(vn.com.cyretro.qlnh.com.R.string.common_msg_error)).show();
                    }
                };
                NegativeInvoiceHelper.saveNegativeInvoice(item, getActivity(), callback);
            } else {
                // This is the synchronous branch. It runs the same success steps as cancelSuccess
                // above, so a change to one should be made to both.
                SAInvoice negativeInvoice = NegativeInvoiceHelper.createNegativeInvoice(item);
                if (negativeInvoice != null) {
                    item.setHasReference(true);
                    new MessageDialog2(getContext(),
                            getString(vn.com.cyretro.qlnh.com.R.string.delete_bill_msg_success)).show();
                    invoiceListAdapter.getData().add(negativeInvoice);
                    sortField = InvoiceSortField.INVOICE_NO;
                    isAscending = false;
                    loadInvoicesAsync();
                    showInvoiceMenu(item);
                } else {
                    new MessageDialog2(getContext(),
                            getString(vn.com.cyretro.qlnh.com.R.string.common_msg_error)).show();
                }
            }
        } catch (Exception e) {
            new MessageDialog2(getContext(),
                    getString(vn.com.cyretro.qlnh.com.R.string.common_msg_error)).show();
            MISACommon.logException(e);
        }
    }

    // ==================== Invoice extension ====================

    private SAInvoice currentInvoice;

    /** Persist invoice extension and continue with print/send flow. */
    private void updateInvoiceExtension(SAInvoiceExtension ext) {
        try {
            SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(currentInvoice, ext, false);
            // The print count is copied only when an extension is given. The database update and
            // the send step still run when ext is null.
            if (ext != null) {
                currentInvoice.setPrintCount(ext.getPrintCount());
            }
            checkPrinterAndSend(ESendType.SEND_BILL);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // ==================== Entertain print count ====================

    private void refreshEntertainPrintCount() {
        try {
            SAInvoiceExtension ext = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceExtensionByRefId(currentInvoice.getRefID());
            boolean result = SQLiteSAInvoiceBL.getInstance()
                    .updateEntertainPrintCountForInvoice(currentInvoice, ext);
            // The list refresh event is posted only when the print count update succeeded.
            if (result) {
                EventBus.getDefault().post(new OnRefreshInvoiceListEvent());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // ==================== Print preview ====================

    private ImageView invoiceImageView, imageViewExpand;

    /** Refresh print preview bitmap in detail panel. */
    private void updatePrintPreview() {
        try {
            if (loadingHolder != null) {
                loadingHolder.hideLoading();
                scrollView.setVisibility(View.VISIBLE);
            }

            Bitmap bitmap = printFragment.getPrintBitmap();
            if (bitmap != null) {
                // The preview width is the smaller of the paper width and the on-screen limit for
                // the page type (K80 or another size), so a narrow paper is never stretched beyond
                // its own width.
                int maxWidth = Math.min(
                        printInfo.getPaperSize(),
                        printInfo.getEPageType() == PageType.K80
                                ? getResources().getDimensionPixelOffset(vn.com.cyretro.qlnh.com.R.dimen.print_setting_width_preview_k80)
                                : getResources().getDimensionPixelOffset(vn.com.cyretro.qlnh.com.R.dimen.print_setting_width_preview_k58)
                );

                // The height keeps the bitmap's aspect ratio. For example, a 576 x 1200 bitmap
                // with maxWidth 400 gives 400 * 1200 / 576 = 833.
                int targetHeight = (int) PreciseNumber.multiply2(maxWidth, bitmap.getHeight())
                        .dividedBy(bitmap.getWidth())
                        .getValue();

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, targetHeight, true);

                // The expanded image is the scaled preview turned a quarter-turn
                // counter-clockwise. It is built from scaledBitmap, so both views share one size
                // before rotation.
                Matrix matrix = new Matrix();
                matrix.preRotate(-90f);
                Bitmap expandBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, maxWidth, targetHeight, matrix, true);

                invoiceImageView.setImageBitmap(scaledBitmap);
                imageViewExpand.setImageBitmap(expandBitmap);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    private PrintInfo printInfo;
    private    PrintInvoiceFragment printFragment;
    // ==================== Branch info ====================

    /** Fill branch from cache when resName empty. */
    private void fillBranchInfo() {
        // Branch data is used only when the print info has no restaurant name, and only the first
        // cached branch is taken.
        String branchJson = AppPreferences.getInstance().getString("Cache_ListBranch");
        List<Branch> branchList = null;
        if (branchJson != null) {
            Type type = new TypeToken<List<Branch>>() {
            }.getType();
            branchList = GsonHelper.getGson().fromJson(branchJson, type);
        }
        if (branchList != null && !branchList.isEmpty() && TextUtils.isEmpty(printInfo.getResName())) {
            Branch branch = branchList.get(0);
            if (branch != null) {
                if (!TextUtils.isEmpty(branch.getBranchName())) {
                    printInfo.setResName(branch.getBranchName());
                }

                String address;
                // Address and phone are split by a newline only when both are present. Otherwise
                // the two are concatenated, which leaves whichever one is non-empty.
                if (!TextUtils.isEmpty(MISACommon.dbOptionValues.getRestaurantAddress())
                        && !TextUtils.isEmpty(MISACommon.dbOptionValues.getRestaurantTel())) {
                    address = MISACommon.dbOptionValues.getRestaurantAddress()
                            + "\n" + MISACommon.dbOptionValues.getRestaurantTel();
                } else {
                    address = MISACommon.dbOptionValues.getRestaurantAddress()
                            + MISACommon.dbOptionValues.getRestaurantTel();
                }
                if (!TextUtils.isEmpty(address)) {
                    printInfo.setResAddress(address);
                }
            }
        }
    }

    /** Look up the selected invoice on the server by ref no. */
    private void loadInvoiceFromServer(boolean isLoadMore) {
        if (selectedInvoice != null) {
            searchCustomers(selectedInvoice.getRefNo(), new IRequestListener<SAInvoiceOutput>() {
                @Override
                public void onResponse(SAInvoiceOutput response) {
                    handleSearchResponse(response, isLoadMore);
                }

                @Override
                public void onError(RequestError error, String message) {
                    handleSearchError(ESearchRefNoError.EXCEPTION);
                }
            });
        }
    }

    /** Show invoice detail panel and load preview as needed. */
    private void showInvoiceDetail(SAInvoice invoice) {
        try {
            previewInvoice(invoice);
            // The scroll is delayed by 300 ms so it runs after the preview content has been laid
            // out.
            scrollView.postDelayed(this::scrollToTop, 300);
            updateVatInfoVisibility();

            // VAT info is fetched from the server only when e-invoicing is enabled, the invoice
            // does not already carry VAT info, and it is not cancelled. The check reads
            // selectedInvoice, not the invoice parameter.
            boolean shouldLoadVatInfo =
                    PermissionManager.getInstance().isEInvoiceEnabled()
                            && !selectedInvoice.isHasVATInfo()
                            && selectedInvoice.getEPaymentStatus() != PaymentStatus2.CANCELLED;

            if (shouldLoadVatInfo) {
                loadInvoiceFromServer(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // ==================== Refresh status ====================

    /** Refresh e-invoice status from provider. */
    private void refreshEInvoiceStatus() {
        try {
            InvoiceData invoiceData = selectedInvoice.getInvoiceData();
            if (invoiceData != null && invoiceData.getSaVatInfo() != null) {
                VATSAInvoice vatInfo = invoiceData.getSaVatInfo();
                String transactionID = vatInfo.getTransactionID();
                String refID = vatInfo.getRefID();
                // Both the transaction ID and the ref ID are needed for the provider call. If
                // either is empty, nothing happens and no message is shown.
                if (!TextUtils.isEmpty(transactionID) && !TextUtils.isEmpty(refID)) {
                    EInvoiceBusiness.getInstance().updateStatus(transactionID, refID, new IRequestListener<List<VATSAInvoice>>() {
                        @Override
                        public void onResponse(List<VATSAInvoice> response) {
                            new MessageDialog2(getContext(),
                                    getString(vn.com.cyretro.qlnh.com.R.string.action_refresh_status_einvoice_success)).show();
                            refreshInvoiceView(selectedInvoice, true);
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            new MessageDialog2(getContext(),
                                    getString(vn.com.cyretro.qlnh.com.R.string.action_refresh_status_einvoice_failed)).show();
                        }
                    });
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    LinearLayout layoutOther;
     RadioButton allStatusRadio;
    RadioButton customerRadio;

    LinearLayout contentLayout2;

    // ==================== Permission-based UI ====================

    private void applyPermissionVisibility() {
        // When revenue is hidden from cashiers, the filter section is hidden and the status filter
        // is forced to "all", because the user cannot change it.
        if (PermissionManager.getInstance().isNotShowRevenueForCashier()) {
            layoutOther.setVisibility(View.GONE);
            allStatusRadio.setChecked(true);
            customerRadio.setVisibility(View.GONE);
        } else {
            layoutOther.setVisibility(View.VISIBLE);
        }
    }

    /** Scroll the detail panel to top. */
    private void scrollToTop() {
        try {
            scrollView.scrollTo(0, 0);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /** True if user has entered any search condition. */
    private boolean hasSearchInput() {
        try {
            SearchMode mode = getSearchMode();
            // Text-based modes count as input only when the trimmed text is non-empty. Every other
            // mode, such as customer search, depends on a selected customer.
            if (mode == SearchMode.SEARCH_INVOICE
                    || mode == SearchMode.SEARCH_TABLE_NO
                    || mode == SearchMode.SEARCH_ORDER_NO) {
                String inputText = searchView.getEditext().getText().toString().trim();
                return !MISACommon.isNullOrEmpty(inputText);
            }
            return selectedCustomer != null;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return false;
    }

    LinearLayout emptyLayout;

    private LoadingDialog loadingDialog;

    Button filterDetailButton;
    TextView filterCountText;
    LinearLayout filterHeaderLayout;
    RecyclerView filterDetailRecycler;

    /** Open from-date picker. */
    private void showFromDatePicker() {
        try {
            // The picker starts at the current from-date. Calendar months are zero-based, which
            // matches what DatePickerDialog expects.
            DatePickerDialog dialog = new DatePickerDialog(
                    getContext(),
                    vn.com.cyretro.qlnh.com.R.style.MyDatePickerDialogTheme,
                    (view, year, month, day) -> onFromDateSet(view, year, month, day),
                    fromDate2.get(Calendar.YEAR),
                    fromDate2.get(Calendar.MONTH),
                    fromDate2.get(Calendar.DAY_OF_MONTH)
            );

            dialog.setTitle(getString(vn.com.cyretro.qlnh.com.R.string.common_label_from_date));
            dialog.getDatePicker().setCalendarViewShown(false);
            dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /** Set customer cam on the selected invoice when the ref id matches. */
    private boolean updateCustomerCam(String invoiceRefId, CustomerCam cam, boolean confirmed) {
        // Updates for another invoice, or when none is selected, are ignored. The method returns
        // true in every case.
        if (selectedInvoice == null || !Objects.equals(selectedInvoice.getRefID(), invoiceRefId)) {
            return true;
        }
        try {
            customerCam = cam;
            selectedInvoice.setCustomerCam(cam);
            // A confirmed camera result is cleared after being stored on the invoice.
            if (confirmed) {
                clearCustomerCam();
            }
            refreshInvoiceView(selectedInvoice, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    public interface ICancelInvoiceBuildInvoiceNegativeListener {
        void cancelSuccess(SAInvoice invoice);
        void cancelFailed();
    }

    Spinner employeeSpinner;

    Spinner filterSpinner;

    /** Show the filter layout when open and permitted. */
    private void setFilterVisibility(boolean open) {
        // A closed filter is always hidden. An open one is shown only when the revenue permission
        // allows it.
        if (open) {
            if (!PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                layoutOther.setVisibility(View.VISIBLE);
            } else {
                layoutOther.setVisibility(View.GONE);
            }
        } else {
            layoutOther.setVisibility(View.GONE);
        }
    }

    /** Open to-date picker. */
    private void showToDatePicker() {
        try {
            // The picker starts at the current to-date, using zero-based Calendar months as
            // DatePickerDialog expects.
            DatePickerDialog dialog = new DatePickerDialog(
                    getContext(),
                    vn.com.cyretro.qlnh.com.R.style.MyDatePickerDialogTheme,
                    (view, year, month, day) -> {
                        onToDateSet(view, year, month, day);
                    },
                    toDate.get(Calendar.YEAR),
                    toDate.get(Calendar.MONTH),
                    toDate.get(Calendar.DAY_OF_MONTH)
            );

            dialog.setTitle(getString(vn.com.cyretro.qlnh.com.R.string.common_label_to_date));
            dialog.getDatePicker().setCalendarViewShown(false);
            dialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /** Reload the list after a VAT invoice update. */
    private void onVatInvoiceUpdated(VATSAInvoice updatedVat) {
        // The updated VAT invoice is not read. The whole list is reloaded instead.
        reloadInvoiceList();
    }

    /** Refresh list when note error success. */
    private void showNoteErrorSuccess() {
        new MessageDialog2(getContext(),
                getString(vn.com.cyretro.qlnh.com.R.string.action_note_error_success)).show();
        reloadInvoiceList();
    }

    // ==================== Search ====================

    Spinner paymentSpinner;

    MISAAutoCompleteTextViewSearch customerSearchView;

    EditTextConditionSearchView<ItemSearchTypeInvoice> searchView;

    /** Update hint and UI for current search mode. */
    private void updateSearchHint() {
        switch (getSearchMode()) {
            case SEARCH_INVOICE:
                searchView.getEditext().setHint(getString(vn.com.cyretro.qlnh.com.R.string.invoice_list_search_invoice_refno_hint));
                break;
            case SEARCH_CUSTOMER:
                searchView.getEditext().setHint(getString(vn.com.cyretro.qlnh.com.R.string.list_bill_hint_find_customer));
                break;
            case SEARCH_ORDER_NO:
                searchView.getEditext().setHint(getString(vn.com.cyretro.qlnh.com.R.string.list_bill_hint_find_order));
                break;
            case SEARCH_TABLE_NO:
                searchView.getEditext().setHint(getString(vn.com.cyretro.qlnh.com.R.string.list_bill_hint_find_table));
                break;
            default:
                break;
        }

        // The close button is enabled and fully opaque only when the visible search control holds
        // input. Otherwise it is dimmed to half opacity.
        if (getSearchMode() != SearchMode.SEARCH_CUSTOMER) {
            searchView.setVisibility(View.VISIBLE);
            customerSearchView.setVisibility(View.GONE);
            if (!MISACommon.isNullOrEmpty(searchView.getEditext().getText().toString().trim())) {
                imageViewClose.setEnabled(true);
                imageViewClose.setAlpha(1f);
            } else {
                imageViewClose.setEnabled(false);
                imageViewClose.setAlpha(0.5f);
            }
        } else {
            searchView.setVisibility(View.GONE);
            customerSearchView.setVisibility(View.VISIBLE);
            if (selectedCustomer != null) {
                imageViewClose.setEnabled(true);
                imageViewClose.setAlpha(1f);
            } else {
                imageViewClose.setEnabled(false);
                imageViewClose.setAlpha(0.5f);
            }
        }
    }

    // ==================== Invoice item click ====================


    private SAInvoiceCoupon invoiceCoupon2;

    /** Open VAT invoice preview for selected item. */
    private void onInvoiceClick(SAInvoice invoice, View view) {
        previewVatInvoice(invoice);
    }

    /** Preview invoice content depending on country/e-invoice settings. */
    private void previewInvoice(SAInvoice invoice) {
        try {
            // When logged in for Germany, detail loading is always used. Elsewhere, the local
            // print preview is built only when e-invoices cannot be sent.
            if (PermissionManager.getInstance().isGermanyLoggedIn()) {
                loadInvoiceDetail(invoice);
            } else {
                if (!canSendEInvoice) {
                    preparePrintPreview(invoice);
                } else {
                    loadInvoiceDetails(invoice);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // ==================== Invoice item action click ====================

    private ImageView imageViewClose;

    /** Open VAT invoice for processing. */
    private void onInvoiceActionClick(SAInvoice invoice, View view) {
        issueVatInvoice(invoice, false);
    }

    private List<SAInvoiceDetail> invoiceDetails;

    /** Build print view data and refresh preview. */
    private void preparePrintPreview(SAInvoice invoice) {
        try {
            // The content is hidden while loading and shown again in onInitViewPrintSuccess once
            // the preview bitmap is ready.
            if (loadingHolder != null) {
                scrollView.setVisibility(View.INVISIBLE);
                loadingHolder.showLoading();
            }

            showInvoiceMenu(invoice);
            updatePaymentStatusView(invoice);

            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            String refId = invoice.getRefID();

            invoiceDetails = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(refId);
            if (invoiceDetails != null && invoiceDetails.size() > 0) {
                // Time-based items are recalculated before printing so their amounts reflect the
                // elapsed time.
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (detail.isItemByTime()) {
                        NegativeInvoiceHelper.calculateItemByTimeDetail(detail, false);
                    }
                }
            }

            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refId);
            invoiceCoupon2 = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(refId);
            printInfo = PrintCommon.getPrintInfo();

            // Branch data is filled in only when no restaurant info is configured.
            if (!MISACommon.hasRestaurantInfo()) {
                fillBranchInfo();
            }

            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setInvoice(MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class));
            printInfoWrapper.setListDetail(invoiceDetails);
            printInfoWrapper.setListPayment(payments);
            printInfoWrapper.setInvoiceCoupon(invoiceCoupon2);
            // Edit and cancel info is printed only for the German national type.
            printInfoWrapper.setPrintEditOrCancelInfo(PermissionManager.getNationalType() == NationalLanguage2.GERMANY);

            printFragment.setupPrintViews(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
                @Override
                public void onInitViewPrintSuccess() {
                    try {
                        if (loadingHolder != null) {
                            loadingHolder.hideLoading();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                        // This repeats the scaling in updatePrintPreview: width capped by paper
                        // and page type, height kept in ratio (576 x 1200 at width 400 gives 833),
                        // and the expanded copy rotated by -90 degrees.
                        Bitmap invoiceBitmap = printFragment.getPrintBitmap();
                        if (invoiceBitmap != null) {
                            int maxWidth = Math.min(
                                    printInfo.getPaperSize(),
                                    printInfo.getEPageType() == PageType.K80
                                            ? getResources().getDimensionPixelOffset(vn.com.cyretro.qlnh.com.R.dimen.print_setting_width_preview_k80)
                                            : getResources().getDimensionPixelOffset(vn.com.cyretro.qlnh.com.R.dimen.print_setting_width_preview_k58)
                            );

                            int targetHeight = (int) PreciseNumber.multiply2(maxWidth, invoiceBitmap.getHeight())
                                    .dividedBy(invoiceBitmap.getWidth())
                                    .getValue();

                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(invoiceBitmap, maxWidth, targetHeight, true);

                            Matrix matrix = new Matrix();
                            matrix.preRotate(-90f);
                            Bitmap expandBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, maxWidth, targetHeight, matrix, true);

                            invoiceImageView.setImageBitmap(scaledBitmap);
                            imageViewExpand.setImageBitmap(expandBitmap);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    LinearLayout amountLayout;
}
