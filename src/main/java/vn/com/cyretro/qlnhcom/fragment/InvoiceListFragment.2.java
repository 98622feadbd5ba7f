package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import popup.InvoiceMenuPopup;

import f3.n_2;

import g3.a_2;
import g3.c_2;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import binder.ItemBinder;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnhcom.adapter.EmployeeSpinnerAdapter;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.InventoryItemFilterUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickItemListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.dialog.LoginCanceledInvoiceDialog;
import vn.com.cyretro.qlnhcom.enums.InvoiceFilterOption;
import vn.com.cyretro.qlnhcom.enums.InvoiceStatusFilter;
import vn.com.cyretro.qlnhcom.enums.PaymentStatus2;
import vn.com.cyretro.qlnhcom.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnhcom.enums.GuestRequestStatus;
import vn.com.cyretro.qlnhcom.enums.AccountRole;
import vn.com.cyretro.qlnhcom.mobile.controller.invoicelist.FilterOptionAdapter;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.Employee;
import vn.com.cyretro.qlnhcom.object.InvoiceAutoID;
import vn.com.cyretro.qlnhcom.object.InvoiceDetailMenuItem;
import vn.com.cyretro.qlnhcom.object.ItemSearchTypeInvoice;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.popup.popup.PopupSpinner;
import vn.com.cyretro.qlnhcom.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnhcom.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.SAInvoiceOutput;
import vn.com.cyretro.qlnhcom.service.entites.FilterOptionsParam;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.view.EditTextConditionSearchView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Màn hình danh sách hóa đơn.
 */
