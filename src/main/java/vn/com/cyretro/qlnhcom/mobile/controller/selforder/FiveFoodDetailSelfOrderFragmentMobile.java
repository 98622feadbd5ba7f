/*
 * Shows one pending self-order (a master record with its detail lines) so staff can confirm or
 * reject it, and turns a confirmation into a local restaurant order. initView loads the self-order
 * and its lines from the local store, attaches priced inventory items, and binds the master's
 * fields to the header views. The adapter edits quantities and deletes lines in the shared
 * selfOrderDetails list, and deleted lines move to cancelledDetails so they are still sent.
 * Confirming resolves a customer, rechecks the self-order status, builds the Order, its details
 * and table references, sends the acceptance, then saves the order and the self-order locally and
 * syncs. Rejecting cancels every line, sends the rejection, saves the self-order locally and
 * syncs.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.selforder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.OrderDetailUtils;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.ItemStatus;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.MembershipSearchType;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SelfOrderMasterStatus;
import vn.com.cyretro.qlnhcom.enums.SelfOrderStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.listener.ISaveOrder;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.mobile.adapter.RecycleViewDetailSelfOrderDetailAdapter;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.controller.OrderPagerFragmentMobile;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.event.OnSelfOrderNotificationChange;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.MembershipInfo;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.SelfOrder;
import vn.com.cyretro.qlnhcom.object.SelfOrderDetail;
import vn.com.cyretro.qlnhcom.object.SelfOrderMaster;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnhcom.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.volley.IRequestListener;
import vn.com.cyretro.qlnhcom.service.volley.RequestError;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;
import vn.com.cyretro.qlnhcom.view.NonScrollRecyclerView;

/**
 * Acts as the adapter's item listener for quantity entry and deletion, and as the click listener
 * for the confirm, reject and phone views.
 */
