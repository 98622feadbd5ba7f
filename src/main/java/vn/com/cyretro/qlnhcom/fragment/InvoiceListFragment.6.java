package vn.com.cyretro.qlnhcom.fragment;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import invoicesearch.SearchMode;
import app.asyncload.AsyncDataLoader;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter5;
import vn.com.cyretro.qlnhcom.business.CustomerCamBusiness;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.SAInvoicePrintHelper;
import vn.com.cyretro.qlnhcom.common.BluetoothUtils2;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.SearchType;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.RelativeDay;
import vn.com.cyretro.qlnhcom.enums.PrintOrderMethod;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.FilterOptionAdapter;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.InvoiceData;
import vn.com.cyretro.qlnhcom.object.ItemSearchTypeInvoice;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.service.EntertainmentNote;
import vn.com.cyretro.qlnhcom.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoList;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.view.EditTextConditionSearchView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Invoice list screen: filters invoices by day, rule and search text, shows the selected invoice's
 * detail, and prints a bill or entertainment note over the configured printer connection.
 * Implements View.OnClickListener for its buttons.
 */
public class InvoiceListFragment extends BaseFragment implements View.OnClickListener {

    EditTextConditionSearchView<ItemSearchTypeInvoice> edtValueSearch;
    LinearLayout emptyLayout, contentLayout2;
    Spinner spnDay, spnRule, spnEmployee, spnPayment;
    ProgressBar progressBar, progressBarMain;
    RelativeLayout customerLayout, layoutDate;
    MISAAutoCompleteTextViewSearch etCustomerFilter;
    boolean IsConnectToEinvoice = false;
    RecycleViewInvoiceListAdapter adapter;
    private Date fromDate;                    // Date get data
    private Date[] arrDate;
    private Customer customerSelected;        // Customer filter
    UnitSpinnerAdapter5 dayAdapter;
    UnitSpinnerAdapter5 ruleAdapter;
    RadioButton btnAll;
    private LoadingDialog dialogMessage;
    ImageView btnSearch;
    private PrintInfo printInfo;
    RecyclerView rclFilterDetail;
    private ImageView imgExpand;
    private ImageView imageViewClose;
    private FloatingActionButton fab;
    private ImageView btnDraft;
    RadioGroup rg_status;
    private HorizontalScrollView scrollInvoiceInfo;
    private FloatingActionButton fabSecondary;
    private RelativeLayout layoutImage;
    private SAInvoice currentInvoice;
    private Calendar toDate;
    private List<SAInvoiceDetail> listDetail;
    private SAInvoiceCoupon saInvoiceCoupon;
    private CustomerCam customerCam;
    private Customer customerInfo;
    private LinearLayout headerLayout2;
    private SAInvoice invoiceSelected;
    private IShowRotateImageInvoicePortrait iShowRotateImage;
    private List<Customer> listAutoCustomer = new ArrayList<>();
    private FilterOptionAdapter filterAdapter;

