package vn.com.cyretro.qlnhcom.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang3.builder.CompareToBuilder;
import org.json.JSONObject;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.dialog.LoginCanceledInvoiceDialog;
import vn.com.cyretro.qlnhcom.enums.ESendType;
import vn.com.cyretro.qlnhcom.enums.InvoiceStatusFilter;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.object.InvoiceData;
import vn.com.cyretro.qlnhcom.object.ItemSearchTypeInvoice;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;
import vn.com.cyretro.qlnhcom.object.SAInvoiceOfDeviceByRefIDRespone;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;
import vn.com.cyretro.qlnhcom.object.VATSAInvoice;
import vn.com.cyretro.qlnhcom.printer.PrintCommon;
import vn.com.cyretro.qlnhcom.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.entites.FilterOptionsParam;
import vn.com.cyretro.qlnhcom.service.entites.SAInvoiceByRefIDResponse;
import vn.com.cyretro.qlnhcom.service.entites.SAInvoiceDetailSearchOnlineData;
import vn.com.cyretro.qlnhcom.service.entites.SAInvoiceDetailSearchOnlineResponse;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.view.EditTextConditionSearchView;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Invoice list screen: loads invoice pages from the service, sorts and filters them, and shows,
 * edits and prints the selected invoice's details.
 */
public class InvoiceListFragment extends BaseFragment implements View.OnClickListener {

    ProgressBar progressBarMain;
    ProgressBar progressBar;
    EditTextConditionSearchView<ItemSearchTypeInvoice> searchView;
    private int currentOffset;
    private boolean isLoadingMore;
    private boolean isLoadingMore2;
    ImageView filterButton;
    TextView filterCountText;
    private Date fromDate;
    LinearLayout headerLayout;
    LinearLayout bottomLayout;
    private boolean isAscending;
    Button actionButton;
    private InvoiceSortField sortField;
    TextView releaseQuantityText;
    private ScrollView scrollView;
    private ImageView invoiceImageView;
    private Calendar fromCalendar;
    private Calendar toCalendar;
    Spinner dateSpinner;
    Spinner employeeSpinner;
    private List<SAInvoiceExtension> invoiceExtensions;
    private SAInvoiceOutput invoiceService;
    Spinner paymentSpinner;
    private Button buttonConfirm;
    RadioGroup filterRadioGroup;
    private TextView errorNoteText;
    RadioButton allStatusRadio;
    RadioButton customerRadio;
    private LoadingHolderLayout loadingHolder;
    private PrintInvoiceFragment printFragment;
    RecycleViewInvoiceListAdapter invoiceListAdapter;
    private PrintInfo printInfo;
    LinearLayout emptyLayout;
    private SAInvoice selectedInvoice;
    LinearLayout contentLayout2;
    TextView toDateText;
    private LinearLayout actionLayout;
    List<ItemSpinner> filterItems = new ArrayList<>();
    FilterOptionsParam filterOptions = new FilterOptionsParam();