public class FiveFoodDetailSelfOrderFragmentMobile extends BaseFragment implements RecycleViewDetailSelfOrderDetailAdapter.OnClickItemDetailListener, View.OnClickListener {

    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.imgBtnBack)
    ImageView imgBtnBack;
    @BindView(R.id.ivPhone)
    ImageView ivPhone;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.loadingHolderLayout)
    LoadingHolderLayout loadingHolderLayout;
    @BindView(R.id.rcSelfOrderDetailList)
    NonScrollRecyclerView rcSelfOrderDetailList;
    @BindView(R.id.title_toolbar)
    TextView title_toolbar;

    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.tvCustomerName)
    TextView tvCustomerName;
    @BindView(R.id.tvCustomerNumber)
    TextView tvCustomerNumber;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.tvOrderDate)
    TextView tvOrderDate;

    /**
     * Supplied through newInstance or the setter before the view is built. Its status and cancel
     * reason are changed in memory before being sent to the service and saved.
     */
    private SelfOrderMaster selfOrderMaster;
    private RecycleViewDetailSelfOrderDetailAdapter adapter;
    private ICallBack callBack;
    /**
     * selfOrderDetails is the same list instance handed to the adapter, so it is cleared and
     * refilled in place rather than reassigned. cancelledDetails keeps the lines removed by
     * deletion, and getAllDetails joins both lists whenever data is sent or saved.
     */
    private List<SelfOrderDetail> selfOrderDetails, cancelledDetails;
    /**
     * Read from a boolean resource in initView. It decides toolbar visibility, how inventory items
     * are loaded, and what happens on screen after a confirm or a reject succeeds.
     */
    private boolean isTablet = false;
    private ProgressDialog progressDialog;
    /**
     * Reloaded by loadData and again by validateSelfOrderStatus. Null means the self-order could
     * not be read from the local store.
     */
    private SelfOrder selfOrder;
    /**
     * order, orderDetails and dinningTableReferences are rebuilt by prepareOrder during
     * validation. They are read later by confirmSelfOrder, saveOrderData and openOrderDetail, so
     * validation must run first.
     */
    private Order order;
    private List<OrderDetail> orderDetails;
    private List<DinningTableReference> dinningTableReferences;

    /**
     * The master must be set before initView runs, because loadData and bindData read it without
     * null checks.
     */
    public static FiveFoodDetailSelfOrderFragmentMobile newInstance(SelfOrderMaster selfOrderMaster) {
        FiveFoodDetailSelfOrderFragmentMobile fragment = new FiveFoodDetailSelfOrderFragmentMobile();
        fragment.setSelfOrderMaster(selfOrderMaster);
        return fragment;
    }

    @Override
    public void initView(View mainView) {
        // All @BindView fields stay null until this bind, so it has to come before anything else
        // touches a view.
        ButterKnife.bind(this, mainView);
        try {
            loadingHolderLayout.setUseAnimation(true);
            imgBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            isTablet = getResources().getBoolean(R.bool.isTab);
            if (!isTablet) {
                toolBar.setVisibility(View.VISIBLE);
            } else {
                toolBar.setVisibility(View.GONE);
            }
            progressDialog = new ProgressDialog(getContext());

            btnCancel.setOnClickListener(this);
            btnOk.setOnClickListener(this);
            tvPhoneNumber.setOnClickListener(this);
            ivPhone.setOnClickListener(this);
            // The list is created before createAdapter because the adapter keeps this exact
            // instance; loadData later refills it so the rows show up.
            selfOrderDetails = new ArrayList<>();
            createAdapter();
            setupRecyclerView();
            loadData();
            // When the self-order was not found, loadData has already put up the error view with a
            // retry button, and that retry does the binding instead.
            if (selfOrder != null) {
                bindData();
                hideLoading();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_five_food_self_order_detail;
    }

    public void bindData() {
        btnOk.setText(getString(R.string.self_order_detail_confirm_label));
        btnCancel.setText(getString(R.string.self_order_detail_reject_label));
        // Null or empty master strings are shown as an empty text rather than as "null".
        tvTableName.setText(!MISACommon.isNullOrEmpty(selfOrderMaster.getTableName()) ? selfOrderMaster.getTableName() : "");
        tvCustomerNumber.setText(String.valueOf(selfOrderMaster.getNumberOfPeople()));
        tvCustomerName.setText(!MISACommon.isNullOrEmpty(selfOrderMaster.getMembershipName()) ? selfOrderMaster.getMembershipName() : "");
        tvPhoneNumber.setText(!MISACommon.isNullOrEmpty(selfOrderMaster.getMembershipTel()) ? selfOrderMaster.getMembershipTel() : "");
        tvDescription.setText(!MISACommon.isNullOrEmpty(selfOrderMaster.getDescription()) ? selfOrderMaster.getDescription() : "");
        // The dial icon is hidden when the master has no phone number, so only the text label
        // could trigger a dial, and that label is empty.
        ivPhone.setVisibility(MISACommon.isNullOrEmpty(selfOrderMaster.getMembershipTel()) ? View.GONE : View.VISIBLE);
        // With no order number, the isNewCall flag picks between two fixed titles. Otherwise the
        // number is formatted into a third title.
        if (selfOrderMaster.getOrderNo() == null) {
            if (selfOrderMaster.isNewCall()) {
                title_toolbar.setText(getString(R.string.self_order_label_5food_booking_item_new_with_order_no_empty));
            } else {
                title_toolbar.setText(getString(R.string.self_order_label_5food_booking_item_exist_with_order_no_empt));
            }
        } else {
            title_toolbar.setText(String.format(getString(R.string.self_order_label_5food_booking_item_new_with_order_no), selfOrderMaster.getOrderNo()));
        }

        String dateOrder = DateTimeUtils.formatDate(selfOrderMaster.getOrderDate(), "dd/MM/yyyy");
        // The date is followed by the minutes elapsed since ordering. For example, an order placed
        // 12 minutes ago shows as "<dd/MM/yyyy> (12')".
        String text = String.format(Locale.getDefault(), "%s (%d')", dateOrder, MISACommon.getMinutesSince(selfOrderMaster.getOrderDate()));
        tvOrderDate.setText(!MISACommon.isNullOrEmpty(text) ? text : "");
        // The adapter receives the IDs of the dish-by-material lines as one comma-joined string,
        // built by getMaterialItemIds.
        if (selfOrderDetails != null) {
            adapter.setSelectedParentIds(getMaterialItemIds(selfOrderDetails));
            adapter.notifyDataSetChanged();
        }
        // The loading holder hides one second after binding, even though initView also hides it
        // immediately.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingHolderLayout.hide();
            }
        }, 1000);
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public void hideLoading() {
        loadingHolderLayout.hide();
    }

    public void setSelfOrderMaster(SelfOrderMaster selfOrderMaster) {
        this.selfOrderMaster = selfOrderMaster;
    }

    public void loadData() {
        try {
            // cancelledDetails is reset on every load, so a retry does not carry over deletions
            // made against an earlier list.
            loadingHolderLayout.showLoading();
            cancelledDetails = new ArrayList<>();
            // Looked up by the master's SelfOrderID. loadSelfOrder also returns null when the
            // query throws, so both a missing row and a read error lead to the error view.
            selfOrder = loadSelfOrder(selfOrderMaster.getSelfOrderID());
            if (selfOrder == null) {
                // The retry handler reruns the load and binds only if the self-order is found this
                // time.
                loadingHolderLayout.showError(getString(R.string.common_msg_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            loadData();
                            if (selfOrder != null) {
                                bindData();
                                hideLoading();
                            }
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
            } else {
                // Inventory is priced for the current sale policy and then joined to the detail
                // lines by SelfOrderHelper.attachInventoryItems.
                List<InventoryWrapper> inventoryWrappers = getInventoryItemsForOrder();
                List<SelfOrderDetail> details = loadSelfOrderDetails(selfOrderMaster.getMasterID());
                List<SelfOrderDetail> filledDetails = SelfOrderHelper.attachInventoryItems(details, inventoryWrappers);
                // When attaching yields null or nothing, the list keeps its previous contents. On
                // the first load that means it stays empty, and checkItemsAvailable will then
                // block confirmation.
                if (filledDetails != null && !filledDetails.isEmpty()) {
                    selfOrderDetails.clear();
                    selfOrderDetails.addAll(filledDetails);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatches on view ID. The phone label and the phone icon share the same dial
            // action.
            switch (v.getId()) {
                case R.id.btnCancel:
                    onRejectClick();
                    break;
                case R.id.btnOk:
                    onConfirmClick();
                    break;
                case R.id.tvPhoneNumber:
                case R.id.ivPhone:
                    // Dials only when the label has text. ACTION_DIAL opens the dialer with the
                    // number filled in without placing the call.
                    if (tvPhoneNumber.getText() != null && tvPhoneNumber.getText().length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tvPhoneNumber.getText().toString(), null));
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDeleted(SelfOrderDetail item, int position) {
        try {
            // The item name is HTML-encoded because the dialog renders its message as HTML
            // (setUseHtml below).
            String message = String.format(getString(R.string.msg_self_order_delete_item), TextUtils.htmlEncode(String.valueOf(item.getItemName())));
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), message, false, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int index) {
                    // Uses the position captured when the dialog opened. The line is marked
                    // CANCEL, and so is every line whose ParentID equals its ItemID, compared
                    // ignoring case. For example, a dish with ItemID "A" and two add-ons with
                    // ParentID "A" all become CANCEL, all three go into cancelledDetails, and the
                    // visible list shrinks by three.
                    selfOrderDetails.get(position).setItemStatus(ItemStatus.CANCEL.getValue());
                    cancelledDetails.add(selfOrderDetails.get(position));
                    for (SelfOrderDetail detail : selfOrderDetails) {
                        if (detail.getParentID() != null && detail.getParentID().equalsIgnoreCase(selfOrderDetails.get(position).getItemID())) {
                            detail.setItemStatus(ItemStatus.CANCEL.getValue());
                            cancelledDetails.add(detail);
                        }
                    }
                    // removeAll uses the whole cancelledDetails list, including lines from earlier
                    // deletions, which are already gone from the visible list.
                    selfOrderDetails.removeAll(cancelledDetails);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void clickButtonNegative(int index) {

                }
            });
            confirmDialog.setUseHtml(true);
            confirmDialog.setTitle("Hủy món");
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // The host is notified whenever this fragment is destroyed. Successful confirm and reject
        // also call the same callback earlier, so the host can receive it twice.
        super.onDestroy();
        if (callBack != null) {
            callBack.onConfirmOrRejectSelfOrder();
        }
    }

    @Override
    public void onEnterQuantity(SelfOrderDetail item, final int position, final Double quantity, Double maxQuantity) {
        try {
            // Opens the numeric keypad preset to the line's current quantity, in quantity format.
            KeyboardGeneralDialog keyboardQuantityDialog = new KeyboardGeneralDialog(this.getContext(), quantity, 1d, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double valueInput) {
                    try {
                        // The selected line takes the entered value. For items that are not
                        // dish-by-material, each child line whose ParentID matches this ItemID is
                        // rescaled as childOriginal / parentOriginal * newValue. For example,
                        // parent original 2, child original 4 and new value 3 give the child 4 / 2
                        // * 3 = 6. Children of dish-by-material lines keep their quantities.
                        SelfOrderDetail selectedItem = selfOrderDetails.get(position);
                        selectedItem.setQuantity(valueInput);
                        if (item.getItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            for (SelfOrderDetail selfOrderDetail : selfOrderDetails) {
                                if (!MISACommon.isNullOrEmpty(selfOrderDetail.getParentID()) && selfOrderDetails.get(position).getItemID().equalsIgnoreCase(selfOrderDetail.getParentID())) {
                                    // Scaling always starts from the original quantities, so
                                    // repeated edits do not compound. The arithmetic goes through
                                    // PreciseNumber rather than raw doubles.
                                    selfOrderDetail.setQuantity(PreciseNumber.of(selfOrderDetail.getOriginalQuantity()).dividedBy(selectedItem.getOriginalQuantity()).times(valueInput).getValue());
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double valueInput) {

                }
            }, ValueFormatType.QUANTITY);
            keyboardQuantityDialog.show(getFragmentManager(), "keyboard");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClickView(View view, int position) {
    }

    /**
     * Tạo bảng adapter
     */
    private void createAdapter() {
        // The adapter is handed the field's list itself, which is why the rest of the class only
        // mutates that list in place.
        adapter = new RecycleViewDetailSelfOrderDetailAdapter(getActivity(), selfOrderDetails);
        adapter.setClickListener(this);
    }

    /**
     * setData cho danh sách adapter
     */
    private void setupRecyclerView() {
        rcSelfOrderDetailList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rcSelfOrderDetailList.setLayoutManager(layoutManager);
        rcSelfOrderDetailList.setAdapter(adapter);
    }

    /**
     * load self order detail list for confirm
     */
    private List<SelfOrderDetail> loadSelfOrderDetails(String masterId) {
        // Returns null when the query throws. The caller passes that null on to
        // attachInventoryItems.
        List<SelfOrderDetail> selfOrderDetails = null;
        try {
            selfOrderDetails = SQLiteSelfOrderBL.getInstance().getSelfOrderDetailListForConfirm(masterId);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return selfOrderDetails;
    }

    /**
     * Builds a new list of the visible lines followed by the cancelled ones, but the elements are
     * shared, so status changes made through it reach both fields. It relies on cancelledDetails
     * having been created by loadData.
     */
    private List<SelfOrderDetail> getAllDetails() {
        if (selfOrderDetails != null) {
            List<SelfOrderDetail> allDetails = new ArrayList<>();
            allDetails.addAll(selfOrderDetails);
            allDetails.addAll(cancelledDetails);
            return allDetails;
        }
        return new ArrayList<>();
    }

    private void onConfirmClick() {
        // The customer is resolved asynchronously, and validation and confirmation run only from
        // onSuccess. If the local lookup throws, the exception is only logged and neither callback
        // fires.
        loadCustomerByMembershipId(selfOrderMaster.getMembershipID(), new ICommonListener<Customer>() {
            @Override
            public void onSuccess(Customer customer) {
                // Validation also reloads selfOrder and runs prepareOrder with this customer, so
                // the order state is rebuilt right before confirmSelfOrder. Both checks are
                // evaluated before the test, so both can show a toast.
                boolean isValidated = validateSelfOrderStatus(true, customer);
                boolean isValidItems = checkItemsAvailable();
                if (isValidated && isValidItems)
                    confirmSelfOrder();
            }

            @Override
            public void onFailed() {
                Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
            }
        });

    }

    private void confirmSelfOrder() {
        try {
            // Status is normalised on every line, cancelled ones included, before the master and
            // lines are sent.
            for (SelfOrderDetail item : getAllDetails()) {
                // Items with status -2 or out of stock are marked as confirmed
                if (item.getItemStatus() == -2 || item.getItemStatus() == ItemStatus.OUT_STOCK.getValue()) {
                    item.setItemStatus(ItemStatus.DID_CONFIRM.getValue());
                }
            }
            // The master is marked confirmed in memory before the request, and it keeps that
            // status if the request fails.
            selfOrderMaster.setMasterStatus(SelfOrderMasterStatus.DID_CONFIRM.getValue());
            if (progressDialog != null) {
                progressDialog.setMessage(getString(R.string.common_loading_data));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            // Cancelled lines are sent as well, so the service learns about deletions. The order
            // ID may have just been generated by prepareOrder.
            CommonService.getInstance().acceptSelfOrderMaster(selfOrder.getOrderID(), true, selfOrderMaster, getAllDetails(), new IRequestListener<FiveFoodServiceOutput>() {
                @Override
                public void onResponse(FiveFoodServiceOutput response) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                        if (response.isSuccess()) {
                            // The local order is saved only when some top-level line is confirmed
                            // or out of stock. Otherwise only the self-order records are written.
                            if (hasConfirmedItems()) {
                                // saveSelfOrderData runs only from the success callback, so a
                                // failed order save leaves the local self-order unchanged.
                                saveOrderData(order, orderDetails, dinningTableReferences, new ISaveOrder() {
                                    @Override
                                    public void onSaveOrderSuccess() {
                                        saveSelfOrderData();
                                    }
                                });
                            } else {
                                saveSelfOrderData();
                            }
                        } else {
                            showServiceError(response);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(RequestError error, String message) {
                    progressDialog.hide();
                    Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
            Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
        }
    }

    private Customer findOrCreateCustomer() {
        try {
            // Whitespace is stripped from the phone number. A null phone throws here, is caught
            // and logged, and the method returns null.
            String tel = selfOrderMaster.getMembershipTel().replaceAll("\\s", "");
            if (!MISACommon.isNullOrEmpty(tel)) {
                // Searches local customers by the accent-free phone and takes the first match.
                // With no match, it returns a new Customer in Add edit mode that has not been
                // saved; callers save it.
                List<Customer> customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(tel));
                if (customers == null || customers.isEmpty()) {
                    Customer customer = new Customer();
                    customer.setCustomerID(MISACommon.generateUuid());
                    customer.setTel(tel);
                    customer.setCustomerName(selfOrderMaster.getMembershipName());
                    customer.setEditMode(CommonEnum.EditMode.Add.getValue());
                    prepareCustomerFields(customer);
                    return customer;
                }
                return customers.get(0);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    private void loadCustomerFromMembership(final ICommonListener<Customer> callback) {
        // Looks the master's phone number up with the membership service. A network error reports
        // failure, and a response is resolved into a customer by resolveCustomer.
        searchMembership(selfOrderMaster.getMembershipTel(), new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput responseData) {
                resolveCustomer(responseData, callback);
            }

            @Override
            public void onError(RequestError error, String message) {
                callback.onFailed();
            }
        });
    }

    /**
     * Fills in a missing membership code from the service. On an error or an empty answer the
     * customer is still passed on unchanged, so confirmation is not blocked.
     */
    private void updateMembershipCode(final Customer customer, final ICommonListener<Customer> callback) {
        searchMembership(customer.getTel(), new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput responseData) {
                if (responseData != null && responseData.getMembershipInfo() != null) {
                    customer.setMemberShipCode(responseData.getMembershipInfo().getMembershipCode());
                    SQLiteCustomerBL.getInstance().saveOrder(customer);
                }
                callback.onSuccess(customer);
            }

            @Override
            public void onError(RequestError error, String message) {
                callback.onSuccess(customer);
            }
        });
    }

    /**
     * A table matches when its trimmed name occurs anywhere in tablesString. For example, "B1, B2"
     * matches tables named "B1" and "B2". When the duplicate-table option is on, tables that
     * already have an order or booking are skipped. Returns an empty list when nothing matches,
     * and null when the table list is null or anything throws, including a null tablesString.
     */
    private List<MapObject> getTableMapObjects(String tablesString) {
        try {
            List<MapObject> foundTables = new ArrayList<>();
            List<MapObject> listMapObjectMasterTables = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(true, null);
            if (listMapObjectMasterTables != null) {
                for (MapObject mapObjectMaster : listMapObjectMasterTables) {
                    if (tablesString.contains(mapObjectMaster.getMapObjectName().trim())) {
                        if (MISACommon.dbOptionValues.isValidateDuplicateTableOnCUKCUKServer()) {
                            List<Order> listOrder = SQLiteOrderBL.getInstance().getListOrderAndBookingByMapObjectForOrderMap(mapObjectMaster.getMapObjectID());
                            if (listOrder == null || listOrder.size() == 0) {
                                foundTables.add(mapObjectMaster);
                            }
                        } else {
                            foundTables.add(mapObjectMaster);
                        }
                    }
                }
                return foundTables;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Creates one reference per matched table. Returns null when no tables match, the order is
     * null, or an error occurs.
     */
    private List<DinningTableReference> getDinningTableReferences(String tablesString, Order order) {
        List<DinningTableReference> dinningTableReferences = new ArrayList<>();
        try {
            List<MapObject> foundTables = getTableMapObjects(tablesString);
            if (foundTables != null && foundTables.size() > 0 && order != null) {
                for (MapObject mapTable : foundTables) {
                    dinningTableReferences.add(OrderConverter.createDinningTableReference(mapTable, order));
                }
                return dinningTableReferences;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Returns null both when the row is absent and when the query throws.
     */
    private SelfOrder loadSelfOrder(String selfOrderId) {
        try {
            return SQLiteSelfOrderBL.getInstance().getSelfOrderBySelfOrderID(selfOrderId);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Whitespace is removed only from a non-empty number; a null or empty value is passed to the
     * service as is.
     */
    private void searchMembership(String tel, IRequestListener<MembershipInfoOutput> callback) {
        if (!TextUtils.isEmpty(tel)) tel = tel.replaceAll("\\s", "");
        CommonService.getInstance().searchMembership(tel, MembershipSearchType.BY_NUMBER_PHONE, callback);
    }

    /**
     * Outcomes: a null response fails. No membership found: a local customer is found or created,
     * saved if one exists, and passed on (possibly null). Membership found with a local customer
     * holding that code: the membership is registered first when the feature is on and the
     * customer has no positive MemberShipID, otherwise the customer is returned. Membership found
     * without such a customer: one is found or created, registered when enabled, then saved.
     */
    private void resolveCustomer(MembershipInfoOutput responseData, final ICommonListener<Customer> callback) {
        try {
            if (responseData == null) {
                callback.onFailed();
            } else {
                MembershipInfo membershipInfo = responseData.getMembershipInfo();
                if (membershipInfo == null) {
                    Customer createdCustomer = findOrCreateCustomer();
                    if (createdCustomer != null) {
                        SQLiteCustomerBL.getInstance().saveOrder(createdCustomer);
                    }
                    callback.onSuccess(createdCustomer);
                } else {
                    final Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(membershipInfo.getMembershipCode());
                    boolean isMemberShipEnabled = PermissionManager.getInstance().isMemberShipEnabled();
                    if (customer != null) {
                        // A null or non-positive membership ID counts as not yet registered.
                        if (isMemberShipEnabled && (customer.getMemberShipID() == null || customer.getMemberShipID() <= 0)) {
                            registerMembership(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                                // An exception here is printed and reported as a failure.
                                @Override
                                public void onResponse(MembershipInfoOutput responseData) {
                                    try {
                                        customer.setMemberShipID(responseData.getMembershipInfo().getMembershipId());
                                        SQLiteCustomerBL.getInstance().saveOrder(customer);
                                        callback.onSuccess(customer);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        callback.onFailed();
                                    }
                                }

                                @Override
                                public void onError(RequestError error, String message) {
                                    callback.onFailed();
                                }
                            });
                        } else {
                            callback.onSuccess(customer);
                        }
                    } else {
                        // findOrCreateCustomer returns null when the master has no usable phone
                        // number.
                        final Customer customerNeedSave = findOrCreateCustomer();
                        if (customerNeedSave != null) {
                            if (isMemberShipEnabled) {
                                registerMembership(membershipInfo, new IRequestListener<MembershipInfoOutput>() {

                                    @Override
                                    public void onResponse(MembershipInfoOutput responseData) {
                                        try {
                                            customerNeedSave.setMemberShipID(responseData.getMembershipInfo().getMembershipId());
                                            customerNeedSave.setMemberShipCode(responseData.getMembershipInfo().getMembershipCode());
                                            // Success is reported only if the local save reports
                                            // success; a failed save fails the whole resolution.
                                            if (SQLiteCustomerBL.getInstance().saveOrder(customerNeedSave)) {
                                                callback.onSuccess(customerNeedSave);
                                            } else {
                                                callback.onFailed();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            callback.onFailed();
                                        }
                                    }

                                    @Override
                                    public void onError(RequestError error, String message) {
                                        callback.onFailed();
                                    }
                                });
                            } else {
                                if (SQLiteCustomerBL.getInstance().saveOrder(customerNeedSave)) {
                                    callback.onSuccess(customerNeedSave);
                                } else {
                                    callback.onFailed();
                                }
                            }
                        } else {
                            // With no phone number there is no customer, so confirmation goes on
                            // and createOrder falls back to the master's name and phone.
                            callback.onSuccess(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void registerMembership(MembershipInfo membershipInfo, IRequestListener<MembershipInfoOutput> callback) {
        CommonService.getInstance().saveMembership(membershipInfo, callback);
    }

    private void onRejectClick() {
        // Passing false makes a cancelled self-order show only a generic message. prepareOrder
        // still runs with a null customer, even though rejection does not use the order it builds.
        if (validateSelfOrderStatus(false, null)) {
            // The dialog collects a reason, which is stored on the master before the rejection is
            // sent.
            new CancelSelfOrderDialog(selfOrderMaster.getMembershipName(), new CancelSelfOrderDialog.OnClickDialogListener() {
                @Override
                public void clickButtonPositive(String cancelReason) {
                    selfOrderMaster.setCancelReason(cancelReason);
                    rejectSelfOrder();
                }
            }).show(getFragmentManager());
        }

    }

    /**
     * Blocks confirmation when there are no visible lines or when every visible line is STOP_SALE.
     * For example, 3 lines with 3 stop-sale lines are blocked, while 3 lines with 2 stop-sale
     * lines are allowed.
     */
    private boolean checkItemsAvailable() {
        if (selfOrderDetails == null || selfOrderDetails.isEmpty()) {
            Toast.makeText(getContext(), R.string.common_msg_not_select_inventory_item, Toast.LENGTH_LONG).show();
            return false;
        }
        int countStopSale = 0;
        for (SelfOrderDetail detail : selfOrderDetails) {
            if (detail.getItemStatus() == ItemStatus.STOP_SALE.getValue()) {
                countStopSale++;
            }
        }
        if (countStopSale == selfOrderDetails.size()) {
            Toast.makeText(getContext(), R.string.message_error_5food_all_item_out_of_stock, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Returns false with a toast when the self-order is awaiting payment, paid, or cancelled, and
     * false when an exception occurs. It returns true otherwise, including when the self-order
     * cannot be read. The reload and prepareOrder run before any check, so the order fields are
     * replaced on every call.
     */
    private boolean validateSelfOrderStatus(boolean showDetailMessage, Customer customer) {
        try {
            selfOrder = loadSelfOrder(selfOrderMaster.getSelfOrderID());
            prepareOrder(customer);
            if (selfOrder != null) {
                if (selfOrder.getSelfOrderStatus() == SelfOrderStatus.REQUEST_PAYMENT.getValue()) {
                    String message;
                    // The messages use the table name and number of the order that prepareOrder
                    // just built or loaded.
                    if (!MISACommon.isNullOrEmpty(order.getTableName())) {
                        message = String.format(getString(R.string.self_order_detail_msg_order_request_payment_has_table), order.getTableName(), order.getOrderNo());
                    } else {
                        message = String.format(getString(R.string.self_order_detail_msg_order_request_payment_no_table), order.getOrderNo());
                    }
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    return false;
                } else if (selfOrder.getSelfOrderStatus() == SelfOrderStatus.PAID.getValue()) {
                    String message;
                    if (!MISACommon.isNullOrEmpty(order.getTableName())) {
                        message = String.format(getString(R.string.self_order_detail_msg_order_paid_has_table), order.getTableName(), order.getOrderNo());
                    } else {
                        message = String.format(getString(R.string.self_order_detail_msg_order_paid_no_table), order.getOrderNo());
                    }
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    return false;
                } else if (selfOrder.getSelfOrderStatus() == SelfOrderStatus.CANCEL_ITEMS.getValue() || selfOrder.getSelfOrderStatus() == SelfOrderStatus.CANCELLED_ORDER.getValue()) {
                    String message;
                    if (showDetailMessage) {
                        // The detailed message takes the table name and cancel reason from the
                        // self-order, not from the order.
                        message = String.format(getString(R.string.self_order_detail_msg_order_is_canceled), selfOrder.getTableName(), selfOrder.getCancelReason());
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
        return true;
    }

    private void rejectSelfOrder() {
        // Every line, including those already deleted, is sent with CANCEL status.
        for (SelfOrderDetail item : getAllDetails()) {
            item.setItemStatus(ItemStatus.CANCEL.getValue());
        }
        selfOrderMaster.setMasterStatus(SelfOrderMasterStatus.REJECT.getValue());
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.common_loading_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        CommonService.getInstance().rejectSelfOrderMaster(selfOrder.getOrderID(), true, selfOrderMaster, getAllDetails(), new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput response) {
                try {
                    // The dialog is hidden only while its window still exists.
                    if (progressDialog != null && progressDialog.getWindow() != null) {
                        progressDialog.hide();
                    }
                    if (response.isSuccess()) {
                        // The self-order row is saved first, then the master with all lines.
                        // Success returns early, and a failure in either save falls through to a
                        // toast with the response's error message.
                        if (SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder)) {
                            selfOrderMaster.setMasterStatus(SelfOrderMasterStatus.REJECT.getValue());
                            if (SQLiteSelfOrderBL.getInstance().saveSelfOrderMaster(selfOrderMaster, getAllDetails())) {
                                if (callBack != null) {
                                    callBack.onConfirmOrRejectSelfOrder();
                                }
                                postNotificationChange();
                                Toast.makeText(getContext(), R.string.self_order_detail_reject_order_success, Toast.LENGTH_LONG).show();
                                // On phones the screen is popped; on tablets the pane switches to
                                // its loading state instead.
                                if (!isTablet) {
                                    if (getActivity() != null) {
                                        getActivity().onBackPressed();
                                    }
                                } else {
                                    loadingHolderLayout.showLoading();
                                }
                                // A full sync is started only after both local saves succeed.
                                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                return;
                            }

                        }
                        Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        showServiceError(response);
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                    Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(RequestError error, String message) {
                progressDialog.hide();
                Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a new order in ADD mode, with its number taken from the local store's next reference
     * number and its type and status set to at-restaurant and serving. Customer fields come from
     * the resolved customer, or from the master's name and phone when there is none.
     */
    private void createOrder(String orderID, Customer customer) {
        try {
            order = new Order();
            order.setEditMode(EditMode.ADD.getValue());
            order.setOrderID(orderID);
            order.setSelfOrderID(selfOrder.getSelfOrderID());
            order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
            order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
            CommonParam commonParam = MobileCommonUtils.getCommonParam();
            order.setBranchID(commonParam.getBranchID());
            order.setOrderDate(MISACommon.getCurrentDate());
            order.setEmployeeID(commonParam.getUserID());
            order.setCreatedEmployeeID(MISACommon.getUserId());
            order.setEmployeeName(commonParam.getUserName());
            order.setNumberOfPeople(selfOrderMaster.getNumberOfPeople());
            order.setRequestDescription(selfOrderMaster.getDescription());
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            if (customer != null) {
                order.setCustomerID(customer.getCustomerID());
                order.setCustomerTel(customer.getTel());
                order.setCustomerName(customer.getCustomerName());
                order.setMemberShipID(customer.getMemberShipID());
                order.setMemberShipCode(customer.getMemberShipCode());
                order.setMemberLevelName(customer.getMemberLevelName());
            } else {
                order.setCustomerName(selfOrderMaster.getMembershipName());
                order.setCustomerTel(selfOrderMaster.getMembershipTel());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void prepareOrder(Customer customer) {
        try {
            // The generated ID is stored on the in-memory selfOrder, so the request and the local
            // saves all use the same order ID.
            if (selfOrder.getOrderID() == null) {
                selfOrder.setOrderID(MISACommon.generateUuid());
            }
            // An existing order gets its saved details reloaded and is switched to add-more status
            // in EDIT mode.
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(selfOrder.getOrderID());
            if (order == null) {
                createOrder(selfOrder.getOrderID(), customer);
                updateTimeSlot(true);
            } else {
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(selfOrder.getOrderID());
                order.setEOrderStatus(OrderStatus.ADD_MORE);
                order.setEditMode(EditMode.EDIT.getValue());
                order.setSelfOrderID(selfOrder.getSelfOrderID());
                updateTimeSlot(false);
            }
            // The table-change check compares against the order's table name before it is
            // overwritten below. It decides whether area pricing is reapplied.
            final boolean isTableChanged = !TextUtils.equals(order.getTableName(), selfOrderMaster.getTableName());
            // The first matched table supplies the order's area before CommonHelper fills in the
            // table fields.
            dinningTableReferences = getDinningTableReferences(selfOrderMaster.getTableName(), order);
            if (dinningTableReferences != null && dinningTableReferences.size() > 0) {
                order.setAreaID(dinningTableReferences.get(0).getAreaID());
                order.setAreaName(dinningTableReferences.get(0).getAreaName());
                CommonHelper.setOrderTableInfo(dinningTableReferences, order);
            }
            //Prepare order details

            orderDetails = SelfOrderHelper.buildOrderDetailsFromSelfOrder(order, getAllDetails(), orderDetails);
            if (orderDetails != null) {
                order.setTotalAmount(MISACommon.calculateTotalAmount(orderDetails));
            }
            // Area prices are reapplied only when area pricing is on and the table changed. A new
            // order has no table name yet, so any master that names a table counts as changed.
            if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && isTableChanged) {
                applyInventoryToDetails(orderDetails, order.getAreaID());
            }
            // Records whether item prices include VAT, as set by the permission manager.
            order.setInventoryItemUnitPriceIncludedVAT(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Loads items priced for one area; an empty area ID falls back to the same fixed default used
     * elsewhere. Tablets wrap priced items one by one, while phones get wrappers from the business
     * layer. On an exception it prints the trace and returns what it has, possibly an empty list.
     */
    private List<InventoryWrapper> getInventoryByArea(String areaID) {
        List<InventoryWrapper> inventoryWrappers = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(areaID)) {
                areaID = "00000000-0000-0000-0000-000000000000";
            }
            if (isTablet) {
                List<InventoryItem> inventoryItems = InventoryItemBusiness.getPricedItems(areaID, InventoryItemBusiness.SalePriceType.AREA);

                if (inventoryItems != null && !inventoryItems.isEmpty()) {
                    for (InventoryItem inventoryItem : inventoryItems) {
                        InventoryWrapper inventoryWrapper = new InventoryWrapper();
                        inventoryWrapper.setInventoryItem(inventoryItem);
                        inventoryWrappers.add(inventoryWrapper);
                    }

                }
            } else {
                inventoryWrappers = InventoryItemBusiness.getInventoryWrappers(areaID, InventoryItemBusiness.SalePriceType.AREA);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inventoryWrappers;
    }

    /**
     * Chooses the price context. With time-slot pricing, the ID of the slot applying now is used,
     * if any, with type TIME_SLOT. With area pricing, the area of the first matched table is used
     * with type AREA. Otherwise the default ID is used with type TIME_SLOT. The areaID variable
     * therefore holds a time-slot ID in the first case.
     */
    private List<InventoryWrapper> getInventoryItemsForOrder() {
        List<InventoryWrapper> tempWrapper = new ArrayList<>();
        try {
            String areaID = "00000000-0000-0000-0000-000000000000";
            InventoryItemBusiness.SalePriceType salePriceType = InventoryItemBusiness.SalePriceType.TIME_SLOT;
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                TimeSlot timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MISACommon.getCachedBranchId());
                if (timeSlot != null) areaID = timeSlot.getTimeSlotID();
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                List<MapObject> mapObjects = getTableMapObjects(selfOrderMaster.getTableName());
                if (mapObjects != null && mapObjects.size() > 0) {
                    areaID = mapObjects.get(0).getAreaID();
                    salePriceType = InventoryItemBusiness.SalePriceType.AREA;
                }
            }
            if (isTablet) {
                tempWrapper = new ArrayList<>();
                List<InventoryItem> inventoryItems = InventoryItemBusiness.getPricedItems(areaID, salePriceType);
                if (inventoryItems != null && !inventoryItems.isEmpty()) {
                    for (InventoryItem inventoryItem : inventoryItems) {
                        InventoryWrapper inventoryWrapper = new InventoryWrapper();
                        inventoryWrapper.setInventoryItem(inventoryItem);
                        tempWrapper.add(inventoryWrapper);
                    }

                }
            } else {
                tempWrapper = InventoryItemBusiness.getInventoryWrappers(areaID, salePriceType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempWrapper;
    }

    /**
     * Joins the IDs with a trailing comma. For example, dish-by-material lines X and Y give
     * "X,Y,". Returns an empty string for a null list or when no line qualifies.
     */
    private String getMaterialItemIds(List<SelfOrderDetail> orderDetails) {
        String materials = "";
        if (orderDetails != null) {
            for (SelfOrderDetail detail : orderDetails) {
                if (detail.getItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                    materials += detail.getItemID().concat(",");
                }
            }
        }
        return materials;
    }

    /**
     * Counts only top-level lines, those without a ParentID. It runs after confirmSelfOrder has
     * already turned out-of-stock lines into confirmed ones.
     */
    private boolean hasConfirmedItems() {
        boolean hasDidConfirmedItem = false;
        for (SelfOrderDetail detail : getAllDetails()) {
            if (MISACommon.isNullOrEmpty(detail.getParentID())) {
                if (detail.getItemStatus() == ItemStatus.DID_CONFIRM.getValue() || detail.getItemStatus() == ItemStatus.OUT_STOCK.getValue())
                    hasDidConfirmedItem = true;
            }
        }
        return hasDidConfirmedItem;
    }

    /**
     * A non-positive ID is looked up as an empty string. A local customer with a membership code
     * is returned directly; one without a code first gets it refreshed. With no local customer,
     * the membership service is consulted by phone.
     */
    private void loadCustomerByMembershipId(int membershipId, final ICommonListener<Customer> callback) {
        try {
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipID(membershipId > 0 ? String.valueOf(membershipId) : "");
            if (customer == null) {
                loadCustomerFromMembership(callback);
            } else {
                if (!TextUtils.isEmpty(customer.getMemberShipCode())) {
                    callback.onSuccess(customer);
                } else {
                    updateMembershipCode(customer, callback);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Saves the self-order row and then the master with all lines. Only when both succeed does the
     * confirmation finish; otherwise a toast is shown.
     */
    private void saveSelfOrderData() {
        try {
            if (SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder)) {
                selfOrderMaster.setMasterStatus(SelfOrderMasterStatus.DID_CONFIRM.getValue());
                if (SQLiteSelfOrderBL.getInstance().saveSelfOrderMaster(selfOrderMaster, getAllDetails())) {
                    finishConfirm();
                    return;
                }
            }
            Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Notifies the host and clears the notification. On phones it pops this screen and opens the
     * order in the order pager; on tablets it shows loading. In both cases a full sync follows.
     */
    private void finishConfirm() {
        try {
            if (callBack != null) {
                callBack.onConfirmOrRejectSelfOrder();
            }
            postNotificationChange();
            if (!isTablet) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                openOrderDetail(selfOrder.getOrderID());
            } else {
                loadingHolderLayout.showLoading();
            }
            //Sync all data
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Listeners are told that self-order notifications changed, and the stored notification for
     * this master is deleted.
     */
    private void postNotificationChange() {
        try {
            EventBus.getDefault().post(new OnSelfOrderNotificationChange());
            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderMaster.getMasterID());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sets the invoice refresh flag and rounds the total, so the copy made for syncing carries
     * both.
     */
    private void markOrderForRefresh(Order inputOrder) {
        try {
            inputOrder.setRefreshSAInvoice(true);
            inputOrder.setTotalAmount(MISACommon.roundAmount(inputOrder.getTotalAmount()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Fills the search helper fields: an accent-free, lowercased name (only when a name exists)
     * and a phone number reduced by CustomerBusiness.stripNonDigits.
     */
    private void prepareCustomerFields(Customer customer) {
        try {
            if (!MISACommon.isNullOrEmpty(customer.getCustomerName()))
                customer.setCustomerNameNoUnicodeTemp(MISACommon.removeAccents(customer.getCustomerName()).toLowerCase(Locale.getDefault()));
            customer.setNormalizedTelTemp(CustomerBusiness.stripNonDigits(customer.getTel()));
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Implemented by the host. It fires after a successful confirm or reject and again when this
     * fragment is destroyed.
     */
    public interface ICallBack {
        void onConfirmOrRejectSelfOrder();
    }

    /**
     * Lines of type OTHER_DIFFERENT are skipped. A top-level line takes the price of the wrapper
     * whose item ID equals its ItemID. A child line is offered each wrapper in turn until
     * applyAdditionPrice reports a match. Nothing changes when there are no lines or no priced
     * items.
     */
    private void applyInventoryToDetails(List<OrderDetail> orderDetails, String areaID) {
        if (orderDetails == null || orderDetails.isEmpty()) return;
        List<InventoryWrapper> inventoryWrappers = getInventoryByArea(areaID);
        boolean isIncludesVat = PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat();
        if (inventoryWrappers != null && !inventoryWrappers.isEmpty()) {
            for (OrderDetail detail : orderDetails) {
                if (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) continue;
                for (InventoryWrapper wrapper : inventoryWrappers) {
                    InventoryItem inventoryItem = wrapper.getInventoryItem();
                    String itemID = detail.getItemID();
                    if (MISACommon.isNullOrEmpty(detail.getParentID())) {
                        if (itemID != null && itemID.equals(inventoryItem.getInventoryItemID())) {
                            OrderDetailUtils.applyItemPrice(isIncludesVat, order.getEOrderType(), detail, inventoryItem);
                            break;
                        }
                    } else {
                        if (OrderDetailUtils.applyAdditionPrice(isIncludesVat, order.getEOrderType(), detail, inventoryItem))
                            break;
                    }
                }
            }
        }
    }


    /**
     * Any other error type shows the service's own error message.
     */
    private void showServiceError(FiveFoodServiceOutput response) {
        // 701, 702: the order is already being processed by another employee
        if (response.getErrorType() == 701 || response.getErrorType() == 702) {
            String message = getString(R.string.self_order_detail_msg_order_process_with_other_employee);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An order with a customer name but no customer ID first gets a new customer saved and linked.
     * Then one of two paths runs: with the multi-dish permission, the order and details are copied
     * into base entities and saved through the prepared-order business as an edit event; without
     * it, SQLiteOrderBL saves everything directly. iSaveOrder fires only after a successful save.
     */
    protected void saveOrderData(Order order, final List<OrderDetail> orderDetails, final List<DinningTableReference> dinningTableReferences, final ISaveOrder iSaveOrder) {
        try {
            //Save Customer
            if (order.getCustomerName() != null && order.getCustomerName().length() > 0 && (order.getCustomerID() == null || order.getCustomerID().length() == 0)) {
                final Customer customer = new Customer();
                customer.setCustomerID(MISACommon.generateUuid());
                customer.setCustomerName(order.getCustomerName());
                customer.setTel(order.getCustomerTel());
                customer.setAddress(order.getShippingAddress());
                SQLiteCustomerBL.getInstance().saveOrder(customer);
                order.setCustomerID(customer.getCustomerID());
            }
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                markOrderForRefresh(order);
                PrepareOrderData prepareOrderData = new PrepareOrderData();
                final OrderBase orderBase = new OrderBase();
                // The copy is made after markOrderForRefresh, so the synced copy carries the flag
                // and the rounded total.
                EntityMapper.copyProperties(orderBase, order);
                prepareOrderData.setOrderBaseToSync(orderBase);
                PrepareOrderDetailDataResult prepareOrderDetailDataResult = new PrepareOrderDetailDataResult();
                List<OrderDetailBase> detailBases = new ArrayList<>();
                // orderDetails is dereferenced here, so a null list throws and ends in the outer
                // catch, which only logs.
                final boolean hasDetails = !orderDetails.isEmpty();
                if (hasDetails) {
                    for (OrderDetail detail : orderDetails) {
                        OrderDetailBase detailBase = new OrderDetailBase();
                        EntityMapper.copyProperties(detailBase, detail);
                        detailBases.add(detailBase);
                    }
                }
                prepareOrderDetailDataResult.setDetailUpdateSyncList(detailBases);
                prepareOrderData.setPrepareOrderDetailDataResult(prepareOrderDetailDataResult);

                if (progressDialog != null) {
                    progressDialog.setMessage(getString(R.string.common_loading_data));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                // Keeps a final reference so the callback can reach the detail list it built.
                final PrepareOrderDetailDataResult finalDetailDataResult = prepareOrderDetailDataResult;
                SaveOrderDataBussines.getInstance().savePreparedOrder(prepareOrderData, EnumEventType.EnumOrderEventType.OrderUpdated_5Food_Android, OrderEditAction.EDIT_ORDER, new ISavingOrderResultCallback() {
                    @Override
                    public void onSaveOrderFailed() {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                        Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSaveOrderFailedWithErrorType(int errorType) {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                        Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSaveOrderSuccess(Order updatedOrder, List<OrderDetail> updatedAdditions, List<OrderDetail> updatedDetails, EnumEventType.EnumOrderEventType eventType) {
                        try {
                            List<OrderBase> orderBaseList = new ArrayList<>();
                            orderBaseList.add(orderBase);
                            // After the prepared save succeeds, the copied order and details are
                            // written to the local order tables here.
                            OrderDB.getInstance().saveData(orderBaseList, false);
                            if (FiveFoodDetailSelfOrderFragmentMobile.this.dinningTableReferences != null) {
                                // Reads the fragment's field rather than the parameter; the only
                                // caller passes that same field.
                                SQLiteOrderBL.getInstance().saveDinningTableReference(FiveFoodDetailSelfOrderFragmentMobile.this.dinningTableReferences, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
                            }
                            if (finalDetailDataResult.getDetailUpdateSyncList() != null && !finalDetailDataResult.getDetailUpdateSyncList().isEmpty()) {
                                OrderDetailDB.getInstance().saveData(finalDetailDataResult.getDetailUpdateSyncList(), false);
                            }

                            SQLiteOrderBL.getInstance().updateUsedCount(orderDetails);
                            // The auto-ID counter is advanced only for newly added orders, whose
                            // number createOrder took from getRefNo.
                            if (order.getEEditMode() == EditMode.ADD) {
                                SQLiteOrderBL.getInstance().updateAutoID();
                            }
                            if (progressDialog != null) {
                                progressDialog.hide();
                            }
                            if (iSaveOrder != null) {
                                iSaveOrder.onSaveOrderSuccess();
                            }
                        } catch (Exception ex) {
                            if (progressDialog != null) {
                                progressDialog.hide();
                            }
                            MISACommon.logException(ex);
                        }
                    }
                });
            } else {
                // Direct path: one local save using the order's own event type, followed by the
                // same used-count and auto-ID updates.
                if (SQLiteOrderBL.getInstance().saveOrder(order, orderDetails, dinningTableReferences, order.getEventType(), false, null)) {
                    SQLiteOrderBL.getInstance().updateUsedCount(orderDetails);
                    if (order.getEEditMode() == EditMode.ADD) {
                        SQLiteOrderBL.getInstance().updateAutoID();
                    }
                    if (iSaveOrder != null) {
                        iSaveOrder.onSaveOrderSuccess();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The hosting activity is cast to IPutContentToFragment, and a failed cast is caught and
     * logged. A saved order opens in EDIT mode with its stored details and tables. Otherwise the
     * in-memory order opens as a new one with no details. A null order ID opens nothing.
     */
    private void openOrderDetail(String orderID) {
        try {
            IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) getActivity();
            OrderPagerFragmentMobile orderPagerFragmentMobile = new OrderPagerFragmentMobile();
            if (orderID != null) {
                Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                if (order != null) {
                    order.setEEditMode(EditMode.EDIT);
                    order.setEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android);
                    orderPagerFragmentMobile.setOrder(order);
                    orderPagerFragmentMobile.setOrderDetailWrappers(MobileCommonUtils.groupOrderDetails(SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID), true));
                    List<DinningTableReference> tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderID);
                    orderPagerFragmentMobile.setDinningTableReferences(tableReferences);
                } else {
                    orderPagerFragmentMobile.setOrder(this.order);
                    this.order.setOrderID(orderID);
                    this.order.setEEditMode(EditMode.ADD);
                    this.order.setEventType(EnumEventType.EnumOrderEventType.OrderCreated_Card_Android);
                    orderPagerFragmentMobile.setOrderDetailWrappers(new ArrayList<>());
                    orderPagerFragmentMobile.setDinningTableReferences(this.dinningTableReferences);
                    orderPagerFragmentMobile.setSelfOrder(this.selfOrder);
                }

                // The pager opens on page 1 and does not reload from the server.
                orderPagerFragmentMobile.setShouldLoadFromServer(false);
                orderPagerFragmentMobile.setStartPage(1);
                iPutContentToFragment.putContentToFragment(orderPagerFragmentMobile);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Update the time slot applied to the order
     */
    public void updateTimeSlot(boolean isNewOrder) {
        // Runs only when time-slot pricing is on. A new order takes the slot applying now. An
        // existing order with a booking keeps its stored slot ID, or else looks the slot up by the
        // booking's start time. Without a booking, only a stored slot ID is used. For example, an
        // existing walk-in order without a slot ID ends with a null slot.
        try {
            if (MISACommon.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                TimeSlot timeSlot = null;
                if (isNewOrder) {
                    timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(MISACommon.getCachedBranchId());
                } else {
                    if (order.getBookingID() != null) {
                        if (order.getTimeSlotID() != null) {
                            timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                        } else {
                            timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateTimeUtils.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                        }
                    } else if (order.getTimeSlotID() != null) {
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                    }
                }
                // When no slot is found, the order's slot ID is cleared rather than left as it
                // was.
                if (timeSlot != null) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

}
