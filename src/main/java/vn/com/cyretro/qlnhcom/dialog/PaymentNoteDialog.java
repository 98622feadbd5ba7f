/*
 * Shows a dialog that collects a required payment note, an optional detail and, when the store
 * options allow, a coupon code, and then marks one order as requesting payment. onCreate loads the
 * order named by the "orderID" argument and the saved note suggestions, and initView and
 * onActivityCreated bind the inputs and prefill them from that order. On Accept, submitPaymentNote
 * checks the note and then takes one of two routes: sendRequestPayment goes through the server,
 * while saveOrderLocally writes straight to the local database. Server successes run through
 * onOrderSaved, which rewrites the local order, publishes an order event, remembers a new note as
 * a suggestion, notifies the listener and closes the dialog. The order field and the pickLists
 * suggestion list are the shared state that these steps read and change.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.SearchCommonPickListAdapter;
import vn.com.cyretro.qlnhcom.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderEditAction;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnhcom.eventsourcing.event.factory.EventOrderBuilder;
import vn.com.cyretro.qlnhcom.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnhcom.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.object.CommonPickList;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.service.OrderData;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.view.InputCouponCodeView;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog fragment that turns a typed note into a request-payment status change. Create it with
 * newInstance, and call the setters before the user presses Accept, because the card and map flags
 * and the listener are only read during the save.
 */