public class InvoiceListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shown only while a fetch is in flight; the list, empty layout and summary are toggled by
     * other methods.
     */
    ProgressBar progressBar;
    EditTextConditionSearchView<ItemSearchTypeInvoice> searchView;
    MISAAutoCompleteTextViewSearch customerSearchView;
    EmployeeSpinnerAdapter employeeAdapter;
    private int currentOffset;
    private int pageNumber;
    ListviewSearchCustomerAdapter customerSearchAdapter;
    private boolean isLoadingMore;
    private boolean isLoadingMore2;
    ImageView ivFilter;
    private boolean isAscending;
    Button btnActionReleaseInvoice;
    private InvoiceSortField sortField;
    CheckBox cbSelectAllInvoice;
    private FilterOptionAdapter filterOptionAdapter;
    private Calendar fromDate2;
    private Calendar toDate;
    Spinner invoiceFilterSpinner;
    Spinner releaseStatusSpinner;
    Spinner eInvoiceSpinner;
    Spinner typeInvoiceSpinner;
    RadioGroup rgFilter;
    RadioButton rbFilter;
    private ImageView ivCloseAppendFilterInvoice;
    RecyclerView recycleViewHistoryOrder;
    TextView txtListBillSummaryAmount;
    RecycleViewInvoiceListAdapter invoiceListAdapter;
    private InvoiceMenuPopup moreMenuPopup;
    LinearLayout emptyLayout;
    private SAInvoice selectedInvoice;
    LinearLayout contentLayout2;
    TextView emptyMessageText;
    boolean canSendEInvoice = false;
    /**
     * Starts empty rather than null, so code that reads it never has to null-check before any
     * search has run.
     */
    private List<Customer> customerList = new ArrayList<>();
    /**
     * Holds every background subscription this fragment starts, so they can be disposed together;
     * loadInvoicesAsync adds to it on each call.
     */
    private final a_2 compositeDisposable = new a_2();
    /**
     * The single source of the active filters (payment status, release status, guest request
     * status, employee); the popup callbacks write to it and queries and total calculation read
     * it.
     */
    FilterOptionsParam filterOptions = new FilterOptionsParam();

    /**
     * Columns the list can be sorted by; bindInvoiceList and showInvoiceList reset this to
     * INVOICE_NO descending when they first create the adapter.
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
        // Holds ItemSpinner or Employee rows depending on the criterion, so it is typed as Object.
        ArrayList<Object> list = new ArrayList<>();
        PopupSpinner popupSpinner = new PopupSpinner(getContext());
        // The popup is one third of the value in MainActivity.sSelectedShiftId, e.g. 900 gives a
        // width of 300.
        popupSpinner.setWidth(MainActivity.sSelectedShiftId / 3);
        ItemBinder.Callback<ItemSpinner> spinner = new ItemBinder.Callback<ItemSpinner>() {
            @Override
            public String getDisplayName(ItemSpinner item) {
                return item.getName();
            }

            @Override
            public void onItemSelected(ItemSpinner item) {
                // Copies the chosen label onto the filter row so the filter list shows the current
                // choice after notifyDataSetChanged.
                itemSpinner.setName(item.getName());
                // The filter row id selects which field of filterOptions the chosen item id is
                // converted into; any other type only renames the row.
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
                // Refresh and dismiss run even when the switch matched no case, so the popup
                // always closes on a choice.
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

        // An option type with no case here leaves the list empty and no item type bound, so the
        // popup opens with nothing to pick.
        switch (InvoiceFilterOption.getType(itemSpinner.getId())) {
            case PAYMENT_STATUS:
                list.add(new ItemSpinner(InvoiceStatusFilter.All.getValue(), InvoiceStatusFilter.All.getName(getContext()), ""));
                list.add(new ItemSpinner(InvoiceStatusFilter.PAID.getValue(), InvoiceStatusFilter.PAID.getName(getContext()), ""));
                // The DEBIT choice is offered only when debit is allowed, so a user without that
                // permission cannot filter by debt.
                if (!PermissionManager.getInstance().isNotAllowDebit()) {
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
                // These two rows use the two-argument ItemSpinner constructor, unlike the other
                // rows which pass an empty third argument.
                list.add(new ItemSpinner(GuestRequestStatus.ALL.getValue(), GuestRequestStatus.ALL.getName(getContext())));
                list.add(new ItemSpinner(GuestRequestStatus.GUESTS_REQUESTED.getValue(), GuestRequestStatus.GUESTS_REQUESTED.getName(getContext())));
                list.add(new ItemSpinner(GuestRequestStatus.NOT_GUESTS_REQUESTED.getValue(), GuestRequestStatus.NOT_GUESTS_REQUESTED.getName(getContext()), ""));
                popupSpinner.bindItemType(ItemSpinner.class, new ItemBinder<>(spinner));
                break;
            case EMPLOYEE:
                // Employees come from the spinner adapter, so this list is only as complete as
                // that adapter's data when the popup opens.
                list.addAll(employeeAdapter.getEmployees());
                popupSpinner.bindItemType(Employee.class, new ItemBinder<>(employee));
                break;
            default:
                break;
        }

        popupSpinner.setItems(list);

        popupSpinner.show(view, 3, 5, 0, 0, true);
    }

    private void updateTotalAmount(List<SAInvoice> list) {
        try {
            double totalAddByPromotion = 0;
            // Despite its name, this is true when the payment filter is All; only then are
            // cancelled invoices left out of the sum.
            boolean isAllCanceled = filterOptions.getPaymentStatus() == InvoiceStatusFilter.All;
            for (SAInvoice saInvoice : list) {
                // Null entries are skipped so a partly filled list still gives a total.
                if (saInvoice == null) continue;

                // The delivery promotion is subtracted only when the invoice does not already
                // receive cash with promotion and the promotion is positive, and the result never
                // goes below zero. Example: total 100,000 with promotion 30,000 counts 70,000;
                // with promotion 150,000 it counts 0.
                double totalAmount = saInvoice.isReceiveCashWithPromotion() || saInvoice.getDeliveryPromotionAmount() <= 0 ?
                        saInvoice.getTotalAmount() : Math.max((saInvoice.getTotalAmount() - saInvoice.getDeliveryPromotionAmount()), 0);

                // Hoa don huy thi ko tinh vao danh thu
                if (isAllCanceled && saInvoice.getPaymentStatus() == PaymentStatus2.CANCELLED.getValue()) {
                    continue;
                }

                totalAddByPromotion += totalAmount;
            }
            String text = MISACommon.formatAmountWithMinDigits(totalAddByPromotion);
            txtListBillSummaryAmount.setText(text);
            // The summary is hidden when the sum is exactly zero, which includes an empty list.
            showBillSummary(totalAddByPromotion != 0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The menu is closed before acting so that dialogs opened below are not shown beneath
            // it.
            if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                moreMenuPopup.dismiss();
            }
            InvoiceDetailMenuItem invoiceDetailMenuItem = null;
            if (moreMenuPopup != null && moreMenuPopup.getItems() != null) {
                // The clicked position is looked up in the popup's own item list, so the popup
                // items and their positions must stay in step.
                invoiceDetailMenuItem = (InvoiceDetailMenuItem) moreMenuPopup.getItems().get(position);
            }
            if (invoiceDetailMenuItem != null) {
                switch (invoiceDetailMenuItem.getType()) {
                    case PRINT_INVOICE:
                        onPrintBillBtnClick();
                        break;
                    case PRINT_ENTERTAIN:
                        onPrintEntertainedBtnClick();
                        break;
                    case EDIT_INVOICE:
                        // When VAT locking is on, an invoice that has VAT info cannot be edited;
                        // the return skips the action after the warning.
                        if (PermissionManager.getInstance().isLockInvoiceHasVAT() && selectedInvoice != null && selectedInvoice.isHasVATInfo()) {
                            showToast(getString(R.string.message_warning_cant_not_edit_cancel_invoice_had_vat));
                            return;
                        }
                        // selectedInvoice may be null here; the lock check above treats null as
                        // not locked.
                        onInvoiceEditBtnClick(selectedInvoice);
                        break;
                    case DELETE_INVOICE:
                        // The same VAT lock blocks cancelling as well as editing.
                        if (PermissionManager.getInstance().isLockInvoiceHasVAT() && selectedInvoice != null && selectedInvoice.isHasVATInfo()) {
                            showToast(getString(R.string.message_warning_cant_not_edit_cancel_invoice_had_vat));
                            return;
                        }
                        deleteInvoice(selectedInvoice);
                        break;
                    case CREATE_VAT_INVOICE:
                        createVatInvoice();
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
        try {
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            // The error listener keeps the print info so a failed print can be handled with the
            // same data.
            dialog.setPrintInfo(printInfo, new PrintInvoiceErrorListener(this, printInfo));
            // Printing goes straight out without a preview step.
            dialog.setShowPreview(false);
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hiển thị danh sách hóa đơn trên màn hình.
     */
    private void bindInvoiceList(List<SAInvoice> data) {
        try {
            // Cập nhật tổng tiền
            updateTotalAmount(data);

            // The first call builds and wires the adapter and sets the default sort; later calls
            // only replace its data.
            if (invoiceListAdapter == null) {
                // Gán adapter mới cho lịch sử hóa đơn
                invoiceListAdapter = new RecycleViewInvoiceListAdapter(getActivity());
                invoiceListAdapter.setOnClickItemListener(new OnClickItemListener() {
                    @Override
                    public void onClickItem(int position) {
                        try {
                            MISACommon.hideKeyboardFromActivity(getActivity());
                            SAInvoice saInvoice = invoiceListAdapter.getItem(position);
                            openInvoiceDetail(saInvoice);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                invoiceListAdapter.setDelegate(new RecycleViewInvoiceListAdapter.RecycleViewInvoiceListDelegate() {
                    @Override
                    public boolean isShowReleaseAll() {
                        // Release All is offered only when the filter shows invoices the guest did
                        // not request, e-invoices can be sent, and the user has release
                        // permission.
                        return filterOptions.getRequestStatus() == GuestRequestStatus.NOT_GUESTS_REQUESTED && canSendEInvoice && PermissionManager.getInstance().hasReleaseEInvoicePermission();
                    }

                    @Override
                    public boolean isShowReleaseStatus() {
                        return canSendEInvoice && PermissionManager.getInstance().hasReleaseEInvoicePermission();
                    }

                    @Override
                    public void onCheckSelectedReleaseInvoice() {
                        updateSelectionState();
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                recycleViewHistoryOrder.setLayoutManager(layoutManager);
                recycleViewHistoryOrder.setAdapter(invoiceListAdapter);
                // Data and the original list are set to the same list; the original is what later
                // filtering or sorting starts from.
                invoiceListAdapter.clear();
                invoiceListAdapter.setData(data);
                invoiceListAdapter.setListOriginal(data);
                sortField = InvoiceSortField.INVOICE_NO;
                isAscending = false;
                // Sorted invoices are loaded in the background and replace this data again when
                // they arrive.
                loadInvoicesAsync();
            } else {
                invoiceListAdapter.clear();
                invoiceListAdapter.setData(data);
                invoiceListAdapter.setListOriginal(data);
                loadInvoicesAsync();
            }

            refreshListState();
            // Nếu không có hóa đơn nào thì hiển thị ảnh rỗng
            if (invoiceListAdapter.getData().isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                contentLayout2.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                contentLayout2.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private List<SAInvoice> queryInvoices(Date toDate) throws Exception {
        String customerName = searchView.getEditext().getText().toString();
        // With no employee chosen, an all-zero GUID is passed as the employee id. Payment status
        // is always queried as All here and narrowed afterwards.
        List<SAInvoice> saInvoice = SQLiteSAInvoiceBL.getInstance().getListSAInvoice(MISACommon.getCachedBranchId(), fromDate2.getTime(), toDate, InvoiceStatusFilter.All.getValue(), filterOptions.getEmployee() != null ? filterOptions.getEmployee().getEmployeeID() : "00000000-0000-0000-0000-000000000000");
        // Auto ID fields must be filled before the search filter runs, as they are part of the
        // invoice data.
        if (PermissionManager.getInstance().isUseInvoiceAutoID()) {
            applyInvoiceAutoID(saInvoice);
        }
        saInvoice = filterInvoicesBySearch(customerName, saInvoice);
        ArrayList<SAInvoice> arrayList = new ArrayList<>();
        // Results are copied into a new list by payment status, so the returned list is never the
        // one the DB call gave back.
        InventoryItemFilterUtils.selectInvoicesByStatus(filterOptions.getPaymentStatus(), saInvoice, arrayList);

        return arrayList;
    }

    private void loadInvoicesAsync() {
        try {
            updateSortIcons();
            // getSortedInvoices runs on a scheduler from v3, and the results come back through e3
            // to bind the invoices; errors are only logged.
            c_2 disposable = n_2.e(() -> getSortedInvoices())
                    .j(v3.a_2.a())
                    .f(e3.b_2.c())
                    .h(saInvoices -> bindInvoices(saInvoices),
                            throwable -> logError(throwable)
                    );
            // Adding the subscription lets it be disposed together with the others, so a result
            // cannot arrive after the fragment is gone.
            compositeDisposable.b(disposable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hien thi danh sach hoa don
     */
    private void appendInvoices(List<SAInvoice> listInv, double totalAmount) {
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
                            openInvoiceDetail(saInvoice);
                        } catch (Exception ex) {
                            MISACommon.logException(ex);
                        }
                    }
                });
                invoiceListAdapter.setDelegate(new RecycleViewInvoiceListAdapter.RecycleViewInvoiceListDelegate() {
                    @Override
                    public boolean isShowReleaseAll() {
                        return filterOptions.getRequestStatus() == GuestRequestStatus.NOT_GUESTS_REQUESTED && canSendEInvoice && PermissionManager.getInstance().hasReleaseEInvoicePermission();
                    }

                    @Override
                    public boolean isShowReleaseStatus() {
                        return canSendEInvoice && PermissionManager.getInstance().hasReleaseEInvoicePermission();
                    }

                    @Override
                    public void onCheckSelectedReleaseInvoice() {
                        updateSelectionState();
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                recycleViewHistoryOrder.setLayoutManager(layoutManager);
                recycleViewHistoryOrder.setAdapter(invoiceListAdapter);
                // When loading more, the new page is appended to both lists; otherwise both are
                // replaced. The same list object goes to data and original, so both must stay
                // equal in length.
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

            // List state is reset only on a fresh load, so selections and scroll state survive
            // paging.
            if (!isLoadingMore) {
                refreshListState();
            }
            // Nếu không có hóa đơn nào thì hiển thị ảnh rỗng
            if (invoiceListAdapter.getData().isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getString(R.string.list_bill_label_date_empty));
                contentLayout2.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                contentLayout2.setVisibility(View.VISIBLE);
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
        try {
            MISACommon.hideKeyboardFromActivity(getActivity());
            SAInvoice saInvoice = invoiceListAdapter.getItem(position);
            openInvoiceDetail(saInvoice);

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void updateCustomerSuggestions(List<Customer> listCustomer) {
        if (customerSearchAdapter != null) {
            customerSearchAdapter.updateData(listCustomer);
            // The threshold of Integer.MAX_VALUE keeps typing from opening suggestions on its own;
            // the list only shows when set explicitly.
            customerSearchView.setThreshold(Integer.MAX_VALUE);
            customerSearchView.setAdapter(customerSearchAdapter);
        }
    }

    private void searchCustomers(String query, IRequestListener<SAInvoiceOutput> callback) {
        String organizationUnitId = MISACommon.getCachedBranchId();
        CommonService.getInstance().getSAInvoiceByRefNo(query, organizationUnitId, callback);
    }

    private void showInvoiceList(List<SAInvoice> listInvoice) {

        try {
            // Cập nhật tổng tiền
            updateTotalAmount(listInvoice);

            if (invoiceListAdapter == null) {
                invoiceListAdapter = new RecycleViewInvoiceListAdapter(this.getActivity());
                invoiceListAdapter.setData(listInvoice);
                invoiceListAdapter.setListOriginal(listInvoice);
                // The lambda and ReleaseStatusDelegate stand in for the anonymous classes used by
                // the other two binding methods.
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
                // Here the adapter gets addAll instead of setData, unlike the other binding
                // methods.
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
        try {
            InvoiceAutoID autoId = MISACommon.getCachedInvoiceAutoId();
            // With no cached auto ID the invoices are left as they are, and this is not treated as
            // an error.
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
        try {
            // Kiểm tra trạng thái Flag J
            if (AppController.currentRole == AccountRole.ADMIN && !AppController.isFlagJSet()) {
                confirmShiftThenProcess(saInvoice, false);
            } else {
                // Cancelling needs a connection; offline, only a message is shown and nothing
                // changes.
                if (MISACommon.isNetworkConnected(getContext())) {

                    if (AppController.currentRole == AccountRole.ADMIN) {
                        processCancelInvoice(saInvoice);
                    } else {
                        // A user who is not admin must log in again through this dialog, and
                        // processCancelInvoice runs only after that login succeeds.
                        LoginCanceledInvoiceDialog dialog = new LoginCanceledInvoiceDialog();
                        dialog.setAuthListener(new LoginCanceledInvoiceDialog.ILoginCancelledInvoice() {
                            @Override
                            public void onAuthenticated() {
                                processCancelInvoice(saInvoice);
                            }
                        });
                        // After authentication the dialog must not open the invoice, since only
                        // cancelling is wanted.
                        dialog.setOpenInvoiceOnSuccess(false);
                        dialog.setPurpose(LoginCanceledInvoiceDialog.LoginPurpose.CANCEL_INVOICE);
                        dialog.show(getFragmentManager());
                    }
                } else {
                    MessageDialog2 dialogMessage2 = new MessageDialog2(getContext(), getString(R.string.cancel_invoice_fail_by_not_network_message));
                    dialogMessage2.show();
                }
            }

        } catch (Exception ex) {
            new MessageDialog2(getContext(), getString(R.string.common_msg_error));
            MISACommon.logException(ex);
        }

    }

    private static void logThrowable(Throwable throwable) {
        // The Throwable is wrapped because logException takes an Exception.
        MISACommon.logException(new Exception(throwable));
    }

}
