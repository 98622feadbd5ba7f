package vn.com.cyretro.qlnhcom.fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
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
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import popup.InvoiceMenuPopup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import f3.n_2;

import g3.a_2;
import java.util.Calendar;
import java.util.Date;

import enums.SearchMode;
import vn.com.cyretro.qlnhcom.PreviewVatEInvoiceActivity;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.dialog.issuevatinvoice.IssueVatInvoiceDialog;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.FilterOptionAdapter;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.InvoiceData;
import vn.com.cyretro.qlnhcom.object.ItemSearchTypeInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.view.EditTextConditionSearchView;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

public class InvoiceListFragment extends BaseFragment implements View.OnClickListener {
    ProgressBar progressBarMain;
    private TextView fullReceiptNoText;
    ProgressBar progressBar;
    EditTextConditionSearchView<ItemSearchTypeInvoice> searchView;
    MISAAutoCompleteTextViewSearch customerSearchView;
    private Customer selectedCustomer;
    private int currentOffset;
    private int pageNumber;
    RelativeLayout dateRangeLayout;
    private boolean isLoadingMore2;
    RelativeLayout customerLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout invoiceNoTitleLayout;
    LinearLayout orderLayout;
    LinearLayout amountTitleLayout;
    LinearLayout filterLayout;
    LinearLayout contentLayout;
    LinearLayout filterDetailLayout;
    ImageView invoiceNoIconImage;
    RecyclerView filterDetailRecycler;
    ImageView orderIconImage;
    Button filterDetailButton;
    ImageView amountIconImage;
    LinearLayout filterHeaderLayout;
    ImageView sortTimeIcon;
    TextView filterCountText;
    LinearLayout bottomLayout;
    private ImageView imageViewClose;
    LinearLayout titleContentLayout;
    Button actionButton;
    TextView releaseQuantityText;
    private ScrollView scrollView;
    CheckBox releaseAllCheckBox;
    private ImageView invoiceImageView;
    private FilterOptionAdapter filterOptionAdapter;
    private ImageView imageViewExpand;
    private Calendar fromDate2;
    private ImageView draftImageView;
    private Calendar toDate;
    private FloatingActionButton addFab;
    Spinner dateSpinner;
    private FloatingActionButton fabSecondary;
    Spinner employeeSpinner;
    private HorizontalScrollView portraitScrollView;
    Spinner searchObjectSpinner;
    private ImageView paymentStateImage;
    Spinner paymentSpinner;
    private Button buttonConfirm;
    RadioGroup filterRadioGroup;
    private TextView errorNoteText;
    RadioButton allStatusRadio;
    private Button printButton;
    RadioButton customerRadio;
    private ImageView closeImage;
    RecyclerView invoiceRecyclerView;
    private LoadingHolderLayout loadingHolder;
    TextView totalAmountText;
    private PrintInvoiceFragment printFragment;
    RecycleViewInvoiceListAdapter invoiceListAdapter;
    private InvoiceMenuPopup moreMenuPopup;
    LinearLayout layoutOther;
    LinearLayout emptyLayout;
    LinearLayout contentLayout2;
    TextView fromDateText;
    TextView toDateText;
    private RelativeLayout rotatePortraitLayout;
    private LinearLayout header;
    private LinearLayout actionLayout;
    TextView emptyMessageText;
    private LinearLayout lnQuantity2;
    boolean canSendEInvoice = false;
    private final a_2 compositeDisposable = new a_2();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initView(View view) {
        try {

            initDefaultDates();
            invoiceRecyclerView = view.findViewById(R.id.recSAInvoice);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            invoiceRecyclerView.setLayoutManager(llm);

            /*****************PHÂN TRANG*********************/
            invoiceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        // Paging applies only when canSendEInvoice is set by switchSearchMode and
                        // the customerRadio filter is checked. Every other mode shows a list that
                        // is never extended on scroll.
                        if (!canSendEInvoice || !customerRadio.isChecked()) return;

                        LinearLayoutManager layoutManager =
                                (LinearLayoutManager) recyclerView.getLayoutManager();
                        int totalItemCount = invoiceListAdapter.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        Log.d("initLoadMore", "onScrolled: " + totalItemCount + "/" + lastVisibleItem);
                        // Paging starts only when the last adapter position is visible and no page
                        // load is in flight. isLoadingMore2 keeps repeated onScrolled calls at the
                        // bottom from requesting the same page twice.
                        if (!isLoadingMore2 && lastVisibleItem == totalItemCount - 1) {
                            // currentOffset counts pages already loaded and pageNumber is the page
                            // total, so nothing more is requested once the last page is in.
                            if (currentOffset < pageNumber) {
                                loadInvoicePage(true);
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.handleException(e);
                    }
                }
            });