public class PaymentNoteDialog extends BaseDialogFragment implements View.OnClickListener, OnKeySearchChange,
        IHandleLoadingCallback {
    /**
     * Loaded from the local database in onCreate. It stays null when no row matches or loading
     * throws, which is why initView and onActivityCreated check it before use.
     */
    private Order order;
    private EditText noteDetailInput;
    private AutoCompleteTextView noteInput;
    private ICompleteNote completeListener;
    /**
     * Nothing in this class assigns it, so sendRequestPayment always takes the server branch while
     * the network is up.
     */
    private boolean isOnlineMode = true;
    /**
     * Together with isMapPayment this picks the event type. The map flag only counts when this one
     * is set: card=true and map=true gives RequestPayment_Map_Android, while card=false and
     * map=true gives null.
     */
    private boolean isCardPayment = false;
    private boolean isMapPayment = false;
    /**
     * Saved note suggestions of list type 2, the same type savePickList writes. loadPickLists
     * replaces the list, and a failed reload leaves the previous one in place.
     */
    private List<CommonPickList> pickLists;
    private LinearLayout closeLayout;
    private LinearLayout couponLayout;
    private InputCouponCodeView couponView;
    private TextView titleView;
    /**
     * Created on first use by showLoadingDialog and reused for later requests.
     */
    private ProgressDialog loadingDialog;

    /**
     * Receives the dialog's own order field, not the copy returned by the server, after a save
     * finishes.
     */
    public interface ICompleteNote {
        void onSucces(Order order);
    }

    /**
     * Copies any existing notes into the inputs and puts the cursor at the end. The drop-down is
     * closed because setting text on the autocomplete field, whose threshold is 1, can start
     * filtering and pop up suggestions.
     */
    private void fillPaymentNotes(Order order) {
        if (!TextUtils.isEmpty(order.getPaymentNote())) {
            noteInput.setText(order.getPaymentNote());
            noteInput.setSelection(order.getPaymentNote().length());
            noteInput.requestFocus();
            noteInput.dismissDropDown();

        }
        if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
            noteDetailInput.setText(order.getPaymentNoteDetail());
            noteDetailInput.setSelection(order.getPaymentNoteDetail().length());
        }
    }

    /**
     * hàm gửi request thanh toán
     */
    private void submitPaymentNote() {
        // The note is trimmed and written to the order only when it is non-blank, so "  " leaves
        // the order untouched and shows the empty-note toast instead.
        try {
            String note = "";
            if (!TextUtils.isEmpty(noteInput.getText()) && !TextUtils.isEmpty(noteInput.getText().toString().trim())) {
                note = noteInput.getText().toString().trim();
                order.setPaymentNote(note);
            }
            if (TextUtils.isEmpty(note)) {
                showToast(getContext().getString(R.string.payment_note_msg_note_empty));
                return;
            }
            // If the PermissionManager check canServeMultiDishes passes, the server route is used;
            // otherwise the order is saved only in the local database.
            if (PermissionManager.getInstance().canServeMultiDishes()) {
                sendRequestPayment(note);
            } else {
                saveOrderLocally(note);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            showToast(getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
        }
    }

    /**
     * Called with storedOrder from the full save, or with the order field from sendNoteToServer. A
     * null argument skips the database, event and suggestion steps, but still closes the dialog
     * and notifies the listener.
     */
    private void onOrderSaved(Order orderRequestPayment) {
        try {
            if (orderRequestPayment != null) {
                //update cờ
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(orderRequestPayment.getOrderID());

                // The local copy is rewritten as an edited order with REQUEST_PAYMENT status and
                // the refresh flag set. This happens after updateRefreshSAInvoice has already set
                // that flag for the same order ID.
                OrderBase orderBase = OrderConverter.toOrderBase(orderRequestPayment);
                orderBase.setEditMode(EditMode.EDIT.getValue());
                orderBase.setOrderStatus(OrderStatus.REQUEST_PAYMENT.getValue());
                orderBase.setRefreshSAInvoice(true);
                SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, null, null);

                // publish event
                if (orderRequestPayment.getOrderStatus() == OrderStatus.REQUEST_PAYMENT.getValue()) {
                    // The choice of event type matches saveOrderLocally: null unless card payment
                    // is set, and map overrides card. The event is only published when the order
                    // passed in already carries REQUEST_PAYMENT, which the full-save callback sets
                    // just before calling here.
                    EnumEventType.EnumOrderEventType eventType = null;
                    if (isCardPayment) {
                        eventType = EnumEventType.EnumOrderEventType.RequestPayment_Card_Android;
                        if (isMapPayment) {
                            eventType = EnumEventType.EnumOrderEventType.RequestPayment_Map_Android;
                        }
                    }
                    EventOrderBuilder.newInstance()
                            .setOrder(orderRequestPayment)
                            .setLoadOrderDetails(true)
                            .setLoadDinningTables(true)
                            .withEventType(eventType)
                            .withEmployee(AppController.employee)
                            .loadAndPublish();
                }

                // The note is read again from the input and compared with a freshly reloaded list,
                // so a note that another save has just stored is not added twice. This is the same
                // check updatePickList makes.
                String note = noteInput.getText().toString().trim();
                loadPickLists();
                boolean shouldUpdate = true;
                for (CommonPickList pickList : pickLists) {
                    if (TextUtils.equals(pickList.getPickListName(), note)) {
                        shouldUpdate = false;
                        break;
                    }
                }
                if (shouldUpdate) {
                    savePickList(note);
                }
            }
            // On an exception only the loading dialog is hidden. The dialog stays open and the
            // listener is not called.
            hideLoadingDialog();
            KeyboardUtils.hideSoftInput(getContext(), noteDetailInput);
            if (null != completeListener) {
                completeListener.onSucces(order);
            }
            dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
            hideLoadingDialog();
        }
    }

    /**
     * Set up adapter cho options ghi chú
     */
    private void setupNoteAdapter() {
        // Builds a new adapter over the current pickLists on every call, so a reloaded list only
        // appears after this runs again. A threshold of 1 offers suggestions from the first typed
        // character, and picking one replaces the whole text and moves the cursor to the end.
        try {
            SearchCommonPickListAdapter adapter = new SearchCommonPickListAdapter(getActivity(), 0, 0, pickLists);
            noteInput.setThreshold(1);
            noteInput.setAdapter(adapter);
            noteInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        CommonPickList pk = (CommonPickList) parent.getItemAtPosition(position);
                        noteInput.setText(pk.getPickListName());
                        if (!TextUtils.isEmpty(pk.getPickListName())) {
                            noteInput.setSelection(pk.getPickListName().length());
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Load options ghi chú
     */
    private void loadPickLists() {
        try {
            // Type 2 matches the entries savePickList creates. On failure the previous list is
            // kept.
            pickLists = SQLiteOrderBL.getInstance().getCommonPickListByType(2);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The ID is stored under the "orderID" key that onCreate reads back. The listener and the
     * payment flags are not part of the arguments and must be set on the returned instance.
     */
    public static PaymentNoteDialog newInstance(String orderID) {
        Bundle args = new Bundle();
        PaymentNoteDialog pdf = new PaymentNoteDialog();
        args.putString("orderID", orderID);
        pdf.setArguments(args);
        return pdf;
    }

    /**
     * hàm gửi request thanh toán
     */
    private void sendRequestPayment(String note) {
        // With no network, a retry dialog reruns this method with the same note and Cancel does
        // nothing, so the note dialog stays open. Otherwise the order is reloaded from the
        // database, and the request is built from that stored copy with the typed notes and coupon
        // copied onto it.
        try {
            if (!MISACommon.isNetworkConnected(getActivity())) {
                showRetryDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int type) {
                        try {
                            sendRequestPayment(note);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int type) {
                    }
                });
                return;
            }
            if (isOnlineMode) {

                try {
                    showLoadingDialog();
                    if (!TextUtils.isEmpty(noteDetailInput.getText()) && !TextUtils.isEmpty(noteDetailInput.getText().toString().trim())) {
                        order.setPaymentNoteDetail(noteDetailInput.getText().toString().trim());
                    }
                    final Order storedOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    if (storedOrder != null) {
                        // When the coupon option is on, an applied coupon replaces the stored
                        // code, and an unapplied one clears it to "". For example, a code typed in
                        // but never applied is sent as "".
                        if (MISACommon.dbOptionValues.isPublishCoupon()) {
                            if (couponView.isCouponApplied()) {
                                storedOrder.setCouponCode(couponView.getCouponCode());
                            } else {
                                storedOrder.setCouponCode("");
                            }
                        }
                        storedOrder.setPaymentNote(order.getPaymentNote());
                        storedOrder.setPaymentNoteDetail(order.getPaymentNoteDetail());
                        OrderBase orderBase = OrderConverter.toOrderBase(storedOrder);
                        orderBase.setEditMode(EditMode.EDIT.getValue());
                        orderBase.setOrderStatus(OrderStatus.REQUEST_PAYMENT.getValue());
                        // A null detail list becomes an empty list, so the server always receives
                        // a single OrderData that holds a detail list.
                        List<OrderDetailBase> orderDetailBases = SQLiteOrderBL.getInstance().getOrderDetailBaseByOrderID(order.getOrderID());
                        if (orderDetailBases == null) {
                            orderDetailBases = new ArrayList<>();
                        }
                        OrderData orderData = new OrderData(orderBase, orderDetailBases);
                        List<OrderData> lstData = new ArrayList<>();
                        lstData.add(orderData);
                        // Both failure callbacks show the failure toast and hide the loading
                        // dialog, which leaves this dialog open for another try. On success the
                        // stored copy is marked REQUEST_PAYMENT, so onOrderSaved publishes the
                        // event.
                        SaveOrderDataBussines.getInstance().saveOrderDataToServer(lstData, OrderEditAction.SEND_REQUEST_PAYMENT, null,
                                new ISavingOrderResultCallback() {
                                    @Override
                                    public void onSaveOrderFailed() {
                                        try {
                                            showToast(getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
                                            hideLoadingDialog();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onSaveOrderFailedWithErrorType(int errorType) {
                                        try {
                                            showToast(getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
                                            hideLoadingDialog();
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onSaveOrderSuccess(Order order, List<OrderDetail> lstOrderDetailExtra,
                                                                   List<OrderDetail> oldLstOrderDetail, EnumEventType.EnumOrderEventType eventType) {
                                        //sau khi sửa đc đơn
                                        storedOrder.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
                                        onOrderSaved(storedOrder);
                                    }
                                });
                    } else {
                        //order not found locally, send payment note and note detail to server
                        sendNoteToServer();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                    showToast(getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
                }
                // This return means the listener call below is reached only when isOnlineMode is
                // false. In that case the order is passed on without being saved, and the dialog
                // stays open.
                return;
            }

            completeListener.onSucces(order);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Marks the order REQUEST_PAYMENT in the local database only, choosing the event type from the
     * card and map flags. Then it records the note as a suggestion, notifies the listener, hides
     * the keyboard and closes.
     */
    private void saveOrderLocally(String note) {
        try {
            if (!TextUtils.isEmpty(noteDetailInput.getText()) && !TextUtils.isEmpty(noteDetailInput.getText().toString().trim())) {
                order.setPaymentNoteDetail(noteDetailInput.getText().toString().trim());
            }
            // Unlike the server route, the coupon is only touched when the coupon view holds a
            // non-empty code. With an empty view, the order's existing coupon code is kept.
            if (MISACommon.dbOptionValues.isPublishCoupon() && !TextUtils.isEmpty(couponView.getCouponCode())) {
                if (couponView.isCouponApplied()) {
                    order.setCouponCode(couponView.getCouponCode());
                } else {
                    order.setCouponCode("");
                }
            }
            order.setEOrderStatus(OrderStatus.REQUEST_PAYMENT);
            order.setEEditMode(EditMode.EDIT);
            // kiểm tra có phải gọi thẻ hay không
            EnumEventType.EnumOrderEventType eventType = null;
            if (isCardPayment) {
                eventType = EnumEventType.EnumOrderEventType.RequestPayment_Card_Android;
                if (isMapPayment) {
                    eventType = EnumEventType.EnumOrderEventType.RequestPayment_Map_Android;
                }
            }
            SQLiteOrderBL.getInstance().saveOrder(order, eventType, false);

            //lưu order note
            updatePickList(note);
            completeListener.onSucces(order);
            KeyboardUtils.hideSoftInput(getContext(), noteDetailInput);
            dismiss();

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Adds one type-2 suggestion without checking for duplicates. Callers check against pickLists
     * first.
     */
    private void savePickList(String note) {
        CommonPickList field = new CommonPickList(note, 2);
        SQLiteSAInvoiceBL.getInstance().saveCommonPickList(field);
    }

    /**
     * hiện dialog thử lại
     */
    private void showRetryDialog(OnClickDialogListener onClickDialogListener) {
        // The Retry and Cancel buttons call clickButtonPositive and clickButtonNegative on the
        // given listener.
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    onClickDialogListener);
            confirmDialog.setTitle(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * hiện toast
     */
    private void showToast(String msg) {
        // The toast is pushed down by the toast_delivery_margin_top dimension.
        int margin = (int) getResources().getDimension(R.dimen.toast_delivery_margin_top);
        new ToastMessageDialog(getActivity(), msg, margin).show();
    }

    /**
     * Matching uses TextUtils.equals, which is exact and case-sensitive, so "Pho" and "pho" are
     * stored as two suggestions. Errors are only logged, so a failed suggestion save does not stop
     * saveOrderLocally from finishing.
     */
    private void updatePickList(String note) {
        try {
            loadPickLists();
            boolean shouldUpdate = true;
            for (CommonPickList pickList : pickLists) {
                if (TextUtils.equals(pickList.getPickListName(), note)) {
                    shouldUpdate = false;
                    break;
                }
            }
            if (shouldUpdate) {
                savePickList(note);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Used when the order is not in the local database. Only the order ID and the two notes are
     * sent, not the coupon or details, and on success the order field is handed to onOrderSaved
     * and the server's returned order is ignored.
     */
    private void sendNoteToServer() {
        CommonService
                .getInstance()
                .requestPaymentOrderStatus(order.getOrderID(), order.getPaymentNote(), order.getPaymentNoteDetail(),
                        new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderFailed() {
                                try {
                                    showToast(getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
                                    hideLoadingDialog();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                try {
                                    showToast(getContext().getString(R.string.payment_note_msg_send_request_payment_fail));
                                    hideLoadingDialog();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onSaveOrderSuccess(Order orderRequestPayment, List<OrderDetail> lstOrderDetailExtra, List<OrderDetail> oldLstOrderDetail, EnumEventType.EnumOrderEventType eventType) {
                                onOrderSaved(order);
                            }
                        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_payment_note;
    }

    @Override
    protected void initView(View view) {
        // Cancel and Accept share onClick. A touch on the root view hides the keyboard and
        // consumes the touch by returning true.
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        Button btnAccept = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setText(R.string.payment_note_btn_send);
        btnAccept.setOnClickListener(this);
        noteInput = (AutoCompleteTextView) view.findViewById(R.id.edPaymentNote);
        noteDetailInput = (EditText) view.findViewById(R.id.edPaymentNoteDetail);
        view.findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MISACommon.hideKeyboardFromViewAndContext(noteInput, getContext());
                return true;
            }
        });
        closeLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        titleView = view.findViewById(R.id.tv_dialog_title);
        titleView.setText(R.string.payment_note_label_title);
        closeLayout.setOnClickListener(this);
        // The header close button gets a click listener but is hidden, so Cancel is the visible
        // way to close.
        closeLayout.setVisibility(View.GONE);

        view.findViewById(R.id.imgNoteDropdown).setOnClickListener(this);
        couponLayout = (LinearLayout) view.findViewById(R.id.llInputCouponCode);
        couponView = (InputCouponCodeView) view.findViewById(R.id.inputCouponView);
        try {
            // The coupon section is shown only when secondFlagEnabled is false and both the 5Food
            // and coupon options are on. It is prefilled with the order's saved code when there is
            // one.
            if (!AppConfig.secondFlagEnabled && MISACommon.dbOptionValues.isPublish5Food() && MISACommon.dbOptionValues.isPublishCoupon()) {
                couponLayout.setVisibility(View.VISIBLE);
                if (order != null) {
                    couponView.setOrderID(order.getOrderID());
                    String couponCode = order.getCouponCode();
                    if (!TextUtils.isEmpty(couponCode)) {
                        couponView.setCouponCode(couponCode);
                    }
                }
                couponView.setFragmentManager(getChildFragmentManager());
            } else {
                couponLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    protected int getDialogWidth() {
        // On tablets the width is half of AppConfig.counter. On phones it is 96% of the screen
        // width, so 1080 px gives 1036.8, which the int cast truncates to 1036.
        double width = getResources().getBoolean(R.bool.isTab) ? AppConfig.counter * 0.5 :
                getResources().getDisplayMetrics().widthPixels * 0.96;
        return (int) width;
    }

    @Override
    public String getTAG() {
        return PaymentNoteDialog.class.getSimpleName();
    }

    /**
     * Required by IHandleLoadingCallback and left empty.
     */
    @Override
    public void onFinish(int code) {

    }

    /**
     * Required by OnKeySearchChange and left empty.
     */
    @Override
    public void textSearchAction(int code, String text) {

    }

    @Override
    public void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(getActivity());
                loadingDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                loadingDialog.setIndeterminate(true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void hideLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                try {
                    // Hides the keyboard before dismissing.
                    MISACommon.hideKeyboardFromViewAndContext(titleView, getContext());
                    dismiss();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    // The button is passed to disableViewTemporarily before the note is submitted.
                    MISACommon.disableViewTemporarily(v);
                    submitPaymentNote();
                } catch (Exception e) {
                    MISACommon.logError(e, "Error");
                }
                break;
            case R.id.imgNoteDropdown:
                try {
                    // The adapter is rebuilt and the keyboard hidden first. Showing the drop-down
                    // is then posted 200 ms later, and the null check covers the case where the
                    // view is gone by then.
                    setupNoteAdapter();
                    KeyboardUtils.hideSoftInput(getContext(), noteDetailInput);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (noteInput != null) {
                                noteInput.showDropDown();
                            }
                        }
                    }, 200);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            // The dropdown case has no break and falls into this default, which only breaks.
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // pickLists is set to an empty list first, so the adapter still gets a non-null list
            // if the order or suggestion load throws. In that case order can still be null.
            pickLists = new ArrayList<CommonPickList>();
            String orderID = getArguments().getString("orderID");
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
            loadPickLists();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Depends on noteInput already being bound by initView, since the adapter, the prefill and
        // the watcher all use it.
        super.onActivityCreated(savedInstanceState);
        setupNoteAdapter();
        if (order != null) {
            fillPaymentNotes(order);
        }
        noteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // When the field is cleared, the adapter is rebuilt so the drop-down again
                    // offers the full current list.
                    if (s.toString().isEmpty()) {
                        setupNoteAdapter();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
    }

    /**
     * Read when the event type is chosen in saveOrderLocally or onOrderSaved, so set it before the
     * user submits.
     */
    public void setCardPayment(boolean cardPayment) {
        isCardPayment = cardPayment;
    }

    public void setMapPayment(boolean mapPayment) {
        isMapPayment = mapPayment;
    }

    /**
     * onOrderSaved checks for a null listener before calling it.
     */
    public void setCompleteListener(ICompleteNote completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Returns the loaded order, which may be null. Submitting writes the notes, status and coupon
     * onto this same object.
     */
    public Order getOrder() {
        return order;
    }
}
