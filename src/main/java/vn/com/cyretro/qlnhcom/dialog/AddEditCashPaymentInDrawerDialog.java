/*
 * Builds, edits and deletes a cash payment voucher with its detail lines, letting the user pick
 * the payee from customers and employees found by keyword. initView finds the views and wires the
 * buttons, then runs setupSearchView, setupSearchAdapter and initData in that order; initData
 * either binds the payment it was given or builds a new one with defaults, and creates the detail
 * adapter. Saving copies the form into the shared payment object, totals the adapter's lines,
 * appends lines marked deleted, and sends the lot to the remote service; the local database is
 * written and the host listener told only after a successful reply. Deleting follows the same
 * remote-then-local path after a confirmation. Searches load off the UI thread into the receivers
 * list and are shown through the dropdown adapter.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import schedulers.SchedulerProvider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.annotations.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import com.jakewharton.rxbinding4.widget.RxTextView;

import app.asyncload.AsyncDataLoader;

import io.reactivex.rxjava3.observers.DisposableObserver;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.CAPaymentDetailAdapter;
import vn.com.cyretro.qlnhcom.adapter.ListSearchObjectAdapter;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCAPaymentBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteEmployee;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.listener.CommunicateService;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.CAPayment;
import vn.com.cyretro.qlnhcom.object.CAPaymentDetail;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.ObjectReceiver;
import vn.com.cyretro.qlnhcom.printer.printorderview.PrintCashPaymentBusiness;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.CAPaymentServiceResult;
import vn.com.cyretro.qlnhcom.sync.enums.EnumDeviceType;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Dialog thêm sửa phiếu chi
 */
@SuppressLint({})
public class AddEditCashPaymentInDrawerDialog extends BaseDialogFragment {
    // Set when the user picks a dropdown item; savePayment copies its ObjectID into the payment.
    // If the user only types a name, it stays null and the payment keeps whatever ObjectID it
    // already had.
    private ObjectReceiver selectedReceiver;
    private TextView tvEmployee;
    private TextView tvDocumentNumber;
    private TextView tvDate;
    // Created anew by showLoading just before each save request, and dismissed by hideLoading or
    // by the save error path; it is null until the first save.
    private ProgressDialog progressDialog;
    private MISAAutoCompleteTextViewSearch autoCompleteSearch;
    private TextView tvNoData;
    private ListSearchObjectAdapter searchAdapter;
    // Holds the search load now running; each new search disposes the previous one before
    // replacing it, and onDestroy disposes the last one.
    private CompositeDisposable disposable;
    // The voucher being edited. For a new voucher initData replaces it with createNewPayment; save
    // and delete change this same instance and hand it to the listeners.
    private CAPayment payment;
    // Detail lines passed in by the caller; initData gives them to the adapter only when editing,
    // and ignores them for a new voucher.
    private List<CAPaymentDetail> initialDetails;
    // Lines removed from the adapter that were not in ADD mode; created lazily, marked DELETE, and
    // appended after the live lines in the list sent on save.
    private List<CAPaymentDetail> deletedDetails;
    private EditText edtObject;
    private EditText edtAddress;
    private EditText edtReason;
    private EditText edtReceiver;
    private RecyclerView rvPaymentDetail;
    // Supplied by the caller and searched by filterCustomerReceivers, which calls isEmpty on it,
    // so it must be non-null for a non-empty keyword.
    private List<ObjectReceiver> customerReceivers;
    // Combined search result list: cleared and refilled by the background load, then read on the
    // main thread in fillData and handed to the dropdown adapter.
    private List<ObjectReceiver> receivers = new ArrayList<>();
    // Filled once in initData from all employees of the restaurant, and searched by
    // filterEmployeeReceivers.
    private List<ObjectReceiver> employeeReceivers = new ArrayList<>();
    private CAPaymentDetailAdapter detailAdapter;
    // Chooses between adding and editing: when true a default payment is built, delete is
    // disabled, the reason gets the header prefix, the mode is ADD and RefNo is taken from the
    // server reply.
    private boolean isNew;
    // Reused across clicks on the add icon: created with its save callback on the first click, and
    // reset through setData on later clicks.
    private AddEditCAPaymentDetailDialog detailDialog;
    private OnActionCashPaymentSuccess actionListener;
    @SuppressLint({})
    public AddEditCashPaymentInDrawerDialog(CAPayment caPayment, List<CAPaymentDetail> details, List<ObjectReceiver> customerReceivers, boolean isNew, OnActionCashPaymentSuccess onActionCashPaymentSuccess) {
        this.payment = caPayment;
        this.initialDetails = details;
        this.customerReceivers = customerReceivers;
        this.isNew = isNew;
        this.actionListener = onActionCashPaymentSuccess;
    }

