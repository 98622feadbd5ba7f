/*
 * Shows sales invoices either loaded straight away or found through a search box, depending on
 * whether the cashier may see revenue. When revenue is shown, loadData takes the stored trade
 * start time as the start date. It then either reads invoices from the local SQLite store or, for
 * a logged-in Germany setup, asks the server. Both paths fill one shared adapter, sort by
 * reference number for Germany and refresh the count and total labels. When revenue is hidden,
 * totals are hidden and debounced typed text drives an online invoice search or a local customer
 * lookup, whose popup choice supplies the customer ID. The adapter must be created in
 * onActivityCreated before any load or search fills it.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.invoicelist;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.enums.SearchMode;

import app.asyncload.AsyncDataLoader;

import com.jakewharton.rxbinding4.widget.RxTextView;

import schedulers.SchedulerProvider;

import io.reactivex.rxjava3.observers.DisposableObserver;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnhcom.enums.GuestRequestStatus;
import vn.com.cyretro.qlnhcom.enums.InvoiceStatusFilter;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.controller.closeshift.IncomeInShiftAdapter;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.ListSAInvoiceSearchOnlineResponse;
import vn.com.cyretro.qlnhcom.service.entites.SAInvoiceListResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.EditTextInput;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class InvoiceListFragment extends BaseFragment {
    @BindView(R.id.viewSearch)
    LinearLayout lnSearch;

    @BindView(R.id.etSearch)
    EditTextInput edtSearch;

    @BindView(R.id.imgSearch)
    ImageView imgSearch;

    @BindView(R.id.spnType)
    Spinner spnType;

    @BindView(R.id.ivClear)
    ImageView ivClear;

    @BindView(R.id.lnHeader)
    LinearLayout lnHeader;

    @BindView(R.id.lnTotal)
    LinearLayout lnTotal;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rcvSAInvoice)
    RecyclerView rcvSAInvoice;
    @BindView(R.id.tvTotalSAInvoiceAmount)
    TextView tvTotalSAInvoiceAmount;
    @BindView(R.id.tvTotalQuantitySAInvoice)
    TextView tvTotalQuantitySAInvoice;
    @BindView(R.id.tv_result_error_or_empty)
    TextView tvResultErrorOrEmpty;
    @BindView(R.id.layoutTotalSAInvoiceAmount)
    LinearLayout layoutTotalSAInvoiceAmount;
    /**
     * Single adapter reused by every load and search; each result replaces its data through
     * setData, and it is then reattached to the RecyclerView with a new LinearLayoutManager.
     */
    private IncomeInShiftAdapter adapter;
    /**
     * Holds the dialog from the latest showLoading call; the request callbacks dismiss whatever
     * dialog this field holds when they run.
     */
    private ProgressDialog loadingDialog;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Current search category, set from the spinner position; it decides whether the keyword sent
     * is the typed text or a chosen customer's ID.
     */
    SearchMode searchType = SearchMode.SEARCH_INVOICE;
    /**
     * Result of the latest customer lookup, written by the load step of searchCustomers and read
     * by fillData when the popup is built.
     */
    private List<Customer> customers = new ArrayList<>();
    /**
     * Customer last picked from the popup; it stays set through later typing and is only used
     * while the search text still equals its name.
     */
    Customer selectedCustomer = null;
    /**
     * Cleared right after a popup choice so the text change caused by that choice does not start
     * another customer lookup; the text handler sets it back to true after every change it
     * handles.
     */
    boolean customerSearchEnabled = true;

    /**
     * Copies the six numbering fields of the cached auto ID onto every invoice in the list,
     * overwriting their values; with no cached auto ID the list is left as it is.
     */
    private void applyAutoIdToInvoices(List<SAInvoice> invoices) {
        try {
            InvoiceAutoID cachedAutoId = MISACommon.getCachedInvoiceAutoId();
            if (cachedAutoId == null) return;
            for (SAInvoice invoice : invoices) {
                invoice.setMINCode(cachedAutoId.getMINCode());
                invoice.setVATREGTINCode(cachedAutoId.getVATREGTINCode());
                invoice.setSerialNumber(cachedAutoId.getSerialNumber());
                invoice.setRegisterNumber(cachedAutoId.getRegisterNumber());
                invoice.setDeviceSupplier(cachedAutoId.getDeviceSupplier());
                invoice.setAutoNumber(cachedAutoId.getAutoNumber());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    /**
     * Disables and dims the search icon to 40 percent opacity while the text is empty, so the
     * online search can only be started with a keyword.
     */
    private void updateSearchButtonState(String content) {
        try {
            if (content.isEmpty()) {
                imgSearch.setClickable(false);
                imgSearch.setFocusable(false);
                imgSearch.setAlpha(0.4f);
            } else {
                imgSearch.setClickable(true);
                imgSearch.setFocusable(true);
                imgSearch.setAlpha(1f);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows the clear icon only when there is text, and switches the right padding of the input
     * between the half-screen padding and a second dimension while the icon is visible; the left
     * padding stays the same.
     */
    private void updateClearButtonState(@NonNull String content) {
        try {
            ivClear.setVisibility(content.isEmpty() ? View.GONE : View.VISIBLE);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_hafl_screen);
            if (content.isEmpty()) {
                edtSearch.setPadding(padding, 0, padding, 0);
            } else {
                int rightPadding = getResources().getDimensionPixelSize(R.dimen.starter_image_text_padding_top);
                edtSearch.setPadding(padding, 0, rightPadding, 0);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the date window and picks the data source. The stored trade start time is first moved
     * back a day if it lies in the future. Germany then raises it to the last close-book date when
     * that is later and queries the server when logged in; every other case reads the local
     * database.
     */
    private void loadData() {
        try {

            Date startTimeTrade = SQLiteDBOptionBL.getInstance().getStartTimeTrade();

            // With no stored trade start time nothing is loaded, but the total visibility and the
            // count and sum labels are still refreshed from whatever the adapter already holds.
            if (startTimeTrade != null) {
                Date startDate = clampDateToNow(startTimeTrade);

                if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                    Date tradeStartDate = clampToTradeStart(startDate);
                    if (PermissionManager.getInstance().isGermanyLoggedIn()) {
                        loadInvoicesOnline(tradeStartDate);
                    } else {
                        loadInvoicesOffline(tradeStartDate);
                    }
                } else {
                    loadInvoicesOffline(startDate);
                }
            }
            // In the online path the request is still running at this point, so updateView first
            // shows the previous adapter contents; the response handler calls updateView again
            // after setData.
            updateTotalAmountVisibility();
            updateView();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hides the revenue total row for cashiers who may not see revenue and shows it for everyone
     * else.
     */
    private void updateTotalAmountVisibility() {
        if (PermissionManager.getInstance().isNotShowRevenueForCashier()) {
            layoutTotalSAInvoiceAmount.setVisibility(View.GONE);
        } else {
            layoutTotalSAInvoiceAmount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns midnight at the start of the next day, used as the upper bound of the online query.
     * For example, a current time of 14:35 on the 10th gives 00:00:00.000 on the 11th.
     */
    private Date getEndOfTodayDate() {
        Calendar cal = MISACommon.getCurrentCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, 1);
        return cal.getTime();
    }

    /**
     * Returns the later of the given start date and the last close-book date, but only when
     * close-book dates are enabled. For example, a start of 08:00 on the 5th and a last close on
     * the 6th gives the 6th. A close on the 4th, a null close date, a disabled setting or an
     * exception all return the start date unchanged.
     */
    private Date clampToTradeStart(Date startDate) {
        try {
            if (!MISACommon.isCloseBookDateDisabled()) {
                Date lastClosedDate = MISACommon.getLastCloseBookDate();
                if (lastClosedDate != null && !lastClosedDate.before(startDate)) {
                    return lastClosedDate;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return startDate;
    }

    /**
     * Requests invoices of all statuses from the server between the start date and the next
     * midnight, showing a non-cancelable loading dialog until one of the callbacks dismisses it.
     */
    private void loadInvoicesOnline(Date startDate) {
        try {
            Date endDate = getEndOfTodayDate();
            // For a previous admin role, a fixed constant ID is sent in place of the current
            // user's ID; the offline query uses the same rule.
            String employeeId = AppController.previousRole == LoginRoleType.ADMIN
                    ? "00000000-0000-0000-0000-000000000000"
                    : MISACommon.getUserId();
            showLoading();
            CommonService.getInstance().getSAInvoiceList("",
                    InvoiceStatusFilter.All.getValueForRequestGetListSAInvoice(),
                    employeeId,
                    startDate, endDate, new IRequestListener<SAInvoiceListResponse>() {
                        @Override
                        public void onResponse(SAInvoiceListResponse response) {
                            try {
                                // Dismissal has its own try block so a failure there does not stop
                                // the list from being shown.
                                loadingDialog.dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                            try {
                                // A null response leaves the screen unchanged; only a non-null
                                // response with a null or empty list shows the empty message.
                                if (response != null) {
                                    List<SAInvoice> invoiceList = response.getSaInvoiceList();
                                    if (invoiceList != null && invoiceList.size() != 0) {
                                        tvResultErrorOrEmpty.setVisibility(View.GONE);
                                        rcvSAInvoice.setVisibility(View.VISIBLE);
                                        sortInvoicesByRefNo(invoiceList);
                                        adapter.setData(invoiceList);
                                        // A fresh layout manager is set each time before the
                                        // adapter is reattached, so the list is rebuilt from the
                                        // new data.
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                                        rcvSAInvoice.setLayoutManager(layoutManager);
                                        rcvSAInvoice.setAdapter(adapter);
                                        updateView();
                                    } else {
                                        showEmptyMessage(R.string.list_bill_label_date_empty);
                                    }
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        // Any request error hides the list and shows a generic error message; the
                        // adapter keeps its earlier data.
                        @Override
                        public void onError(RequestError error, String raw) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                            try {
                                showEmptyMessage(R.string.common_msg_something_were_wrong);
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }
                    });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reads invoices from the local SQLite store from the given date, formatted as yyyy-MM-dd
     * HH:mm:ss, for either the current user or the constant admin ID. A null result is treated as
     * an empty list, so the adapter always receives a list and the empty message can be shown.
     */
    private void loadInvoicesOffline(Date startDate) {
        try {
            List<SAInvoice> invoiceList = SQLiteSAInvoiceBL.getInstance()
                    .getAllSAInvoiceByByStartTimeForPhone(
                            DateTimeUtils.formatDate(startDate, "yyyy-MM-dd HH:mm:ss"),
                            AppController.previousRole == LoginRoleType.ADMIN
                                    ? "00000000-0000-0000-0000-000000000000"
                                    : MISACommon.getUserId());
            if (invoiceList == null) {
                invoiceList = new ArrayList<>();
            }
            // Only Philippines setups get the cached auto ID numbering fields stamped onto the
            // loaded invoices, and only when there is at least one invoice.
            if (PermissionManager.getInstance().isPhilippinesMarket() && !invoiceList.isEmpty()) {
                applyAutoIdToInvoices(invoiceList);
            }
            sortInvoicesByRefNo(invoiceList);
            // The adapter is filled even when the list is empty, so the updateView call that
            // loadData makes next counts and sums the new list rather than an earlier one.
            adapter.setData(invoiceList);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            rcvSAInvoice.setLayoutManager(manager);
            rcvSAInvoice.setAdapter(adapter);
            if (invoiceList.size() == 0) {
                showEmptyMessage(R.string.list_bill_label_date_empty);
            } else {
                tvResultErrorOrEmpty.setVisibility(View.GONE);
                rcvSAInvoice.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the spinner entries in a fixed order: invoice, customer, table number, order number.
     * The positions 0 to 3 handled in onItemSelected depend on this order.
     */
    private List<ItemSpinner> createSearchTypeItems() {
        List<ItemSpinner> items = new ArrayList<>();
        items.add(new ItemSpinner(SearchMode.SEARCH_INVOICE.getValue(), getString(R.string.income_in_shift_label_bill), ""));
        items.add(new ItemSpinner(SearchMode.SEARCH_CUSTOMER.getValue(), getString(R.string.sale_label_guest), ""));
        items.add(new ItemSpinner(SearchMode.SEARCH_TABLE_NO.getValue(), getString(R.string.area_fast_setting_label_number_table), ""));
        items.add(new ItemSpinner(SearchMode.SEARCH_ORDER_NO.getValue(), getString(R.string.order_not_payment_order_no), ""));
        return items;
    }

    // A start time later than the current date is moved back by one day
    @NotNull
    private Date clampDateToNow(Date date) {
        try {
            // The passed Date object itself is changed, so the caller's date now holds the shifted
            // time. The check is against the current GMT date. For example, a date one hour ahead
            // of now becomes 23 hours before now.
            if (date.getTime() > DateTimeUtils.getCurrentGmtDate().getTime()) {
                // 86,400,000 ms is one day. The shift is applied once, so a date more than a day
                // ahead is still in the future afterwards.
                date.setTime(date.getTime() - 1000 * 60 * 60 * 24);
            }
            return date;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return date;
        }
    }

    /**
     * Creates a new non-cancelable dialog on every call and stores it in loadingDialog, replacing
     * the reference to any earlier one.
     */
    private void showLoading() {
        try {
            loadingDialog = new ProgressDialog(getContext());
            loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Creates the adapter used for all results, with detail display turned on.
     */
    private void initAdapter() {
        try {
            adapter = new IncomeInShiftAdapter(getContext());
            adapter.setShowDetail(true);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Listens to the search text. Values are turned into strings, repeats of the same text are
     * dropped, and a value is passed on only after 250 ms with no newer one. The first value that
     * gets through is skipped, which is normally the text emitted when the subscription starts.
     * For example, typing a, ab and abc within 250 ms delivers only abc. All stages run on the
     * main thread, so the handler can touch views directly.
     */
    private void bindSearchInput() {
        RxTextView.textChanges(edtSearch)
                .map(CharSequence::toString)
                .subscribeOn(SchedulerProvider.mainThread())
                .observeOn(SchedulerProvider.mainThread())
                .distinctUntilChanged()
                .debounce(250, TimeUnit.MILLISECONDS, SchedulerProvider.mainThread())
                .skip(1)
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(@NonNull String content) {
                        try {
                            updateClearButtonState(content);
                            updateSearchButtonState(content);
                            // A customer lookup starts only in customer mode, only for non-empty
                            // text, and only when the change did not come from picking a customer
                            // in the popup.
                            if (searchType == SearchMode.SEARCH_CUSTOMER && customerSearchEnabled && !content.isEmpty()) {
                                searchCustomers(edtSearch.getText().toString().trim());
                            }
                            // Reset after every handled value, so the flag cleared by a popup
                            // choice suppresses only the one change that choice causes.
                            customerSearchEnabled = true;
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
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

    /**
     * Sets the invoice count from the adapter and sums its invoices. Germany sums the amount
     * before tip and other markets the total amount. When a delivery promotion is positive and
     * cash was not received with it, the promotion is subtracted and the result floored at zero.
     * For example, a total of 100 with a promotion of 30 adds 70, and a total of 100 with a
     * promotion of 120 adds 0.
     */
    private void updateView() {
        try {
            tvTotalQuantitySAInvoice.setText(String.format(getString(R.string.income_in_shift_label_total_sainvoice), adapter.getItemCount()));
            double total = 0;
            for (SAInvoice saInvoice : adapter.getData()) {
                double totalInvoiceAmount = PermissionManager.getNationalType() == NationalLanguage2.GERMANY ? saInvoice.getTotalAmountPreTip() : saInvoice.getTotalAmount();
                if (saInvoice.getDeliveryPromotionAmount() > 0 && !saInvoice.isReceiveCashWithPromotion()) {
                    totalInvoiceAmount -= saInvoice.getDeliveryPromotionAmount();
                    if (totalInvoiceAmount < 0) {
                        totalInvoiceAmount = 0;
                    }
                }
                total += totalInvoiceAmount;
            }
            tvTotalSAInvoiceAmount.setText(MISACommon.formatAmountWithMinDigits(total));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Looks up local customers through AsyncDataLoader after lowercasing the keyword and removing
     * its accents, then shows the matches in a popup under the search bar. A keyword that fails
     * the null-or-empty check shows a message and starts no lookup.
     */
    private void searchCustomers(String keyword) {
        if (MISACommon.isNullOrEmpty(keyword)) {
            new ToastMessageDialog(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        AsyncDataLoader.runAsyncLoad(null, new ILoadDataAsync() {
            @Override
            public void loadData() {
                try {
                    // The load step stores its result in the shared customers field, which
                    // fillData reads afterwards.
                    customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(
                            MISACommon.removeAccents(keyword.toLowerCase()));
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void fillData() {
                try {
                    progressDialog.dismiss();
                    // A non-null list, even an empty one, opens the popup; only a null result
                    // shows the not-found message.
                    if (customers != null) {
                        MISACommon.hideKeyboardFromActivity(getActivity());
                        showCustomerPopup();
                    } else {
                        new ToastMessageDialog(
                                getActivity(),
                                getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)
                        ).show();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Clearing the text passes through the text handler, which hides the clear icon and disables
     * the search icon after the debounce.
     */
    @OnClick(R.id.ivClear)
    void onClearText() {
        edtSearch.setText("");
    }

    /**
     * Tapping the tab bar area closes the hosting activity.
     */
    @OnClick(R.id.layoutBarTabInvoiceList)
    void onClickBack() {
        try {
            getActivity().finish();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs an online search using the trade start time, moved back a day if it lies in the future,
     * as the only date. Empty text starts nothing, which matches the disabled search icon.
     */
    @OnClick(R.id.imgSearch)
    void onSearchInvoiceOnline() {
        try {
            if (edtSearch.getText().toString().isEmpty()) return;
            MISACommon.hideKeyboardFromActivity(getActivity());
            Date startTimeTrade = SQLiteDBOptionBL.getInstance().getStartTimeTrade();
            Date fromDate = clampDateToNow(startTimeTrade);
            searchInvoicesOnline(fromDate);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Builds the keyword for the chosen mode and, if it is not empty, sends an online search
     * across all release and guest request statuses. The same from-date is passed as both date
     * arguments.
     */
    private void searchInvoicesOnline(Date fromDate) {
        try {
            Customer customer = selectedCustomer;
            // In customer mode the keyword is the ID of the customer chosen in the popup, not the
            // typed text. If no customer has been chosen, or the text no longer matches the chosen
            // customer's name, the keyword is null and no request is sent.
            String customerId = customer == null
                    || !edtSearch.getText().toString().equals(customer.getCustomerName())
                    ? null : customer.getCustomerID();
            String keyword = searchType != SearchMode.SEARCH_CUSTOMER
                    ? edtSearch.getText().toString().trim() : customerId;
            if (!MISACommon.isNullOrEmpty(keyword)) {
                showLoading();
                CommonService.getInstance().searchInvoiceOnline(
                        fromDate,
                        fromDate,
                        searchType,
                        keyword,
                        EInvoiceReleaseStatus.ALL.getValue(),
                        GuestRequestStatus.ALL.getValue(),
                        new CommunicateService() {
                            @Override
                            public String getTag() {
                                return null;
                            }

                            @Override
                            public void onStartService() {
                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The dialog is dismissed before parsing, so it closes even if
                                    // the parse then throws.
                                    loadingDialog.dismiss();
                                    if (response != null) {
                                        // The JSON object is turned back into text and parsed with
                                        // Gson into the search response type.
                                        ListSAInvoiceSearchOnlineResponse object = GsonHelper.getGson().fromJson(
                                                response.toString(), ListSAInvoiceSearchOnlineResponse.class);
                                        // A null parse result, a null list and an empty list all
                                        // lead to the same empty message; the inner size check
                                        // repeats the outer one.
                                        if (object != null && object.getSaInvoiceList() != null && object.getSaInvoiceList().size() > 0) {
                                            List<SAInvoice> invoiceList = object.getSaInvoiceList();
                                            if (invoiceList != null && invoiceList.size() != 0) {
                                                tvResultErrorOrEmpty.setVisibility(View.GONE);
                                                rcvSAInvoice.setVisibility(View.VISIBLE);
                                                sortInvoicesByRefNo(invoiceList);
                                                adapter.setData(invoiceList);
                                                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                                                rcvSAInvoice.setLayoutManager(layoutManager);
                                                rcvSAInvoice.setAdapter(adapter);
                                                updateView();
                                            } else {
                                                showEmptyMessage(R.string.list_bill_label_date_empty);
                                            }
                                        } else {
                                            showEmptyMessage(R.string.list_bill_label_date_empty);
                                        }
                                        // Returning here means the trailing empty message is only
                                        // reached for a null response.
                                        return;
                                    }
                                    showEmptyMessage(R.string.list_bill_label_date_empty);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            // Volley errors and service errors are handled the same way: the
                            // dialog closes and a generic error message replaces the list.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                showEmptyMessage(R.string.common_msg_something_were_wrong);
                            }

                            @Override
                            public void onErrorService(String error) {
                                loadingDialog.dismiss();
                                showEmptyMessage(R.string.common_msg_something_were_wrong);
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows the lookup results as a drop-down anchored to the search bar, shifted sideways by the
     * normal margin.
     */
    private void showCustomerPopup() {
        try {
            new CustomerPopupWindow(
                    getActivity(),
                    customers,
                    new CustomerPopupWindow.IPopupCallback() {
                        @Override
                        public void onChooseCustomer(Customer customer) {
                            // The chosen customer is stored before the text is set. The text
                            // becomes the customer's name, which searchInvoicesOnline compares
                            // against before it uses the ID.
                            selectedCustomer = customer;
                            edtSearch.setText(customer.getCustomerName());
                            // This is set after setText, but the debounced delivery of the name
                            // comes later, so the lookup is still suppressed for that change; the
                            // text handler turns the flag back on once it has handled it.
                            customerSearchEnabled = false;
                            // Moves the cursor to the end of the inserted name.
                            edtSearch.setSelection(edtSearch.getText().length());
                        }
                    }
            ).showAsDropDown(
                    lnSearch,
                    getResources().getDimensionPixelSize(R.dimen.margin_normal),
                    0
            );
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Sorts the list in place by reference number with a localized string comparison, for Germany
     * only; other markets keep the order returned by the server or database. A comparison that
     * throws counts as equal.
     */
    private void sortInvoicesByRefNo(List<SAInvoice> invoiceList) {
        try {
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                Collections.sort(invoiceList, new Comparator<SAInvoice>() {
                    @Override
                    public int compare(SAInvoice lhs, SAInvoice rhs) {
                        try {
                            return CommonHelper.compareStringsLocalized(lhs.getRefNo(), rhs.getRefNo(), false);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                            return 0;
                        }
                    }
                });
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected String getTAG() {
        return InvoiceListFragment.class.getSimpleName();
    }

    /**
     * Pull to refresh is offered when a Germany login is active or revenue may be shown; otherwise
     * swiping is disabled.
     */
    @Override
    protected void initView(View rootView) {
        try {
            if (PermissionManager.getInstance().isGermanyLoggedIn() || !PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                refreshLayout.setEnabled(true);
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            // loadData returns before any online response arrives, so the refresh
                            // spinner stops on the next message-loop pass rather than when the
                            // data comes in; the online path shows its own dialog instead.
                            loadData();
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                refreshLayout.setEnabled(false);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.invoice_list_fragment_mobile;
    }

    /**
     * Creates the adapter first, then chooses between two setups. Cashiers who may not see revenue
     * get search mode with no initial load, and everyone else gets an immediate load.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceSate) {
        super.onActivityCreated(savedInstanceSate);
        try {
            tvTitle.setText(getString(R.string.sliding_menu_item_list_bill));
            initAdapter();
            if (PermissionManager.getInstance().isNotShowRevenueForCashier()) {
                lnTotal.setVisibility(View.GONE);
                lnHeader.setVisibility(View.GONE);
                lnSearch.setVisibility(View.VISIBLE);
                // Inside this block, this local adapter hides the field of the same name; the
                // invoice adapter field is left untouched.
                SpinnerItemAdapter adapter = new SpinnerItemAdapter(getActivity(), createSearchTypeItems());
                spnType.setAdapter(adapter);
                spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String hint = "";
                        // Positions follow the order built in createSearchTypeItems; any other
                        // position keeps the current mode and sets an empty hint.
                        switch (position) {
                            case 0:
                                searchType = SearchMode.SEARCH_INVOICE;
                                hint = getString(R.string.input_invoice_id_hint);
                                break;
                            case 1:
                                searchType = SearchMode.SEARCH_CUSTOMER;
                                hint = getString(R.string.list_bill_hint_find_customer);
                                break;
                            case 2:
                                searchType = SearchMode.SEARCH_TABLE_NO;
                                hint = getString(R.string.map_setting_title_keyboard_enter_number_table);
                                break;
                            case 3:
                                searchType = SearchMode.SEARCH_ORDER_NO;
                                hint = getString(R.string.list_bill_hint_find_order);
                                break;
                            default:
                                break;
                        }
                        // Clearing the text on every mode change passes through the text handler,
                        // which hides the clear icon and disables the search icon.
                        edtSearch.setText("");
                        edtSearch.setHint(hint);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });

                bindSearchInput();
            } else {
                lnSearch.setVisibility(View.GONE);
                loadData();
            }

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows the given string resource in place of the list; the adapter data itself is not
     * changed.
     */
    void showEmptyMessage(int message) {
        try {
            tvResultErrorOrEmpty.setVisibility(View.VISIBLE);
            tvResultErrorOrEmpty.setText(getString(message));
            rcvSAInvoice.setVisibility(View.GONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