    /**
     * Comparator for the list sort, keyed on sortField and direction isAscending. Returns 0 when
     * the first invoice is null or the comparison throws, so such pairs count as equal rather than
     * stopping the sort.
     */
    private int compareInvoice(SAInvoice invoice, SAInvoice invoice1) {
        if (invoice != null) {
            try {
                // A null sortField throws inside the switch. The catch turns that into 0, so every
                // pair then ties.
                switch (sortField) {
                    case ORDER:
                        return CommonHelper.compareString(invoice.getOrderNo(), invoice1.getOrderNo(), isAscending);
                    case TIME:
                        return CommonHelper.compareDate(invoice.getRefDate(), invoice1.getRefDate(), isAscending);
                    case AMOUNT:
                        // Amount is a primitive double, so direction is flipped by swapping the
                        // arguments instead of passing isAscending to a helper.
                        if (isAscending) {
                            return Double.compare(invoice.getTotalAmount(), invoice1.getTotalAmount());
                        }
                        return Double.compare(invoice1.getTotalAmount(), invoice.getTotalAmount());
                    case INVOICE_NO:
                        return CommonHelper.compareString(invoice.getRefNo(), invoice1.getRefNo(), isAscending);
                    case CUSTOMER:
                        return CommonHelper.compareString(invoice.getCustomerName(), invoice1.getCustomerName(), isAscending);
                    // Status sorts by its display text, not by the enum order. The order therefore
                    // follows the strings that getPaymentStatusText returns.
                    case STATUS:
                        return CommonHelper.compareString(getPaymentStatusText(invoice.getEPaymentStatus()),
                                getPaymentStatusText(invoice1.getEPaymentStatus()), isAscending);
                    default:
                        break;
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
        return 0;
    }

    /**
     * Shows the details of one invoice. It uses the cached InvoiceData when present and otherwise
     * fetches by RefID, caching the result on refEntity so later selections skip the request.
     */
    private void loadInvoiceData(SAInvoice refEntity) {
        try {
            if (loadingHolder != null) {
                // The scroll view stays hidden while loading so stale details from the previous
                // invoice are not shown.
                scrollView.setVisibility(View.INVISIBLE);
                loadingHolder.showLoading();
            }

            InvoiceData result = refEntity.getInvoiceData();
            if (result != null) {
                actionLayout.setVisibility(View.VISIBLE);
                // These empty lists are the fallback when a source list is null, so
                // showInvoiceDetail always receives non-null lists.
                List<SAInvoiceDetail> cloneDetails = new ArrayList<>();
                List<SAInvoicePayment> clonePayments = new ArrayList<>();

                // Clones go to the detail view so that edits made there do not change the lists
                // cached in InvoiceData.
                cloneDetails = result.getSaInvoiceDetails() != null ?
                        MISAClonator.getInstance().cloneList(
                                result.getSaInvoiceDetails(), SAInvoiceDetail.class
                        ) : cloneDetails;

                clonePayments = result.getSaInvoicePayments() != null ?
                        MISAClonator.getInstance().cloneList(
                                result.getSaInvoicePayments(), SAInvoicePayment.class
                        ) : clonePayments;

                // The cached path never calls hideLoading here; showInvoiceDetail or later code
                // must hide the loader and show scrollView again.
                showInvoiceDetail(refEntity, cloneDetails, clonePayments);
            } else {
                IRequestListener<SAInvoiceByRefIDResponse> responseListener = new IRequestListener<SAInvoiceByRefIDResponse>() {
                    @Override
                    public void onResponse(SAInvoiceByRefIDResponse result) {
                        try {
                            actionLayout.setVisibility(View.VISIBLE);
                            if (loadingHolder != null) {
                                loadingHolder.hideLoading();
                            }
                            scrollView.setVisibility(View.VISIBLE);
                            if (result != null) {
                                List<SAInvoiceDetail> details = result.getSaInvoiceDetails();

                                // Time-based items have their amounts recalculated before caching,
                                // so the cache holds already-computed values.
                                if (details != null && details.size() > 0) {
                                    for (SAInvoiceDetail invoiceDetail :
                                            details) {
                                        if (invoiceDetail.isItemByTime()) {
                                            NegativeInvoiceHelper.calculateItemByTimeDetail(invoiceDetail, false);
                                        }
                                    }
                                }
                                List<SAInvoicePayment> payments = result.getSaInvoicePayments();

                                // Only the first order of the response is kept; any further orders
                                // are dropped.
                                Order order = null;
                                List<Order> lstOrder = result.getOrders();
                                if (lstOrder != null && lstOrder.size() > 0) {
                                    order = lstOrder.get(0);
                                }

                                // The uncloned lists are cached and clones are passed to the view,
                                // the same as on the cached path.
                                refEntity.setInvoiceData(new InvoiceData(order,
                                        result.getOrderDetails(),
                                        result.getDinningTableReferences(),
                                        details, payments, null));

                                List<SAInvoiceDetail> cloneDetails = new ArrayList<>();
                                List<SAInvoicePayment> clonePayments = new ArrayList<>();

                                cloneDetails = details != null ?
                                        MISAClonator.getInstance().cloneList(
                                                details, SAInvoiceDetail.class
                                        ) : cloneDetails;

                                clonePayments = payments != null ?
                                        MISAClonator.getInstance().cloneList(
                                                payments, SAInvoicePayment.class
                                        ) : clonePayments;

                                showInvoiceDetail(refEntity, cloneDetails, clonePayments);
                            } else {
                                actionLayout.setVisibility(View.INVISIBLE);
                                invoiceImageView.setImageBitmap(null);
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }

                    @Override
                    public void onError(RequestError error, String displayMessage) {
                        try {
                            actionLayout.setVisibility(View.INVISIBLE);
                            invoiceImageView.setImageBitmap(null);
                            if (loadingHolder != null) {
                                loadingHolder.hideLoading();
                                scrollView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }
                };

                CommonService.getInstance().getSAInvoiceByRefID(refEntity.getRefID(), responseListener);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Returns a sorted copy of the adapter data. The Gson round trip gives new SAInvoice objects,
     * so sorting the copy leaves the adapter's list order untouched.
     */
    private List getSortedInvoiceList() {
        Type listType = new SAInvoiceListTypeToken(this).getType();
        List<SAInvoice> list = GsonHelper.getGson().fromJson(
                GsonHelper.getGson().toJson(invoiceListAdapter.getData()), listType);
        // Collections.sort is stable, so invoices that compare as 0 keep their existing relative
        // order.
        Collections.sort(list, (invoice, invoice1) -> compareInvoice(invoice, invoice1));
        return list;
    }

    /**
     * Fetches details from the server. The endpoint depends on customerRadio: the device-by-RefID
     * call when it is checked, otherwise the online detail search. Results are cached on refEntity
     * as InvoiceData.
     */
    private void loadInvoiceDetailOnline(SAInvoice refEntity) {
        try {
            if (loadingHolder != null) {
                scrollView.setVisibility(View.INVISIBLE);
                loadingHolder.showLoading();
            }
            // Resolves the employee's full name locally before the request so it shows even if the
            // response lacks it.
            if (!MISACommon.isNullOrEmpty(refEntity.getEmployeeID())) {
                String name = MISACommon.getEmployeeFullName(refEntity.getEmployeeID());
                if (!MISACommon.isNullOrEmpty(name)) {
                    refEntity.setFullName(name);
                }
            }
            // Listener for the online detail search.
            CommunicateService iCommunicate = new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {

                        // Both error callbacks reset the panel the same way: action bar hidden,
                        // image cleared, loader hidden.
                        actionLayout.setVisibility(View.INVISIBLE);
                        invoiceImageView.setImageBitmap(null);
                        if (loadingHolder != null) {
                            loadingHolder.hideLoading();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void onErrorService(String s) {
                    try {

                        actionLayout.setVisibility(View.INVISIBLE);
                        invoiceImageView.setImageBitmap(null);
                        if (loadingHolder != null) {
                            loadingHolder.hideLoading();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    actionLayout.setVisibility(View.VISIBLE);
                    // scrollView is shown only once the data object parses as non-null. If it is
                    // null the loader disappears but the view stays invisible.
                    if (loadingHolder != null) {
                        loadingHolder.hideLoading();

                    }

                    if (response != null) {
                        try {
                            SAInvoiceDetailSearchOnlineResponse outPut = GsonHelper.getGson().fromJson(response.toString(), SAInvoiceDetailSearchOnlineResponse.class);
                            SAInvoiceDetailSearchOnlineData saInvoiceDetailSearchOnlineData = outPut.getSaInvoiceDetailSearchOnlineData();
                            if (saInvoiceDetailSearchOnlineData != null) {
                                // Extensions are kept in a field, not in InvoiceData, so they
                                // belong to the most recently loaded invoice.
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
                                // Only the first VAT record and the first coupon are used.
                                if (saInvoiceDetailSearchOnlineData.getSaVatInfoList() != null && saInvoiceDetailSearchOnlineData.getSaVatInfoList().size() > 0) {
                                    vatInfo = saInvoiceDetailSearchOnlineData.getSaVatInfoList().get(0);
                                }

                                SAInvoiceCoupon coupon = null;
                                if (saInvoiceDetailSearchOnlineData.getSaInvoiceCouponList() != null && saInvoiceDetailSearchOnlineData.getSaInvoiceCouponList().size() > 0) {
                                    coupon = saInvoiceDetailSearchOnlineData.getSaInvoiceCouponList().get(0);
                                }

                                if (details != null) {
                                    // Details are sorted by SortOrder in place, before caching, so
                                    // both the cache and the clones share that order.
                                    Collections.sort(details, (saInvoiceDetail, saInvoiceDetail2) -> new CompareToBuilder().append(saInvoiceDetail.getSortOrder(), saInvoiceDetail2.getSortOrder()).toComparison());
                                }

                                List<SAInvoicePayment> payments = saInvoiceDetailSearchOnlineData.getSaInvoicePaymentList();
                                refEntity.setInvoiceData(new InvoiceData(details, payments, coupon, vatInfo));

                                List<SAInvoiceDetail> cloneDetails = new ArrayList<>();
                                List<SAInvoicePayment> clonePayments = new ArrayList<>();

                                cloneDetails = details != null ?
                                        MISAClonator.getInstance().cloneList(
                                                details, SAInvoiceDetail.class
                                        ) : cloneDetails;

                                clonePayments = payments != null ?
                                        MISAClonator.getInstance().cloneList(
                                                payments, SAInvoicePayment.class
                                        ) : clonePayments;

                                showInvoiceDetail(refEntity, cloneDetails, clonePayments);


                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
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
            // Listener for the device-by-RefID call. It also copies the header fields of the
            // returned invoice onto refEntity.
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
                            loadingHolder.hideLoading();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void onErrorService(String s) {
                    try {

                        actionLayout.setVisibility(View.INVISIBLE);
                        invoiceImageView.setImageBitmap(null);
                        if (loadingHolder != null) {
                            loadingHolder.hideLoading();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        MISACommon.handleException(ex);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        actionLayout.setVisibility(View.VISIBLE);
                        if (loadingHolder != null) {
                            loadingHolder.hideLoading();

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


                                // get(0) throws on an empty list. The outer catch then handles it,
                                // and the panel is left with the loader hidden.
                                if (outPut.getListSAInvoice() != null && outPut.getListSAInvoice().get(0) != null) {
                                    // Overwrites refEntity's fields with the server's copy. The
                                    // employee name is then resolved again because the copy may
                                    // have replaced EmployeeID.
                                    EntityMapper.copyProperties(refEntity, outPut.getListSAInvoice().get(0));
                                    if (!MISACommon.isNullOrEmpty(refEntity.getEmployeeID())) {
                                        String name = MISACommon.getEmployeeFullName(refEntity.getEmployeeID());
                                        if (!MISACommon.isNullOrEmpty(name)) {
                                            refEntity.setFullName(name);
                                        }
                                    }


                                }

                                // Caches on selectedInvoice, not refEntity. The two only match
                                // when refEntity is the current selection.
                                selectedInvoice.setInvoiceData(new InvoiceData(details, payments, coupon, vatInfo));

                                List<SAInvoiceDetail> cloneDetails = new ArrayList<>();
                                List<SAInvoicePayment> clonePayments = new ArrayList<>();

                                cloneDetails = details != null ?
                                        MISAClonator.getInstance().cloneList(
                                                details, SAInvoiceDetail.class
                                        ) : cloneDetails;

                                clonePayments = payments != null ?
                                        MISAClonator.getInstance().cloneList(
                                                payments, SAInvoicePayment.class
                                        ) : clonePayments;
                                showInvoiceDetail(refEntity, cloneDetails, clonePayments);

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
                        MISACommon.handleException(ex);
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
            // The choice is made when the request is sent. Toggling the radio while a request is
            // in flight does not change which listener handles the result.
            if (customerRadio.isChecked()) {
                CommonService.getInstance().getSAInvoiceOfDeviceByRefID(refEntity.getRefID(), iCommunicateDevice);
            } else {
                CommonService.getInstance().searchSAInvoiceDetailOnline(refEntity, iCommunicate);
            }

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Replaces the whole adapter contents, toggles the empty and content layouts, and then
     * re-applies the current sort.
     */
    private void updateInvoiceList(List entities) {
        try {
            invoiceListAdapter.clear();
            invoiceListAdapter.addAll(entities);
            invoiceListAdapter.notifyDataSetChanged();

            progressBarMain.setVisibility(View.GONE);
            if (invoiceListAdapter.getData().isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout2.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                contentLayout2.setVisibility(View.VISIBLE);
            }
            // The sort runs after the empty check. An empty list still reaches applySort.
            applySort();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Prints or prepares a VAT invoice using the Thai market send type. Nothing happens unless the
     * invoice, VAT header, details and payments are all non-null; a missing coupon is allowed.
     */
    private void printVATInvoice(SAInvoiceOutput invoiceOutput, boolean isPrint) {
        try {
            if (invoiceOutput != null) {
                SAInvoice saInvoice = invoiceOutput.getInvoice();
                VATSAInvoice vatHeader = invoiceOutput.getVATInvoice();
                List<SAInvoiceDetail> invoiceDetails = invoiceOutput.getInvoiceDetails();
                List<SAInvoicePayment> invoicePayments = invoiceOutput.getInvoicePayments();


                if (saInvoice != null && vatHeader != null && invoiceDetails != null && invoicePayments != null) {
                    printInfo = PrintCommon.getPrintInfo();
                    // Without saved print settings, setupPrintInfo fills in printInfo after it is
                    // read from PrintCommon.
                    if (!MISACommon.hasPrintSetting()) {
                        setupPrintInfo();
                    }
                    PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();

                    printInfoWrapper.setPrintInfo(printInfo);

                    printInfoWrapper.setInvoice(saInvoice);
                    printInfoWrapper.setListDetail(invoiceDetails);
                    printInfoWrapper.setListPayment(invoicePayments);
                    printInfoWrapper.setInvoiceCoupon(invoiceOutput.getInvoiceCoupon());
                    printInfoWrapper.setVATInvoice(vatHeader);
                    printInfoWrapper.setSendPrintType(ESendType.SEND_VAT_INVOICE_THAI_MARKET);
                    printInfoWrapper.setIsEditInvoiceCancelled(false);
                    // Printing continues asynchronously once preparePrintData reports that the
                    // data is ready.
                    printFragment.preparePrintData(printInfoWrapper, () ->
                            onPrintInvoiceReady(isPrint)
                    );
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Wraps a Throwable in an Exception so it can go through the common exception handler.
     */
    private static void logThrowable(Throwable throwable) {
        MISACommon.handleException(new Exception(throwable));
    }

    /**
     * An admin in offline mode edits locally without any network check. Online edits need network,
     * and non-admins must first authenticate in a dialog that cannot be cancelled.
     */
    private void processEditInvoice(SAInvoice refEntity) {
        if (AppController.loginRoleType == LoginRoleType.ADMIN && !AppController.isOnlineMode()) {
            openEditInvoice(refEntity, true);
        } else if (MISACommon.isNetworkAvailable(getContext())) {
            if (AppController.loginRoleType == LoginRoleType.ADMIN) {
                editInvoiceOnline(refEntity);
            } else {
                // Non-admin users must authenticate before editing
                LoginCanceledInvoiceDialog dialog = new LoginCanceledInvoiceDialog();
                dialog.setListener(new LoginCanceledInvoiceDialog.ILoginCancelledInvoice() {
                    @Override
                    public void onAuthenticated() {
                        editInvoiceOnline(refEntity);
                    }
                });
                dialog.setAllowCancel(false);
                dialog.show(getFragmentManager());
            }
        } else {
            new MessageDialog2(getContext(), getString(vn.com.cyretro.qlnh.com.R.string.edit_invoice_fail_by_no_network_message))
                    .show();
        }
    }

    /**
     * Requests a page of 15 invoices from currentOffset. A fresh load resets the offset to 0; a
     * load-more keeps it. loadMoreListener handles the result.
     */
    private void loadInvoices(boolean isLoadMore) {
        try {
            this.isLoadingMore = isLoadMore;
            if (!isLoadMore) {
                currentOffset = 0;
            }

            // The small progress bar is used when the list is already showing, and the full-screen
            // one otherwise.
            if (contentLayout2.getVisibility() == View.VISIBLE) {
                progressBarMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBarMain.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            // Set before the request is sent, so the flag is already true when loadMoreListener
            // runs.
            isLoadingMore2 = true;
            refreshFilterInfo();
            String strViewRevenue = getRevenueFilter();
            // The all-zero GUID is sent as the employee ID when no employee filter is selected.
            String employeeID = filterOptions.getEmployee() != null ? filterOptions.getEmployee().getEmployeeID()
                    : "00000000-0000-0000-0000-000000000000";
            CommonService.getInstance()
                    .getSAInvoiceList(employeeID, fromDate,
                            filterOptions.getPaymentStatus() != InvoiceStatusFilter.All ? filterOptions.getPaymentStatus().getValue() : 5,
                            TextUtils.isEmpty(searchView.getEditext().getText()) ? "" : searchView.getEditext().getText().toString().trim(),
                            currentOffset, 15, strViewRevenue, filterOptions.getReleaseStatus().getValue(),
                            filterOptions.getRequestStatus().getValue(), loadMoreListener);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * The employee filter is locked only for non-admins when cashiers are not allowed to see all
     * invoices.
     */
    private void updateEmployeeSpinnerState() {
        if (AppController.loginRoleType != LoginRoleType.ADMIN && !MISACommon.dbOptionValues.isAllowCashierFindAllInvoice()) {
            employeeSpinner.setEnabled(false);
        } else {
            employeeSpinner.setEnabled(true);
        }
    }
}