    // Copies each non-empty field of the payment into its view; a null or empty field leaves that
    // view's current text in place. The date is shown as two-digit day and month and four-digit
    // year, separated by slashes.
    private void bindPaymentToForm() {
        try {
            if (payment != null) {
                if (!MISACommon.isNullOrEmpty(payment.getObjectName())) {
                    edtObject.setText(payment.getObjectName());
                }
                if (!MISACommon.isNullOrEmpty(payment.getContactName())) {
                    edtReceiver.setText(payment.getContactName());
                }
                if (!MISACommon.isNullOrEmpty(payment.getAddress())) {
                    edtAddress.setText(payment.getAddress());
                }
                if (!MISACommon.isNullOrEmpty(payment.getReason())) {
                    edtReason.setText(payment.getReason());
                }
                if (!MISACommon.isNullOrEmpty(payment.getEmployeeName())) {
                    tvEmployee.setText(payment.getEmployeeName());
                }
                if (!MISACommon.isNullOrEmpty(payment.getRefNo())) {
                    tvDocumentNumber.setText(payment.getRefNo());
                }
                if (payment.getRefDate() != null) {
                    tvDate.setText(DateTimeUtils.formatDate(payment.getRefDate(), "dd/MM/yyyy"));
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // On a pick, stores the receiver and fills the form, then posts the focus clear, dropdown
    // dismissal and keyboard hiding so they run after the current click handling has finished.
    private ListSearchObjectAdapter.ICustomerClick customerClickListener = new ListSearchObjectAdapter.ICustomerClick() {
        @Override
        public void onItemClick(ObjectReceiver receiver) {
            try {
                selectedReceiver = receiver;
                fillFromReceiver(selectedReceiver);
                autoCompleteSearch.post(new Runnable() {
                    @Override
                    public void run() {
                        autoCompleteSearch.clearFocus();
                        autoCompleteSearch.dismissDropDown();
                        KeyboardUtils.hideSoftInputDelayed(getActivity(), autoCompleteSearch);
                    }
                });
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private void setupSearchAdapter() {
        try {
            // The click listener is given both in the constructor and through the setter, so the
            // adapter holds it either way.
            searchAdapter = new ListSearchObjectAdapter(getContext(), customerClickListener);
            searchAdapter.setCustomerClickListener(customerClickListener);
            // With the threshold at Integer.MAX_VALUE, typed text never reaches the length needed
            // to filter, so the dropdown only opens when searchReceivers calls showDropDown.
            autoCompleteSearch.setThreshold(Integer.MAX_VALUE);
            autoCompleteSearch.setAdapter(searchAdapter);
            // Notifies once at setup while the adapter has no results yet; showSearchResults sends
            // the later notifications.
            searchAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tạo phiếu chi mới với các giá trị mặc định
     */
    private void createNewPayment() {
        try {
            // Every new voucher gets a fresh UUID, ADD mode, the current date as both voucher and
            // creation date, the cached user as creator and employee, and the current branch,
            // shift and device. RefNo is left unset here and filled from the server reply on the
            // first successful save.
            payment = new CAPayment();
            payment.setRefID(MISACommon.generateUuid());
            payment.setCreatedBy(MISACommon.getCachedUserFullName());
            payment.setEEditMode(EditMode.ADD);
            payment.setRefDate(MISACommon.getCurrentDate());
            payment.setBranchID(MISACommon.getCachedBranchId());
            payment.setShiftRecordID(MISACommon.getShiftRecordID());
            payment.setCreatedDate(MISACommon.getCurrentDate());
            payment.setEmployeeID(MISACommon.getUserId());
            payment.setEmployeeName(MISACommon.getCachedUserFullName());
            payment.setRefType(1020);
            // Device ID comes from the shared cache under its device ID key; device type is fixed
            // to smartphone.
            payment.setDeviceID(CukcukCache.getInstance().getString("Cache_DeviceID"));
            payment.setDeviceType(EnumDeviceType.SmartPhone.getValue());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupSearchView() {
        // Sets the dropdown width from a dimension resource so the suggestion list has a fixed
        // size independent of the search field.
        autoCompleteSearch.getAutoCompleteTextView().setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.width_popup_suggest_object_receiver));
        autoCompleteSearch.setActivity(getActivity());
        autoCompleteSearch.setHint(getString(R.string.input_to_search));
        autoCompleteSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        autoCompleteSearch.getAutoCompleteTextView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });

        // The search button runs the same search as typing; clearing the search only empties the
        // receivers list and leaves the adapter's shown items as they were.
        autoCompleteSearch.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
            @Override
            public void onClickSearch() {
                try {
                    autoCompleteSearch.dismissDropDown();
                    KeyboardUtils.hideSoftInput(getActivity(), autoCompleteSearch.getAutoCompleteTextView());
                    String text = autoCompleteSearch.getText();
                    // The current text is searched as is; an empty value makes searchReceivers
                    // show the prompt asking for search input.
                    searchReceivers(text);
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onClickClearSearch() {
                if (receivers != null) {
                    receivers.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onClickDropdown() {
            }
        });

        // Typing triggers a search: distinctUntilChanged drops repeated values and debounce waits
        // for one second without change, so typing three letters in quick succession yields one
        // search for the whole word. RxBinding's textChanges emits the current text on
        // subscription, and skip(1) discards the first value that survives the debounce, which is
        // that initial text unless typing starts within the second.
        RxTextView.textChanges(autoCompleteSearch.getAutoCompleteTextView())
                .map(CharSequence::toString)
                .subscribeOn(SchedulerProvider.mainThread())
                .observeOn(SchedulerProvider.mainThread())
                .distinctUntilChanged()
                .debounce(1000, TimeUnit.MILLISECONDS, SchedulerProvider.mainThread())
                .skip(1)
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(@NonNull String s) {
                        try {
                            // Clearing the field emits an empty string, which starts no search.
                            if (!MISACommon.isNullOrEmpty(s)) {
                                autoCompleteSearch.dismissDropDown();
                                KeyboardUtils.hideSoftInput(getActivity(), autoCompleteSearch.getAutoCompleteTextView());
                                searchReceivers(s);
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

        autoCompleteSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        autoCompleteSearch.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // After confirmation, shows a non-cancellable progress dialog, marks the payment DELETE and
    // sends it with no detail list. On a successful result the local copy is deleted, the host is
    // told, the dialog closes and the auto-logout check runs; every failure path drops the cached
    // business token and shows a generic error.
    private void confirmDeletePayment() {
        try {
            new ConfirmDialog(getContext(), getString(R.string.confirm_delete_ca_payment), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int caseCode) {
                    try {
                        ProgressDialog deleteDialog = new ProgressDialog(getContext());
                        deleteDialog.setTitle(getString(R.string.more_setting_msg_delete_data));
                        deleteDialog.setCancelable(false);
                        deleteDialog.show();
                        // The mode is set before the request and stays DELETE if it fails;
                        // savePayment sets EDIT or ADD again, so a later save is unaffected.
                        payment.setEEditMode(EditMode.DELETE);
                        CommonService.getInstance().saveCaPayment(getContext(), payment, null, new CommunicateService() {
                            @Override
                            public void onStartService() {
                            }

                            @Override
                            public void onResponse(JSONObject object) {
                                try {
                                    // The reply's Data field holds a compressed string, which is
                                    // decompressed and parsed with Gson into the service result.
                                    String data = MISACommon.decompress(object.getString("Data"));
                                    CAPaymentServiceResult result = GsonHelper.getGson().fromJson(data, CAPaymentServiceResult.class);
                                    if (result != null && result.isSuccess()) {
                                        Toast.makeText(getContext(), getString(R.string.delete_ca_payment_success), Toast.LENGTH_SHORT).show();
                                        // The local deletion has its own try block, so a local
                                        // failure is only logged and the listener, dismissal and
                                        // auto-logout check still run.
                                        try {
                                            SQLiteCAPaymentBL.getInstance().deleteCAPayment(payment);
                                        } catch (Exception e) {
                                            MISACommon.logException(e);
                                        }
                                        if (actionListener != null) {
                                            actionListener.onDeleteSuccess(payment);
                                        }
                                        dismiss();
                                        checkAutoLogout(AutoLogoutAction.OTHER_PAY_IN);
                                    } else {
                                        // An unsuccessful result removes the cached business token
                                        // key, as the two error callbacks below also do.
                                        if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                                            CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                                        }
                                        Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                    }
                                    // Dismissed on every path of onResponse: here after either
                                    // branch, and in the catch block if parsing throws.
                                    deleteDialog.dismiss();
                                } catch (Exception e) {
                                    deleteDialog.dismiss();
                                    Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                                        CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                                    }
                                    deleteDialog.dismiss();
                                    Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onErrorService(String s) {
                                try {
                                    if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                                        CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                                    }
                                    deleteDialog.dismiss();
                                    Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public String getTag() {
                                return null;
                            }

                            @Override
                            public void onFinish() {
                                try {
                                    deleteDialog.dismiss();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }
                        });

                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void clickButtonNegative(int caseCode) {

                }
            }).show(getFragmentManager());
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    // Requires at least one line in the detail adapter; otherwise it shows a message and returns
    // without calling either onSuccess or onFailed, so callers see nothing happen. Each text field
    // is trimmed before it is stored on the payment.
    private void savePayment(final SaveCAPaymentResponse saveCAPaymentResponse) {
        try {

            if (detailAdapter.getData() == null || detailAdapter.getData().isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.validate_ca_payment_not_detail), Toast.LENGTH_SHORT).show();
                return;
            }
            String object = edtObject.getText().toString().trim();
            payment.setObjectName(object);
            // Only a picked receiver changes ObjectID; typing a different name keeps the previous
            // ObjectID while ObjectName changes.
            if (selectedReceiver != null) {
                payment.setObjectID(selectedReceiver.getObjectID());
            }

            String receiver = edtReceiver.getText().toString().trim();
            payment.setContactName(receiver);
            String address = edtAddress.getText().toString().trim();
            payment.setAddress(address);
            String reason = edtReason.getText().toString().trim();
            // New vouchers prefix the reason with the header string: header H with reason "rent"
            // gives "H - rent", and an empty reason gives just "H". Edited vouchers store the
            // field text unchanged.
            String cashPaymentReasonHeader = getString(R.string.cash_payment_reason_header);
            if (isNew) {
                if (!MISACommon.isNullOrEmpty(reason)) {
                    payment.setReason(cashPaymentReasonHeader + " - " + reason);
                } else {
                    payment.setReason(cashPaymentReasonHeader);
                }
            } else {
                payment.setReason(reason);
            }

            String employee = tvEmployee.getText().toString().trim();
            payment.setEmployeeName(employee);
            // Live lines are copied into a new list, so appending the deleted lines below does not
            // change the adapter's data.
            List<CAPaymentDetail> details = new ArrayList<>();
            if (!(detailAdapter.getData() == null || detailAdapter.getData().isEmpty())) {
                details.addAll(detailAdapter.getData());
            }

            // The total counts only live lines, summed before the deleted ones are appended: live
            // amounts 100 and 250 with one deleted line of 40 give a total of 350, while the list
            // sent has three entries.
            double totalAmount = 0;
            for (CAPaymentDetail detail : details) {
                totalAmount += detail.getAmount();
            }
            payment.setTotalAmount(totalAmount);

            if (deletedDetails != null && deletedDetails.size() > 0) {
                details.addAll(deletedDetails);
            }

            // Edits record the modification time and the logged-in employee's code as modifier;
            // new vouchers only get ADD mode.
            if (!isNew) {
                payment.setEEditMode(EditMode.EDIT);
                payment.setModifiedDate(new Date());
                payment.setModifiedBy(AppController.employee.getEmployeeCode());
            } else {
                payment.setEEditMode(EditMode.ADD);
            }
            // The loading dialog opens just before the request, and each reply path closes it
            // through hideLoading or by dismissing progressDialog directly.
            showLoading();
            CommonService.getInstance().saveCaPayment(getContext(), payment, details, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onResponse(JSONObject object) {
                    try {
                        if (object != null) {
                            // Same decoding as the delete reply: decompress Data, then parse it
                            // into the service result.
                            String data = MISACommon.decompress(object.getString("Data"));
                            CAPaymentServiceResult result = GsonHelper.getGson().fromJson(data, CAPaymentServiceResult.class);
                            if (result != null && result.isSuccess()) {
                                // A new voucher takes its number from the server before the local
                                // save, so the stored and printed voucher carry it.
                                if (isNew) {
                                    payment.setRefNo(result.getRefNo());
                                }
                                // The local write covers the payment and the full list, deleted
                                // lines included; its boolean result alone decides whether the
                                // success path runs.
                                boolean saved = SQLiteCAPaymentBL.getInstance().saveCAPaymentNotInsertQueueSync(payment, details);
                                if (saved) {
                                    if (isNew) {
                                        Toast.makeText(getContext(), getString(R.string.save_ca_payment_success), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.edit_ca_payment_success), Toast.LENGTH_SHORT).show();
                                    }
                                    // On success the order is toast, caller callback, host
                                    // listener, then dismiss, so the caller's work (print or
                                    // auto-logout) runs while the dialog is still showing.
                                    if (saveCAPaymentResponse != null) {
                                        saveCAPaymentResponse.onSuccess();
                                    }
                                    if (actionListener != null) {
                                        if (isNew) {
                                            actionListener.onAddSuccess(payment);
                                        } else {
                                            actionListener.onEditSuccess(payment);
                                        }
                                    }
                                    dismiss();
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                    if (saveCAPaymentResponse != null) {
                                        saveCAPaymentResponse.onFailed();
                                    }
                                }
                            } else {
                                // A reply whose result is missing or unsuccessful drops the cached
                                // business token key before reporting failure.
                                if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                                    CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                                }
                                Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                                if (saveCAPaymentResponse != null) {
                                    saveCAPaymentResponse.onFailed();
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                            if (saveCAPaymentResponse != null) {
                                saveCAPaymentResponse.onFailed();
                            }
                        }
                        // Runs after every branch that does not throw; a thrown exception goes to
                        // the catch, which dismisses progressDialog itself.
                        hideLoading();
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                        if (saveCAPaymentResponse != null) {
                            saveCAPaymentResponse.onFailed();
                        }
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        hideLoading();
                        if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                            CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                        }
                        Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                        if (saveCAPaymentResponse != null) {
                            saveCAPaymentResponse.onFailed();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onErrorService(String s) {
                    try {
                        hideLoading();
                        if (CukcukCache.getInstance().hasKey("CACHE_API_BUSINESS_TOKEN")) {
                            CukcukCache.getInstance().removeKey("CACHE_API_BUSINESS_TOKEN");
                        }
                        Toast.makeText(getContext(), getString(R.string.common_msg_something_were_wrong), Toast.LENGTH_SHORT).show();
                        if (saveCAPaymentResponse != null) {
                            saveCAPaymentResponse.onFailed();
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            });

        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    // Lets each button chain its own work after a save: OK runs the auto-logout check and
    // print-after-save prints. Neither method runs when the empty-detail check stops the save.
    private interface SaveCAPaymentResponse {
        void onSuccess();

        void onFailed();
    }

    // The host receives the same payment instance this dialog changed, after a successful add,
    // edit or delete.
    public interface OnActionCashPaymentSuccess {
        void onAddSuccess(CAPayment caPayment);

        void onEditSuccess(CAPayment caPayment);

        void onDeleteSuccess(CAPayment caPayment);
    }

    // The printer connection is validated first; only if that succeeds is the voucher saved, and
    // printing happens only after the save succeeds, by which time a new voucher has its server
    // RefNo. Unlike the OK button, this path does not run the auto-logout check.
    private void printAfterSave() {
        try {
            PrintCashPaymentBusiness.validatePrintConnection(getActivity(), new PrintCashPaymentBusiness.ValidatePrintSuccess() {
                @Override
                public void onSuccess() {
                    savePayment(new SaveCAPaymentResponse() {
                        @Override
                        public void onSuccess() {
                            try {
                                PrintCashPaymentBusiness.printCashPaymentOrNotify(payment, getContext(), getActivity());

                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Called by the adapter for a removed line. Lines still in ADD mode are simply dropped; others
    // are marked DELETE and kept in deletedDetails to be sent on the next save. The empty check
    // reads the adapter's data after the call and swaps the list for the no-data text.
    private CAPaymentDetailAdapter.CAPaymentDetailListener detailListener = new CAPaymentDetailAdapter.CAPaymentDetailListener() {
        @Override
        public void delete(CAPaymentDetail m) {
            try {
                if (deletedDetails == null) deletedDetails = new ArrayList<>();
                if (m.getEEditMode() != EditMode.ADD) {
                    m.setEEditMode(EditMode.DELETE);
                    deletedDetails.add(m);
                }
                if (detailAdapter.getData() == null || detailAdapter.getData().isEmpty()) {
                    tvNoData.setVisibility(View.VISIBLE);
                    rvPaymentDetail.setVisibility(View.GONE);
                }


            } catch (Exception e) {
                MISACommon.logException(e);
            }

        }
    };

    // An empty keyword only shows a prompt. Otherwise a modal wait dialog opens, any earlier load
    // is disposed (which also closes its wait dialog), and a new load fills receivers in this
    // order: customers from the local database, matching employees, then matching customers from
    // the caller's list. The same person can appear more than once, because no duplicates are
    // removed.
    private void searchReceivers(String keyword) {
        if (!MISACommon.isNullOrEmpty(keyword)) {
            ProgressDialog waitDialog = new ProgressDialog(getActivity());
            waitDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            waitDialog.setIndeterminate(true);
            waitDialog.setCancelable(false);
            waitDialog.setCanceledOnTouchOutside(false);
            waitDialog.show();
            if (disposable != null) {
                disposable.dispose();
            }
            disposable = new CompositeDisposable();
            // A cancelled load never reaches fillData, so its wait dialog is closed on dispose.
            disposable.add(Disposable.fromAction(waitDialog::dismiss));
            AsyncDataLoader.runAsyncLoad(disposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        if (receivers != null) {
                            receivers.clear();
                        } else {
                            receivers = new ArrayList<>();
                        }
                        // The database is queried with the keyword lowercased and stripped of
                        // accents.
                        List<Customer> customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(keyword.toLowerCase()));
                        if (customers != null && customers.size() > 0) {
                            receivers.addAll(OrderConverter.toCustomerReceivers(customers));
                        }
                        List<ObjectReceiver> employeeReceiver = filterEmployeeReceivers(keyword);
                        List<ObjectReceiver> customerReceiver = filterCustomerReceivers(keyword);
                        if (employeeReceiver != null && !employeeReceiver.isEmpty()) {
                            receivers.addAll(employeeReceiver);
                        }

                        if (customerReceiver != null && !customerReceiver.isEmpty()) {
                            receivers.addAll(customerReceiver);
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        waitDialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // Results are shown 750 ms after the load ends, on the main looper; the
                        // wait dialog closes at that point.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    waitDialog.dismiss();

                                    if (receivers != null && !receivers.isEmpty()) {
                                        showSearchResults(receivers);
                                        // The dropdown opens a further 200 ms after the adapter
                                        // gets the new list, so it shows the updated items.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    autoCompleteSearch.showDropDown();
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }
                                        }, 200);
                                    } else {
                                        // No match from any of the three sources shows a no-data
                                        // message instead of the dropdown.
                                        new ToastMessageDialog(getActivity(), getString(R.string.common_no_data)).show();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                    waitDialog.dismiss();
                                }
                            }
                        }, 750);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        waitDialog.dismiss();
                    }
                }
            });
        } else {
            new ToastMessageDialog(getActivity(), getString(R.string.require_input_object_infor_search)).show();
        }
    }

    /**
     * Lọc danh sách nhân viên dựa trên từ khóa tìm kiếm, bỏ qua tài khoản có nhân viên là 'system'.
     *
     * @param keyword Từ khóa người dùng nhập để tìm theo tên/mã nhân viên
     * @return Danh sách nhân viên khớp từ khóa
     */
    private List<ObjectReceiver> filterEmployeeReceivers(String keyword) {
        // Matches when the accent-free, lowercased keyword is a substring of an employee's name or
        // code, with the keyword also trimmed; any code equal to "system" ignoring case is
        // skipped. For example, keyword " NV1 " becomes "nv1" and matches code "NV12" but not
        // "NV21".
        List<ObjectReceiver> filteredList = new ArrayList<>();
        if (MISACommon.isNullOrEmpty(keyword) || employeeReceivers.isEmpty()) return filteredList;
        String lowerKeyword = MISACommon.removeAccents(keyword.toLowerCase(Locale.getDefault()).trim());
        for (ObjectReceiver employee : employeeReceivers) {
            if ((employee.getObjectCode() != null && employee.getObjectCode().equalsIgnoreCase("system")))
                continue;
            if ((employee.getObjectName() != null && MISACommon.removeAccents(employee.getObjectName()).toLowerCase().contains(lowerKeyword)) ||
                    (employee.getObjectCode() != null && MISACommon.removeAccents(employee.getObjectCode()).toLowerCase().contains(lowerKeyword))) {
                filteredList.add(employee);
            }
        }
        return filteredList;
    }

    /**
     * Lọc danh sách khách hàng dựa theo từ khóa tìm kiếm từ người dùng.
     *
     * @param keyword Từ khóa người dùng nhập để tìm khách hàng
     * @return Danh sách khách hàng thỏa điều kiện
     */
    private List<ObjectReceiver> filterCustomerReceivers(String keyword) {
        // Same substring rule as the employee filter over the caller's customer list, without the
        // system-code exclusion.
        List<ObjectReceiver> customerList = new ArrayList<>();
        if (MISACommon.isNullOrEmpty(keyword) || customerReceivers.isEmpty()) return customerList;
        String lowerKeyword = MISACommon.removeAccents(keyword.toLowerCase(Locale.getDefault()).trim());
        for (ObjectReceiver customer : customerReceivers) {
            if ((customer.getObjectName() != null && MISACommon.removeAccents(customer.getObjectName()).toLowerCase().contains(lowerKeyword)) ||
                    (customer.getObjectCode() != null && MISACommon.removeAccents(customer.getObjectCode()).toLowerCase().contains(lowerKeyword))) {
                customerList.add(customer);
            }
        }
        return customerList;
    }

    /**
     * Hiển thị danh sách đối tượng tìm kiếm
     *
     * @param customers danh sách đối tượng
     */
    private void showSearchResults(List<ObjectReceiver> customers) {
        // With no adapter yet the call does nothing; otherwise it replaces the adapter's objects
        // and redraws the list.
        try {
            if (searchAdapter != null) {
                searchAdapter.setObjects(customers);
                searchAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Posts an AutoLogoutEvent on the default EventBus only when the auto-logout option for the
    // given action is selected; subscribers to that event do the logout.
    private void checkAutoLogout(AutoLogoutAction orderActionType3) {
        boolean isAutoLogout = MISACommon.isAutoLogoutItemSelected(orderActionType3);
        if (isAutoLogout) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    // If no save has opened the loading dialog yet, progressDialog is null; the exception this
    // raises is caught and logged.
    private void hideLoading() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Employees load first, so both modes can search them. Editing binds the form and feeds the
    // adapter the caller's lines, switching between the list and the no-data text; a new voucher
    // builds defaults, shows the employee and date, and starts the adapter with no data, leaving
    // both views as the layout defines them.
    private void initData() {
        try {
            List<ObjectReceiver> objectReceivers = OrderConverter.toEmployeeReceivers(SQLiteEmployee.getInstance().getAllEmployeeOfRestaurant());
            if (objectReceivers != null && objectReceivers.size() > 0) {
                employeeReceivers.addAll(objectReceivers);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        if (!isNew) {
            bindPaymentToForm();
            detailAdapter = new CAPaymentDetailAdapter(getContext(), initialDetails, getFragmentManager(), detailListener);
            if (initialDetails != null && initialDetails.size() > 0) {
                tvNoData.setVisibility(View.GONE);
                rvPaymentDetail.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                rvPaymentDetail.setVisibility(View.GONE);
            }
        } else {
            createNewPayment();
            if (!MISACommon.isNullOrEmpty(payment.getEmployeeName())) {
                tvEmployee.setText(payment.getEmployeeName());
            }

            if (payment.getRefDate() != null) {
                tvDate.setText(DateTimeUtils.formatDate(payment.getRefDate(), "dd/MM/yyyy"));
            }
            detailAdapter = new CAPaymentDetailAdapter(getContext(), null, getFragmentManager(), detailListener);
        }

        // The recycler gets its layout manager and the adapter built above; this must come after
        // either branch, since both create detailAdapter.
        rvPaymentDetail.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvPaymentDetail.setAdapter(detailAdapter);
    }

    @Override
    protected int getDialogWidth() {
        // Width is 90% of AppConfig.counter, truncated to an int: 1000 gives 900 and 1001 gives
        // 900.
        return (int) (AppConfig.counter * 0.9);
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public String getTAG() {
        return AddEditCashPaymentInDrawerDialog.class.getName();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_edit_cash_payment_in_drawer;
    }

    @Override
    protected void initView(View view) {
        try {
            TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
            tvTitle.setText(getString(R.string.cash_pay_out_note));
            rvPaymentDetail = view.findViewById(R.id.rv_ca_payment_detail);
            edtObject = view.findViewById(R.id.edt_object);
            edtReceiver = view.findViewById(R.id.etReceiver);
            edtAddress = view.findViewById(R.id.et_address);
            edtReason = view.findViewById(R.id.et_reason);
            tvEmployee = view.findViewById(R.id.tv_employee_cash_payment);
            tvDocumentNumber = view.findViewById(R.id.tv_document_number);
            tvDate = view.findViewById(R.id.tv_date_cash_payment);
            LinearLayout btnDismiss = view.findViewById(R.id.btn_title_dialog_close);
            Button btnOk = view.findViewById(R.id.btnOk);
            Button btnAcceptAndPrint = view.findViewById(R.id.btn_accept_and_print);
            Button btnCancel = view.findViewById(R.id.btnCancel);
            Button btnDelete = view.findViewById(R.id.btnDeleteCAPayment);
            // A new voucher has nothing on the server to delete, so the delete button is disabled
            // and dimmed.
            if (isNew) {
                btnDelete.setEnabled(false);
                btnDelete.setAlpha(0.5f);
            } else {
                btnDelete.setEnabled(true);
                btnDelete.setAlpha(1f);
            }
            autoCompleteSearch = (MISAAutoCompleteTextViewSearch) view.findViewById(R.id.atc_object);
            ImageView imgAdd = view.findViewById(R.id.iv_add_ca_payment_detail);
            tvNoData = view.findViewById(R.id.tv_no_data);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                    dismiss();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                    // OK saves, and on success runs the auto-logout check for this action; a
                    // failure needs no extra handling because savePayment already shows the error.
                    savePayment(new SaveCAPaymentResponse() {
                        @Override
                        public void onSuccess() {
                            checkAutoLogout(AutoLogoutAction.OTHER_PAY_IN);
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            });

            btnAcceptAndPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                    printAfterSave();
                }
            });

            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                    dismiss();
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDeletePayment();
                }
            });

            // Each detail saved from the child dialog is added to the adapter, and the list
            // replaces the no-data text.
            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (detailDialog == null) {
                            // The child dialog receives the current payment, so a new voucher must
                            // already exist, which initData guarantees before any click.
                            detailDialog = new AddEditCAPaymentDetailDialog(false, null, payment, new AddEditCAPaymentDetailDialog.OnSaveCAPaymentDetailSuccess() {
                                @Override
                                public void onSuccess(CAPaymentDetail detail) {
                                    try {
                                        detailAdapter.addDetail(detail);
                                        tvNoData.setVisibility(View.GONE);
                                        rvPaymentDetail.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        MISACommon.logException(e);
                                    }

                                }
                            });
                        } else {
                            detailDialog.setData(false, null, payment);
                        }
                        detailDialog.show(getFragmentManager());
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // The print button appears only when printing is possible; otherwise only OK can save.
            if (PrintCashPaymentBusiness.canPrint()) {
                btnAcceptAndPrint.setVisibility(View.VISIBLE);
            } else {
                btnAcceptAndPrint.setVisibility(View.GONE);
            }
            // Search setup comes before initData, so the search field and its adapter are ready
            // when the form is filled.
            setupSearchView();
            setupSearchAdapter();
            initData();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Giải phóng tài nguyên RxJava khi fragment bị hủy.
     */
    @Override
    public void onDestroy() {
        // Disposing the last search also runs its dismiss action, closing a wait dialog left open
        // by an unfinished load.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Hiển thị dialog tải khi đang lưu.
     */
    private void showLoading() {
        try {
            // A fresh non-cancellable dialog is made for each save, replacing the reference to any
            // earlier one.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Gán dữ liệu khách hàng/nhân viên được chọn vào form.
     *
     * @param receiver Đối tượng người nhận được chọn
     */
    private void fillFromReceiver(ObjectReceiver receiver) {
        // Only non-empty fields of the picked receiver overwrite the form, so picking one without
        // an address keeps the address already typed.
        try {
            if (!MISACommon.isNullOrEmpty(receiver.getObjectName())) {
                edtObject.setText(receiver.getObjectName());
            }

            if (!MISACommon.isNullOrEmpty(receiver.getContactName())) {
                edtReceiver.setText(receiver.getContactName());
            }
            if (!MISACommon.isNullOrEmpty(receiver.getAddress())) {
                edtAddress.setText(receiver.getAddress());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
