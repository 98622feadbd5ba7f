package vn.com.cyretro.qlnhcom.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import popup.InvoiceMenuPopup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import rx.DisposableBag;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vat.VatInfoDialog;
import vat.VatDetailDialog;
import search.SearchMode;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.adapter.EmployeeSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter5;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.FilterOptionAdapter;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.InvoiceData;
import vn.com.cyretro.qlnhcom.object.ItemSearchTypeInvoice;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.entites.FilterOptionsParam;
import vn.com.cyretro.qlnhcom.service.entites.SAInvoiceListResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.EditTextConditionSearchView;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class InvoiceListFragment extends BaseFragment implements View.OnClickListener {

    SwipeRefreshLayout swipeRefreshLayout;

    TextView totalAmountText;

    TextView emptyMessageText;

    LinearLayout layoutOther;

    ProgressBar progressBar;

    private Runnable refreshRunnable;
    ImageView sortTimeIcon;
    ImageView invoiceNoIconImage;
    ImageView orderIconImage;
    ImageView amountIconImage;
    LinearLayout filterDetailLayout;
    private LinearLayout actionLayout;
    private LinearLayout headerLayout2;
    private TextView fullReceiptNoText;
    private LinearLayout fullReceiptNoLayout;
    private ImageView paymentStateImage;
    private TextView errorNoteText;
    private Button buttonConfirm;
    private Button printButton;
    private ImageView imageViewExpand;
    private IShowRotateImageInvoicePortrait portraitListener;
    private ImageView imageViewClose;
    private RelativeLayout portraitImageLayout;
    private HorizontalScrollView detailScrollView;
    private ImageView invoiceImageView;
    private ImageView draftImageView;
    private List<SAInvoiceExtension> invoiceExtensions;
    private SAInvoice selectedInvoice;

    public enum InvoiceSortField {
        INVOICE_NO,   // Số hoá đơn
        ORDER,        // Mã đơn
        CUSTOMER,     // Khách hàng
        AMOUNT,       // Số tiền
        TIME,         // Thời gian
        STATUS        // Trạng thái
    }

    LinearLayout contentLayout;

    LinearLayout emptyLayout;

    LinearLayout contentLayout2;

    EditTextConditionSearchView<ItemSearchTypeInvoice> searchView;

    RelativeLayout dateRangeLayout;

    MISAAutoCompleteTextViewSearch customerSearchView;

    RelativeLayout customerLayout;

    RecyclerView invoiceRecyclerView;

    Spinner dateSpinner;

    Spinner employeeSpinner;

    Spinner paymentSpinner;

    RadioButton customerRadio;

    RadioButton allStatusRadio;

    RadioGroup filterRadioGroup;

    Spinner searchTypeSpinner;

    TextView fromDateText;

    TextView toDateText;

    LinearLayout invoiceNoTitleLayout;

    LinearLayout orderLayout;

    LinearLayout amountTitleLayout;

    LinearLayout amountLayout;

    ProgressBar progressBarMain;

    private ImageView closeImage;

    private ScrollView scrollView;

    private FloatingActionButton addFab;

    private FloatingActionButton fabSecondary;

    private InvoiceMenuPopup moreMenuPopup;

    private LoadingHolderLayout loadingHolder;

    RecyclerView filterRecyclerView;
    Button filterButton;
    LinearLayout filterHeaderLayout;
    TextView filterTitleText;
    LinearLayout filterContentLayout;
    LinearLayout filterFooterLayout;
    Button filterDoneButton;
    TextView filterSelectedText;
    CheckBox filterCheckBox;
    private FilterOptionAdapter filterOptionAdapter;
    private boolean isSearchExpanded;

    private Date fromDate;
    private Calendar toDate;
    private Date[] dateRange;
    private Customer selectedCustomer;
    private InvoiceSortField sortField;

    int pageIndex = 0;

    private int currentOffset;
    private boolean isAscending;
    private PrintInfo printInfo;
    boolean canSendEInvoice = false;
    private SAInvoice currentInvoice;
    private SAInvoiceOutput invoiceService;
    private PrintInvoiceFragment printFragment;

    UnitSpinnerAdapter5 searchTypeAdapter;
    UnitSpinnerAdapter5 dayAdapter;
    EmployeeSpinnerAdapter employeeAdapter;
    UnitSpinnerAdapter5 spinnerAdapter;
    ListviewSearchCustomerAdapter customerSearchAdapter;

    private List<Customer> customerList = new ArrayList<>();

    private boolean isInitialized = false;

    private CustomerCam customerCam;
    private Calendar fromDate2;
    private final DisposableBag compositeDisposable = new DisposableBag();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SAInvoiceCoupon invoiceCoupon2;
    private List<SAInvoiceDetail> invoiceDetails;
    private SAInvoiceCoupon invoiceCoupon;
    private Customer customerInfo;
    RecycleViewInvoiceListAdapter invoiceListAdapter;
    private LoadingDialog loadingDialog;
    private int pageNumber2;

    /**
     * Does nothing when the print fragment has no bitmap yet; any failure (null printInfo,
     * resources, bitmap errors) is logged and the preview is left unchanged.
     */
    private void showPrintPreview(boolean shouldShowPreview) {
        try {
            Bitmap bitmap = this.printFragment.getPrintBitmap();
            if (bitmap != null) {
                int paperWidth = this.printInfo.getPaperSize();
                int maxPreviewWidth = this.printInfo.getEPageType() == PageType.K80 ? this.getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80) : this.getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58);
                // The paper width is capped by the preview width for the page type, so a wide
                // paper setting never draws past the K80 or K58 preview area.
                paperWidth = Math.min(paperWidth, maxPreviewWidth);
                // Preview height keeps the bitmap's aspect ratio at the clamped width, e.g. a
                // 400x1200 bitmap drawn at width 300 gives height 300*1200/400 = 900. A zero-width
                // bitmap would divide by zero; the catch below absorbs it.
                int previewHeight = (int) PreciseNumber.multiply2(paperWidth, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, paperWidth, previewHeight, true);
                Matrix matrix = new Matrix();
                // A -90 degree rotation turns the narrow receipt into a landscape image for the
                // draft view; the rotated bitmap swaps width and height.
                matrix.preRotate(-90);
                // The source rectangle must match the scaled bitmap's exact size, so width and
                // height here must stay equal to those passed to createScaledBitmap above.
                Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, paperWidth, previewHeight, matrix, true);
                draftImageView.setImageBitmap(rotatedBitmap);
                // The bitmap is always bound to the draft view, but the portrait view opens only
                // when the caller asks for it.
                if (shouldShowPreview) {
                    showPortraitView();
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Shows the VAT info dialog only when the selected invoice has VAT data; otherwise it returns
     * silently. The dialog reports back through showNoteErrorSuccess.
     */
    private void showEInvoiceDialog() {
        try {
            InvoiceData invoiceData = selectedInvoice.getInvoiceData();
            if (invoiceData == null || invoiceData.getSaVatInfo() == null) {
                return;
            }
            VATSAInvoice vatInfo = invoiceData.getSaVatInfo();
            VatInfoDialog dialog1 = new VatInfoDialog(vatInfo, this::showNoteErrorSuccess);
            dialog1.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Admins, and cashiers allowed to find all invoices, get every employee except the one coded
     * "system" (any case), sorted, with an "All" entry at index 0 carrying the all-zero ID.
     * Everyone else gets a one-item list of the logged-in employee, who is also stored as the
     * employee filter.
     */
    private List loadEmployeeList() throws Exception {
        List<Employee> employeeList = new ArrayList<>();
        if (AppController.roleType == LoginRoleType.ADMIN || MISACommon.dbOptionValues.isAllowCashierFindAllInvoice()) {
            employeeList = SQLiteSAInvoiceBL.getInstance().getAllEmployeeForListInvoice();
            // A null result from the store is returned as is, with no "All" entry added.
            if (employeeList != null) {
                List<Employee> filteredList = new ArrayList<>();
                for (Employee item : employeeList) {
                    // A null employee code is kept; only an exact case-insensitive "system" match
                    // is dropped.
                    if (item.getEmployeeCode() != null && item.getEmployeeCode().equalsIgnoreCase("system")) {
                        continue;
                    }
                    filteredList.add(item);
                }
                InventoryItemFilterUtils.sortEmployees(filteredList);
                employeeList = filteredList;
                Employee allEmployee = new Employee();
                allEmployee.setEmployeeID("00000000-0000-0000-0000-000000000000");
                allEmployee.setFullName(getResources().getString(R.string.common_label_all));
                // The "All" entry must sit first because setupEmployeeSpinner selects index 0 for
                // unrestricted users.
                employeeList.add(0, allEmployee);
            }
        } else {
            Employee currentEmployee = new Employee();
            currentEmployee.setEmployeeID(MISACommon.getLoggedInEmployeeId());
            currentEmployee.setFullName(MISACommon.getLoggedInEmployeeName());
            employeeList.add(0, currentEmployee);
            filterOptions.setEmployee(currentEmployee);
        }
        return employeeList;
    }

    /**
     * Asks the user to open a shift before going on. Only when the dialog reports the shift open
     * is the shift flag set and the edit or release path run for the same invoice; cancel just
     * closes the dialog.
     */
    private void confirmShiftThenProcess(SAInvoice invoice, boolean isEdit) {
        OpenShiftDialog shiftDialog = new OpenShiftDialog();

        shiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialogFragment, boolean shiftState, ShiftRecord shiftRecord) {
                if (shiftState) {
                    // The shift flag is set before the dialog closes and before the follow-up
                    // action runs, so that action already sees an open shift.
                    AppController.setShiftOpened(true);
                    dialogFragment.dismiss();
                    if (isEdit) {
                        editInvoiceAfterShift(invoice);
                    } else {
                        releaseInvoiceAfterShift(invoice);
                    }
                } else {
                    new MessageDialog2(getContext(), getString(R.string.common_msg_error));
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialogFragment) {
                try {
                    dialogFragment.dismiss();
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialogFragment) {
            }
        });
        shiftDialog.show(this.getChildFragmentManager());
    }

    private void setupEmployeeSpinner(List employeeList) {
        try {

            employeeAdapter = new EmployeeSpinnerAdapter(getActivity(), employeeList);

            employeeSpinner.setAdapter(employeeAdapter);

            // A restricted cashier is locked to their own row: the spinner is selected on it,
            // disabled and dimmed. This relies on every entry having a non-null employee ID.
            if (AppController.roleType == LoginRoleType.CASHIER && !MISACommon.dbOptionValues.isAllowCashierFindAllInvoice()) {
                for (int i = 0; i < employeeList.size(); i++) {
                    Employee employee = (Employee) employeeList.get(i);
                    String employeeId = employee.getEmployeeID();
                    if (employeeId.equals(MISACommon.getLoggedInEmployeeId())) {
                        employeeSpinner.setSelection(i);

                        employeeSpinner.setEnabled(false);
                        employeeSpinner.setAlpha(0.5f);
                    }
                }
            } else {
                employeeSpinner.setEnabled(true);
                employeeSpinner.setSelection(0);
                employeeSpinner.setAlpha(1.0f);
            }
            // The selection listener is attached last, so the programmatic setSelection calls
            // above happen before it is in place.
            employeeSpinner.setOnItemSelectedListener(new EmployeeSelectionListener(this));
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Same guard as the VAT info dialog; the detail dialog also receives the invoice total.
     */
    private void showVatDetailDialog() {
        try {
            InvoiceData invoiceData = selectedInvoice.getInvoiceData();
            if (invoiceData == null || invoiceData.getSaVatInfo() == null) {
                return;
            }

            VATSAInvoice vatInfo = invoiceData.getSaVatInfo();
            VatDetailDialog dialog = new VatDetailDialog(vatInfo, selectedInvoice.getTotalAmount());
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Wraps any Throwable in an Exception so it can go through the common handler.
     */
    private static void logError(Throwable error) {
        MISACommon.handleException(new Exception(error));
    }

    /**
     * Releasable e-invoices hide the payment icon and show one action button: Print once the VAT
     * status is released, otherwise Confirm. Every other invoice shows only the payment icon.
     */
    private void updatePaymentStatusView(SAInvoice invoice) {
        try {
            if (isEInvoiceReleasable(invoice)) {
                paymentStateImage.setVisibility(View.GONE);
                InvoiceData invoiceData = invoice.getInvoiceData();
                if (invoiceData != null && invoiceData.getSaVatInfo() != null && EInvoiceReleaseStatus.getStatus(invoiceData.getSaVatInfo().getStatusReleaseEInvoice()).isReleasedState()) {
                    printButton.setVisibility(View.VISIBLE);
                    buttonConfirm.setVisibility(View.GONE);
                    printButton.setOnClickListener(v -> {
                        onInvoiceClick(invoice, v);
                    });
                } else {
                    printButton.setVisibility(View.GONE);
                    buttonConfirm.setVisibility(View.VISIBLE);
                    buttonConfirm.setOnClickListener(v -> {
                        onInvoiceActionClick(invoice, v);
                    });
                }
                // The error note is hidden first and shown again only when the VAT info has a
                // non-empty note, so a note from a previously shown invoice never stays visible.
                errorNoteText.setVisibility(View.GONE);
                if (invoiceData != null && invoiceData.getSaVatInfo() != null && !TextUtils.isEmpty(invoiceData.getSaVatInfo().getErrorNoteEinvoice())) {
                    errorNoteText.setVisibility(View.VISIBLE);
                    errorNoteText.setText(String.format(getString(R.string.list_bill_label_error_note), invoiceData.getSaVatInfo().getErrorNoteEinvoice()));
                }
            } else {
                paymentStateImage.setVisibility(View.VISIBLE);
                buttonConfirm.setVisibility(View.GONE);
                printButton.setVisibility(View.GONE);
                errorNoteText.setVisibility(View.GONE);
                int whichDrawable = R.drawable.ic_payment_status_cancaled;
                // A negative amount shows the cancelled icon whatever the payment status says.
                if (invoice.isNegativeInvoiceAmount() || invoice.getEPaymentStatus() == PaymentStatus2.CANCELLED) {
                    whichDrawable = R.drawable.ic_payment_status_cancaled;
                } else if (invoice.getEPaymentStatus() == PaymentStatus2.DEBIT) {
                    whichDrawable = R.drawable.ic_payment_status_debit;
                } else {
                    // Mọi trạng thái còn lại (kể cả chưa thanh toán) hiển thị biểu tượng đã thanh toán
                    whichDrawable = R.drawable.ic_payment_status_paid;
                }

                paymentStateImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), whichDrawable));
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Returning false leaves the touch to the edit text's normal handling; the cursor is only made
     * visible.
     */
    private boolean onSearchTextTouch(View view, MotionEvent motionEvent) {
        searchView.getEditext().setCursorVisible(true);
        return false;
    }

    /**
     * Handles the first page. A null response only hides the progress bars, while an empty list or
     * an error replaces the content with the empty layout and a message.
     */
    private IRequestListener<SAInvoiceListResponse> invoiceListener = new IRequestListener<SAInvoiceListResponse>() {
        @Override
        public void onResponse(SAInvoiceListResponse saInvoiceListResponse) {
            try {
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                if (saInvoiceListResponse != null) {
                    List<SAInvoice> saInvoiceList = saInvoiceListResponse.getSaInvoiceList();
                    if (saInvoiceList != null && saInvoiceList.size() > 0) {
                        bindInvoiceList(saInvoiceList);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                        contentLayout2.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        @Override
        public void onError(RequestError requestError, String message) {
            try {
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(R.string.common_msg_something_were_wrong));
                contentLayout2.setVisibility(View.GONE);
            } catch (Exception e) {
                MISACommon.handleException(e);

            }
        }
    };

    /**
     * Handles paged loads. Offset and total record count advance before binding, and the loading
     * flag is cleared first in both callbacks, so a failed page never blocks the next request.
     */
    private IRequestListener<SAInvoiceListResponse> loadMoreListener = new IRequestListener<SAInvoiceListResponse>() {
        @Override
        public void onResponse(SAInvoiceListResponse saInvoiceListResponse) {
            try {
                isLoadingMore2 = false;
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                if (saInvoiceListResponse != null) {
                    List<SAInvoice> saInvoiceList = saInvoiceListResponse.getSaInvoiceList();
                    // A response with a null list throws here; the catch logs it, and the loading
                    // flag is already cleared.
                    currentOffset += saInvoiceList.size();
                    pageNumber2 = saInvoiceListResponse.getTotalRecord();
                    if (saInvoiceList.size() > 0) {
                        appendInvoices(saInvoiceList, saInvoiceListResponse.getTotalAmount());
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                        contentLayout2.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }

        @Override
        public void onError(RequestError requestError, String s) {
            try {
                isLoadingMore2 = false;
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(R.string.common_msg_something_were_wrong));
                contentLayout2.setVisibility(View.GONE);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    };
    List<ItemSpinner> filterItems = new ArrayList<>();
    FilterOptionsParam filterOptions = new FilterOptionsParam();
    private boolean isLoadingMore2;
    /**
     * Reacts only in invoice, order-number and table-number search modes, and only when
     * canSendEInvoice is set. The clear icon is enabled only while text is present.
     */
    private EditTextConditionSearchView.IOnTextWatchChanged searchTextWatcher = new EditTextConditionSearchView.IOnTextWatchChanged() {
        @Override
        public void onTextChanged(String text) {
            try {
                SearchMode searchMode = getSearchMode();
                if (searchMode == SearchMode.SEARCH_INVOICE || searchMode == SearchMode.SEARCH_ORDER_NO || searchMode == SearchMode.SEARCH_TABLE_NO) {
                    if (canSendEInvoice) {
                        if (!MISACommon.isNullOrEmpty(text)) {
                            imageViewClose.setEnabled(true);
                            imageViewClose.setAlpha(1.0f);
                        } else {
                            imageViewClose.setEnabled(false);
                            imageViewClose.setAlpha(0.5f);
                            // Clearing the text with the customer radio checked reloads the list
                            // and hides the keyboard.
                            if (customerRadio.isChecked()) {
                                loadData();
                                KeyboardUtils.hideSoftInput(getContext(), searchView.getEditext());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };


    /**
     * Lets the host open and close the rotated portrait image view.
     */
    public interface IShowRotateImageInvoicePortrait {
        void closePortrait();

        void openPortrait();
    }
}
