/*
 * Drives an invoice list screen: it loads invoices into a RecyclerView and renders the selected
 * one as a print-preview bitmap, with print, edit, cancel and VAT or e-invoice actions. loadData
 * picks the source: a server list in online mode, a local SQLite query when canSendEInvoice is
 * off, or paged server requests on the customerRadio tab, while searchInvoices handles keyword
 * search. Non-paged results are sorted on a background thread and their first row is opened, and a
 * selection waits 500 ms before its detail loads. Every loader reads filterOptions, the sort
 * fields and the dates, so initView must bind them before onActivityCreated starts loading.
 */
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ui.dialog2.VatInfoDialog;
import ui.dialog2.VatDetailDialog;
import app.enums.SearchMode;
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
import vn.com.cyretro.qlnhcom.dialog.MessageLoadingDialog;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentStatus;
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
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import android.widget.AdapterView;
import androidx.recyclerview.widget.LinearLayoutManager;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import binder.ItemBinder;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.LoginCanceledInvoiceDialog;
import vn.com.cyretro.qlnhcom.enums.InvoiceFilterOption;
import vn.com.cyretro.qlnhcom.enums.InvoiceStatusFilter;
import vn.com.cyretro.qlnhcom.enums.GuestRequestStatus;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.InvoiceDetailMenuItem;
import vn.com.cyretro.qlnhcom.popup.popup.PopupSpinner;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import android.app.DatePickerDialog;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.Objects;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnhcom.business.EInvoiceBusiness;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.mobile.event.OnRefreshInvoiceListEvent;
import vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno.ESearchRefNoError;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;
import com.android.volley.VolleyError;
import java.util.Collections;
import java.util.Comparator;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.json.JSONObject;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoiceOfDeviceByRefIDRespone;
import vn.com.cyretro.qlnhcom.service.entites.SAInvoiceByRefIDResponse;
import vn.com.cyretro.qlnhcom.service.entites.SAInvoiceDetailSearchOnlineData;
import vn.com.cyretro.qlnhcom.service.entites.SAInvoiceDetailSearchOnlineResponse;
import android.content.Intent;
import android.os.Bundle;
import vn.com.cyretro.qlnhcom.PaymentActivity;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.PermissionConfirmationDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.CancelReasonDialog;
import vn.com.cyretro.qlnhcom.dialog.EditInvoiceReasonDialog;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.ErrorCode;
import vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice.AddVATInvoiceActivity;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.editorder.EditOrderActivity;
import android.app.ProgressDialog;
import app.asyncload.AsyncDataLoader;
import vn.com.cyretro.qlnhcom.business.CustomerCamBusiness;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.enums.RelativeDay;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import android.provider.Settings;
import android.text.Editable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import schedulers.SchedulerProvider;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.annotations.NonNull;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.InvoiceAction;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.CustomerCamIssueInvoiceDialog;
import vn.com.cyretro.qlnhcom.module.issuecustomercaminvoice.IOnCustomerCamInvoiceSelected;
import vn.com.cyretro.qlnhcom.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnhcom.service.entites.ListSAInvoiceSearchOnlineResponse;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Toast;
import vn.com.cyretro.qlnhcom.PreviewVatEInvoiceActivity;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.dialog.issuevatinvoice.IssueVatInvoiceDialog;
import androidx.annotation.Nullable;
import vn.com.cyretro.qlnhcom.object.event.EditInvoiceEvent;
import vn.com.cyretro.qlnhcom.object.event.OnSAInvoiceEditSuccess;
import vn.com.cyretro.qlnhcom.object.service.EInvoiceResponse;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Every clickable header, button and layout registered in initView arrives at the single onClick
 * switch on view id. The nested interfaces and the InvoiceSortField enum are used by callers and
 * by the sort code below.
 */
public class InvoiceListFragment extends BaseFragment implements View.OnClickListener {

    SwipeRefreshLayout swipeRefreshLayout;

    TextView totalAmountText;

    TextView emptyMessageText;

    LinearLayout layoutOther;

    /**
     * Pending detail load posted by setSelectedInvoice. It is kept so that the next selection can
     * remove it from mainHandler before it runs, which is what debounces quick taps through the
     * list.
     */
    private Runnable refreshRunnable;
    LinearLayout filterDetailLayout;
    private LinearLayout actionLayout;
    private LinearLayout headerLayout2;
    private TextView fullReceiptNoText;
    private LinearLayout fullReceiptNoLayout;
    private ImageView paymentStateImage;
    private TextView errorNoteText;
    private Button buttonConfirm;
    private Button printButton;
    /**
     * Same listener object as iShowRotateImage; setPortraitListener sets both. The rotate and
     * close cases in onClick notify through this field, and showDetail notifies through the other.
     */
    private IShowRotateImageInvoicePortrait portraitListener;
    private RelativeLayout portraitImageLayout;
    private HorizontalScrollView detailScrollView;
    private ImageView draftImageView;
    /**
     * Extension rows returned with the online detail of an invoice. They are replaced on every
     * online detail response, so they describe the last invoice whose detail arrived.
     * handlePrintInvoice falls back to them when no local extension exists.
     */
    private List<SAInvoiceExtension> invoiceExtensions;
    /**
     * The invoice shown in the detail panel. selectInvoice stores cloneObject's result here rather
     * than the adapter row. VAT lookups, e-invoice refreshes, the menu and the print flows all
     * read or change this field.
     */
    private SAInvoice selectedInvoice;

    LinearLayout titleTimeLayout;

    EditTextConditionSearchView<ItemSearchTypeInvoice> searchView;

    RelativeLayout dateRangeLayout;

    MISAAutoCompleteTextViewSearch customerSearchView;

    RecyclerView invoiceRecyclerView;

    Spinner dateSpinner;

    Spinner employeeSpinner;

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
    private Date[] dateRange;
    private Customer selectedCustomer;
    /**
     * Column the list is ordered by. compareInvoice uses it for local sorts and getSortClause uses
     * it for paged server loads. It stays null until the first adapter is built, a header is
     * tapped or deleteInvoice2 succeeds. While it is null, the switches in updateSortIcons and
     * getSortClause throw inside their try blocks, so a paged request then carries an empty sort
     * clause.
     */
    private InvoiceSortField sortField;

    /**
     * Rows already fetched by paged loads. loadInvoices(false) resets it to 0, and
     * loadMoreListener adds each page's size. The scroll listener asks for another page only while
     * it is below pageNumber. Example with 40 records and pages of 15: 0, 15, 30, then 40, where
     * paging stops.
     */
    private int currentOffset;
    private boolean isAscending;
    /**
     * Print layout settings. They are replaced from PrintCommon whenever a preview is built, in
     * printVATInvoice and in hasPrintSetting. checkPrintSetting reads the connection type from
     * here, and the print methods hand it to the wrapper.
     */
    private PrintInfo printInfo;
    /**
     * Mode flag set by switchSearchMode and setCompactMode. When false the list comes from the
     * local database. When true it comes from the server, and the filter panel, release
     * checkboxes, paging and search icon all become active.
     */
    boolean canSendEInvoice = false;
    /**
     * Last VAT lookup result. loadSaInvoiceOutput reuses it without a request when its invoice ref
     * id equals the selection's. handleVatSearchResult stores it after swapping in
     * selectedInvoice.
     */
    private SAInvoiceOutput invoiceService;
    /**
     * Child fragment found in initView. It lays out a PrintInfoWrapper and exposes the rendered
     * bitmap that the preview methods scale and show.
     */
    private PrintInvoiceFragment printFragment;

    UnitSpinnerAdapter5 searchTypeAdapter;
    UnitSpinnerAdapter5 dayAdapter;
    EmployeeSpinnerAdapter employeeAdapter;
    UnitSpinnerAdapter5 spinnerAdapter;
    ListviewSearchCustomerAdapter customerSearchAdapter;

    /**
     * Set when a suggestion is picked. The next debounced text event, which comes from setText
     * writing the chosen name, sees the flag, clears it and skips the customer search.
     */
    private boolean isInitialized = false;