    /**
     * Lets the host open or close the portrait image view of an invoice. It may be null, so
     * callers check it first.
     */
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
        // Switching mode resets the customer filter and hides the content panel, so results from
        // one mode never show under the filters of the other.
        try {
            MISACommon.hideSoftKeyboard(getActivity());
            contentLayout2.setVisibility(View.GONE);
            customerSelected = null;
            etCustomerFilter.clearSelectedItem();
            if (isSearchMode) {
                imageViewClose.setEnabled(false);
                imageViewClose.setAlpha(0.5f);
                rg_status.setVisibility(View.VISIBLE);
                btnAll.setChecked(true);
                edtValueSearch.getEditext().setHint(getString(R.string.input_invoice_id_hint));
                // In search mode a customer search uses the autocomplete customer field instead of
                // the plain text box. Only one of the two is visible at a time.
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
                edtValueSearch.showConditionList();
            } else {
                spnDay.setVisibility(View.GONE);
                layoutDate.setVisibility(View.VISIBLE);
                customerLayout.setVisibility(View.VISIBLE);
                edtValueSearch.getEditext().setHint(getString(R.string.list_bill_hint_find_invoice));
                // Leaving search mode only swaps the fields back when the customer field was the
                // one showing. Other modes already show the text box.
                if (getSearchMode() == SearchMode.SEARCH_CUSTOMER) {
                    etCustomerFilter.setVisibility(View.GONE);
                    edtValueSearch.setVisibility(View.VISIBLE);
                }
                spnRule.setVisibility(View.GONE);
                // The employee and payment filters stay hidden when the invoice filter is
                // restricted by permission.
                spnEmployee.setVisibility(PermissionManager.getInstance().isRestrictedInvoiceFilter() ? View.GONE : View.VISIBLE);
                spnPayment.setVisibility(PermissionManager.getInstance().isRestrictedInvoiceFilter() ? View.GONE : View.VISIBLE);
                imageViewClose.setVisibility(View.GONE);
                edtValueSearch.hideConditionList();
                rg_status.setVisibility(View.GONE);
            }
            // The text is cleared last, after the hint has been set for the new mode.
            edtValueSearch.getEditext().setText("");
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Display invoice detail
     */
    private void showDetail() {
        try {
            headerLayout2.setVisibility(View.GONE);
            layoutImage.setVisibility(View.VISIBLE);
            btnDraft.setVisibility(View.GONE);
            imgExpand.setVisibility(View.VISIBLE);
            // Scrolls the invoice info strip to its right end so the detail part is in view.
            scrollInvoiceInfo.fullScroll(View.FOCUS_RIGHT);
            fab.setVisibility(View.GONE);
            fabSecondary.setVisibility(View.GONE);
            if (this.iShowRotateImage != null)
                iShowRotateImage.openPortrait();

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }


    /**
     * Print invoice by send type
     *
     * @param type send type
     */
    private void printInvoice(ESendType type) {

        // Only bill and entertainment note have a print path. Any other send type does nothing.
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

        // The row order here sets the spinner positions. The listener does not read the position,
        // so it only decides the display order.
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
        // Position 0 (invoice search) is the default rule.
        spnRule.setSelection(0);

        spnRule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    // Any change of rule drops the chosen customer and the typed text, so old
                    // input is never run under the new rule.
                    etCustomerFilter.clearSelectedItem();
                    customerSelected = null;
                    edtValueSearch.getEditext().setText("");
                    if (IsConnectToEinvoice) {
                        updateSearchHint();
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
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
        try {
            PrintInfoWrapper printInfoListNew = new PrintInfoWrapper();

            // Detail and payment rows come from the invoice's loaded data when it has any.
            // Otherwise they are read from the local database by RefID.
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

            // The printer gets a clone of the current invoice, so printing code cannot change the
            // invoice shown in the list.
            SAInvoice newInvoice = MISAClonator.getInstance().clone(currentInvoice, SAInvoice.class);
            printInfoListNew.setInvoice(newInvoice);
            printInfoListNew.setInvoiceCoupon(saInvoiceCoupon);
            showPrintDialog(printInfoListNew);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Setup spinner filter day
     */
    private void setupSpinnerDay() {
        // Builds seven entries: index 0 is today and each next index is one day earlier. Index i
        // is arrDate[i], and the spinner position is used as that index.
        ArrayList<ItemSpinner> listDay = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field, so this clears the hour within AM or PM. An
        // afternoon time becomes 12:00 noon, not midnight.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        arrDate = new Date[7];
        for (int i = 0; i < 7; i++) {
            Date dt = calendar.getTime();
            String itemText;
            arrDate[i] = dt;
            // Today and yesterday get labels. The other days show as dd/MM/yyyy, for example index
            // 2 on 10/05 shows 08/05.
            if (i == RelativeDay.TODAY.getValue()) {
                itemText = getString(R.string.common_label_today);
                listDay.add(new ItemSpinner(RelativeDay.TODAY.getValue(), itemText, ""));
            } else if (i == RelativeDay.YESTERDAY.getValue()) {
                itemText = getString(R.string.common_label_yesterday);
                listDay.add(new ItemSpinner(RelativeDay.YESTERDAY.getValue(), itemText, ""));
            } else {
                itemText = DateUtils2.formatDate(dt, "dd/MM/yyyy");
                listDay.add(new ItemSpinner(i, itemText, ""));
            }
            // Steps back one day after each entry, so seven passes cover today back to six days
            // ago.
            calendar.add(Calendar.DATE, -1);
        }

        // The newest date is the starting filter until the user picks another day.
        fromDate = arrDate[0];
        dayAdapter = new UnitSpinnerAdapter5(getActivity(), listDay);
        spnDay.setAdapter(dayAdapter);
        spnDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position maps straight into arrDate. This holds only while the spinner has
                // exactly the seven entries built above.
                fromDate = arrDate[arg2];
                loadData();
                onFilterChanged();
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
        try {
            PrintInfoWrapper printInfoListNew = new PrintInfoWrapper();
            printInfoListNew.setPrintInfo(printInfo);
            printInfoListNew.setSendPrintType(ESendType.SEND_BILL);
            SAInvoice newInvoice = MISAClonator.getInstance().clone(currentInvoice, SAInvoice.class);
            printInfoListNew.setInvoice(newInvoice);
            InvoiceData invoiceData = currentInvoice.getInvoiceData();
            List<SAInvoicePayment> saInvoicePayments = null;
            if (invoiceData != null) {
                listDetail = invoiceData.getSaInvoiceDetails();
                saInvoicePayments = invoiceData.getSaInvoicePayments();
                printInfoListNew.setListDetail(listDetail);
                printInfoListNew.setListPayment(saInvoicePayments);
            } else {
                // Rows read from the database need their by-time items recalculated before
                // printing. Rows taken from the invoice data are used as they are.
                listDetail = SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(currentInvoice.getRefID());
                if (listDetail != null && listDetail.size() > 0) {
                    for (SAInvoiceDetail saInvoiceDetail : listDetail) {
                        if (saInvoiceDetail.isItemByTime()) {
                            NegativeInvoiceHelper.updateItemByTimeDetail(saInvoiceDetail, false);
                        }
                    }
                }
                saInvoicePayments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(currentInvoice.getRefID());
                printInfoListNew.setListDetail(listDetail);
                printInfoListNew.setListPayment(saInvoicePayments);
            }
            printInfoListNew.setInvoiceCoupon(saInvoiceCoupon);
            // Edit and cancel info is printed only when the country setting is Germany.
            printInfoListNew.setPrintEditOrCancelInfo(PermissionManager.getCountry() == NationalLanguage2.GERMANY);
            showPrintDialog(printInfoListNew);

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * check print setting then print invoice
     *
     * @param type send type
     */
    private void checkPrintSetting(ESendType type) {
        try {
            // The checks run in order, and the first one that matches decides how to print. PC
            // printing comes before any local printer checks.
            PrintInfoList printInfoList = MISACommon.getPrintInfoList();
            // print via pc
            if (PermissionManager.getInstance().isPrintViaPcEnabled() && printInfoList != null && printInfoList.getPrintOrderType() == PrintOrderMethod.PRINT_ORDER_VIA_PC) {
                // if not fill info connect via pc
                if (MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPPC()) || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubPortPC()) || MISACommon.isNullOrEmpty(printInfoList.getPrinterHubIPIDPC())) {
                    SAInvoicePrintHelper.showPrintViaPcSettingDialog(getContext(), getFragmentManager());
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
                // WiFi and Bluetooth printers print only if that radio is available. Otherwise a
                // warning dialog tells the user to turn it on.
                boolean isAvaiable = CommonHelper.isWifiConnected(getActivity());
                if (isAvaiable) {
                    printInvoice(type);
                    return;
                }
                showCheckingWifiNetworkDialog();
                return;
            }
            // if use bluetooth connect
            if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                boolean isAvaiable = BluetoothUtils2.isBluetoothEnabled(getActivity());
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
            MISACommon.handleException(e);
        }
    }

    /**
     * Load customer info of the selected invoice
     */
    private void loadCustomerForSAInvoice() {
        try {
            // Customer data loads only when the permission to use customer info is on. A
            // customer-cam link is checked before the customer ID.
            if (invoiceSelected != null && PermissionManager.getInstance().isUseCustomerInfo()) {
                if (invoiceSelected.hasCustomerCam()) {
                    customerCam = CustomerCamBusiness.getCustomerCamById(invoiceSelected.getCustomerCamID());
                } else if (!MISACommon.isNullOrEmpty(invoiceSelected.getCustomerID())) {
                    customerInfo = SQLiteCustomerBL.getInstance().getCustomerById(invoiceSelected.getCustomerID());
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * send print request via PC
     *
     * @param printType print type
     */
    final void sendPrintRequest(ESendType printType) {
        try {
            if (printType == ESendType.SEND_BILL) {
                // These locals shadow the fields of the same names, so a PC print leaves the
                // fields as they were.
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
                // The coupon is optional. It is added only when one exists, either in the invoice
                // data or in the database.
                if (saInvoiceCoupon != null)
                    objectPrintSAInvoice.setSaInvoiceCouponSimple(SAInvoicePrintHelper.toCouponSimple(saInvoiceCoupon));
                final PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getActivity());
                progressDialog.show();
                SAInvoicePrintHelper.sendPrintInvoice(true, objectPrintSAInvoice, new CashierPrintRetryListener(this, progressDialog, printType));
            } else if (printType == ESendType.SEND_ENTERTAIN) {
                EntertainmentNote entertainmentNote = SAInvoicePrintHelper.createEntertainmentNote(currentInvoice);
                final PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(getActivity());
                progressDialog.show();
                SAInvoicePrintHelper.sendPrintEntertainmentNote(true, entertainmentNote, new CashierPrintErrorListener(this, progressDialog, printType));
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Show dialog display loading
     *
     * @param isShow status of loading dialog
     */
    private void onLoading(boolean isShow) {
        if (isShow) {
            // The loading dialog is created once and reused. Hiding it keeps the instance for the
            // next show.
            if (dialogMessage == null)
                dialogMessage = new LoadingDialog(getContext());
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
                    // The position indexes the condition list built above, so the list order must
                    // match the order the search view shows.
                    ItemSearchTypeInvoice typeInvoice = listConditionSearch.get(position);
                    edtValueSearch.getEditext().setHint(typeInvoice.getHint());
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        });

        edtValueSearch.setSearchSubmit(new EditTextConditionSearchView.IOnSearchSubmit() {
            @Override
            public void onSearchSubmit(String text) {
                try {
                    // Submitting reloads the data and sends a filter change before the keyboard is
                    // hidden.
                    loadData();
                    onFilterChanged();
                    KeyboardUtils.hideKeyboard(getActivity(), edtValueSearch.getEditext());
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        });
    }

    /**
     * Refresh search status
     */
    private void refreshlistDetail() {
        try {
            String searchText = edtValueSearch.getEditext().getText().toString().trim();
            // The progress indicators are switched only when there is search text. The small bar
            // is used while results are showing, the full-screen one otherwise.
            if (!MISACommon.isNullOrEmpty(searchText)) {
                emptyLayout.setVisibility(View.INVISIBLE);
                if (contentLayout2.getVisibility() == View.VISIBLE) {
                    progressBarMain.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBarMain.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
            loadData();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * search customer
     *
     * @param text text search
     */
    private void searchCustomerFilter(String text) {
        // An empty keyword shows a message and does not search.
        if (MISACommon.isNullOrEmpty(text)) {
            new MessageDialog2(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
            return;
        }
        final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        mProgressDialog.setIndeterminate(true);
        // The wait dialog cannot be cancelled by the user. It closes only on success or in a catch
        // block.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        AsyncDataLoader.execute(null, new ILoadDataAsync() {
            @Override
            public void loadData() {
                try {
                    // The keyword is lowercased and normalized before the database lookup. The
                    // result replaces the whole suggestion list.
                    listAutoCustomer = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.normalizeSearchText(text.toLowerCase()));
                } catch (Exception e) {
                    MISACommon.handleException(e);
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void fillData() {
                try {
                    // Results are posted to the main looper 750 ms later, then suggestions are
                    // shown after another 200 ms, so the dropdown opens after the adapter has been
                    // updated.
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
                                                etCustomerFilter.showSuggestions();
                                            } catch (Exception e) {
                                                MISACommon.handleException(e);
                                            }
                                        }
                                    }, 200);
                                } else {
                                    // A null result shows a not-found message. An empty list still
                                    // goes to the suggestions.
                                    new MessageDialog2(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
                                }
                            } catch (Exception e) {
                                MISACommon.handleException(e);
                                mProgressDialog.dismiss();
                            }
                        }
                    }, 750);
                } catch (Exception e) {
                    MISACommon.handleException(e);
                    mProgressDialog.dismiss();
                }
            }
        });

    }

}