            /*****************END PHÂN TRANG*****************/

            filterRadioGroup = view.findViewById(R.id.radioGroup);
            allStatusRadio = view.findViewById(R.id.rbFindSAInvoice);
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
                                    // The watcher is detached before the text is cleared, so
                                    // emptying the box does not fire a search. It is then
                                    // re-attached so later typing searches again.
                                    searchView.setTextChangedListener(null);
                                    searchView.getEditext().setText("");
                                    searchView.setTextChangedListener(searchTextWatcher);
                                    KeyboardUtils.hideKeyboard(getContext(), searchView.getEditext());
                                    dateRangeLayout.setVisibility(View.VISIBLE);
                                    customerLayout.setVisibility(View.VISIBLE);
                                    paymentSpinner.setVisibility(View.GONE);
                                    searchObjectSpinner.setVisibility(View.VISIBLE);
                                    employeeSpinner.setVisibility(View.GONE);
                                    dateSpinner.setVisibility(View.GONE);
                                    updateSearchHint();
                                    // The customer selection is dropped whenever this filter is
                                    // chosen, so the reload below covers all customers within the
                                    // date range.
                                    selectedCustomer = null;
                                    // loadInvoices takes the exclusive end date from
                                    // getToDateExclusive, not toDate itself, so invoices on the
                                    // to-date are included.
                                    Date selectedDateExclusive = getToDateExclusive();
                                    loadInvoices(selectedDateExclusive);
                                } catch (Exception e) {
                                    MISACommon.handleException(e);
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
                                    KeyboardUtils.hideKeyboard(getContext(), searchView.getEditext());
                                    searchView.setVisibility(View.VISIBLE);
                                    customerSearchView.setVisibility(View.GONE);

                                    searchView.getEditext().setHint(getString(R.string.list_bill_hint_find_invoice));
                                    // This uses the same detach, clear and re-attach order as the
                                    // other filter, so switching tabs does not trigger a search
                                    // with the leftover text.
                                    searchView.setTextChangedListener(null);
                                    searchView.getEditext().setText("");
                                    searchView.setTextChangedListener(searchTextWatcher);
                                    customerLayout.setVisibility(View.GONE);
                                    paymentSpinner.setVisibility(View.VISIBLE);
                                    searchObjectSpinner.setVisibility(View.GONE);
                                    // With shouldHideInvoiceFilters set, both the employee and
                                    // date spinners stay hidden. Otherwise they are shown
                                    // together.
                                    employeeSpinner.setVisibility(
                                            PermissionManager.getInstance().shouldHideInvoiceFilters()
                                                    ? View.GONE
                                                    : View.VISIBLE);
                                    dateSpinner.setVisibility(
                                            PermissionManager.getInstance().shouldHideInvoiceFilters()
                                                    ? View.GONE
                                                    : View.VISIBLE);
                                    dateRangeLayout.setVisibility(View.GONE);
                                    // loadData runs before refreshAmounts, the same order used
                                    // after a date change, so the totals are recomputed once the
                                    // list is refreshed.
                                    loadData();
                                    refreshAmounts();
                                } catch (Exception e) {
                                    MISACommon.handleException(e);
                                }
                            }
                        }
                    });
            filterRadioGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // This runs on every change of the checked radio button, in addition
                            // to the per-button listeners above, so the filter options follow the
                            // active tab.
                            updateFilterOptions();
                        }
                    });

            totalAmountText = view.findViewById(R.id.tvTotalAmount);
            layoutOther = view.findViewById(R.id.lnTotal);
            emptyLayout = view.findViewById(R.id.lnEmptyView);
            emptyMessageText = view.findViewById(R.id.tv_result_error_or_empty);
            contentLayout2 = view.findViewById(R.id.lnContent);

            progressBarMain = view.findViewById(R.id.progress_main);
            progressBar = view.findViewById(R.id.progress_left);

            dateSpinner = view.findViewById(R.id.spInvoiceSate);
            employeeSpinner = view.findViewById(R.id.spEmployee);
            searchObjectSpinner = view.findViewById(R.id.sp_search_object);
            paymentSpinner = view.findViewById(R.id.spSevenDayNearest);
            searchObjectSpinner.setVisibility(View.GONE);
            fromDateText = view.findViewById(R.id.tvFromDate);
            toDateText = view.findViewById(R.id.tvToDate);
            imageViewClose = view.findViewById(R.id.iv_search);
            imageViewClose.setVisibility(View.GONE);
            searchView = view.findViewById(R.id.editTextSearchCondition);
            searchView.getEditext().setCursorVisible(false);
            searchView.getEditext().setOnTouchListener(this::onSearchTextTouch);

            customerSearchView = view.findViewById(R.id.atc_search_customer);
            setupCustomerSearch();
            dateRangeLayout = view.findViewById(R.id.lnFromDate);
            customerLayout = view.findViewById(R.id.lnTodate);
            dateRangeLayout.setOnClickListener(this);
            customerLayout.setOnClickListener(this);

            // searchView was looked up a few lines earlier. The null check only guards the watcher
            // setup in case that lookup returns null.
            if (searchView != null) {
                searchView.setTextChangedListener(searchTextWatcher);
            }
            imageViewClose.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                KeyboardUtils.hideKeyboardFromActivity(getActivity(), searchView.getEditext());
                                clearSearch();
                            } catch (Exception e) {
                                MISACommon.handleException(e);
                            }
                        }
                    });

            swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
            setupSwipeRefresh();
            setupRecyclerView();
            setupSearchTypeSpinner();
            setupDateSpinner();
            setupSearchConditions();
            MyApplication.getInstance().getTracker().trackScreen(this.getActivity(), "Màn hình danh sách hoá đơn", "Màn hình danh sách hoá đơn");
            invoiceNoTitleLayout = view.findViewById(R.id.lnTitleInvoiceNo);
            orderLayout = view.findViewById(R.id.lnTitleOrder);
            amountTitleLayout = view.findViewById(R.id.lnTitleAmount);
            contentLayout = view.findViewById(R.id.lnTitleTime);

            invoiceNoIconImage = view.findViewById(R.id.ivTitleInvoiceNo);
            orderIconImage = view.findViewById(R.id.ivTitleOrder);
            amountIconImage = view.findViewById(R.id.ivTitleAmount);
            sortTimeIcon = view.findViewById(R.id.ivTitleTime);
            scrollView = view.findViewById(R.id.scrInvoicePreview);
            invoiceImageView = view.findViewById(R.id.ivInvoicePreview);
            imageViewExpand = view.findViewById(R.id.img_rotate_portrait);
            draftImageView = view.findViewById(R.id.ivVATInvoice);
            ImageView imgDraft = view.findViewById(R.id.imgRotateInvoiceDraft);
            // The draft preview control is hidden without permission, but its click listener is
            // still attached below.
            if (!PermissionManager.getInstance().canViewInvoiceDraft()) {
                imgDraft.setVisibility(View.GONE);
            }
            FloatingActionButton fabClose = view.findViewById(R.id.btn_close_rotate_portrait);
            addFab = view.findViewById(R.id.btn_print_invoice);
            fabSecondary = view.findViewById(R.id.btn_print_entertainment);
            portraitScrollView = view.findViewById(R.id.hsv_portrait);
            closeImage = view.findViewById(R.id.imgMoreMenu);
            loadingHolder = view.findViewById(R.id.vLoadingHolder);
            printButton = view.findViewById(R.id.btnShowDetail);
            paymentStateImage = view.findViewById(R.id.imgPaymentState);
            buttonConfirm = view.findViewById(R.id.btnIssueEInvoice);
            errorNoteText = view.findViewById(R.id.tvErrorNote);
            rotatePortraitLayout = view.findViewById(R.id.layout_rotate_portrait);
            header = view.findViewById(R.id.layout_list_invoice);
            actionLayout = view.findViewById(R.id.layout_action);
            lnQuantity2 = view.findViewById(R.id.llFullRefNo);
            fullReceiptNoText = view.findViewById(R.id.tvFullReceiptNo);
            invoiceNoTitleLayout.setOnClickListener(this);
            orderLayout.setOnClickListener(this);
            amountTitleLayout.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
            closeImage.setOnClickListener(this);
            imgDraft.setOnClickListener(this);
            fabClose.setOnClickListener(this);
            addFab.setOnClickListener(this);
            fabSecondary.setOnClickListener(this);
            lnQuantity2.setOnClickListener(this);
            printFragment = (PrintInvoiceFragment) getChildFragmentManager().findFragmentById(R.id.frPrintView);
            applyPermissionVisibility();
            filterLayout = view.findViewById(R.id.lnFilter);
            filterDetailLayout = view.findViewById(R.id.lnFilterDetail);
            filterDetailRecycler = view.findViewById(R.id.rcvFilterDetail);
            filterDetailButton = view.findViewById(R.id.btnFilterDetail);
            filterHeaderLayout = view.findViewById(R.id.llReleaseStatusTitle);
            filterCountText = view.findViewById(R.id.tvFilterQuantity);
            titleContentLayout = view.findViewById(R.id.lnTitle);
            bottomLayout = view.findViewById(R.id.lnReleaseAllInvoice);
            actionButton = view.findViewById(R.id.btnReleaseAllInvoice);
            releaseQuantityText = view.findViewById(R.id.tvInvoiceReleaseQuantity);
            releaseAllCheckBox = view.findViewById(R.id.chkAllReleaseSelected);
            filterLayout.setOnClickListener(this);
            filterDetailButton.setOnClickListener(this);
            actionButton.setOnClickListener(this);
            releaseAllCheckBox.setOnClickListener(this);
            // The filter options and selection state are refreshed only after every view they
            // touch has been looked up.
            updateFilterOptions();
            updateSelectionState();
            moreMenuPopup = new InvoiceMenuPopup(getActivity(), closeImage);
            moreMenuPopup.setOnItemClickListener(this::onPopupItemClick);

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void onFromDateSet(final DatePicker datePicker, int year, int month, int day) {
        Calendar newFromDate = MISACommon.getCalendar();
        // The picker supplies a 0-based month, which matches Calendar. Time fields are zeroed so
        // the comparisons below depend on the day alone.
        newFromDate.set(year, month, day, 0, 0, 0);
        newFromDate.set(Calendar.MILLISECOND, 0);
        // A from-date later than the current to-date is rejected with a toast, and the range is
        // left as it was.
        if (newFromDate.compareTo(toDate) > 0) {
            Toast.makeText(getContext(), getString(R.string.date_picker_from_date_must_small_than_to_date),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Choosing the same day again does not reload the list or the totals.
            if (newFromDate.compareTo(fromDate2) != 0) {
                fromDate2 = newFromDate;
                fromDateText.setText(DateUtils2.formatDate(fromDate2.getTime(), "dd/MM/yyyy"));
                try {
                    loadData();
                    refreshAmounts();
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        }
    }

    private void previewVatInvoice(final SAInvoice saInvoice) {
        try {
            InvoiceData invoiceData = saInvoice.getInvoiceData();
            // The preview opens only for invoices that have a VAT info record. Otherwise nothing
            // happens, and no message is shown.
            if (invoiceData != null && invoiceData.getSaVatInfo() != null) {
                VATSAInvoice vatInvoice = invoiceData.getSaVatInfo();
                Intent intent = new Intent(getActivity(), PreviewVatEInvoiceActivity.class);
                intent.putExtra(PreviewVatEInvoiceActivity.EXTRA_TRANSACTION_ID, vatInvoice.getTransactionID());
                startActivity(intent);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private void onToDateSet(final DatePicker datePicker, int year, int month, int day) {
        Calendar newToDate = MISACommon.getCalendar();
        newToDate.set(year, month, day, 0, 0, 0);
        newToDate.set(Calendar.MILLISECOND, 0);
        // A to-date earlier than the from-date is ignored without any message, unlike the toast
        // shown in onFromDateSet.
        if (newToDate.compareTo(fromDate2) < 0) {
            return;
        } else if (newToDate.compareTo(toDate) != 0) {
            toDate = newToDate;
            toDateText.setText(DateUtils2.formatDate(toDate.getTime(), "dd/MM/yyyy"));
            try {
                loadData();
                refreshAmounts();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    }

    private void issueVatInvoice(SAInvoice saInvoice, boolean forceManual) {
        try {
            // With forceManual set, the dialog is opened with only the publish callback and no
            // invoice, and the saInvoice argument is ignored.
            if (forceManual) {
                new IssueVatInvoiceDialog(this::publishSelectedInvoices)
                        .show(getChildFragmentManager());
            } else if (saInvoice != null) {
                InvoiceData invoiceData = saInvoice.getInvoiceData();
                if (invoiceData != null) {
                    // The customer is read from the local database by the invoice's customer ID
                    // and passed to the dialog with the invoice details, coupon and VAT info.
                    Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(saInvoice.getCustomerID());

                    new IssueVatInvoiceDialog(
                            saInvoice,
                            invoiceData.getSaInvoiceDetails(),
                            invoiceData.getSaInvoiceCoupon(),
                            invoiceData.getSaVatInfo(),
                            customer,
                            this::onVatInvoiceUpdated
                    ).show(getChildFragmentManager());
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public void switchSearchMode(boolean forceReload) {
        try {
            // The flag controls both the search mode and whether scroll paging is active in the
            // list listener.
            canSendEInvoice = forceReload;
            setSearchMode(forceReload);

            // The exclusive end date is computed before the filters are updated and is then used
            // by whichever load path runs below.
            Date date = getToDateExclusive();
            updateFilterOptions();
            if (forceReload) {
                // With the customerRadio filter checked, the search state is refreshed. Otherwise
                // the range ending at the exclusive date is loaded. When forceReload is false,
                // only invoices on that date are loaded.
                if (customerRadio.isChecked())
                    refreshSearchState();
                else
                    loadInvoices(date);
            }
            else loadInvoicesOnDate(date);
        }
        catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    public Date getToDateExclusive() {
        Calendar toCalendar = MISACommon.getCalendar();
        toCalendar.setTime(toDate.getTime());
        // Re-applying day, month and year copies the same fields the preceding setTime already
        // gave, so the net result is the to-date plus one day. The returned Date is the exclusive
        // upper bound of the selected range: a to-date of 31/12 at 00:00 gives 01/01 at 00:00, so
        // invoices made any time on 31/12 still fall before it.
        toCalendar.set(Calendar.DAY_OF_MONTH, toDate.get(Calendar.DAY_OF_MONTH));
        toCalendar.set(Calendar.MONTH, toDate.get(Calendar.MONTH));
        toCalendar.set(Calendar.YEAR, toDate.get(Calendar.YEAR));
        // Calendar.add rolls over month and year boundaries, so a to-date on the last day of a
        // month or year still yields the first day of the next one.
        toCalendar.add(Calendar.DATE, 1);
        return toCalendar.getTime();
    }

    void loadInvoicesAsync2() {
        try {
            // Load the employee list asynchronously and fill the employee spinner with it
            InvoiceListFragment invoiceListFragment = this;
            // The disposable is added to compositeDisposable so it can be held and released
            // together with the fragment's other subscriptions.
            g3.c_2 disposable = n_2.e(invoiceListFragment::loadEmployeeList)
                    .j(v3.a_2.b())
                    .f(e3.b_2.c())
                    .h(invoiceListFragment::setupEmployeeSpinner, InvoiceListFragment::logError);

            compositeDisposable.b(disposable);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

}