    private CustomerCam customerCam;
    /**
     * Main-thread handler that runs the debounced detail loads queued by setSelectedInvoice.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<SAInvoiceDetail> invoiceDetails;
    private SAInvoiceCoupon invoiceCoupon;
    private Customer customerInfo;
    private LoadingDialog loadingDialog;
    private int pageNumber2;

    /**
     * Scales the rendered invoice to a width capped by both the paper size and the preview
     * dimension for the page type, keeping the aspect ratio. It then rotates the bitmap a quarter
     * turn and shows it in draftImageView. With shouldShowPreview it also opens the full rotated
     * view through showDetail. A missing bitmap leaves the view unchanged.
     */
    private void showPrintPreview(boolean shouldShowPreview) {
        try {
            Bitmap bitmap = this.printFragment.getInvoiceBitmap();
            if (bitmap != null) {
                int paperWidth = this.printInfo.getPaperSize();
                int maxPreviewWidth = this.printInfo.getEPageType() == PageType.K80 ? this.getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80) : this.getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58);
                paperWidth = Math.min(paperWidth, maxPreviewWidth);
                // Height keeps the bitmap's aspect ratio and is truncated by the int cast.
                // Example: a 576 x 1200 bitmap capped to width 400 gives 400 * 1200 / 576 =
                // 833.33, so 833.
                int previewHeight = (int) PreciseNumber.multiply(paperWidth, bitmap.getHeight()).dividedBy(bitmap.getWidth()).getValue();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, paperWidth, previewHeight, true);
                Matrix matrix = new Matrix();
                // A -90 degree rotation swaps the axes, so the rotated bitmap is previewHeight
                // wide and paperWidth tall.
                matrix.preRotate(-90);
                Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, paperWidth, previewHeight, matrix, true);
                draftImageView.setImageBitmap(rotatedBitmap);
                if (shouldShowPreview) {
                    showDetail();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens VatInfoDialog for the selected invoice's VAT record. Its completion callback is
     * showNoteErrorSuccess, which shows a toast and reloads the list. Without loaded invoice data
     * or a VAT record nothing is shown.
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
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the employee choices on an io thread for loadInvoicesAsync2. Admins, and cashiers
     * allowed to find all invoices, get every employee except code system (matched ignoring case),
     * sorted by code, with an all entry inserted at index 0. Everyone else gets a one-entry list
     * for the logged-in user. That entry is also written into filterOptions, so every later load
     * is limited to that user.
     */
    private List loadEmployeeList() throws Exception {
        List<Employee> employeeList = new ArrayList<>();
        if (AppController.currentRole == LoginRoleType.ADMIN || MISACommon.dbOptionValues.isAllowCashierFindAllInvoice()) {
            employeeList = SQLiteSAInvoiceBL.getInstance().getAllEmployeeForListInvoice();
            // When the store returns null the method returns null. Single.fromCallable reports
            // that as an error, so only logError runs and the spinner is not set up.
            if (employeeList != null) {
                List<Employee> filteredList = new ArrayList<>();
                for (Employee item : employeeList) {
                    if (item.getEmployeeCode() != null && item.getEmployeeCode().equalsIgnoreCase("system")) {
                        continue;
                    }
                    filteredList.add(item);
                }
                InventoryItemFilterUtils.sortEmployeesByCode(filteredList);
                employeeList = filteredList;
                Employee allEmployee = new Employee();
                allEmployee.setEmployeeID("00000000-0000-0000-0000-000000000000");
                allEmployee.setFullName(getResources().getString(R.string.common_label_all));
                employeeList.add(0, allEmployee);
            }
        } else {
            Employee currentEmployee = new Employee();
            currentEmployee.setEmployeeID(MISACommon.getUserId());
            currentEmployee.setFullName(MISACommon.getCachedUserFullName());
            employeeList.add(0, currentEmployee);
            filterOptions.setEmployee(currentEmployee);
        }
        return employeeList;
    }

    /**
     * Asks the admin to open a shift first. If the dialog is accepted with shiftState true, the
     * shift is marked open and the flow re-enters processEditInvoice or deleteInvoice, whose shift
     * check now passes. A false shiftState shows an error and leaves the dialog open. Cancelling
     * only dismisses it.
     */
    private void confirmShiftThenProcess(SAInvoice invoice, boolean isEdit) {
        OpenShiftDialog shiftDialog = new OpenShiftDialog();

        shiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onClickAccept(OpenShiftDialog dialogFragment, boolean shiftState, ShiftRecord shiftRecord) {
                if (shiftState) {
                    AppController.setShiftOpened(true);
                    dialogFragment.dismiss();
                    if (isEdit) {
                        processEditInvoice(invoice);
                    } else {
                        deleteInvoice(invoice);
                    }
                } else {
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialogFragment) {
                try {
                    dialogFragment.dismiss();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onForceFinish(OpenShiftDialog dialogFragment) {
            }
        });
        shiftDialog.show(this.getChildFragmentManager());
    }

    /**
     * Receives loadEmployeeList's output on the main thread. For a cashier without the find-all
     * option, it selects the row whose id matches the user id, then disables the spinner and dims
     * it to 0.5. Otherwise it selects the first row, the all entry when present, and enables the
     * spinner. The selection listener is attached last.
     */
    private void setupEmployeeSpinner(List employeeList) {
        try {

            employeeAdapter = new EmployeeSpinnerAdapter(getActivity(), employeeList);

            employeeSpinner.setAdapter(employeeAdapter);

            if (AppController.currentRole == LoginRoleType.CASHIER && !MISACommon.dbOptionValues.isAllowCashierFindAllInvoice()) {
                for (int i = 0; i < employeeList.size(); i++) {
                    Employee employee = (Employee) employeeList.get(i);
                    String employeeId = employee.getEmployeeID();
                    if (employeeId.equals(MISACommon.getUserId())) {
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
            employeeSpinner.setOnItemSelectedListener(new EmployeeSelectionListener(this));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens VatDetailDialog with the selected invoice's VAT record and its total amount. It
     * returns silently when the invoice has no loaded data or VAT record.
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
            MISACommon.logException(e);
        }
    }

    /**
     * Rx error consumer for the employee load. It wraps the Throwable in an Exception because
     * logException takes one.
     */
    private static void logError(Throwable error) {
        MISACommon.logException(new Exception(error));
    }

    /**
     * Switches the detail header between e-invoice controls and a payment status icon. For
     * invoices that isEInvoiceReleasable accepts, a released VAT record shows printButton, which
     * opens the VAT preview. Any other release state shows buttonConfirm, which opens the issue
     * dialog. A non-empty error note appears below them. All other invoices get an icon chosen by
     * payment status.
     */
    private void updatePaymentStatusView(SAInvoice invoice) {
        try {
            if (isEInvoiceReleasable(invoice)) {
                paymentStateImage.setVisibility(View.GONE);
                InvoiceData invoiceData = invoice.getInvoiceData();
                if (invoiceData != null && invoiceData.getSaVatInfo() != null && EInvoiceReleaseStatus.getStatus(invoiceData.getSaVatInfo().getStatusReleaseEInvoice()).isReleasedState()) {
                    printButton.setVisibility(View.VISIBLE);
                    buttonConfirm.setVisibility(View.GONE);
                    // Listeners are rebound on every call, so the buttons act on the invoice
                    // passed now rather than one captured by an earlier call.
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
                // A negative-amount invoice gets the cancelled icon even when its status is paid,
                // because this test comes first.
                if (invoice.isNegativeInvoiceAmount() || invoice.getEPaymentStatus() == InvoicePaymentStatus.CANCELLED) {
                    whichDrawable = R.drawable.ic_payment_status_cancaled;
                } else if (invoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT) {
                    whichDrawable = R.drawable.ic_payment_status_debit;
                } else {
                    // Mọi trạng thái còn lại (kể cả chưa thanh toán) hiển thị biểu tượng đã thanh toán
                    whichDrawable = R.drawable.ic_payment_status_paid;
                }

                paymentStateImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), whichDrawable));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Returning false leaves the touch to the EditText itself, so focus and cursor placement still
     * happen. initView hides the cursor until this first touch.
     */
    private boolean onSearchTextTouch(View view, MotionEvent motionEvent) {
        searchView.getEditext().setCursorVisible(true);
        return false;
    }

    /**
     * Callback for requestInvoiceList in online mode. A non-empty list goes to bindInvoiceList,
     * which sorts it and opens the first row. An empty or missing list shows the empty label. A
     * null response only hides the progress bars. Errors show the generic message and hide the
     * content.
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
                        contentLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }

        @Override
        public void onError(RequestError requestError, String message) {
            try {
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(R.string.common_msg_something_were_wrong));
                contentLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                MISACommon.logException(e);

            }
        }
    };

    /**
     * Callback for the paged loadInvoices request. It clears isPageRequestInFlight first so
     * scrolling can ask for the next page. It then advances currentOffset by the rows received,
     * stores the server's total record count in pageNumber, and hands the page to appendInvoices.
     */
    private IRequestListener<SAInvoiceListResponse> loadMoreListener = new IRequestListener<SAInvoiceListResponse>() {
        @Override
        public void onResponse(SAInvoiceListResponse saInvoiceListResponse) {
            try {
                isPageRequestInFlight = false;
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                if (saInvoiceListResponse != null) {
                    List<SAInvoice> saInvoiceList = saInvoiceListResponse.getSaInvoiceList();
                    // A null list throws here. The catch logs it, and because the flag was cleared
                    // above, the next scroll can retry.
                    currentOffset += saInvoiceList.size();
                    pageNumber2 = pageNumber = saInvoiceListResponse.getTotalRecord();
                    if (saInvoiceList.size() > 0) {
                        appendInvoices(saInvoiceList, saInvoiceListResponse.getTotalAmount());
                    } else {
                        // An empty page shows the empty label and hides the content, even when
                        // rows from earlier pages are already loaded.
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                        contentLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onError(RequestError requestError, String s) {
            try {
                isPageRequestInFlight = false;
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(R.string.common_msg_something_were_wrong));
                contentLayout.setVisibility(View.GONE);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Rows of the filter panel, rebuilt by updateFilterOptions. showSpinnerPopup renames these
     * same objects when a value is picked.
     */
    List<ItemSpinner> filterItems = new ArrayList<>();
    /**
     * True while a paged request is out. loadInvoices sets it and both loadMoreListener callbacks
     * clear it. The scroll listener asks for no new page while it is true.
     */
    private boolean isPageRequestInFlight;
    /**
     * Watches the text box only in invoice, order and table modes, and only with canSendEInvoice
     * set. Text in the box enables the search icon, which runs refreshInvoiceList. Clearing the
     * text disables the icon and, on the customerRadio tab, reloads the list and hides the
     * keyboard, so an emptied box shows the full list again.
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
                            if (customerRadio.isChecked()) {
                                loadData();
                                KeyboardUtils.hideSoftInput(getContext(), searchView.getEditext());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    /**
     * Small progress bar used when the content is already visible; progressBarMain is used when it
     * is not.
     */
    ProgressBar progressBar;
    /**
     * Total record count reported by the last page response. Paging stops once currentOffset
     * reaches it.
     */
    private int pageNumber;
    ImageView ivFilter;
    Button btnActionReleaseInvoice;
    CheckBox cbSelectAllInvoice;
    Spinner invoiceFilterSpinner;
    Spinner releaseStatusSpinner;
    Spinner eInvoiceSpinner;
    Spinner typeInvoiceSpinner;
    RadioGroup rgFilter;
    RadioButton rbFilter;
    private ImageView ivCloseAppendFilterInvoice;
    RecyclerView recycleViewHistoryOrder;
    TextView txtListBillSummaryAmount;
    /**
     * Backing list given to customerSearchAdapter in setupCustomerSearch. Later results replace
     * the adapter's data through updateCustomerSuggestions.
     */
    private List<Customer> customerList = new ArrayList<>();
    /**
     * Holds the background sort, local query and employee load subscriptions. onDestroy clears it
     * so their results are not delivered after the fragment is destroyed.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Filter state shared by every loader and by the filter panel. setupPaymentStatusSpinner
     * starts the payment status at All, and for restricted cashiers loadEmployeeList forces the
     * employee to the current user. Server requests read the release and request statuses without
     * null checks.
     */
    FilterOptionsParam filterOptions = new FilterOptionsParam();

    /**
     * Sort columns. compareInvoice handles all six. getSortClause and updateSortIcons handle only
     * INVOICE_NO, ORDER, AMOUNT and TIME, so CUSTOMER and STATUS give an empty server clause and
     * no header icon.
     */
    public enum InvoiceSortField {
        INVOICE_NO,
        ORDER,
        CUSTOMER,
        AMOUNT,
        TIME,
        STATUS
    }

    /**
     * Hiện popup chọn giá trị cho một tiêu chí lọc.
     */
    private void showSpinnerPopup(ItemSpinner itemSpinner, View view) {
        // Builds the choices for the tapped filter row; InvoiceFilterOption.getType maps the row
        // id to a kind. Picking a value writes it into filterOptions, renames the row and closes
        // the popup. Nothing reloads here, so the new filter takes effect on the next load, such
        // as a pull to refresh or a date change.
        ArrayList<Object> list = new ArrayList<>();
        PopupSpinner popupSpinner = new PopupSpinner(getContext());
        popupSpinner.setWidth(MainActivity.sSelectedShiftId / 3);
        ItemBinder.Callback<ItemSpinner> spinner = new ItemBinder.Callback<ItemSpinner>() {
            @Override
            public String getDisplayName(ItemSpinner item) {
                return item.getName();
            }

            @Override
            public void onItemSelected(ItemSpinner item) {
                // The row object is the one held in filterItems, so renaming it and notifying the
                // adapter is enough to show the choice.
                itemSpinner.setName(item.getName());
                switch (InvoiceFilterOption.getType(itemSpinner.getId())) {
                    case PAYMENT_STATUS:
                        filterOptions.setPaymentStatus(InvoiceStatusFilter.getInvoicePaymentStatus(item.getId()));
                        break;
                    case RELEASE_STATUS:
                        filterOptions.setReleaseStatus(EInvoiceReleaseStatus.getStatus(item.getId()));
                        break;
                    case REQUEST_E_INVOICE_STATUS:
                        filterOptions.setRequestStatus(GuestRequestStatus.getStatus(item.getId()));
                        break;
                    default:
                        break;
                }
                filterOptionAdapter.notifyDataSetChanged();
                popupSpinner.dismiss();
            }
        };

        ItemBinder.Callback<Employee> employee = new ItemBinder.Callback<Employee>() {
            @Override
            public String getDisplayName(Employee item) {
                return item.getFullName();
            }

            @Override
            public void onItemSelected(Employee item) {
                itemSpinner.setName(item.getFullName());
                filterOptions.setEmployee(item);
                filterOptionAdapter.notifyDataSetChanged();
                popupSpinner.dismiss();
            }
        };

        switch (InvoiceFilterOption.getType(itemSpinner.getId())) {
            case PAYMENT_STATUS:
                list.add(new ItemSpinner(InvoiceStatusFilter.All.getValue(), InvoiceStatusFilter.All.getName(getContext()), ""));
                list.add(new ItemSpinner(InvoiceStatusFilter.PAID.getValue(), InvoiceStatusFilter.PAID.getName(getContext()), ""));
                // The double negation leaves the value unchanged. As in setupPaymentStatusSpinner,
                // the debit choice appears only when paying by debit is enabled.
                if (!!MISACommon.dbOptionValues.isUsedPaymentTypeByDebit()) {
                    list.add(new ItemSpinner(InvoiceStatusFilter.DEBIT.getValue(), InvoiceStatusFilter.DEBIT.getName(getContext()), ""));
                }
                list.add(new ItemSpinner(InvoiceStatusFilter.CANCELLED.getValue(), InvoiceStatusFilter.CANCELLED.getName(getContext()), ""));
                popupSpinner.bindItemType(ItemSpinner.class, new ItemBinder<>(spinner));
                break;
            case RELEASE_STATUS:
                list.add(new ItemSpinner(EInvoiceReleaseStatus.ALL.getValue(), EInvoiceReleaseStatus.ALL.getName(getContext()), ""));
                list.add(new ItemSpinner(EInvoiceReleaseStatus.RELEASED.getValue(), EInvoiceReleaseStatus.RELEASED.getName(getContext()), ""));
                list.add(new ItemSpinner(EInvoiceReleaseStatus.RELEASE_ERROR.getValue(), EInvoiceReleaseStatus.RELEASE_ERROR.getName(getContext()), ""));
                list.add(new ItemSpinner(EInvoiceReleaseStatus.RELEASING.getValue(), EInvoiceReleaseStatus.RELEASING.getName(getContext()), ""));
                list.add(new ItemSpinner(EInvoiceReleaseStatus.NOT_RELEASE.getValue(), EInvoiceReleaseStatus.NOT_RELEASE.getName(getContext()), ""));
                list.add(new ItemSpinner(EInvoiceReleaseStatus.NONE_CODE.getValue(), EInvoiceReleaseStatus.NONE_CODE.getName(getContext()), ""));
                list.add(new ItemSpinner(EInvoiceReleaseStatus.SEND_ERROR.getValue(), EInvoiceReleaseStatus.SEND_ERROR.getName(getContext()), ""));
                list.add(new ItemSpinner(EInvoiceReleaseStatus.GRANTED.getValue(), EInvoiceReleaseStatus.GRANTED.getName(getContext()), ""));
                list.add(new ItemSpinner(EInvoiceReleaseStatus.REJECTED.getValue(), EInvoiceReleaseStatus.REJECTED.getName(getContext()), ""));
                popupSpinner.bindItemType(ItemSpinner.class, new ItemBinder<>(spinner));
                break;
            case REQUEST_E_INVOICE_STATUS:
                list.add(new ItemSpinner(GuestRequestStatus.ALL.getValue(), GuestRequestStatus.ALL.getName(getContext())));
                list.add(new ItemSpinner(GuestRequestStatus.GUESTS_REQUESTED.getValue(), GuestRequestStatus.GUESTS_REQUESTED.getName(getContext())));
                list.add(new ItemSpinner(GuestRequestStatus.NOT_GUESTS_REQUESTED.getValue(), GuestRequestStatus.NOT_GUESTS_REQUESTED.getName(getContext()), ""));
                popupSpinner.bindItemType(ItemSpinner.class, new ItemBinder<>(spinner));
                break;
            case EMPLOYEE:
                // Employee choices reuse the list already given to employeeAdapter by
                // loadEmployeeList, so a restricted cashier sees only their own entry here as
                // well.
                list.addAll(employeeAdapter.getEmployees());
                popupSpinner.bindItemType(Employee.class, new ItemBinder<>(employee));
                break;
            default:
                break;
        }

        popupSpinner.setItems(list);

        popupSpinner.show(view, 3, 5, 0, 0, true);
    }

    /**
     * Sums the displayed revenue. Each invoice counts its total, reduced by its delivery promotion
     * but never below zero. The reduction is skipped when the promotion is zero or less, or when
     * the invoice receives cash with the promotion. Null entries are skipped, and cancelled
     * invoices are skipped only while the payment filter is All.
     */
    private void updateTotalAmount(List<SAInvoice> list) {
        try {
            double totalAddByPromotion = 0;
            boolean isAllCanceled = filterOptions.getPaymentStatus() == InvoiceStatusFilter.All;
            for (SAInvoice saInvoice : list) {
                if (saInvoice == null) continue;

                // Example: a total of 100000 with a delivery promotion of 30000 counts 70000; with
                // a promotion of 120000 it counts max(-20000, 0) = 0.
                double totalAmount = saInvoice.isReceiveCashWithPromotion() || saInvoice.getDeliveryPromotionAmount() <= 0 ?
                        saInvoice.getTotalAmount() : Math.max((saInvoice.getTotalAmount() - saInvoice.getDeliveryPromotionAmount()), 0);

                // Hoa don huy thi ko tinh vao danh thu
                if (isAllCanceled && saInvoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue()) {
                    continue;
                }

                totalAddByPromotion += totalAmount;
            }
            String text = MISACommon.formatAmountWithMinDigits(totalAddByPromotion);
            txtListBillSummaryAmount.setText(text);
            // A sum of exactly 0 hides the totals row. A non-zero sum shows it unless cashier
            // revenue is hidden.
            setFilterVisibility(totalAddByPromotion != 0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Handles a choice from the more-menu popup. The position indexes the items last given to the
     * popup by showInvoiceMenu. For Vietnam, edit and cancel are refused with a warning when the
     * invoice already has VAT info. Create VAT runs a manual server lookup that may open the VAT
     * form. The e-invoice actions open dialogs or refresh the status.
     */
    private void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                moreMenuPopup.dismiss();
            }
            InvoiceDetailMenuItem invoiceDetailMenuItem = null;
            if (moreMenuPopup != null && moreMenuPopup.getItems() != null) {
                invoiceDetailMenuItem = (InvoiceDetailMenuItem) moreMenuPopup.getItems().get(position);
            }
            if (invoiceDetailMenuItem != null) {
                switch (invoiceDetailMenuItem.getType()) {
                    case PRINT_INVOICE:
                        handlePrintInvoice();
                        break;
                    case PRINT_ENTERTAIN:
                        printEntertainmentNote();
                        break;
                    case EDIT_INVOICE:
                        if (PermissionManager.getInstance().isVietnamNational() && selectedInvoice != null && selectedInvoice.isHasVATInfo()) {
                            showToast(getString(R.string.message_warning_cant_not_edit_cancel_invoice_had_vat));
                            return;
                        }
                        processEditInvoice(selectedInvoice);
                        break;
                    case DELETE_INVOICE:
                        if (PermissionManager.getInstance().isVietnamNational() && selectedInvoice != null && selectedInvoice.isHasVATInfo()) {
                            showToast(getString(R.string.message_warning_cant_not_edit_cancel_invoice_had_vat));
                            return;
                        }
                        deleteInvoice(selectedInvoice);
                        break;
                    case CREATE_VAT_INVOICE:
                        reloadInvoicesFromServer();
                        break;
                    case SEND_VAT_EINVOICE:
                        showVatDetailDialog();
                        break;
                    case NOTE_ERROR_VAT_EINVOICE:
                        showEInvoiceDialog();
                        break;
                    case UPDATE_STATUS_VAT_EINVOICE:
                        refreshEInvoiceStatus();
                        break;
                    case EDIT_CUSTOMER_CAM:
                        showCustomerCamIssueDialog();
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiện dialog in hóa đơn.
     */
    final void showPrintDialog(final PrintInfoWrapper printInfo) {
        // Opens PrintInvoiceDialog with the prepared wrapper. Print failures go to a
        // PrintInvoiceErrorListener built with this fragment and the same wrapper.
        try {
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfo, new PrintInvoiceErrorListener(this, printInfo));
            dialog.setPrinterFlag(false);
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị danh sách hóa đơn trên màn hình.
     */
    private void bindInvoiceList(List<SAInvoice> data) {
        // Fills the list from a server or search result. The total is computed first, from the
        // unsorted rows. The first call creates the adapter with its click listener and release
        // delegate, and resets the sort to invoice number descending; later calls keep the user's
        // sort. Both paths then call loadInvoicesAsync, which sorts a copy in the background and
        // opens its first row.
        try {
            // Cập nhật tổng tiền
            updateTotalAmount(data);

            if (invoiceListAdapter == null) {
                // Gán adapter mới cho lịch sử hóa đơn
                invoiceListAdapter = new RecycleViewInvoiceListAdapter(getActivity());
                invoiceListAdapter.setOnClickItemListener(new OnClickItemListener() {
                    @Override
                    public void onClickItem(int position) {
                        try {
                            MISACommon.hideKeyboardFromActivity(getActivity());
                            SAInvoice saInvoice = invoiceListAdapter.getItem(position);
                            selectInvoice(saInvoice);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                invoiceListAdapter.setDelegate(new RecycleViewInvoiceListAdapter.RecycleViewInvoiceListDelegate() {
                    @Override
                    public boolean isShowReleaseAll() {
                        // The release-all control appears only when the filter is on invoices not
                        // requested by guests, canSendEInvoice is set, and Vietnam machine
                        // publishing is on.
                        return filterOptions.getRequestStatus() == GuestRequestStatus.NOT_GUESTS_REQUESTED && canSendEInvoice && PermissionManager.getInstance().isMachinePublishingForVietnam();
                    }

                    @Override
                    public boolean isShowReleaseStatus() {
                        return canSendEInvoice && PermissionManager.getInstance().isMachinePublishingForVietnam();
                    }

                    @Override
                    public void onCheckSelectedReleaseInvoice() {
                        updateSelectionState();
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                recycleViewHistoryOrder.setLayoutManager(layoutManager);
                recycleViewHistoryOrder.setAdapter(invoiceListAdapter);
                // Calling clear before setData and setListOriginal leaves both the shown rows and
                // the original list holding the new data.
                invoiceListAdapter.clear();
                invoiceListAdapter.setData(data);
                invoiceListAdapter.setListOriginal(data);
                // The sort is reset only when the adapter is created, so a refresh keeps the
                // column and direction the user chose.
                sortField = InvoiceSortField.INVOICE_NO;
                isAscending = false;
                loadInvoicesAsync();
            } else {
                invoiceListAdapter.clear();
                invoiceListAdapter.setData(data);
                invoiceListAdapter.setListOriginal(data);
                loadInvoicesAsync();
            }

            updateSelectionState();
            // Nếu không có hóa đơn nào thì hiển thị ảnh rỗng
            if (invoiceListAdapter.getData().isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                contentLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Local query, run on an io thread by queryInvoicesAsync. It asks the store for all statuses
     * in the branch between fromDateCalendar and the given end, for the chosen employee or the
     * all-zero id. It stamps the Philippines auto-ID fields when needed and applies the text
     * filter. It returns the rows that selectInvoicesByStatus writes for the chosen payment
     * status.
     */
    private List<SAInvoice> queryInvoices(Date toDate) throws Exception {
        String customerName = searchView.getEditext().getText().toString();
        List<SAInvoice> saInvoice = SQLiteSAInvoiceBL.getInstance().getListSAInvoice(MISACommon.getCachedBranchId(), fromDateCalendar.getTime(), toDate, InvoiceStatusFilter.All.getValue(), filterOptions.getEmployee() != null ? filterOptions.getEmployee().getEmployeeID() : "00000000-0000-0000-0000-000000000000");
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            applyInvoiceAutoID(saInvoice);
        }
        // The whole box text is the keyword. filterInvoices trims it and matches it against order
        // no, ref no, ref no cam and table name.
        saInvoice = filterInvoices(customerName, saInvoice);
        ArrayList<SAInvoice> arrayList = new ArrayList<>();
        InventoryItemFilterUtils.selectInvoicesByStatus(filterOptions.getPaymentStatus(), saInvoice, arrayList);

        return arrayList;
    }

    /**
     * Re-sorts the adapter rows by sortField and isAscending. The rows are serialized to JSON on
     * the main thread and rebuilt from it in the background, so the sort works on new objects
     * rather than the list the adapter is showing. updateInvoiceList then swaps them in and opens
     * the first row.
     */
    private void loadInvoicesAsync() {
        try {
            updateSortIcons();
            // getSortedInvoices runs on the computation scheduler, and the results come back on the
            // main thread to bind the invoices; errors are only logged.
            String invoicesJson = GsonHelper.getGson().toJson(invoiceListAdapter.getData());
            Disposable disposable = Single.fromCallable(() -> getSortedInvoiceList(invoicesJson))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saInvoices -> updateInvoiceList(saInvoices),
                            throwable -> logError(throwable)
                    );
            compositeDisposable.add(disposable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hien thi danh sach hoa don
     */
    private void appendInvoices(List<SAInvoice> listInv, double totalAmount) {
        // Shows a page from the paged server load. With isLoadingMore the page is appended to both
        // the shown and the original lists; otherwise it replaces them. Unlike bindInvoiceList,
        // nothing is re-sorted locally, because the server already applied getSortClause, and no
        // row is opened automatically. updateTotalAmount recomputes the total over every loaded
        // row.
        try {
            if (invoiceListAdapter == null) {
                // Gán adapter mới cho lịch sử hóa đơn
                invoiceListAdapter = new RecycleViewInvoiceListAdapter(getActivity());
                invoiceListAdapter.setOnClickItemListener(new OnClickItemListener() {
                    @Override
                    public void onClickItem(int position) {
                        try {
                            MISACommon.hideKeyboardFromActivity(getActivity());
                            SAInvoice saInvoice = invoiceListAdapter.getItem(position);
                            selectInvoice(saInvoice);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                invoiceListAdapter.setDelegate(new RecycleViewInvoiceListAdapter.RecycleViewInvoiceListDelegate() {
                    @Override
                    public boolean isShowReleaseAll() {
                        return filterOptions.getRequestStatus() == GuestRequestStatus.NOT_GUESTS_REQUESTED && canSendEInvoice && PermissionManager.getInstance().isMachinePublishingForVietnam();
                    }

                    @Override
                    public boolean isShowReleaseStatus() {
                        return canSendEInvoice && PermissionManager.getInstance().isMachinePublishingForVietnam();
                    }

                    @Override
                    public void onCheckSelectedReleaseInvoice() {
                        updateSelectionState();
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                recycleViewHistoryOrder.setLayoutManager(layoutManager);
                recycleViewHistoryOrder.setAdapter(invoiceListAdapter);
                if (isLoadingMore) {
                    invoiceListAdapter.getData().addAll(listInv);
                    invoiceListAdapter.getListOriginal().addAll(listInv);
                } else {
                    invoiceListAdapter.clear();
                    invoiceListAdapter.setData(listInv);
                    invoiceListAdapter.setListOriginal(listInv);
                }
                invoiceListAdapter.notifyDataSetChanged();
            } else {

                if (isLoadingMore) {
                    invoiceListAdapter.getData().addAll(listInv);
                    invoiceListAdapter.getListOriginal().addAll(listInv);
                } else {
                    // Sữa adapter cũ
                    invoiceListAdapter.clear();
                    invoiceListAdapter.setData(listInv);
                    invoiceListAdapter.setListOriginal(listInv);
                }
                invoiceListAdapter.notifyDataSetChanged();
            }

            // Release selection state is rebuilt only for a first page. Appending a page keeps the
            // current bar and count.
            if (!isLoadingMore) {
                updateSelectionState();
            }
            // Nếu không có hóa đơn nào thì hiển thị ảnh rỗng
            if (invoiceListAdapter.getData().isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                contentLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            // Cập nhật tổng tiền
            updateTotalAmount(invoiceListAdapter.getData());

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mở hóa đơn theo vị trí trong danh sách
     */
    private void openInvoiceAt(int position) {
        // Click handler used by the adapter built in showInvoiceList. Like the inline listeners,
        // it hides the keyboard before selecting.
        try {
            MISACommon.hideKeyboardFromActivity(getActivity());
            SAInvoice saInvoice = invoiceListAdapter.getItem(position);
            selectInvoice(saInvoice);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Replaces the suggestions and reattaches the adapter. A threshold of Integer.MAX_VALUE stops
     * typing from opening the dropdown on its own; searchCustomerFilter opens it explicitly once
     * results arrive.
     */
    private void updateCustomerSuggestions(List<Customer> listCustomer) {
        if (customerSearchAdapter != null) {
            customerSearchAdapter.setData(listCustomer);
            customerSearchView.setThreshold(Integer.MAX_VALUE);
            customerSearchView.setAdapter(customerSearchAdapter);
        }
    }

    /**
     * Looks up an invoice by ref no in the cached branch through getSAInvoiceByRefNo and sends the
     * result to the given listener.
     */
    private void searchCustomers(String query, IRequestListener<SAInvoiceOutput> callback) {
        String organizationUnitId = MISACommon.getCachedBranchId();
        CommonService.getInstance().getSAInvoiceByRefNo(query, organizationUnitId, callback);
    }

    /**
     * Shows the local query result. The first call creates the adapter with openInvoiceAt and
     * ReleaseStatusDelegate, and resets the sort to invoice number descending; later calls refill
     * the existing adapter. Empty and content layouts are left to updateInvoiceList, which runs
     * after the background sort that loadInvoicesAsync starts.
     */
    private void showInvoiceList(List<SAInvoice> listInvoice) {

        try {
            // Cập nhật tổng tiền
            updateTotalAmount(listInvoice);

            if (invoiceListAdapter == null) {
                invoiceListAdapter = new RecycleViewInvoiceListAdapter(this.getActivity());
                invoiceListAdapter.setData(listInvoice);
                invoiceListAdapter.setListOriginal(listInvoice);
                invoiceListAdapter.setOnClickItemListener(position -> {
                    openInvoiceAt(position);
                });
                invoiceListAdapter.setDelegate(new ReleaseStatusDelegate(this));
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false);
                recycleViewHistoryOrder.setLayoutManager(layoutManager);
                recycleViewHistoryOrder.setAdapter(invoiceListAdapter);
                sortField = InvoiceSortField.INVOICE_NO;
                isAscending = false;
                loadInvoicesAsync();
            } else {
                invoiceListAdapter.clear();
                invoiceListAdapter.addAll(listInvoice);
                invoiceListAdapter.setListOriginal(listInvoice);
                loadInvoicesAsync();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Gán thông tin InvoiceAutoID vào từng hóa đơn
     */
    private void applyInvoiceAutoID(List<SAInvoice> listInvoice) {
        // Copies the cached Philippines invoice ID fields onto every row. When nothing is cached
        // the rows are left as they are.
        try {
            InvoiceAutoID autoId = MISACommon.getCachedInvoiceAutoId();
            if (autoId != null) {
                for (SAInvoice sAInvoice : listInvoice) {
                    sAInvoice.setMINCode(autoId.getMINCode());
                    sAInvoice.setVATREGTINCode(autoId.getVATREGTINCode());
                    sAInvoice.setSerialNumber(autoId.getSerialNumber());
                    sAInvoice.setRegisterNumber(autoId.getRegisterNumber());
                    sAInvoice.setDeviceSupplier(autoId.getDeviceSupplier());
                    sAInvoice.setAutoNumber(autoId.getAutoNumber());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Hủy hóa đơn
     */
    private void deleteInvoice(SAInvoice saInvoice) {
        // Entry point for cancelling an invoice. An admin with no open shift goes through
        // confirmShiftThenProcess first. Otherwise a network connection is required: admins go
        // straight to the cancel reason dialog, and other users must authenticate in
        // LoginCanceledInvoiceDialog first. Any exception shows the generic error toast.
        try {
            // Kiểm tra trạng thái Flag J
            if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                confirmShiftThenProcess(saInvoice, false);
            } else {
                if (MISACommon.isNetworkConnected(getContext())) {

                    if (AppController.currentRole == LoginRoleType.ADMIN) {
                        showCancelReasonDialog(saInvoice);
                    } else {
                        LoginCanceledInvoiceDialog dialog = new LoginCanceledInvoiceDialog();
                        dialog.setAuthListener(new LoginCanceledInvoiceDialog.ILoginCancelledInvoice() {
                            @Override
                            public void onAuthenticated() {
                                showCancelReasonDialog(saInvoice);
                            }
                        });
                        dialog.setOpenInvoiceOnSuccess(false);
                        dialog.setPurpose(LoginCanceledInvoiceDialog.LoginPurpose.CANCEL_INVOICE);
                        dialog.show(getFragmentManager());
                    }
                } else {
                    ToastMessageDialog dialogMessage2 = new ToastMessageDialog(getContext(), getString(R.string.cancel_invoice_fail_by_not_network_message));
                    dialogMessage2.show();
                }
            }

        } catch (Exception ex) {
            new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
            MISACommon.logException(ex);
        }

    }

    /**
     * Release-all bar. updateSelectionState shows it when release candidates are selected, in
     * place of the header.
     */
    LinearLayout bottomLayout;

    TextView infoText;

    private ImageView previewIconImage;

    // ==================== Data ====================

    private boolean isLoadingMore;

    // ==================== Loading ====================

    private LoadingHolderLayout loadingHolder;

    // ==================== Sort icons ====================

    ImageView invoiceNoIconImage, orderIconImage, amountIconImage, sortTimeIcon;

    /** Sort header icons: show/hide and up/down arrow. */
    private void updateSortIcons() {
        // Hides all four header icons, then shows the one for sortField with an up or down arrow.
        // CUSTOMER and STATUS leave all four hidden.
        try {
            int iconRes = isAscending
                    ? vn.com.cyretro.qlnh.com.R.drawable.ic_sort_asc
                    : vn.com.cyretro.qlnh.com.R.drawable.ic_sort_desc;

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
        // Cancels by building a negative invoice. With continuous ref numbers or in the
        // Philippines market, NegativeInvoiceHelper.saveNegativeInvoice saves it and reports back
        // through the listener. Otherwise createNegativeInvoice returns it directly, and null
        // means failure. On success the original is marked as referenced, the negative row is
        // added, the list is re-sorted by invoice number descending, and the menu is rebuilt for
        // the original.
        try {
            if (PermissionManager.getInstance().canContinuousInvoiceRefNo()
                    || PermissionManager.getInstance().isPhilippinesMarket()) {
                ICancelInvoiceBuildInvoiceNegativeListener callback = new ICancelInvoiceBuildInvoiceNegativeListener() {
                    @Override
                    public void cancelSuccess(SAInvoice negativeInvoice) {
                        try {
                            item.setHasReference(true);
                            new ToastMessageDialog(getContext(),
                                    getString(vn.com.cyretro.qlnh.com.R.string.delete_bill_msg_success)).show();
                            // The negative row is added only to the shown rows. loadInvoicesAsync
                            // then sorts them and opens the first row, which can move the
                            // selection away from the cancelled invoice.
                            invoiceListAdapter.getData().add(negativeInvoice);
                            sortField = InvoiceSortField.INVOICE_NO;
                            isAscending = false;
                            loadInvoicesAsync();
                            showInvoiceMenu(item);
                        } catch (Exception e) {
                            new ToastMessageDialog(getContext(),
                                    getString(vn.com.cyretro.qlnh.com.R.string.common_msg_error)).show();
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void cancelFailed() {
                        new ToastMessageDialog(getContext(),
                                getString(vn.com.cyretro.qlnh.com.R.string.common_msg_error)).show();
                    }
                };
                NegativeInvoiceHelper.saveNegativeInvoice(item, getActivity(), callback);
            } else {
                SAInvoice negativeInvoice = NegativeInvoiceHelper.createNegativeInvoice(item);
                if (negativeInvoice != null) {
                    item.setHasReference(true);
                    new ToastMessageDialog(getContext(),
                            getString(vn.com.cyretro.qlnh.com.R.string.delete_bill_msg_success)).show();
                    invoiceListAdapter.getData().add(negativeInvoice);
                    sortField = InvoiceSortField.INVOICE_NO;
                    isAscending = false;
                    loadInvoicesAsync();
                    showInvoiceMenu(item);
                } else {
                    new ToastMessageDialog(getContext(),
                            getString(vn.com.cyretro.qlnh.com.R.string.common_msg_error)).show();
                }
            }
        } catch (Exception e) {
            new ToastMessageDialog(getContext(),
                    getString(vn.com.cyretro.qlnh.com.R.string.common_msg_error)).show();
            MISACommon.logException(e);
        }
    }

    // ==================== Invoice extension ====================

    private SAInvoice currentInvoice;

    /** Persist invoice extension and continue with print/send flow. */
    private void updateInvoiceExtension(SAInvoiceExtension ext) {
        // Runs after a reprint is confirmed. It saves the extension for currentInvoice, copies the
        // extension's print count onto the invoice, then starts the bill print check.
        try {
            SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(currentInvoice, ext, false);
            if (ext != null) {
                currentInvoice.setPrintCount(ext.getPrintCount());
            }
            checkPrintSetting(ESendType.SEND_BILL);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // ==================== Entertain print count ====================

    private void refreshEntertainPrintCount() {
        // Updates the entertainment note print count of currentInvoice from its local extension.
        // On success it posts an OnRefreshInvoiceListEvent, which this fragment also receives and
        // answers with loadData.
        try {
            SAInvoiceExtension ext = SQLiteSAInvoiceBL.getInstance()
                    .getSAInvoiceExtensionByRefId(currentInvoice.getRefID());
            boolean result = SQLiteSAInvoiceBL.getInstance()
                    .updateEntertainPrintCountForInvoice(currentInvoice, ext);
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
        // Preview callback used by showPrintPreview with an invoice, details and payments. It
        // hides the loader and sizes the bitmap as the one-argument overload does. The upright
        // copy goes into invoiceImageView and the rotated copy into imageViewExpand for the
        // portrait view.
        try {
            if (loadingHolder != null) {
                loadingHolder.hide();
                scrollView.setVisibility(View.VISIBLE);
            }

            Bitmap bitmap = printFragment.getInvoiceBitmap();
            if (bitmap != null) {
                // Width is the smaller of the paper size and the preview dimension for the page
                // type. For example, a paper size of 576 and a preview limit of 400 give 400.
                int maxWidth = Math.min(
                        printInfo.getPaperSize(),
                        printInfo.getEPageType() == PageType.K80
                                ? getResources().getDimensionPixelOffset(vn.com.cyretro.qlnh.com.R.dimen.print_setting_width_preview_k80)
                                : getResources().getDimensionPixelOffset(vn.com.cyretro.qlnh.com.R.dimen.print_setting_width_preview_k58)
                );

                int targetHeight = (int) PreciseNumber.multiply(maxWidth, bitmap.getHeight())
                        .dividedBy(bitmap.getWidth())
                        .getValue();

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, targetHeight, true);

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
    // ==================== Branch info ====================

    /** Fill branch from cache when resName empty. */
    private void fillBranchInfo() {
        // Fills the restaurant name and address on printInfo from the first cached branch, but
        // only when printInfo has no name yet. When both address and phone are set, the address
        // joins them with a line break; otherwise it concatenates whichever exists, and an empty
        // result is not written. Example: only an address gives that address; an address and a
        // phone give two lines.
        String branchJson = CukcukCache.getInstance().getString("Cache_ListBranch");
        List<Branch> branchList = null;
        if (branchJson != null) {
            Type type = new TypeToken<List<Branch>>() {
            }.getType();
            // TypeToken keeps the List<Branch> element type, which Gson needs because generics are
            // erased at runtime.
            branchList = GsonHelper.getGson().fromJson(branchJson, type);
        }
        if (branchList != null && !branchList.isEmpty() && TextUtils.isEmpty(printInfo.getResName())) {
            Branch branch = branchList.get(0);
            if (branch != null) {
                if (!TextUtils.isEmpty(branch.getBranchName())) {
                    printInfo.setResName(branch.getBranchName());
                }

                String address;
                if (!TextUtils.isEmpty(MISACommon.dbOptionValues.getRestaurantAddress())
                        && !TextUtils.isEmpty(MISACommon.dbOptionValues.getRestaurantTel())) {
                    address = MISACommon.dbOptionValues.getRestaurantAddress()
                            + "\n" + MISACommon.dbOptionValues.getRestaurantTel();
                } else {
                    address = StringUtils.defaultString(MISACommon.dbOptionValues.getRestaurantAddress())
                            + StringUtils.defaultString(MISACommon.dbOptionValues.getRestaurantTel());
                }
                if (!TextUtils.isEmpty(address)) {
                    printInfo.setResAddress(address);
                }
            }
        }
    }

    /** Look up the selected invoice on the server by ref no. */
    private void loadInvoiceFromServer(boolean isLoadMore) {
        // Looks up the selected invoice on the server by ref no, and does nothing without a
        // selection. The flag reaches handleVatSearchResult as isManual. The menu's create-VAT
        // action passes true; the automatic check in showInvoiceDetail passes false.
        if (selectedInvoice != null) {
            searchCustomers(selectedInvoice.getRefNo(), new IRequestListener<SAInvoiceOutput>() {
                @Override
                public void onResponse(SAInvoiceOutput response) {
                    handleVatSearchResult(response, isLoadMore);
                }

                @Override
                public void onError(RequestError error, String message) {
                    showSearchRefNoError(ESearchRefNoError.EXCEPTION);
                }
            });
        }
    }

    /** Show invoice detail panel and load preview as needed. */
    private void showInvoiceDetail(SAInvoice invoice) {
        // Runs 500 ms after a selection, from setSelectedInvoice. It starts the preview, scrolls
        // the panel to the top after 300 ms, and updates the receipt number row. With Vietnam
        // machine publishing, it also quietly checks the server for VAT info on uncancelled
        // invoices that have none yet.
        try {
            previewInvoice(invoice);
            scrollView.postDelayed(this::scrollToTop, 300);
            updateVatInfoVisibility();

            boolean shouldLoadVatInfo =
                    PermissionManager.getInstance().isMachinePublishingForVietnam()
                            && !selectedInvoice.isHasVATInfo()
                            && selectedInvoice.getEPaymentStatus() != InvoicePaymentStatus.CANCELLED;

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
        // Asks EInvoiceBusiness for the latest e-invoice status. It needs both the transaction id
        // and the ref id of the VAT record, otherwise it does nothing. On success it reselects the
        // invoice with forceUpdate, so the new status reaches the panel through a fresh detail
        // load.
        try {
            InvoiceData invoiceData = selectedInvoice.getInvoiceData();
            if (invoiceData != null && invoiceData.getSaVatInfo() != null) {
                VATSAInvoice vatInfo = invoiceData.getSaVatInfo();
                String transactionID = vatInfo.getTransactionID();
                String refID = vatInfo.getRefID();
                if (!TextUtils.isEmpty(transactionID) && !TextUtils.isEmpty(refID)) {
                    EInvoiceBusiness.getInstance().updateStatus(transactionID, refID, new IRequestListener<List<VATSAInvoice>>() {
                        @Override
                        public void onResponse(List<VATSAInvoice> response) {
                            new ToastMessageDialog(getContext(),
                                    getString(vn.com.cyretro.qlnh.com.R.string.action_refresh_status_einvoice_success)).show();
                            setSelectedInvoice(selectedInvoice, true);
                        }

                        @Override
                        public void onError(RequestError error, String message) {
                            new ToastMessageDialog(getContext(),
                                    getString(vn.com.cyretro.qlnh.com.R.string.action_refresh_status_einvoice_failed)).show();
                        }
                    });
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // ==================== Permission-based UI ====================

    private void applyPermissionVisibility() {
        // Hides the totals and the customerRadio tab for cashiers who may not see revenue. If
        // allStatusRadio was not already checked, checking it fires its listener, which switches
        // to search mode and runs searchInvoices. initView calls this after the radios, spinners
        // and dates are set up, which that search needs.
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
        // Text modes need non-blank text, and customer mode needs a chosen customer. A null mode
        // from getSearchMode falls through to the customer test.
        try {
            SearchMode mode = getSearchMode();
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

    Button filterDetailButton;
    TextView filterCountText;
    RecyclerView filterDetailRecycler;

    /** Open from-date picker. */
    private void showFromDatePicker() {
        // Opens the date picker on fromDateCalendar's date. Calendar months are zero-based, which
        // is what DatePickerDialog expects. The picked date goes to onFromDateSet.
        try {
            DatePickerDialog dialog = new DatePickerDialog(
                    getContext(),
                    vn.com.cyretro.qlnh.com.R.style.MyDatePickerDialogTheme,
                    (view, year, month, day) -> onFromDateSet(view, year, month, day),
                    fromDateCalendar.get(Calendar.YEAR),
                    fromDateCalendar.get(Calendar.MONTH),
                    fromDateCalendar.get(Calendar.DAY_OF_MONTH)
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
        // Callback from CustomerCamIssueInvoiceDialog. A reply for any invoice other than the
        // current selection is ignored. Otherwise the customer is stored on the screen and on the
        // invoice, the screen copy is dropped when the third argument is true, and the invoice is
        // reloaded with forceUpdate. The method returns true in every case.
        if (selectedInvoice == null || !Objects.equals(selectedInvoice.getRefID(), invoiceRefId)) {
            return true;
        }
        try {
            customerCam = cam;
            selectedInvoice.setCustomerCam(cam);
            if (confirmed) {
                clearCustomerCam();
            }
            setSelectedInvoice(selectedInvoice, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return true;
    }

    /** Drop the customer cam kept by the screen; the invoice keeps its own copy. */
    private void clearCustomerCam() {
        customerCam = null;
    }

    /**
     * Result callback of saveNegativeInvoice in deleteInvoice2: it receives either the saved
     * negative invoice or a failure.
     */
    public interface ICancelInvoiceBuildInvoiceNegativeListener {
        void cancelSuccess(SAInvoice invoice);
        void cancelFailed();
    }

    Spinner filterSpinner;

    /** Show the filter layout when open and permitted. */
    private void setFilterVisibility(boolean open) {
        // Toggles the totals row layoutOther. It is shown only when open is true and cashier
        // revenue is not hidden.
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
        // Opens the date picker on toDate's date. The picked date goes to onToDateSet.
        try {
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
        // Publish callback from the single-invoice IssueVatInvoiceDialog. The returned record is
        // not read; the list is reloaded instead.
        refreshlistDetail();
    }

    /** Refresh list when note error success. */
    private void showNoteErrorSuccess() {
        // Completion callback of VatInfoDialog. It shows a success toast, then reloads through
        // refreshlistDetail.
        new ToastMessageDialog(getContext(),
                getString(vn.com.cyretro.qlnh.com.R.string.action_note_error_success)).show();
        refreshlistDetail();
    }

    // ==================== Search ====================

    Spinner paymentSpinner;

    /** Update hint and UI for current search mode. */
    private void updateSearchHint() {
        // Sets the hint for the current search mode and shows either the text box or the customer
        // autocomplete. The search icon is enabled when that input has content: non-blank text, or
        // a chosen customer. A null mode makes the switch throw to the caller's catch.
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
        // Handler of printButton for released e-invoices. It opens the VAT e-invoice preview.
        previewVatInvoice(invoice);
    }

    /** Preview invoice content depending on country/e-invoice settings. */
    private void previewInvoice(SAInvoice invoice) {
        // Chooses how the preview is loaded. Germany uses loadInvoiceData. With canSendEInvoice
        // off the preview is built from SQLite; with it on, the detail is fetched from the server.
        try {
            if (PermissionManager.getInstance().isGermanyLoggedIn()) {
                loadInvoiceData(invoice);
            } else {
                if (!canSendEInvoice) {
                    preparePrintPreview(invoice);
                } else {
                    loadInvoiceDetailOnline(invoice);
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
        // Handler of buttonConfirm for unreleased e-invoices. It opens the single-invoice issue
        // dialog.
        issueVatInvoice(invoice, false);
    }

    /** Build print view data and refresh preview. */
    private void preparePrintPreview(SAInvoice invoice) {
        // Builds the preview from the local database. It rebuilds the menu and status view, reads
        // details, payments and coupon from SQLite, and recomputes time-billed lines. It then
        // loads print settings, fills branch info when the restaurant info is missing, and hands
        // the wrapper to printFragment. The coupon is kept in invoiceCoupon2, which
        // handlePrintInvoice and printEntertainmentNote later copy.
        try {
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
                for (SAInvoiceDetail detail : invoiceDetails) {
                    if (detail.isItemByTime()) {
                        // As in the other detail loaders, time-billed lines go through
                        // NegativeInvoiceHelper.calculateItemByTimeDetail before rendering.
                        NegativeInvoiceHelper.calculateItemByTimeDetail(detail, false);
                    }
                }
            }

            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(refId);
            invoiceCoupon2 = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(refId);
            printInfo = PrintCommon.getBillPrintInfo();

            if (!MISACommon.hasRestaurantInfo()) {
                fillBranchInfo();
            }

            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setInvoice(MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class));
            printInfoWrapper.setListDetail(invoiceDetails);
            printInfoWrapper.setListPayment(payments);
            printInfoWrapper.setInvoiceCoupon(invoiceCoupon2);
            // Edit and cancel info is printed only for Germany.
            printInfoWrapper.setPrintEditOrCancelInfo(PermissionManager.getNationalType() == NationalLanguage2.GERMANY);

            printFragment.setupPrintViews(printInfoWrapper, new PrintInvoiceFragment.IPrintListener() {
                @Override
                public void onInitViewPrintSuccess() {
                    // Once the print view is laid out, the bitmap is scaled and rotated exactly as
                    // in updatePrintPreview.
                    try {
                        if (loadingHolder != null) {
                            loadingHolder.hide();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                        Bitmap invoiceBitmap = printFragment.getInvoiceBitmap();
                        if (invoiceBitmap != null) {
                            int maxWidth = Math.min(
                                    printInfo.getPaperSize(),
                                    printInfo.getEPageType() == PageType.K80
                                            ? getResources().getDimensionPixelOffset(vn.com.cyretro.qlnh.com.R.dimen.print_setting_width_preview_k80)
                                            : getResources().getDimensionPixelOffset(vn.com.cyretro.qlnh.com.R.dimen.print_setting_width_preview_k58)
                            );

                            int targetHeight = (int) PreciseNumber.multiply(maxWidth, invoiceBitmap.getHeight())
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
    LinearLayout headerLayout;
    Button actionButton;
    TextView releaseQuantityText;
    private Calendar fromCalendar;
    private Calendar toCalendar;

    /**
     * Comparator for the background sort. AMOUNT swaps the operands for descending order; the text
     * and date columns pass isAscending to CommonHelper. A null first invoice, or any exception,
     * returns 0 and treats the pair as equal. Example: amounts 50 and 80 sorted ascending compare
     * to -1, so 50 comes first; descending, compare(80, 50) is 1, so 80 comes first.
     */
    private int compareInvoice(SAInvoice invoice, SAInvoice invoice1) {
        if (invoice != null) {
            try {
                switch (sortField) {
                    case ORDER:
                        return CommonHelper.compareStringsLocalized(invoice.getOrderNo(), invoice1.getOrderNo(), isAscending);
                    case TIME:
                        return CommonHelper.compareDates(invoice.getRefDate(), invoice1.getRefDate(), isAscending);
                    case AMOUNT:
                        if (isAscending) {
                            return Double.compare(invoice.getTotalAmount(), invoice1.getTotalAmount());
                        }
                        return Double.compare(invoice1.getTotalAmount(), invoice.getTotalAmount());
                    case INVOICE_NO:
                        return CommonHelper.compareStringsLocalized(invoice.getRefNo(), invoice1.getRefNo(), isAscending);
                    case CUSTOMER:
                        return CommonHelper.compareStringsLocalized(invoice.getCustomerName(), invoice1.getCustomerName(), isAscending);
                    case STATUS:
                        // Status is ordered by its localized label, so the order depends on the
                        // display language.
                        return CommonHelper.compareStringsLocalized(getPaymentStatusText(invoice.getEPaymentStatus()),
                                getPaymentStatusText(invoice1.getEPaymentStatus()), isAscending);
                    default:
                        break;
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
        return 0;
    }

    /**
     * Preview loader for Germany. An invoice whose data is already loaded is previewed at once
     * from cloneEach copies of its details and payments. Otherwise the data is fetched by ref id,
     * time-billed lines are recomputed, and the first order is kept. An InvoiceData built from the
     * response is stored on the invoice, so later forced reloads of the same selection skip the
     * request.
     */
    private void loadInvoiceData(SAInvoice refEntity) {
        try {
            if (loadingHolder != null) {
                scrollView.setVisibility(View.INVISIBLE);
                loadingHolder.showLoading();
            }

            InvoiceData result = refEntity.getInvoiceData();
            if (result != null) {
                actionLayout.setVisibility(View.VISIBLE);
                List<SAInvoiceDetail> cloneDetails = new ArrayList<>();
                List<SAInvoicePayment> clonePayments = new ArrayList<>();

                cloneDetails = result.getSaInvoiceDetails() != null ?
                        MISAClonator.getInstance().cloneEach(
                                result.getSaInvoiceDetails(), SAInvoiceDetail.class
                        ) : cloneDetails;

                clonePayments = result.getSaInvoicePayments() != null ?
                        MISAClonator.getInstance().cloneEach(
                                result.getSaInvoicePayments(), SAInvoicePayment.class
                        ) : clonePayments;

                showPrintPreview(refEntity, cloneDetails, clonePayments);
            } else {
                IRequestListener<SAInvoiceByRefIDResponse> responseListener = new IRequestListener<SAInvoiceByRefIDResponse>() {
                    @Override
                    public void onResponse(SAInvoiceByRefIDResponse result) {
                        try {
                            actionLayout.setVisibility(View.VISIBLE);
                            if (loadingHolder != null) {
                                loadingHolder.hide();
                            }
                            scrollView.setVisibility(View.VISIBLE);
                            if (result != null) {
                                List<SAInvoiceDetail> details = result.getSaInvoiceDetails();

                                if (details != null && details.size() > 0) {
                                    for (SAInvoiceDetail invoiceDetail :
                                            details) {
                                        if (invoiceDetail.isItemByTime()) {
                                            NegativeInvoiceHelper.calculateItemByTimeDetail(invoiceDetail, false);
                                        }
                                    }
                                }
                                List<SAInvoicePayment> payments = result.getSaInvoicePayments();

                                Order order = null;
                                List<Order> lstOrder = result.getOrders();
                                if (lstOrder != null && lstOrder.size() > 0) {
                                    order = lstOrder.get(0);
                                }

                                // The stored InvoiceData lets the print paths reuse these details
                                // and payments without reading SQLite.
                                refEntity.setInvoiceData(new InvoiceData(order,
                                        result.getOrderDetails(),
                                        result.getDinningTableReferences(),
                                        details, payments, null));

                                List<SAInvoiceDetail> cloneDetails = new ArrayList<>();
                                List<SAInvoicePayment> clonePayments = new ArrayList<>();

                                cloneDetails = details != null ?
                                        MISAClonator.getInstance().cloneEach(
                                                details, SAInvoiceDetail.class
                                        ) : cloneDetails;

                                clonePayments = payments != null ?
                                        MISAClonator.getInstance().cloneEach(
                                                payments, SAInvoicePayment.class
                                        ) : clonePayments;

                                showPrintPreview(refEntity, cloneDetails, clonePayments);
                            } else {
                                // A null body hides the actions and clears the preview image.
                                actionLayout.setVisibility(View.INVISIBLE);
                                invoiceImageView.setImageBitmap(null);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String displayMessage) {
                        try {
                            actionLayout.setVisibility(View.INVISIBLE);
                            invoiceImageView.setImageBitmap(null);
                            if (loadingHolder != null) {
                                loadingHolder.hide();
                                scrollView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                };

                CommonService.getInstance().getSAInvoiceByRefID(refEntity.getRefID(), responseListener);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Background half of loadInvoicesAsync. It rebuilds the rows from JSON and sorts them with
     * compareInvoice. Collections.sort is stable, so rows with equal keys keep their previous
     * order.
     */
    private List getSortedInvoiceList(String invoicesJson) {
        Type listType = new SAInvoiceListTypeToken(this).getType();
        List<SAInvoice> list = GsonHelper.getGson().fromJson(invoicesJson, listType);
        Collections.sort(list, (invoice, invoice1) -> compareInvoice(invoice, invoice1));
        return list;
    }

    /**
     * Online preview loader. It first fills the cashier name from the employee cache. The
     * customerRadio tab calls getSAInvoiceOfDeviceByRefId, and the search tab calls
     * searchSAInvoiceDetailOnline. Each answer yields details sorted by SortOrder, the first VAT
     * record, the first coupon and the payments. These are stored as InvoiceData and kept as
     * invoiceExtensions, then previewed from cloneEach copies. Errors hide the actions and clear
     * the image.
     */
    private void loadInvoiceDetailOnline(SAInvoice refEntity) {
        try {
            if (loadingHolder != null) {
                scrollView.setVisibility(View.INVISIBLE);
                loadingHolder.showLoading();
            }
            if (!MISACommon.isNullOrEmpty(refEntity.getEmployeeID())) {
                String name = MISACommon.getEmployeeFullName(refEntity.getEmployeeID());
                if (!MISACommon.isNullOrEmpty(name)) {
                    refEntity.setFullName(name);
                }
            }
            CommunicateService iCommunicate = new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {

                        actionLayout.setVisibility(View.INVISIBLE);
                        invoiceImageView.setImageBitmap(null);
                        if (loadingHolder != null) {
                            loadingHolder.hide();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorService(String s) {
                    try {

                        actionLayout.setVisibility(View.INVISIBLE);
                        invoiceImageView.setImageBitmap(null);
                        if (loadingHolder != null) {
                            loadingHolder.hide();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    // The actions are shown as soon as any response arrives; a body that cannot be
                    // parsed is only logged.
                    actionLayout.setVisibility(View.VISIBLE);
                    if (loadingHolder != null) {
                        loadingHolder.hide();

                    }

                    if (response != null) {
                        try {
                            SAInvoiceDetailSearchOnlineResponse outPut = GsonHelper.getGson().fromJson(response.toString(), SAInvoiceDetailSearchOnlineResponse.class);
                            SAInvoiceDetailSearchOnlineData saInvoiceDetailSearchOnlineData = outPut.getSaInvoiceDetailSearchOnlineData();
                            if (saInvoiceDetailSearchOnlineData != null) {
                                invoiceExtensions = saInvoiceDetailSearchOnlineData.getSaInvoiceExtensionList();
                                scrollView.setVisibility(View.VISIBLE);
                                List<SAInvoiceDetail> details = saInvoiceDetailSearchOnlineData.getInvoiceDetailList();
                                if (details != null && details.size() > 0) {
                                    for (SAInvoiceDetail invoiceDetail :
                                            details) {
                                        if (invoiceDetail.isItemByTime()) {
                                            NegativeInvoiceHelper.calculateItemByTimeDetail(invoiceDetail, false);
                                        }
                                    }
                                }

                                VATSAInvoice vatInfo = null;
                                if (saInvoiceDetailSearchOnlineData.getSaVatInfoList() != null && saInvoiceDetailSearchOnlineData.getSaVatInfoList().size() > 0) {
                                    vatInfo = saInvoiceDetailSearchOnlineData.getSaVatInfoList().get(0);
                                }

                                SAInvoiceCoupon coupon = null;
                                if (saInvoiceDetailSearchOnlineData.getSaInvoiceCouponList() != null && saInvoiceDetailSearchOnlineData.getSaInvoiceCouponList().size() > 0) {
                                    coupon = saInvoiceDetailSearchOnlineData.getSaInvoiceCouponList().get(0);
                                }

                                if (details != null) {
                                    // Lines are ordered by ascending SortOrder, so the preview
                                    // lists them by that field whatever order the server used.
                                    Collections.sort(details, (saInvoiceDetail, saInvoiceDetail2) -> new CompareToBuilder().append(saInvoiceDetail.getSortOrder(), saInvoiceDetail2.getSortOrder()).toComparison());
                                }

                                List<SAInvoicePayment> payments = saInvoiceDetailSearchOnlineData.getSaInvoicePaymentList();
                                refEntity.setInvoiceData(new InvoiceData(details, payments, coupon, vatInfo));

                                List<SAInvoiceDetail> cloneDetails = new ArrayList<>();
                                List<SAInvoicePayment> clonePayments = new ArrayList<>();

                                cloneDetails = details != null ?
                                        MISAClonator.getInstance().cloneEach(
                                                details, SAInvoiceDetail.class
                                        ) : cloneDetails;

                                clonePayments = payments != null ?
                                        MISAClonator.getInstance().cloneEach(
                                                payments, SAInvoicePayment.class
                                        ) : clonePayments;

                                showPrintPreview(refEntity, cloneDetails, clonePayments);


                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            };
            CommunicateService iCommunicateDevice = new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {

                        actionLayout.setVisibility(View.INVISIBLE);
                        invoiceImageView.setImageBitmap(null);
                        if (loadingHolder != null) {
                            loadingHolder.hide();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onErrorService(String s) {
                    try {

                        actionLayout.setVisibility(View.INVISIBLE);
                        invoiceImageView.setImageBitmap(null);
                        if (loadingHolder != null) {
                            loadingHolder.hide();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        actionLayout.setVisibility(View.VISIBLE);
                        if (loadingHolder != null) {
                            loadingHolder.hide();

                        }

                        if (response != null) {
                            SAInvoiceOfDeviceByRefIDRespone outPut = GsonHelper.getGson().fromJson(response.toString(), SAInvoiceOfDeviceByRefIDRespone.class);
                            if (outPut != null) {
                                invoiceExtensions = outPut.getListSAInvoiceExtension();
                                scrollView.setVisibility(View.VISIBLE);
                                List<SAInvoiceDetail> details = outPut.getListSAInvoiceDetail();
                                SAInvoiceCoupon coupon = null;
                                if (outPut.getSaInvoiceCouponList() != null && outPut.getSaInvoiceCouponList().size() > 0) {
                                    coupon = outPut.getSaInvoiceCouponList().get(0);
                                }
                                VATSAInvoice vatInfo = null;
                                if (outPut.getListSAVATInfo() != null && outPut.getListSAVATInfo().size() > 0) {
                                    vatInfo = outPut.getListSAVATInfo().get(0);
                                }
                                if (details != null)
                                    Collections.sort(details, new Comparator<SAInvoiceDetail>() {
                                        @Override
                                        public int compare(SAInvoiceDetail saInvoiceDetail, SAInvoiceDetail saInvoiceDetail2) {
                                            return new CompareToBuilder().append(saInvoiceDetail.getSortOrder(), saInvoiceDetail2.getSortOrder()).toComparison();
                                        }


                                    });
                                List<SAInvoicePayment> payments = outPut.getListSAInvoicePayment();


                                // The device endpoint also returns the invoice header. Its fields
                                // are copied onto refEntity and the cashier name is filled in
                                // again. An empty header list throws here, and the catch below
                                // only logs it.
                                if (outPut.getListSAInvoice() != null && outPut.getListSAInvoice().get(0) != null) {
                                    EntityMapper.copyProperties(refEntity, outPut.getListSAInvoice().get(0));
                                    if (!MISACommon.isNullOrEmpty(refEntity.getEmployeeID())) {
                                        String name = MISACommon.getEmployeeFullName(refEntity.getEmployeeID());
                                        if (!MISACommon.isNullOrEmpty(name)) {
                                            refEntity.setFullName(name);
                                        }
                                    }


                                }

                                // The data is stored on selectedInvoice rather than refEntity.
                                // They are the same object unless the selection changed while the
                                // request was running.
                                selectedInvoice.setInvoiceData(new InvoiceData(details, payments, coupon, vatInfo));

                                List<SAInvoiceDetail> cloneDetails = new ArrayList<>();
                                List<SAInvoicePayment> clonePayments = new ArrayList<>();

                                cloneDetails = details != null ?
                                        MISAClonator.getInstance().cloneEach(
                                                details, SAInvoiceDetail.class
                                        ) : cloneDetails;

                                clonePayments = payments != null ?
                                        MISAClonator.getInstance().cloneEach(
                                                payments, SAInvoicePayment.class
                                        ) : clonePayments;
                                showPrintPreview(refEntity, cloneDetails, clonePayments);

                            } else {
                                actionLayout.setVisibility(View.INVISIBLE);
                                invoiceImageView.setImageBitmap(null);
                                scrollView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            actionLayout.setVisibility(View.INVISIBLE);
                            invoiceImageView.setImageBitmap(null);
                            scrollView.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            };
            // The endpoint depends on the tab: the device lookup for the customerRadio list, the
            // detail search for the search tab.
            if (customerRadio.isChecked()) {
                CommonService.getInstance().getSAInvoiceOfDeviceByRefId(refEntity.getRefID(), iCommunicateDevice);
            } else {
                CommonService.getInstance().searchSAInvoiceDetailOnline(refEntity, iCommunicate);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Replaces the whole adapter contents, toggles the empty and content layouts, and then
     * opens the first invoice of the (already sorted) list.
     */
    private void updateInvoiceList(List entities) {
        try {
            invoiceListAdapter.clear();
            invoiceListAdapter.addAll(entities);
            invoiceListAdapter.notifyDataSetChanged();

            // Only the full-screen bar is hidden here; the request callbacks hide the small one.
            progressBarMain.setVisibility(View.GONE);
            if (invoiceListAdapter.getData().isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
            // This runs after the empty check. An empty list still reaches openFirstInvoice,
            // which then does nothing.
            openFirstInvoice();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Builds the Thai-market VAT invoice preview from a lookup result; nothing happens unless all
     * four parts are present. The wrapper carries the VAT header and SEND_VAT_INVOICE_THAI_MARKET.
     * When rendering finishes, showPrintPreview(isPrint) draws the rotated draft and, when isPrint
     * is true, opens the portrait view.
     */
    private void printVATInvoice(SAInvoiceOutput invoiceOutput, boolean isPrint) {
        try {
            if (invoiceOutput != null) {
                SAInvoice saInvoice = invoiceOutput.getSAInvoice();
                VATSAInvoice vatHeader = invoiceOutput.getVATInfo();
                List<SAInvoiceDetail> invoiceDetails = invoiceOutput.getSAInvoiceDetails();
                List<SAInvoicePayment> invoicePayments = invoiceOutput.getSAInvoicePayments();


                if (saInvoice != null && vatHeader != null && invoiceDetails != null && invoicePayments != null) {
                    printInfo = PrintCommon.getBillPrintInfo();
                    // Without saved print settings, fillBranchInfo fills in printInfo after it is
                    // read from PrintCommon.
                    if (!MISACommon.hasPrinterSetting()) {
                        fillBranchInfo();
                    }
                    PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();

                    printInfoWrapper.setPrintInfo(printInfo);

                    printInfoWrapper.setInvoice(saInvoice);
                    printInfoWrapper.setListDetail(invoiceDetails);
                    printInfoWrapper.setListPayment(invoicePayments);
                    printInfoWrapper.setInvoiceCoupon(invoiceOutput.getSAInvoiceCoupon());
                    printInfoWrapper.setVATInvoice(vatHeader);
                    printInfoWrapper.setSendPrintType(ESendType.SEND_VAT_INVOICE_THAI_MARKET);
                    printInfoWrapper.setIsEditInvoiceCancelled(false);
                    printFragment.setupPrintViews(printInfoWrapper, () ->
                            showPrintPreview(isPrint)
                    );
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Rx error consumer for the local query; it wraps the Throwable the same way logError does.
     */
    private static void logThrowable(Throwable throwable) {
        MISACommon.logException(new Exception(throwable));
    }

    /**
     * Entry point for editing an invoice. An admin logged in offline opens the editor directly,
     * without giving a reason. Otherwise a network connection is required: admins enter a reason
     * first, and other users authenticate and then enter one. With no network, a toast explains
     * the failure.
     */
    private void processEditInvoice(SAInvoice refEntity) {
        if (AppController.currentRole == LoginRoleType.ADMIN && !MISACommon.isOnlineLogin()) {
            openEditInvoice(refEntity);
        } else if (MISACommon.isNetworkConnected(getContext())) {
            if (AppController.currentRole == LoginRoleType.ADMIN) {
                showEditReasonDialog(refEntity);
            } else {
                // Non-admin users must authenticate before editing
                LoginCanceledInvoiceDialog dialog = new LoginCanceledInvoiceDialog();
                dialog.setAuthListener(new LoginCanceledInvoiceDialog.ILoginCancelledInvoice() {
                    @Override
                    public void onAuthenticated() {
                        showEditReasonDialog(refEntity);
                    }
                });
                dialog.setOpenInvoiceOnSuccess(false);
                dialog.show(getFragmentManager());
            }
        } else {
            new ToastMessageDialog(getContext(), getString(vn.com.cyretro.qlnh.com.R.string.edit_invoice_fail_by_no_network_message))
                    .show();
        }
    }

    /**
     * Requests one page of 15 rows for the customerRadio tab. isLoadingMore tells appendInvoices
     * whether to append, and a fresh load resets currentOffset to 0. The request uses fromDate
     * from the day spinner, the payment, release and request filters, the trimmed box text and the
     * sort clause. Example: after a first page of 15, scrolling to the end asks for offset 15.
     */
    private void loadInvoices(boolean isLoadMore) {
        try {
            this.isLoadingMore = isLoadMore;
            if (!isLoadMore) {
                currentOffset = 0;
            }

            // The small bar is used when rows are already visible; otherwise the full-screen one
            // is.
            if (contentLayout.getVisibility() == View.VISIBLE) {
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBarMain.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            isPageRequestInFlight = true;
            updateSortIcons();
            String strViewRevenue = getSortClause();
            String employeeID = filterOptions.getEmployee() != null ? filterOptions.getEmployee().getEmployeeID()
                    : "00000000-0000-0000-0000-000000000000";
            // Payment status All is sent as the fixed code 5 rather than its own value. The
            // release and request statuses are read without null checks, so filterOptions must
            // hold both.
            CommonService.getInstance()
                    .getSAInvoiceList(employeeID, fromDate,
                            filterOptions.getPaymentStatus() != InvoiceStatusFilter.All ? filterOptions.getPaymentStatus().getValue() : 5,
                            TextUtils.isEmpty(searchView.getEditext().getText()) ? "" : searchView.getEditext().getText().toString().trim(),
                            currentOffset, 15, strViewRevenue, filterOptions.getReleaseStatus().getValue(),
                            filterOptions.getRequestStatus().getValue(), loadMoreListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Locks the employee spinner for non-admins unless cashiers may find all invoices.
     * setupEmployeeSpinner later sets the state again from its own test.
     */
    private void updateEmployeeSpinnerState() {
        if (AppController.currentRole != LoginRoleType.ADMIN && !MISACommon.dbOptionValues.isAllowCashierFindAllInvoice()) {
            employeeSpinner.setEnabled(false);
        } else {
            employeeSpinner.setEnabled(true);
        }
    }
    ImageView sortImage;
    TextView emptyTextView;
    LinearLayout detailLayout;
    CheckBox selectCheckBox;
    Spinner timeSpinner;
    Spinner statusSpinner;
    Spinner searchObjectSpinner;
    RadioGroup searchTypeGroup;
    RadioButton invoiceRadio;
    TextView totalTextView;

    /**
     * Runs queryInvoices on an io thread and delivers the rows to showInvoiceList on the main
     * thread; errors are only logged. updateInvoiceList later hides progressBarMain.
     */
    private void queryInvoicesAsync(Date date) {
        try {
            progressBarMain.setVisibility(View.VISIBLE);
            Disposable disposable = Single.fromCallable(() -> queryInvoices(date))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(InvoiceListFragment.this::showInvoiceList, InvoiceListFragment::logThrowable);
            compositeDisposable.add(disposable);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Keyword filter for local results. A blank keyword keeps every row. Otherwise a row stays
     * when its order no, ref no, ref no cam or table name contains the trimmed keyword, ignoring
     * case; null fields are skipped. Example: the keyword 12 with spaces around it keeps ref no
     * HD0012 and a table named Table 12.
     */
    private java.util.List<SAInvoice> filterInvoices(String keyword, List<SAInvoice> invoices) {
        List<SAInvoice> result = new ArrayList<>();
        final String trimmed = keyword.trim();
        if (trimmed.length() == 0) {
            result.addAll(invoices);
        } else {
            for (SAInvoice invoice : invoices) {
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

    /**
     * List request for online mode. The start date is fromDateCalendar. When viewing before the
     * last book closing is not allowed, the start becomes the later of that closing date and
     * fromDateCalendar. Example: a closing on day 10 and a picked start on day 5 query from day
     * 10; a start on day 15 queries from day 15. The request also carries the untrimmed box text,
     * the payment status and the employee.
     */
    private void requestInvoiceList(Date date) {
        try {
            if (contentLayout.getVisibility() == View.VISIBLE) {
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBarMain.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            String search = searchView.getEditext().getText().toString();
            Date dateTmp;
            if (!MISACommon.canViewBeforeCloseBook()) {
                dateTmp = MISACommon.getLastCloseBookDate();
                if (dateTmp == null) {
                    dateTmp = fromDateCalendar.getTime();
                } else if (dateTmp.before(fromDateCalendar.getTime())) {
                    dateTmp = fromDateCalendar.getTime();
                }
            } else {
                dateTmp = fromDateCalendar.getTime();
            }
            String employeeId = "00000000-0000-0000-0000-000000000000";
            if (filterOptions.getEmployee() != null) {
                employeeId = filterOptions.getEmployee().getEmployeeID();
            }
            CommonService.getInstance().getSAInvoiceList(search, filterOptions.getPaymentStatus().getValueForRequestGetListSAInvoice(),
                    employeeId, dateTmp,
                    date,
                    invoiceListener);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Maps the spnRule position through ruleAdapter to a SearchMode. It returns null when that
     * fails, for example before setupSpinnerRule has run.
     */
    private SearchMode getSearchMode() {
        SearchMode searchMode = null;
        try {
            searchMode = SearchMode.getSearchInvoiceObjectType(
                    ruleAdapter.getItem(searchObjectSpinner.getSelectedItemPosition()).getId());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return searchMode;
    }

    /**
     * Carries out a confirmed cancel. On phone layouts with create-invoice-on-edit-or-cancel,
     * deleteInvoice2 builds a negative invoice. Otherwise the invoice is cancelled locally in one
     * transaction, and a success or error toast reflects the result.
     */
    private void removeInvoice(SAInvoice invoice) {
        if (!AppController.isTabletMode && PermissionManager.getInstance().isCreateInvoiceWhenEditAndCancel()) {
            deleteInvoice2(invoice);
        } else {
            try {
                if (SQLiteSAInvoiceBL.getInstance().cancelSAInvoiceWithTransaction(invoice)) {
                    new ToastMessageDialog(getContext(), getString(R.string.delete_bill_msg_success)).show();
                } else {
                    new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * Server sort clause: a bracketed column plus a direction. For example, TIME ascending gives
     * [RefDate] ASC, and INVOICE_NO descending gives [RefNo] DESC. CUSTOMER and STATUS give an
     * empty string.
     */
    private String getSortClause() {
        String sortClause = "";
        try {
            String direction = isAscending ? "ASC" : "DESC";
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

    /**
     * Opens the first row after a sort; an empty or missing list does nothing.
     */
    final void openFirstInvoice() {
        if (invoiceListAdapter != null && invoiceListAdapter.getData() != null && !invoiceListAdapter.getData().isEmpty()) {
            selectInvoice(invoiceListAdapter.getData().get(0));
        }
    }

    /**
     * Localized label used when sorting by status. A status outside these four gives an empty
     * string, and a null status throws into compareInvoice's catch.
     */
    private String getPaymentStatusText(InvoicePaymentStatus status) {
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

    /**
     * Bill print flow. It copies the selection into currentInvoice and the previewed coupon into
     * invoiceCoupon, then finds the print extension: locally, or else the first cached one already
     * printed. If needsReprintConfirmation is true, or nothing was ever printed, the extension is
     * saved and printing starts. An earlier print needs confirmation through the manager app for
     * Vietnam or a permission dialog. Other cases print directly.
     */
    private void handlePrintInvoice() {
        try {
            this.currentInvoice = MISAClonator.getInstance().cloneObject(selectedInvoice, SAInvoice.class);
            this.invoiceCoupon = MISAClonator.getInstance().cloneObject(invoiceCoupon2, SAInvoiceCoupon.class);
            SAInvoiceExtension invoiceExt = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(currentInvoice.getRefID());
            if (invoiceExt == null) {
                if (canSendEInvoice && invoiceExtensions != null && !invoiceExtensions.isEmpty()) {
                    // Fall back to the first cached extension that has already been printed
                    for (SAInvoiceExtension extension : invoiceExtensions) {
                        // Extensions never printed are skipped. A count of exactly 1 in the cached
                        // copy is raised to 2 before use. Example: counts 0, 1 and 3 pick the
                        // second and make it 2.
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
            if (PermissionManager.getInstance().needsReprintConfirmation(currentInvoice, invoiceExt)) {
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(currentInvoice,
                        invoiceExt, false);
                if (invoiceExt != null) {
                    currentInvoice.setPrintCount(invoiceExt.getPrintCount());
                }
                checkPrintSetting(ESendType.SEND_BILL);
            } else if (invoiceExt == null && currentInvoice.getPrintCount() < 1) {
                // With no extension and an invoice print count below 1, the method saves with a
                // null extension and prints without asking.
                SQLiteSAInvoiceBL.getInstance().updateSAInvoiceExtValueForInvoice(currentInvoice,
                        null, false);
                checkPrintSetting(ESendType.SEND_BILL);
            } else if ((invoiceExt != null && invoiceExt.getPrintCount() > 0) || currentInvoice.getPrintCount() > 0) {
                // Example: an extension with count 2, or an invoice count of 1, takes this branch
                // and asks for confirmation.
                final SAInvoiceExtension extension = invoiceExt;
                // The confirm listener captures the extension found above; updateInvoiceExtension
                // saves it before printing.
                ConfirmCancelOrderDialog.IConfirmOrderDialog listener = () -> updateInvoiceExtension(extension);
                if (PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                    // The request carries the number this reprint will have: a print count of 2
                    // sends 3.
                    RequestConfirmManagerParam.RequestConfirmReprintInvoice param =
                            new RequestConfirmManagerParam.RequestConfirmReprintInvoice(currentInvoice.getRefID(), currentInvoice.getRefNo(),
                                    currentInvoice.getPrintCount() + 1);
                    RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.RE_PRINT_INVOICE,
                            GsonHelper.getGson().toJson(param));
                    requestManagerConfirmDialog.setFormatArg(R.string.request_manager_confirm_waiting_msg_confirm_return_food_when_reprint_invoice, currentInvoice.getRefNo());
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
                checkPrintSetting(ESendType.SEND_BILL);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void showCancelReasonDialog(SAInvoice invoice) {
        // Shows the cancel reason dialog. Its positive button runs removeInvoice for this invoice;
        // the negative one does nothing.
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

    private void printEntertainmentNote() {
        // Prints the entertainment note. It makes the same copies as handlePrintInvoice, then
        // updates the entertainment print count (which reloads the list on success), and finally
        // runs the print setting check for the note.
        try {
            this.currentInvoice = MISAClonator.getInstance().cloneObject(selectedInvoice, SAInvoice.class);
            this.invoiceCoupon = MISAClonator.getInstance().cloneObject(invoiceCoupon2, SAInvoiceCoupon.class);
            refreshEntertainPrintCount();
            checkPrintSetting(ESendType.SEND_ENTERTAIN);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void reloadInvoicesFromServer() {
        // Manual server lookup for the menu's create-VAT action; handleVatSearchResult may open
        // the VAT form.
        loadInvoiceFromServer(true);
    }

    /**
     * Shared preview builder for the Germany and online loaders. It rebuilds the menu and status
     * view, and loads the coupon. It reloads print settings and fills branch info when printer
     * settings are disabled. It attaches the VAT record when present and lets updatePrintPreview
     * draw the result. Edit and cancel info is never printed from here.
     */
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
            // The local coupon is tried first; the coupon in InvoiceData is used only when the
            // local lookup returns null.
            this.invoiceCoupon2 = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(invoice.getRefID());
            if (this.invoiceCoupon2 == null
                    && invoice.getInvoiceData() != null && invoice.getInvoiceData().getSaInvoiceCoupon() != null) {
                this.invoiceCoupon2 = invoice.getInvoiceData().getSaInvoiceCoupon();
            }
            this.printInfo = PrintCommon.getBillPrintInfo();
            if (!MISACommon.isPrinterSettingEnabled()) {
                fillBranchInfo();
            }
            printInfoWrapper.setPrintInfo(this.printInfo);
            printInfoWrapper.setInvoice(MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class));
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

    /**
     * Tapping the full receipt number row previews the VAT invoice. A cached lookup for the same
     * ref id is reused. Otherwise the lookup is fetched behind a loading dialog, cached in
     * invoiceService, and previewed with isPrint true, which opens the portrait view. A failed
     * request only closes the dialog.
     */
    private void loadSaInvoiceOutput() {
        try {
            final String refID = selectedInvoice.getRefID();
            if (invoiceService != null) {
                SAInvoice invoiceCurrent = invoiceService.getSAInvoice();
                if (invoiceCurrent != null && TextUtils.equals(refID, invoiceCurrent.getRefID())) {
                    printVATInvoice(invoiceService, true);
                    return;
                }
            }
            onLoading(true);
            CommonService.getInstance().getSavatInfoByRefId(refID, new IRequestListener<SAInvoiceOutput>() {
                @Override
                public void onResponse(SAInvoiceOutput response) {
                    onLoading(false);
                    invoiceService = response;
                    printVATInvoice(response, true);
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

    /**
     * Opens the editor. Tablets open EditOrderActivity with the order and ref ids. Phones open
     * PaymentActivity with the invoice as JSON, its ids and its cancel reason. Both pass
     * KEY_EDIT_INVOICE_CANCELLED as true.
     */
    private void openEditInvoice(SAInvoice invoiceTmp) {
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

    /**
     * Asks for the edit reason. Both buttons hide the keyboard, and only the positive one opens
     * the editor.
     */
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

    /**
     * Maps a lookup error to its toast; an invalid ref no and an exception share the generic
     * message. Values not listed show nothing.
     */
    private void showSearchRefNoError(ESearchRefNoError error) {
        switch (error) {
            case INVALID_REF_NO:
            case EXCEPTION:
                new ToastMessageDialog(getContext(), getString(R.string.common_msg_error)).show();
                break;
            case INVOICE_HAD_BEEN_CANCELLED:
                new ToastMessageDialog(getContext(), getString(R.string.message_error_invoice_had_been_cancelled)).show();
                break;
            case HAD_VAT_INVOICE:
                new ToastMessageDialog(getContext(), getString(R.string.message_error_had_vat_invoice)).show();
                break;
            case INVOICE_NOT_FOUND:
                new ToastMessageDialog(getContext(), getString(R.string.message_error_invoice_not_found)).show();
                break;
        }
    }

    /**
     * Handles a ref-no lookup for the selection. A complete invoice with details and payments
     * means a VAT invoice can still be created, so a manual call opens AddVATInvoiceActivity. A
     * VAT record means one already exists: the selection is marked, its receipt number stored, the
     * output cached, and the row and menu refreshed. Otherwise only a manual call shows cancelled
     * or not found. Automatic calls change state only in the VAT case.
     */
    private void handleVatSearchResult(SAInvoiceOutput output, boolean isManual) {
        if (output != null) {
            try {
                final SAInvoice invoiceTmp = output.getSAInvoice();
                List<SAInvoiceDetail> details = output.getSAInvoiceDetails();
                List<SAInvoicePayment> payments = output.getSAInvoicePayments();
                if (invoiceTmp != null && details != null
                        && !details.isEmpty() && payments != null && !payments.isEmpty()) {
                    if (isManual) {
                        // A debit payment needs confirmation before the VAT invoice is created
                        for (SAInvoicePayment payment : payments) {
                            // The first debit payment shows the warning dialog and returns. The
                            // form opens only if the user confirms.
                            if (payment.getEPaymentType() == InvoicePaymentType.DEBIT) {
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
                    // The cached output now points at selectedInvoice, so the ref id check in
                    // loadSaInvoiceOutput reuses it for this selection.
                    output.setSAInvoice(selectedInvoice);
                    updateVatInfoVisibility();
                    showInvoiceMenu(selectedInvoice);
                } else {
                    if (isManual) {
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
        // Passes cloneObject's result to setSelectedInvoice instead of the adapter row, so later
        // changes to selectedInvoice are made on that object.
        SAInvoice clone = MISAClonator.getInstance().cloneObject(invoice, SAInvoice.class);
        setSelectedInvoice(clone, false);
    }

    /**
     * Reloads printInfo as a side effect and reports whether its getIpMac value is non-empty.
     */
    private boolean hasPrintSetting() {
        this.printInfo = PrintCommon.getBillPrintInfo();
        return !TextUtils.isEmpty(printInfo.getIpMac());
    }

    /**
     * Search icon handler; it acts only with canSendEInvoice set. The customerRadio tab reloads
     * from the first page. The search tab searches only when there is input, using toDate's time
     * as the end.
     */
    private void refreshInvoiceList() {
        try {
            if (canSendEInvoice) {
                if (customerRadio.isChecked()) {
                    loadInvoices(false);
                } else {
                    if (hasSearchInput()) {
                        searchInvoices(toDate.getTime());
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Central selection. It runs when the object differs by reference or forceUpdate is set. It
     * stores the invoice in both selection fields, highlights the row by ref id and shows the
     * loader. It then replaces any pending detail load with a new one 500 ms later, and loads
     * customer data at once. Example: tapping A then B within 300 ms removes A's pending load, so
     * only B's detail is fetched.
     */
    private void setSelectedInvoice(SAInvoice invoice, boolean forceUpdate) {
        try {
            if (selectedInvoice != invoice || forceUpdate) {
                // loadCustomerForSAInvoice reads invoiceSelected and everything else reads
                // selectedInvoice; this assignment keeps both pointing at the same invoice.
                this.invoiceSelected = this.selectedInvoice = invoice;
                invoiceListAdapter.setSelectedRefId(invoice.getRefID());
                invoiceListAdapter.notifyDataSetChanged();
                if (loadingHolder != null) {
                    scrollView.setVisibility(View.INVISIBLE);
                    loadingHolder.showLoading();
                }
                if (refreshRunnable != null) {
                    mainHandler.removeCallbacks(refreshRunnable);
                }
                // Debounce loading the detail while the selection keeps changing
                refreshRunnable = () -> showInvoiceDetail(invoice);
                mainHandler.postDelayed(refreshRunnable, 500);
                loadCustomerForSAInvoice();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    EditTextConditionSearchView<ItemSearchTypeInvoice> edtValueSearch;
    LinearLayout emptyLayout, contentLayout;
    Spinner spnDay, spnRule, spnEmployee, spnPayment;
    RelativeLayout customerLayout, layoutDate;
    MISAAutoCompleteTextViewSearch etCustomerFilter;
    boolean IsConnectToEinvoice = false;
    RecycleViewInvoiceListAdapter adapter;
    /**
     * Start date for paged loads, taken from the day spinner. It is separate from
     * fromDateCalendar, which the pickers, the local query and the search use.
     */
    private Date fromDate;                    // Date get data
    /**
     * Midnight of today and of the six previous days, indexed like the day spinner items.
     */
    private Date[] arrDate;
    private Customer customerSelected;        // Customer filter
    UnitSpinnerAdapter5 ruleAdapter;
    RadioButton btnAll;
    private MessageLoadingDialog dialogMessage;
    ImageView btnSearch;
    RecyclerView rclFilterDetail;
    private ImageView imgExpand;
    private FloatingActionButton fab;
    private ImageView btnDraft;
    RadioGroup rg_status;
    private HorizontalScrollView scrollInvoiceInfo;
    private RelativeLayout layoutImage;
    private List<SAInvoiceDetail> listDetail;
    private SAInvoice invoiceSelected;
    private IShowRotateImageInvoicePortrait iShowRotateImage;
    private List<Customer> listAutoCustomer = new ArrayList<>();
    private FilterOptionAdapter filterAdapter;

    public interface IShowRotateImageInvoicePortrait {
        void openPortrait();

        void closePortrait();
    }

    /**
     * Display search mode
     *
     * @param isSearchMode status open/close
     */
    private void displaySearchMode(boolean isSearchMode) {
        // Resets the search bar when the mode changes: it clears the chosen customer and the text
        // and hides the content. With isSearchMode, the search object spinner, radio group and
        // search icon appear, and checking allStatusRadio fires its search listener if it was not
        // already checked. Otherwise the date layouts appear, and the employee and payment
        // spinners follow the restricted filter permission.
        try {
            MISACommon.hideKeyboardFromActivity(getActivity());
            contentLayout.setVisibility(View.GONE);
            customerSelected = null;
            etCustomerFilter.clearText();
            if (isSearchMode) {
                imageViewClose.setEnabled(false);
                imageViewClose.setAlpha(0.5f);
                rg_status.setVisibility(View.VISIBLE);
                btnAll.setChecked(true);
                edtValueSearch.getEditext().setHint(getString(R.string.input_invoice_id_hint));
                if (getSearchMode() == SearchMode.SEARCH_CUSTOMER) {
                    etCustomerFilter.setVisibility(View.VISIBLE);
                    edtValueSearch.setVisibility(View.GONE);
                } else {
                    etCustomerFilter.setVisibility(View.GONE);
                    edtValueSearch.setVisibility(View.VISIBLE);
                }
                spnRule.setVisibility(View.VISIBLE);
                spnEmployee.setVisibility(View.GONE);
                spnPayment.setVisibility(View.GONE);
                imageViewClose.setVisibility(View.VISIBLE);
                edtValueSearch.showClearIcon();
            } else {
                spnDay.setVisibility(View.GONE);
                layoutDate.setVisibility(View.VISIBLE);
                customerLayout.setVisibility(View.VISIBLE);
                edtValueSearch.getEditext().setHint(getString(R.string.list_bill_hint_find_invoice));
                if (getSearchMode() == SearchMode.SEARCH_CUSTOMER) {
                    etCustomerFilter.setVisibility(View.GONE);
                    edtValueSearch.setVisibility(View.VISIBLE);
                }
                spnRule.setVisibility(View.GONE);
                spnEmployee.setVisibility(PermissionManager.getInstance().isRestrictedInvoiceFilter() ? View.GONE : View.VISIBLE);
                spnPayment.setVisibility(PermissionManager.getInstance().isRestrictedInvoiceFilter() ? View.GONE : View.VISIBLE);
                imageViewClose.setVisibility(View.GONE);
                edtValueSearch.hideClearIcon();
                rg_status.setVisibility(View.GONE);
            }
            edtValueSearch.getEditext().setText("");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Display invoice detail
     */
    private void showDetail() {
        // Shows the rotated preview full screen. It hides the list header and both FABs, scrolls
        // the horizontal view to its right end, and notifies the portrait listener.
        try {
            headerLayout2.setVisibility(View.GONE);
            layoutImage.setVisibility(View.VISIBLE);
            btnDraft.setVisibility(View.GONE);
            imgExpand.setVisibility(View.VISIBLE);
            scrollInvoiceInfo.fullScroll(View.FOCUS_RIGHT);
            fab.setVisibility(View.GONE);
            fabSecondary.setVisibility(View.GONE);
            if (this.iShowRotateImage != null)
                iShowRotateImage.openPortrait();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Print invoice by send type
     *
     * @param type send type
     */
    private void printInvoice(ESendType type) {

        // Dispatches to the bill or the entertainment printout; other send types do nothing.
        switch (type) {
            case SEND_BILL:
                printBillV2();
                break;
            case SEND_ENTERTAIN:
                printEntertain();
                break;
        }
    }

    /**
     * Setup spnRule
     */
    private void setupSpinnerRule() {

        // Item ids are SearchMode values, which getSearchMode maps back from the selected
        // position.
        ArrayList<ItemSpinner> listRule = new ArrayList<>();
        listRule.add(new ItemSpinner(SearchMode.SEARCH_INVOICE.getValue(),
                getString(R.string.income_in_shift_label_bill), ""));
        listRule.add(new ItemSpinner(SearchMode.SEARCH_CUSTOMER.getValue(),
                getString(R.string.sale_label_guest), ""));
        listRule.add(new ItemSpinner(SearchMode.SEARCH_TABLE_NO.getValue(),
                getString(R.string.area_fast_setting_label_number_table), ""));
        listRule.add(new ItemSpinner(SearchMode.SEARCH_ORDER_NO.getValue(),
                getString(R.string.order_not_payment_order_no), ""));

        ruleAdapter = new UnitSpinnerAdapter5(getActivity(), listRule);
        spnRule.setAdapter(ruleAdapter);
        spnRule.setSelection(0);

        // Changing the search object clears the customer and the text. The hint is updated only
        // with canSendEInvoice set.
        spnRule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    etCustomerFilter.clearText();
                    customerSelected = null;
                    edtValueSearch.getEditext().setText("");
                    if (canSendEInvoice) {
                        updateSearchHint();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }


    /**
     * print Entertain
     */
    private void printEntertain() {
        // Entertainment note print. Details and payments come from the loaded InvoiceData when
        // present, otherwise from SQLite. printInfo is whatever checkPrintSetting or the last
        // preview loaded.
        try {
            PrintInfoWrapper printInfoListNew = new PrintInfoWrapper();

            InvoiceData invoiceData = currentInvoice.getInvoiceData();
            if (invoiceData != null) {
                listDetail = invoiceData.getSaInvoiceDetails();
                List<SAInvoicePayment> saInvoicePayments = invoiceData.getSaInvoicePayments();
                printInfoListNew.setListDetail(listDetail);
                printInfoListNew.setListPayment(saInvoicePayments);
            } else {
                listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(currentInvoice.getRefID());
                List<SAInvoicePayment> saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(currentInvoice.getRefID());
                printInfoListNew.setListDetail(listDetail);
                printInfoListNew.setListPayment(saInvoicePayments);
            }

            printInfoListNew.setPrintInfo(printInfo);
            printInfoListNew.setSendPrintType(ESendType.SEND_ENTERTAIN);

            SAInvoice newInvoice = MISAClonator.getInstance().cloneObject(currentInvoice, SAInvoice.class);
            printInfoListNew.setInvoice(newInvoice);
            printInfoListNew.setInvoiceCoupon(invoiceCoupon);
            showPrintDialog(printInfoListNew);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Setup spinner filter day
     */
    private void setupSpinnerDay() {
        // Day choices. arrDate[i] is midnight i days ago: index 0 is today, 1 is yesterday, and
        // the rest are labeled dd/MM/yyyy. fromDate defaults to today; picking an item sets
        // fromDate, reloads, and rebuilds the filter rows. Example: index 3 starts loads at
        // midnight three days before today.
        ArrayList<ItemSpinner> listDay = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR_OF_DAY is the 24-hour field, so any time of day becomes midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        arrDate = new Date[7];
        for (int i = 0; i < 7; i++) {
            Date dt = calendar.getTime();
            String itemText;
            arrDate[i] = dt;
            // Items for today and yesterday take their ids from RelativeDay; the others use the
            // loop index.
            if (i == RelativeDay.TODAY.getValue()) {
                itemText = getString(R.string.common_label_today);
                listDay.add(new ItemSpinner(RelativeDay.TODAY.getValue(), itemText, ""));
            } else if (i == RelativeDay.YESTERDAY.getValue()) {
                itemText = getString(R.string.common_label_yesterday);
                listDay.add(new ItemSpinner(RelativeDay.YESTERDAY.getValue(), itemText, ""));
            } else {
                itemText = DateTimeUtils.formatDate(dt, "dd/MM/yyyy");
                listDay.add(new ItemSpinner(i, itemText, ""));
            }
            calendar.add(Calendar.DATE, -1);
        }

        fromDate = arrDate[0];
        dayAdapter = new UnitSpinnerAdapter5(getActivity(), listDay);
        spnDay.setAdapter(dayAdapter);
        spnDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                fromDate = arrDate[arg2];
                loadData();
                updateFilterOptions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Print Bill
     */
    private void printBillV2() {
        // Bill print. It uses the loaded InvoiceData when present; otherwise it reads details and
        // payments from SQLite and recomputes time-billed lines. Edit and cancel info is printed
        // only for Germany.
        try {
            PrintInfoWrapper printInfoListNew = new PrintInfoWrapper();
            printInfoListNew.setPrintInfo(printInfo);
            printInfoListNew.setSendPrintType(ESendType.SEND_BILL);
            SAInvoice newInvoice = MISAClonator.getInstance().cloneObject(currentInvoice, SAInvoice.class);
            printInfoListNew.setInvoice(newInvoice);
            InvoiceData invoiceData = currentInvoice.getInvoiceData();
            List<SAInvoicePayment> saInvoicePayments = null;
            if (invoiceData != null) {
                listDetail = invoiceData.getSaInvoiceDetails();
                saInvoicePayments = invoiceData.getSaInvoicePayments();
                printInfoListNew.setListDetail(listDetail);
                printInfoListNew.setListPayment(saInvoicePayments);
            } else {
                listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(currentInvoice.getRefID());
                if (listDetail != null && listDetail.size() > 0) {
                    for (SAInvoiceDetail saInvoiceDetail : listDetail) {
                        if (saInvoiceDetail.isItemByTime()) {
                            NegativeInvoiceHelper.calculateItemByTimeDetail(saInvoiceDetail, false);
                        }
                    }
                }
                saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(currentInvoice.getRefID());
                printInfoListNew.setListDetail(listDetail);
                printInfoListNew.setListPayment(saInvoicePayments);
            }
            printInfoListNew.setInvoiceCoupon(invoiceCoupon);
            printInfoListNew.setPrintEditOrCancelInfo(PermissionManager.getNationalType() == NationalLanguage2.GERMANY);
            showPrintDialog(printInfoListNew);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * check print setting then print invoice
     *
     * @param type send type
     */
    private void checkPrintSetting(ESendType type) {
        // Chooses how to print. Printing via PC, when permitted and set as the order method, needs
        // the hub IP, port and id; if any is missing, a settings prompt appears. ANYPOS prints at
        // once, tested on the printInfo left by the last preview. Other connections need a printer
        // address, checked by hasPrintSetting, which reloads printInfo. Then WiFi needs a network,
        // Bluetooth must be on, and SUNMI and USB print directly. Any other type does nothing.
        try {
            PrintInfoList printInfoList = MISACommon.getCachedBillPrintInfo();
            // print via pc
            if (PermissionManager.getInstance().canPrintInvoiceDirectViaPc() && printInfoList != null && printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                // if not fill info connect via pc
                if (MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPPC()) || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubPortPC()) || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC())) {
                    SAInvoicePrintHelper.showPrintViaPCSettingsConfirm(getContext(), getFragmentManager());
                    return;
                }
                sendPrintRequest(type);
                return;
            }
            // if anypos, print directly
            if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
                printInvoice(type);
                return;
            }
            // if not set, show warning dialog
            if (!hasPrintSetting()) {
                showCheckingPrintSettingDialog();
                return;
            }
            // if use wifi connect
            if (printInfo.getEConnectType() == ConnectType.WIFI) {
                boolean isAvaiable = CommonHelper.isNetworkConnected(getActivity());
                if (isAvaiable) {
                    printInvoice(type);
                    return;
                }
                showCheckingWifiNetworkDialog();
                return;
            }
            // if use bluetooth connect
            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                boolean isAvaiable = BluetoothUtils.isBluetoothEnabled(getActivity());
                if (isAvaiable) {
                    printInvoice(type);
                    return;
                }
                showCheckingBluetoothNetworkDialog();
                return;
            }
            // if use sunmi connect or usb connect
            if (printInfo.getEConnectType() == ConnectType.SUNMI
                    || printInfo.getEConnectType() == ConnectType.USB) {
                printInvoice(type);
                return;
            }


        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Load customer info of the selected invoice
     */
    private void loadCustomerForSAInvoice() {
        // Loads the customer linked to the selection, for the customer info dialog: the customer
        // cam record when the invoice has one, otherwise the local customer. It needs the
        // default-allowed permission.
        try {
            if (invoiceSelected != null && PermissionManager.getInstance().isDefaultAllowed()) {
                if (invoiceSelected.hasCustomerCam()) {
                    customerCam = CustomerCamBusiness.getCustomerCamById(invoiceSelected.getCustomerCamID());
                } else if (!MISACommon.isNullOrEmpty(invoiceSelected.getCustomerID())) {
                    customerInfo = SQLiteCustomerBL.getInstance().getCustomerById(invoiceSelected.getCustomerID());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * send print request via PC
     *
     * @param printType print type
     */
    final void sendPrintRequest(ESendType printType) {
        // Printing via PC. The bill is sent as simplified invoice, detail, payment and optional
        // coupon objects, built from loaded data or SQLite. The note is sent as an
        // EntertainmentNote. A progress dialog is shown, and its listener, created with the send
        // type, handles the outcome.
        try {
            if (printType == ESendType.SEND_BILL) {
                List<SAInvoiceDetail> listDetail;
                List<SAInvoicePayment> listPayment;
                SAInvoiceCoupon saInvoiceCoupon;
                InvoiceData invoiceData = currentInvoice.getInvoiceData();
                if (invoiceData != null) {
                    listDetail = invoiceData.getSaInvoiceDetails();
                    listPayment = invoiceData.getSaInvoicePayments();
                    saInvoiceCoupon = invoiceData.getSaInvoiceCoupon();
                } else {
                    listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(currentInvoice.getRefID());
                    listPayment = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(currentInvoice.getRefID());
                    saInvoiceCoupon = SQLiteSAInvoiceBL.getInstance().getSAInvoiceCouponByRefId(currentInvoice.getRefID());
                }
                ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
                objectPrintSAInvoice.setSaInvoiceSimple(SAInvoicePrintHelper.toInvoiceSimple(currentInvoice));
                objectPrintSAInvoice.setSaInvoiceDetailSimples(SAInvoicePrintHelper.toDetailSimples(listDetail));
                objectPrintSAInvoice.setSaInvoicePaymentSimples(SAInvoicePrintHelper.toPaymentSimples(listPayment));
                if (saInvoiceCoupon != null)
                    objectPrintSAInvoice.setSaInvoiceCouponSimple(SAInvoicePrintHelper.toCouponSimple(saInvoiceCoupon));
                final PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getActivity());
                progressDialog.show();
                SAInvoicePrintHelper.printInvoice(true, objectPrintSAInvoice, new CashierPrintRetryListener(this, progressDialog, printType));
            } else if (printType == ESendType.SEND_ENTERTAIN) {
                EntertainmentNote entertainmentNote = SAInvoicePrintHelper.toEntertainmentNote(currentInvoice);
                final PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getActivity());
                progressDialog.show();
                SAInvoicePrintHelper.printEntertainmentNote(true, entertainmentNote, new CashierPrintErrorListener(this, progressDialog, printType));
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Show dialog display loading
     *
     * @param isShow status of loading dialog
     */
    private void onLoading(boolean isShow) {
        // Shows or hides one MessageLoadingDialog that is created on first use. The field keeps it
        // after hide, so later calls reuse it.
        if (isShow) {
            if (dialogMessage == null)
                dialogMessage = new MessageLoadingDialog(getContext());
            dialogMessage.setMessage(getString(R.string.message_waiting_loading));
            dialogMessage.show();
        } else {
            if (dialogMessage != null)
                dialogMessage.hide();
        }
    }

    /**
     * Setup data for edittext search
     */
    private void setupDataChoice() {
        // Sets up the condition list of the text search box. Choosing a condition only changes the
        // hint. Submitting reloads the list and the filter rows, then hides the keyboard.
        List<ItemSearchTypeInvoice> listConditionSearch = new ArrayList<>();
        listConditionSearch.add(new ItemSearchTypeInvoice(getString(R.string.list_bill_label_find_invoice),
                false, SearchType.REFNO, getString(R.string.invoice_list_search_invoice_refno_hint)));
        listConditionSearch.add(new ItemSearchTypeInvoice(getString(R.string.list_bill_label_find_order),
                false, SearchType.ORDER, getString(R.string.invoice_list_search_invoice_orderno_hint)));
        listConditionSearch.add(new ItemSearchTypeInvoice(getString(R.string.list_bill_label_find_table),
                false, SearchType.TABLE, getString(R.string.list_bill_hint_find_table)));
        listConditionSearch.add(new ItemSearchTypeInvoice(getString(R.string.list_bill_label_find_customer),
                false, SearchType.CUSTOMER, getString(R.string.list_bill_hint_find_customer)));
        edtValueSearch.setItemConditionList(listConditionSearch);
        edtValueSearch.setOnValueChangedListener(new EditTextConditionSearchView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int position) {
                try {
                    ItemSearchTypeInvoice typeInvoice = listConditionSearch.get(position);
                    edtValueSearch.getEditext().setHint(typeInvoice.getHint());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });

        edtValueSearch.setSearchSubmit(new EditTextConditionSearchView.IOnSearchSubmit() {
            @Override
            public void onSearchSubmit(String text) {
                try {
                    loadData();
                    updateFilterOptions();
                    KeyboardUtils.hideSoftInput(getActivity(), edtValueSearch.getEditext());
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Refresh search status
     */
    private void refreshlistDetail() {
        // Reload after a VAT dialog. When there is search text, the empty view is hidden and a
        // progress bar shown first; loadData then picks the path.
        try {
            String searchText = edtValueSearch.getEditext().getText().toString().trim();
            if (!MISACommon.isNullOrEmpty(searchText)) {
                emptyLayout.setVisibility(View.INVISIBLE);
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    progressBarMain.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBarMain.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * search customer
     *
     * @param text text search
     */
    private void searchCustomerFilter(String text) {
        // Customer lookup for the autocomplete; a blank keyword only shows a warning. Otherwise a
        // non-cancelable progress dialog covers a background search using the lowercased,
        // normalized keyword. 750 ms after the results arrive, the dialog closes, the suggestions
        // are set, and 200 ms later the dropdown opens. A null result shows not found, while an
        // empty list opens an empty dropdown.
        if (MISACommon.isNullOrEmpty(text)) {
            new ToastMessageDialog(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
            return;
        }
        final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
            @Override
            public void loadData() {
                try {
                    listAutoCustomer = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.normalizeSearchText(text.toLowerCase()));
                } catch (Exception e) {
                    MISACommon.logException(e);
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void fillData() {
                try {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mProgressDialog.dismiss();
                                if (listAutoCustomer != null) {
                                    updateCustomerSuggestions(listAutoCustomer);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                etCustomerFilter.showDropDown();
                                            } catch (Exception e) {
                                                MISACommon.logException(e);
                                            }
                                        }
                                    }, 200);
                                } else {
                                    new ToastMessageDialog(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
                                }
                            } catch (Exception e) {
                                MISACommon.logException(e);
                                mProgressDialog.dismiss();
                            }
                        }
                    }, 750);
                } catch (Exception e) {
                    MISACommon.logException(e);
                    mProgressDialog.dismiss();
                }
            }
        });

    }
    RadioButton allStatusRadio, customerRadio;
    /**
     * Date range for the local query, the online list and the keyword search. After a picker
     * change each holds midnight of the picked day. getToDateExclusive turns toDate into the end
     * of the range.
     */
    private Calendar fromDateCalendar, toDate;
    CheckBox releaseAllCheckBox;
    ImageView imageView;

    /**
     * Queries invoices online from fromDateCalendar to endDate; shows the empty label instead of querying
     * when no keyword can be built, and swaps spinners depending on whether the list is already
     * visible.
     */
    private void searchInvoices(Date endDate) {
        // Online keyword search for the allStatusRadio tab, between fromDateCalendar and endDate.
        // The keyword is the chosen customer's id; in invoice, table and order modes the trimmed
        // text replaces it. With no keyword, only the empty label is shown. Results go through
        // bindInvoiceList; empty results and errors show a label and hide the content. Example:
        // customer mode with a chosen customer sends that customer's id.
        try {
            SearchMode searchMode = getSearchMode();
            String searchKeyword;
            if (selectedCustomer == null) {
                searchKeyword = null;
            } else {
                searchKeyword = selectedCustomer.getCustomerID();
            }
            if (searchMode == SearchMode.SEARCH_INVOICE || searchMode == SearchMode.SEARCH_TABLE_NO || searchMode == SearchMode.SEARCH_ORDER_NO) {
                searchKeyword = searchView.getEditext().getText().toString().trim();
            }
            if (MISACommon.isNullOrEmpty(searchKeyword)) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setText(R.string.list_bill_label_date_empty);
            } else {
                emptyLayout.setVisibility(View.INVISIBLE);
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    progressBarMain.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBarMain.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                // fromDateCalendar must already be set before this call, and filterOptions must hold
                // non-null release and request statuses, since their values are read here without
                // checks.
                CommonService.getInstance().searchInvoiceOnline(fromDateCalendar.getTime(), endDate, searchMode, searchKeyword, filterOptions.getReleaseStatus().getValue(), filterOptions.getRequestStatus().getValue(), new CommunicateService() {

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progressBarMain.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyMessageText.setText(getString(R.string.common_msg_something_were_wrong));
                            contentLayout.setVisibility(View.GONE);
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
                            contentLayout.setVisibility(View.GONE);
                        }catch (Exception e) {
                            MISACommon.logException(e);
                        }

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // The content is made visible before parsing, then hidden again if nothing
                        // came back.
                        progressBarMain.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        try {
                            if (response != null) {
                                ListSAInvoiceSearchOnlineResponse apiResponse = GsonHelper.getInstance().fromJson(response.toString(), ListSAInvoiceSearchOnlineResponse.class);
                                if (apiResponse != null && apiResponse.getSaInvoiceList() != null && apiResponse.getSaInvoiceList().size() > 0) {
                                    List<SAInvoice> saInvoiceList = apiResponse.getSaInvoiceList();
                                    bindInvoiceList(saInvoiceList);
                                } else {
                                    // chưa phát sinh hóa đơn -> hiển thị label
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                                    contentLayout.setVisibility(View.GONE);
                                }

                            } else {
                                // chưa phát sinh hóa đơn -> hiển thị label
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                                contentLayout.setVisibility(View.GONE);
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
     * Rebuilds the more menu for an invoice. Philippines: edit and cancel appear only for allowed
     * invoices without VAT in the current shift. Print appears when printing is enabled, with the
     * entertainment note for uncancelled, non-negative selections. Thailand: create VAT appears
     * when none exists. Releasable e-invoices get email and error note once released, and a status
     * refresh when they have a transaction id. Cambodia: customer info appears unless a memo
     * exists.
     */
    private void showInvoiceMenu(SAInvoice invoice) {
        try {
            List<InvoiceDetailMenuItem> menuItems = new ArrayList<>();
            // 1. Sua, xoa hoa don
            if (PermissionManager.getInstance().isPhilippinesMarket()) {
                if (invoice != null && invoice.allowEditOrCancelInvoice() && !invoice.isHasVATInfo()) {
                    String currentShiftID = MISACommon.getShiftRecordID();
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

                // The entertainment test reads selectedInvoice, not the invoice argument.
                if (PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE) && selectedInvoice != null && selectedInvoice.getPaymentStatus() != InvoicePaymentStatus.CANCELLED.getValue() && !selectedInvoice.isNegativeInvoiceAmount()) {
                    // 3. In hóa đơn Entertainment
                    menuItems.add(new InvoiceDetailMenuItem(getString(R.string.invoice_detail_button_print_entertainment_note), 2131231919, InvoiceAction.PRINT_ENTERTAIN));
                }
            }
            if (PermissionManager.getInstance().isThaiLandOrderPayment() && selectedInvoice != null && !selectedInvoice.isHasVATInfo() && selectedInvoice.getEPaymentStatus() != InvoicePaymentStatus.CANCELLED) {
                menuItems.add(new InvoiceDetailMenuItem(getString(R.string.label_btn_create_vat_invoice), R.drawable.ic_vat_invoice, InvoiceAction.CREATE_VAT_INVOICE));
            }

            if (invoice != null && isEInvoiceReleasable(invoice) && canSendEInvoice
                    && invoice.getInvoiceData() != null && invoice.getInvoiceData().getSaVatInfo() != null) {
                boolean isReleasedState = EInvoiceReleaseStatus.getStatus(invoice.getInvoiceData().getSaVatInfo().getStatusReleaseEInvoice()).isReleasedState();
                if (isReleasedState) {
                    // Gửi email HĐĐT
                    menuItems.add(new InvoiceDetailMenuItem(getString(R.string.list_bill_action_send_email_einvoice), R.drawable.ic_send_mail, InvoiceAction.SEND_VAT_EINVOICE));
                    // Lưu ý lỗi HĐĐT
                    menuItems.add(new InvoiceDetailMenuItem(getString(R.string.list_bill_action_note_error_einvoice), R.drawable.ic_note, InvoiceAction.NOTE_ERROR_VAT_EINVOICE));
                }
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
            // An empty list hides the menu icon but skips setItems, so the popup keeps its
            // previous items.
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
        // Offers to turn Bluetooth on. Printing is not retried afterwards; the user has to print
        // again.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
                BluetoothUtils.setBluetoothEnabled(getActivity(), true);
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
        // Offers to open PrintSettingActivity with the current connection type, using the
        // printInfo that hasPrintSetting just loaded.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.print_common_message_confrim_setting_printer), getResources().getString(R.string.common_btn_yes), getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
                try {
                    Intent i = new Intent(getActivity(), PrintSettingActivity.class);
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

        // Offers the system settings screen so WiFi can be turned on. Printing is not retried
        // afterwards.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int action) {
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
        // Counts releasable rows and the selected ones among them. The select-all box is checked
        // when every releasable row is selected, including when there are none, since 0 equals 0.
        // The release bar replaces the header only with the not-requested-by-guest filter and at
        // least one selection. Example: 3 releasable rows with 2 selected leave the box unchecked
        // and show (2).
        List<SAInvoice> currentList = invoiceListAdapter != null ? invoiceListAdapter.getData() : new ArrayList<>();
        int selectedCount = 0;
        boolean hasItemSelect = false;
        int totalItemCanBeSelect = 0;
        for (SAInvoice item : currentList) {
            if (item.canReleaseEInvoice()) {
                if (item.isReleaseSelected()) {
                    selectedCount++;
                    hasItemSelect = true;
                }
                totalItemCanBeSelect ++;
            }
        }
        boolean visible = this.filterOptions.getRequestStatus() == GuestRequestStatus.NOT_GUESTS_REQUESTED
                && hasItemSelect;

        releaseAllCheckBox.setChecked(selectedCount == totalItemCanBeSelect);
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        headerLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        releaseQuantityText.setText("(" + selectedCount + ")");
    }

    /**
     * Khởi tạo tính năng search khách hàng
     */
    private void setupCustomerSearch() {
        // Wires the customer search; the whole setup is skipped for Germany. The search button and
        // a 1 s pause in typing both run searchCustomerFilter. Choosing a suggestion fills in the
        // name and stores the customer.
        customerSearchView.setHint(getString(R.string.input_customer_name_hint));
        customerSearchView.setActivity(getActivity());
        if (PermissionManager.getNationalType() != NationalLanguage2.GERMANY) {
            customerSearchView.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickSearch() {
                    try {
                        customerSearchView.dismissDropDown();
                        KeyboardUtils.hideSoftInput(getActivity(), customerSearchView.getAutoCompleteTextView());
                        String keyword = customerSearchView.getText();
                        searchCustomerFilter(keyword);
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
            customerSearchView.setThreshold(1);

            customerSearchAdapter.setCustomerClickListener(new ListviewSearchCustomerAdapter.ICustomerClick() {
                @Override
                public void onItemClick(Customer customer) {
                    try {
                        // The flag is set before setText, so the debounced event caused by writing
                        // the name is ignored.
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

            // distinctUntilChanged drops repeated text and debounce waits 1 s after the last
            // change. skip(1) drops the first debounced value, normally the initial text that
            // RxBinding's textChanges emits on subscribe. Example: typing an and pausing searches
            // for an once.
            RxTextView.textChanges(customerSearchView.getAutoCompleteTextView())
                    .map(CharSequence::toString) // <-- Đổi CharSequence sang String
                    .subscribeOn(SchedulerProvider.mainThread())
                    .observeOn(SchedulerProvider.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, SchedulerProvider.mainThread()).skip(1L)
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(@NonNull String query) {
                            try {
                                if (isInitialized) {
                                    isInitialized = false;
                                    return;
                                }
                                if (!MISACommon.isNullOrEmpty(query)) {
                                    customerSearchView.dismissDropDown();
                                    KeyboardUtils.hideSoftInput(getActivity(), customerSearchView.getAutoCompleteTextView());
                                    searchCustomerFilter(query);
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
        // Thailand only: shows the full receipt number row when the selection has VAT info, and
        // hides it otherwise.
        try {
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

    /**
     * Pull to refresh reloads through loadData, rebuilds the filter rows, and stops the spinner at
     * once; the loaders show their own progress bars.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.color_primary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (swipeRefreshLayout.isShown()) {
                    loadData();
                    updateFilterOptions();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Kiem tra hoa don co duoc gui mail HDDT khong
     */
    private boolean isEInvoiceReleasable(SAInvoice saInvoice) {
        // True only when all of these hold: Vietnam machine publishing, a non-null release status,
        // a paid or debit invoice, and loaded invoice data whose VAT record is missing or
        // calculated by machine publishing.
        return PermissionManager.getInstance().isMachinePublishingForVietnam()
                && saInvoice != null && saInvoice.getStatusReleaseEInvoice() != null
                && (saInvoice.getEPaymentStatus() == InvoicePaymentStatus.PAID
                || saInvoice.getEPaymentStatus() == InvoicePaymentStatus.DEBIT)
                && saInvoice.getInvoiceData() != null
                && (saInvoice.getInvoiceData().getSaVatInfo() == null
                || saInvoice.getInvoiceData().getSaVatInfo().isCalculatingMachinePublishing());
    }

    /**
     * Hiện dialog xuất hóa đơn VAT
     */
    private void showCreateVatInvoiceDialog(OnClickDialogListener listener) {
        // Debit warning before creating a VAT invoice; the caller's listener handles both buttons.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.message_warning_debit_invoice), getString(R.string.label_btn_create_vat_invoice), getString(R.string.common_dialog_btn_cancel), listener);
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitle(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Hiện dialog xuất hóa đơn chứng từ (khách nước ngoài)
     */
    private void showCustomerCamIssueDialog() {
        // Opens the customer info dialog for the selection. It is seeded with the customer cam
        // record when known, otherwise with the local customer, and offers printing only when
        // printing is enabled. The reply goes to updateCustomerCam.
        try {
            if (selectedInvoice == null) {
                return;
            }
            IOnCustomerCamInvoiceSelected onCustomerCamInvoiceSelected = (invoiceCode, customerCam, isLoyaltyDisabled) ->
                    InvoiceListFragment.this.updateCustomerCam(invoiceCode, customerCam, isLoyaltyDisabled);
            // Cho phép in hóa đơn hay không
            boolean printable = MISACommon.isPrinterSettingEnabled();

            CustomerCamIssueInvoiceDialog camTaxedInvoiceDialog;
            if (customerCam != null) {
                camTaxedInvoiceDialog = new CustomerCamIssueInvoiceDialog(selectedInvoice.getRefID(), customerCam, printable, onCustomerCamInvoiceSelected);
            } else {
                camTaxedInvoiceDialog = new CustomerCamIssueInvoiceDialog(selectedInvoice.getRefID(), customerInfo, printable, onCustomerCamInvoiceSelected);
            }

            camTaxedInvoiceDialog.setSaInvoice(MISAClonator.getInstance().cloneObject(selectedInvoice, SAInvoice.class));
            camTaxedInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
    LinearLayout filterLayout;
    LinearLayout titleContentLayout;
    private HorizontalScrollView portraitScrollView;
    private RelativeLayout rotatePortraitLayout;
    private LinearLayout header;
    private LinearLayout lnQuantity2;

    @Override
    protected void initView(View view) {
        // Binds views and wires listeners. initDefaultDates runs first because the radio
        // listeners, applyPermissionVisibility and the first loads read the dates. Several views
        // are stored in two or more fields, so a change through either name affects the same
        // widget.
        try {

            initDefaultDates();
            invoiceRecyclerView = recycleViewHistoryOrder = view.findViewById(R.id.recSAInvoice);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            invoiceRecyclerView.setLayoutManager(llm);

            /*****************PHÂN TRANG*********************/
            invoiceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        // Paging applies only to the customerRadio tab with canSendEInvoice set.
                        if (!canSendEInvoice || !customerRadio.isChecked()) return;

                        LinearLayoutManager layoutManager =
                                (LinearLayoutManager) recyclerView.getLayoutManager();
                        int totalItemCount = invoiceListAdapter.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        Log.d("initLoadMore", "onScrolled: " + totalItemCount + "/" + lastVisibleItem);
                        // Paging starts only when the last adapter position is visible and no page
                        // load is in flight. isPageRequestInFlight keeps repeated onScrolled calls at the
                        // bottom from requesting the same page twice.
                        if (!isPageRequestInFlight && lastVisibleItem == totalItemCount - 1) {
                            if (currentOffset < pageNumber) {
                                loadInvoices(true);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });

            /*****************END PHÂN TRANG*****************/

            filterRadioGroup = rg_status = view.findViewById(R.id.radioGroup);
            // allStatusRadio opens keyword search with the date range and the search object
            // spinner. customerRadio opens the paged list with the payment, employee and day
            // filters.
            allStatusRadio = btnAll = view.findViewById(R.id.rbFindSAInvoice);
            customerRadio = view.findViewById(R.id.rbFindAllSAInvoice);
            allStatusRadio.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                try {
                                    searchView.getEditext().setCursorVisible(false);
                                    if (getSearchMode() == SearchMode.SEARCH_INVOICE) {
                                        searchView.getEditext().setHint(getString(R.string.input_invoice_id_hint));
                                    } else {
                                        searchView.getEditext().setHint(getString(R.string.list_bill_hint_find_customer));
                                    }
                                    // The watcher is detached while the text is cleared, so the
                                    // clear does not run searchTextWatcher's reload; it is then
                                    // reattached.
                                    searchView.setTextChangedListener(null);
                                    searchView.getEditext().setText("");
                                    searchView.setTextChangedListener(searchTextWatcher);
                                    KeyboardUtils.hideSoftInput(getContext(), searchView.getEditext());
                                    dateRangeLayout.setVisibility(View.VISIBLE);
                                    customerLayout.setVisibility(View.VISIBLE);
                                    paymentSpinner.setVisibility(View.GONE);
                                    searchObjectSpinner.setVisibility(View.VISIBLE);
                                    employeeSpinner.setVisibility(View.GONE);
                                    dateSpinner.setVisibility(View.GONE);
                                    updateSearchHint();
                                    selectedCustomer = null;
                                    Date selectedDateExclusive = getToDateExclusive();
                                    searchInvoices(selectedDateExclusive);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }
                    });
            customerRadio.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                try {
                                    searchView.getEditext().setCursorVisible(false);
                                    KeyboardUtils.hideSoftInput(getContext(), searchView.getEditext());
                                    searchView.setVisibility(View.VISIBLE);
                                    customerSearchView.setVisibility(View.GONE);

                                    searchView.getEditext().setHint(getString(R.string.list_bill_hint_find_invoice));
                                    searchView.setTextChangedListener(null);
                                    searchView.getEditext().setText("");
                                    searchView.setTextChangedListener(searchTextWatcher);
                                    customerLayout.setVisibility(View.GONE);
                                    paymentSpinner.setVisibility(View.VISIBLE);
                                    searchObjectSpinner.setVisibility(View.GONE);
                                    employeeSpinner.setVisibility(
                                            PermissionManager.getInstance().isRestrictedInvoiceFilter()
                                                    ? View.GONE
                                                    : View.VISIBLE);
                                    dateSpinner.setVisibility(
                                            PermissionManager.getInstance().isRestrictedInvoiceFilter()
                                                    ? View.GONE
                                                    : View.VISIBLE);
                                    dateRangeLayout.setVisibility(View.GONE);
                                    // loadData runs before updateFilterOptions, the same order used
                                    // after a date change, so the filter rows are rebuilt once the
                                    // list is refreshed.
                                    loadData();
                                    updateFilterOptions();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        }
                    });
            // Any tab change also rebuilds the filter rows, because the payment and employee rows
            // exist only on the customerRadio tab.
            filterRadioGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            updateFilterOptions();
                        }
                    });

            totalAmountText = txtListBillSummaryAmount = view.findViewById(R.id.tvTotalAmount);
            layoutOther = view.findViewById(R.id.lnTotal);
            emptyLayout = view.findViewById(R.id.lnEmptyView);
            emptyMessageText = view.findViewById(R.id.tv_result_error_or_empty);
            contentLayout = view.findViewById(R.id.lnContent);

            progressBarMain = view.findViewById(R.id.progress_main);
            progressBar = view.findViewById(R.id.progress_left);

            // The spInvoiceSate view is held as dateSpinner and spnPayment, and
            // setupPaymentStatusSpinner fills it with payment statuses. spSevenDayNearest, held as
            // paymentSpinner and spnDay, gets the day choices from setupSpinnerDay.
            dateSpinner = spnPayment = view.findViewById(R.id.spInvoiceSate);
            employeeSpinner = spnEmployee = view.findViewById(R.id.spEmployee);
            searchObjectSpinner = spnRule = view.findViewById(R.id.sp_search_object);
            paymentSpinner = spnDay = view.findViewById(R.id.spSevenDayNearest);
            searchObjectSpinner.setVisibility(View.GONE);
            fromDateText = view.findViewById(R.id.tvFromDate);
            toDateText = view.findViewById(R.id.tvToDate);
            imageViewClose = view.findViewById(R.id.iv_search);
            imageViewClose.setVisibility(View.GONE);
            searchView = edtValueSearch = view.findViewById(R.id.editTextSearchCondition);
            searchView.getEditext().setCursorVisible(false);
            searchView.getEditext().setOnTouchListener(this::onSearchTextTouch);

            customerSearchView = etCustomerFilter = view.findViewById(R.id.atc_search_customer);
            setupCustomerSearch();
            dateRangeLayout = layoutDate = view.findViewById(R.id.lnFromDate);
            customerLayout = view.findViewById(R.id.lnTodate);
            dateRangeLayout.setOnClickListener(this);
            customerLayout.setOnClickListener(this);

            if (searchView != null) {
                searchView.setTextChangedListener(searchTextWatcher);
            }
            imageViewClose.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                KeyboardUtils.hideSoftInput(getActivity(), searchView.getEditext());
                                refreshInvoiceList();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }
                    });

            swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
            setupSwipeRefresh();
            setupPaymentStatusSpinner();
            setupSpinnerRule();
            setupSpinnerDay();
            setupDataChoice();
            MyApplication.getInstance().getAppHelper().setCurrentScreen(this.getActivity(), "Màn hình danh sách hoá đơn", "Màn hình danh sách hoá đơn");
            invoiceNoTitleLayout = view.findViewById(R.id.lnTitleInvoiceNo);
            orderLayout = view.findViewById(R.id.lnTitleOrder);
            amountTitleLayout = view.findViewById(R.id.lnTitleAmount);
            titleTimeLayout = view.findViewById(R.id.lnTitleTime);

            invoiceNoIconImage = view.findViewById(R.id.ivTitleInvoiceNo);
            orderIconImage = view.findViewById(R.id.ivTitleOrder);
            amountIconImage = view.findViewById(R.id.ivTitleAmount);
            sortTimeIcon = view.findViewById(R.id.ivTitleTime);
            scrollView = view.findViewById(R.id.scrInvoicePreview);
            invoiceImageView = view.findViewById(R.id.ivInvoicePreview);
            imageViewExpand = imgExpand = view.findViewById(R.id.img_rotate_portrait);
            draftImageView = btnDraft = view.findViewById(R.id.ivVATInvoice);
            ImageView imgDraft = view.findViewById(R.id.imgRotateInvoiceDraft);
            if (!PermissionManager.getInstance().isMachinePublishingForVietnam()) {
                imgDraft.setVisibility(View.GONE);
            }
            FloatingActionButton fabClose = view.findViewById(R.id.btn_close_rotate_portrait);
            addFab = fab = view.findViewById(R.id.btn_print_invoice);
            fabSecondary = view.findViewById(R.id.btn_print_entertainment);
            portraitScrollView = scrollInvoiceInfo = detailScrollView = view.findViewById(R.id.hsv_portrait);
            closeImage = view.findViewById(R.id.imgMoreMenu);
            loadingHolder = view.findViewById(R.id.vLoadingHolder);
            printButton = view.findViewById(R.id.btnShowDetail);
            paymentStateImage = view.findViewById(R.id.imgPaymentState);
            buttonConfirm = view.findViewById(R.id.btnIssueEInvoice);
            errorNoteText = view.findViewById(R.id.tvErrorNote);
            rotatePortraitLayout = portraitImageLayout = layoutImage = view.findViewById(R.id.layout_rotate_portrait);
            header = headerLayout2 = view.findViewById(R.id.layout_list_invoice);
            actionLayout = view.findViewById(R.id.layout_action);
            lnQuantity2 = fullReceiptNoLayout = view.findViewById(R.id.llFullRefNo);
            fullReceiptNoText = view.findViewById(R.id.tvFullReceiptNo);
            invoiceNoTitleLayout.setOnClickListener(this);
            orderLayout.setOnClickListener(this);
            amountTitleLayout.setOnClickListener(this);
            titleTimeLayout.setOnClickListener(this);
            closeImage.setOnClickListener(this);
            imgDraft.setOnClickListener(this);
            fabClose.setOnClickListener(this);
            addFab.setOnClickListener(this);
            fabSecondary.setOnClickListener(this);
            lnQuantity2.setOnClickListener(this);
            // The print view fragment comes from the layout, and the preview methods use it
            // without null checks.
            printFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);
            // This runs after the radios and spinners exist, because it may check allStatusRadio
            // and start a search.
            applyPermissionVisibility();
            filterLayout = amountLayout = view.findViewById(R.id.lnFilter);
            filterDetailLayout = view.findViewById(R.id.lnFilterDetail);
            filterDetailRecycler = view.findViewById(R.id.rcvFilterDetail);
            filterDetailButton = view.findViewById(R.id.btnFilterDetail);
            filterHeaderLayout = view.findViewById(R.id.llReleaseStatusTitle);
            filterCountText = view.findViewById(R.id.tvFilterQuantity);
            titleContentLayout = headerLayout = view.findViewById(R.id.lnTitle);
            bottomLayout = view.findViewById(R.id.lnReleaseAllInvoice);
            actionButton = view.findViewById(R.id.btnReleaseAllInvoice);
            releaseQuantityText = view.findViewById(R.id.tvInvoiceReleaseQuantity);
            releaseAllCheckBox = view.findViewById(R.id.chkAllReleaseSelected);
            filterLayout.setOnClickListener(this);
            filterDetailButton.setOnClickListener(this);
            actionButton.setOnClickListener(this);
            releaseAllCheckBox.setOnClickListener(this);
            updateFilterOptions();
            updateSelectionState();
            // The popup is created last. showInvoiceMenu writes its items and onPopupItemClick
            // reads them back by position.
            moreMenuPopup = new InvoiceMenuPopup(getActivity(), closeImage);
            moreMenuPopup.setOnItemClickListener(this::onPopupItemClick);

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Accepts a from-date at midnight. A date after toDate shows a toast and changes nothing, and
     * an unchanged date does nothing. Otherwise fromDateCalendar and its label are replaced and
     * the list reloaded. Assigning a new Calendar also ends the sharing with toDate that
     * initDefaultDates set up.
     */
    private void onFromDateSet(final DatePicker datePicker, int year, int month, int day) {
        Calendar newFromDate = MISACommon.getCurrentCalendar();
        newFromDate.set(year, month, day, 0, 0, 0);
        newFromDate.set(Calendar.MILLISECOND, 0);
        if (newFromDate.compareTo(toDate) > 0) {
            Toast.makeText(getContext(), getString(R.string.date_picker_from_date_must_small_than_to_date),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (newFromDate.compareTo(fromDateCalendar) != 0) {
                fromDateCalendar = newFromDate;
                fromDateText.setText(DateTimeUtils.formatDate(fromDateCalendar.getTime(), "dd/MM/yyyy"));
                try {
                    loadData();
                    updateFilterOptions();
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        }
    }

    /**
     * Opens the VAT e-invoice preview by transaction id; nothing happens without a VAT record.
     */
    private void previewVatInvoice(final SAInvoice saInvoice) {
        try {
            InvoiceData invoiceData = saInvoice.getInvoiceData();
            if (invoiceData != null && invoiceData.getSaVatInfo() != null) {
                VATSAInvoice vatInvoice = invoiceData.getSaVatInfo();
                Intent intent = new Intent(getActivity(), PreviewVatEInvoiceActivity.class);
                intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_TRANSACTION_ID, vatInvoice.getTransactionID());
                startActivity(intent);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Accepts a to-date at midnight. A date before fromDateCalendar is ignored without a message,
     * and an unchanged date does nothing. Otherwise toDate and its label change and the list
     * reloads.
     */
    private void onToDateSet(final DatePicker datePicker, int year, int month, int day) {
        Calendar newToDate = MISACommon.getCurrentCalendar();
        newToDate.set(year, month, day, 0, 0, 0);
        newToDate.set(Calendar.MILLISECOND, 0);
        if (newToDate.compareTo(fromDateCalendar) < 0) {
            return;
        } else if (newToDate.compareTo(toDate) != 0) {
            toDate = newToDate;
            toDateText.setText(DateTimeUtils.formatDate(toDate.getTime(), "dd/MM/yyyy"));
            try {
                loadData();
                updateFilterOptions();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    }

    /**
     * forceManual opens the bulk dialog, whose result publishes the selected rows. Otherwise an
     * invoice with loaded data opens the single dialog with its details, coupon, VAT record and
     * local customer. An invoice without data opens nothing.
     */
    private void issueVatInvoice(SAInvoice saInvoice, boolean forceManual) {
        try {
            if (forceManual) {
                new IssueVatInvoiceDialog(this::publishSelectedInvoices)
                        .show(getChildFragmentManager());
            } else if (saInvoice != null) {
                InvoiceData invoiceData = saInvoice.getInvoiceData();
                if (invoiceData != null) {
                    Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(saInvoice.getCustomerID());

                    new IssueVatInvoiceDialog(
                            saInvoice,
                            invoiceData.getSaInvoiceDetails(),
                            invoiceData.getSaInvoiceCoupon(),
                            invoiceData.getSaVatInfo(),
                            customer,
                            (IssueVatInvoiceDialog.IOnPublishedVatInvoice) this::onVatInvoiceUpdated
                    ).show(getChildFragmentManager());
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Entry point for the mode flag. It resets the search bar, rebuilds the filter rows, and then
     * loads. Online on the customerRadio tab it pages from the first row; online on the search tab
     * it searches up to the end of toDate's day. Offline it queries the database.
     */
    public void switchSearchMode(boolean forceReload) {
        try {
            canSendEInvoice = forceReload;
            displaySearchMode(forceReload);

            Date date = getToDateExclusive();
            updateFilterOptions();
            if (forceReload) {
                if (customerRadio.isChecked())
                    loadInvoices(false);
                else
                    searchInvoices(date);
            }
            else queryInvoicesAsync(date);
        }
        catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Exclusive end for range queries: the moment one day after toDate. After a picker change
     * toDate is at midnight, so this is the next midnight. Example: day 10 at 00:00 gives day 11
     * at 00:00, so invoices late on day 10 are included. On the 31st, Calendar.add rolls into the
     * next month.
     */
    public Date getToDateExclusive() {
        Calendar toCalendar = MISACommon.getCurrentCalendar();
        toCalendar.setTime(toDate.getTime());
        toCalendar.set(Calendar.DAY_OF_MONTH, toDate.get(Calendar.DAY_OF_MONTH));
        toCalendar.set(Calendar.MONTH, toDate.get(Calendar.MONTH));
        toCalendar.set(Calendar.YEAR, toDate.get(Calendar.YEAR));
        toCalendar.add(Calendar.DATE, 1);
        return toCalendar.getTime();
    }

    /**
     * Loads the employee list off the main thread and builds the spinner from it; errors are only
     * logged.
     */
    void loadInvoicesAsync2() {
        try {
            // Load the employee list asynchronously and fill the employee spinner with it
            InvoiceListFragment invoiceListFragment = this;
            Disposable disposable = Single.fromCallable(invoiceListFragment::loadEmployeeList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(invoiceListFragment::setupEmployeeSpinner, InvoiceListFragment::logError);

            compositeDisposable.add(disposable);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Last payment spinner position that was handled. Starting at 0 means the spinner's initial
     * selection of All is ignored rather than causing a reload.
     */
    int pageIndex = 0;
    ImageView imageViewFilter;

    /**
     * Only sets the mode flag; the switchSearchMode call in onActivityCreated applies it.
     */
    public void setCompactMode(boolean compactMode) {
        canSendEInvoice = compactMode;
    }

    /**
     * Stores the listener in both fields that notify it.
     */
    public void setPortraitListener(IShowRotateImageInvoicePortrait portraitListener) {
        this.iShowRotateImage = this.portraitListener = portraitListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fromDateCalendar and toDate must already be set, for example by initDefaultDates. Otherwise
        // updateDateTexts throws, and the exception is caught below, so switchSearchMode is never
        // reached.
        try {
            setFilterVisibility(false);
            updateEmployeeSpinnerState();
            // The employee list loads in the background; the first list load in switchSearchMode
            // does not wait for it.
            loadInvoicesAsync2();
            updateDateTexts();
            switchSearchMode(canSendEInvoice);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_invoice;
    }

    @Override
    public void onClick(View view) {
        // For header taps, tapping the current column flips the direction and a new column starts
        // descending. On the customerRadio tab with canSendEInvoice set, the list reloads from the
        // server with the new clause; in other modes the loaded rows are re-sorted. Example:
        // tapping Amount twice sorts descending, then ascending.
        try {
            switch (view.getId()) {
                case R.id.llFullRefNo:
                    loadSaInvoiceOutput();
                    break;
                case R.id.lnFilter:
                    // Toggles the filter panel.
                    filterDetailLayout.setVisibility(filterDetailLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case R.id.lnFromDate:
                    showFromDatePicker();
                    break;
                case R.id.lnTodate:
                    showToDatePicker();
                    break;
                case R.id.lnTitleInvoiceNo:
                    if (sortField == InvoiceSortField.INVOICE_NO) {
                        isAscending = !isAscending;
                    } else {
                        sortField = InvoiceSortField.INVOICE_NO;
                        isAscending = false;
                    }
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
                    updateFilterOptions();
                    updateSelectionState();
                    updateSelectionState();
                    break;

                case R.id.imgMoreMenu:
                    // Opens the menu only when there is a selection; in online mode the invoice
                    // data must already be loaded.
                    if (moreMenuPopup != null && selectedInvoice != null) {
                        if (PermissionManager.getInstance().isOnlineMode()) {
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
                    headerLayout2.setVisibility(View.GONE);

                    portraitImageLayout.setVisibility(View.VISIBLE);
                    imageViewExpand.setVisibility(View.VISIBLE);
                    draftImageView.setVisibility(View.GONE);
                    detailScrollView.fullScroll(View.FOCUS_RIGHT);
                    if (MISACommon.isPrintButtonEnabled()) {
                        addFab.setVisibility(View.GONE);
                        if (PermissionManager.getInstance().hasFeature(FeatureSetting.ENTERTAINMENT_NOTE)) {
                            if (selectedInvoice != null && selectedInvoice.getPaymentStatus() == InvoicePaymentStatus.CANCELLED.getValue() || (selectedInvoice != null && selectedInvoice.isNegativeInvoiceAmount())) {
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

                    if (portraitListener != null)
                        portraitListener.openPortrait();
                    break;

                case R.id.btn_close_rotate_portrait:
                    headerLayout2.setVisibility(View.VISIBLE);
                    portraitImageLayout.setVisibility(View.GONE);

                    if (portraitListener != null)
                        portraitListener.closePortrait();
                    break;
                case R.id.btn_print_invoice:
                    handlePrintInvoice();
                    break;
                case R.id.btn_print_entertainment:
                    printEntertainmentNote();
                    break;
                case R.id.btnReleaseAllInvoice:
                    issueVatInvoice(null, true);
                    break;
                case R.id.chkAllReleaseSelected:
                    // Applies the checkbox state to every releasable row, then refreshes the bar
                    // and the rows.
                    List<SAInvoice> list = invoiceListAdapter != null ? invoiceListAdapter.getData() : new ArrayList<>();
                    for (SAInvoice item : list) {
                        if (item.canReleaseEInvoice()) {
                            item.setReleaseSelected(releaseAllCheckBox.isChecked());
                        }
                    }
                    updateSelectionState();
                    if (invoiceListAdapter != null) {
                        invoiceListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // for the fragment's whole life.
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Pending sorts, queries and employee loads are disposed before unregistering.
        compositeDisposable.clear();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Reloads the list after an invoice edit.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(EditInvoiceEvent event) {
        try {
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * An invoice edited and paid again in the take-money dialog (the voucher-card paths post no
     * EditInvoiceEvent).
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(OnSAInvoiceEditSuccess event) {
        loadData();
    }

    /**
     * Called first in initView. Until a picker replaces one of them, both fields refer to one
     * Calendar holding the current time.
     */
    public void initDefaultDates() {
        // Both dates start out as the same calendar instance
        fromDateCalendar = MISACommon.getCurrentCalendar();
        toDate = fromDateCalendar;
    }

    /**
     * Loads the list for the current mode. Online mode requests the server list, canSendEInvoice
     * off queries the database, and canSendEInvoice on with customerRadio pages from the start. On
     * the search tab with canSendEInvoice set nothing happens here; searches run from their own
     * controls.
     */
    void loadData() {
        try {
            Date toDateExclusive = getToDateExclusive();
            if (PermissionManager.getInstance().isOnlineMode()) {
                requestInvoiceList(toDateExclusive);
            } else if (!canSendEInvoice) {
                queryInvoicesAsync(toDateExclusive);
            } else if (customerRadio.isChecked()) {
                loadInvoices(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the payment status spinner with All, Paid, Debit when enabled, and Cancelled, and sets
     * the filter to All. A selection at a new position updates the filter, reloads, and rebuilds
     * the filter rows.
     */
    void setupPaymentStatusSpinner() {
        List<ItemSpinner> items = new ArrayList<>();
        InvoiceStatusFilter itemAll = InvoiceStatusFilter.All;
        items.add(new ItemSpinner(itemAll.getValue(), getString(R.string.list_bill_item_all), ""));
        items.add(new ItemSpinner(InvoiceStatusFilter.PAID.getValue(), getString(R.string.list_bill_item_paid), ""));
        if (!!MISACommon.dbOptionValues.isUsedPaymentTypeByDebit()) {
            items.add(new ItemSpinner(InvoiceStatusFilter.DEBIT.getValue(), getString(R.string.list_bill_item_debit), ""));
        }
        items.add(new ItemSpinner(InvoiceStatusFilter.CANCELLED.getValue(), getString(R.string.list_bill_item_cancel), ""));

        spinnerAdapter = new UnitSpinnerAdapter5(getActivity(), items);
        dateSpinner.setAdapter(spinnerAdapter);
        filterOptions.setPaymentStatus(itemAll);
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (pageIndex != position) {
                        pageIndex = position;
                        ItemSpinner item = spinnerAdapter.getItem(pageIndex);
                        if (item != null) {
                            filterOptions.setPaymentStatus(InvoiceStatusFilter.getInvoicePaymentStatus(item.getId()));
                            loadData();
                            updateFilterOptions();
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Rebuilds the filter panel, but only with canSendEInvoice and Vietnam machine publishing;
     * otherwise the filter bar and panel are hidden. Payment status and employee rows appear only
     * on the customerRadio tab; release and request status rows always appear. A row has a null
     * name at its default value, and the count shows the non-default rows. Example: release
     * RELEASED and one specific employee show (2).
     */
    void updateFilterOptions() {
        try {
            filterHeaderLayout.setVisibility(canSendEInvoice && PermissionManager.getInstance().isMachinePublishingForVietnam() ? View.VISIBLE : View.GONE);
            if (canSendEInvoice && PermissionManager.getInstance().isMachinePublishingForVietnam()) {
                amountLayout.setVisibility(View.VISIBLE);
                filterItems.clear();
                int activeFilterCount = 0;
                if (customerRadio.isChecked() && !allStatusRadio.isChecked()) {
                    InvoiceStatusFilter paymentStatus = filterOptions.getPaymentStatus();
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
                    // The employee counts as a filter unless its id equals the one given to the
                    // all entry in loadEmployeeList.
                    if (filterOptions.getEmployee() != null && !filterOptions.getEmployee().getEmployeeID().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                        activeFilterCount++;
                    }
                }
                filterCountText.setText("(" + activeFilterCount + ")");
                // The adapter is recreated on every call, and each row tap opens showSpinnerPopup
                // for that row.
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
            MISACommon.logException(e);
        }
    }


    /**
     * Writes both date labels as dd/MM/yyyy.
     */
    void updateDateTexts() {
        fromDateText.setText(DateTimeUtils.formatDate(fromDateCalendar.getTime(), "dd/MM/yyyy"));
        toDateText.setText(DateTimeUtils.formatDate(toDate.getTime(), "dd/MM/yyyy"));
    }

    /**
     * Bulk publish callback from IssueVatInvoiceDialog. It sends every selected, releasable row
     * with the chosen parameters, and does nothing when none is selected. Success shows a toast
     * and refreshes the release bar; the rows are not reloaded. Failure shows the server's
     * message.
     */
    public void publishSelectedInvoices(VATSAInvoice vatPublishParameter) {
        try {
            List<SAInvoice> invoices = new ArrayList<>();
            List<SAInvoice> list = invoiceListAdapter != null ? invoiceListAdapter.getData() : new ArrayList<>();
            for (SAInvoice item : list) {
                if (item.isReleaseSelected() && item.canReleaseEInvoice()) {
                    invoices.add(item);
                }
            }
            if (!invoices.isEmpty()) {
                onLoading(true);

                EInvoiceBusiness.getInstance().publishInvoiceFromList(getActivity(), invoices, vatPublishParameter, new vn.com.cyretro.qlnhcom.service.volley.IRequestListener<java.util.List<EInvoiceResponse.PublishInvoice>>() {
                    @Override
                    public void onResponse(java.util.List<EInvoiceResponse.PublishInvoice> publishInvoices) {
                        onLoading(false);
                        ToastMessageDialog dialog = new ToastMessageDialog(getActivity(), getString(R.string.issue_vat_invoice_issue_success));
                        dialog.show();
                        updateSelectionState();
                    }

                    @Override
                    public void onError(vn.com.cyretro.qlnhcom.service.volley.RequestError requestError, String message) {
                        onLoading(false);
                        new ToastMessageDialog(getActivity(), message).show();
                    }
                });
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * refreshEntertainPrintCount posts this event after updating a print count, and the list
     * reloads.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(OnRefreshInvoiceListEvent event) {
        try {
            loadData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
