/*
 * Runs the dialog that creates or edits a table booking: customer, date, time, tables, party size,
 * notes and an optional deposit. initData fills the form either from a fresh Booking or from the
 * one passed to newInstanceForEdit, and keeps a JSON snapshot so that closing can ask before
 * discarding changes. The deposit buttons go through shift opening, login or manager confirmation
 * and the deposit dialog; the steps in this class change depositObject and the shown amount, and
 * the deposit is written when the form is accepted. Accept saves a changed customer phone, then
 * the deposit, then the booking through saveBooking and persistBooking, which posts an
 * order-change event and writes an audit log.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import io.reactivex.rxjava3.annotations.NonNull;

import app.asyncload.AsyncDataLoader;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.MainActivity;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.business.AreaStatisticsBL;
import vn.com.cyretro.qlnhcom.business.AuditingLogBuilder;
import vn.com.cyretro.qlnhcom.business.BookingOrderBusiness;
import vn.com.cyretro.qlnhcom.business.InventoryItemBusiness;
import vn.com.cyretro.qlnhcom.business.SalePolicyHelper;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.CommonHelper;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.DecimalMath;
import vn.com.cyretro.qlnhcom.common.DepositProcessor;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.BookingOrderType;
import vn.com.cyretro.qlnhcom.enums.BookingStatus;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderAction;
import vn.com.cyretro.qlnhcom.enums.AutoLogoutAction;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.event.AutoLogoutEvent;
import vn.com.cyretro.qlnhcom.event.OnLoadingCustomerEvent;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.mobile.common.ViewClickHelper;
import vn.com.cyretro.qlnhcom.object.Area;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.BookingCheckChanged;
import vn.com.cyretro.qlnhcom.object.BookingDetail;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.NewBookingCheckChanged;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.event.OnOrderChanged;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import com.jakewharton.rxbinding4.widget.RxTextView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;

/**
 * State shared by the listeners lives in fields spread through the class, chiefly booking,
 * originalBooking, tables, fromCalendar, selectedCustomer and depositObject; saving to the
 * database starts from the accept listener.
 */
public class AddBookingDialog extends BaseDialogFragment {
    /**
     * trang thai cua phieu dat ban (true: sua, false: them moi)
     */
    private boolean isEditMode = false;
    /**
     * Ngay da chon tren form them moi (null khi sua danh sach tu man phieu dat ban)
     */
    private Calendar initialDate;
    /**
     * Deposit being built by the deposit dialogs. initData replaces it with a fresh object after
     * the form is filled, handleDepositAction copies the booking's customer into it, and the
     * accept listener saves it only when it carries a customer name and an edit mode other than
     * NONE.
     */
    private DepositTakeMoneyObject depositObject;
    /**
     * Read from the KEY_IS_PROTOCOL argument in onCreate; when true the take-deposit button is not
     * shown for new bookings, and when editing only the paid icon reflects the deposit.
     */
    private boolean isProtocol;
    /**
     * Ca lam viec hien tai
     */
    private ShiftRecord currentShift;
    /**
     * Phieu thu, luu tru lai de so sanh khi huy hoac sua tien dat coc
     */
    private CAReceipt cashReceipt;
    /**
     * Chung tu dat coc qua ngan hang
     */
    private BADeposit bankDeposit;
    private final Handler handler = new Handler();
    private final SearchCustomerRunnable searchRunnable = new SearchCustomerRunnable(this);
    /**
     * Shared by the title close button and the cancel button. The form values are written into
     * originalBooking, reduced to the same check-changed type that initData used and serialized;
     * if the JSON equals originalSnapshot the dialog closes at once, otherwise a yes/no
     * confirmation decides. The deposit is read from the shown text, so a deposit change alone
     * also counts as an edit.
     */
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                // This overwrites originalBooking with the form values; originalBooking only
                // serves this comparison, so the booking that gets saved is not touched.
                fillBookingFromForm(originalBooking);
                String currentItem;
                String oldItem;
                if (isEditMode) {
                    BookingCheckChanged checkChangedObject = new BookingCheckChanged();
                    // Empty strings become null before copying, so a cleared field and a
                    // never-filled field produce the same JSON as the snapshot taken in initData.
                    clearEmptyBookingFields();
                    // Only the properties that BookingCheckChanged has take part in the
                    // comparison; EntityMapper fills them from the matching properties of
                    // originalBooking.
                    EntityMapper.copyProperties(checkChangedObject, originalBooking);
                    double textViewAmount = MISACommon.parseTextViewDouble(AddBookingDialog.this.depositText);
                    checkChangedObject.setDepositAmount(textViewAmount);

                    currentItem = GsonHelper.getGson().toJson(checkChangedObject);
                    oldItem = originalSnapshot;
                } else {
                    NewBookingCheckChanged currentBooking = new NewBookingCheckChanged();
                    clearEmptyBookingFields();
                    EntityMapper.copyProperties(currentBooking, originalBooking);

                    double textViewAmount = MISACommon.parseTextViewDouble(AddBookingDialog.this.depositText);
                    currentBooking.setDepositAmount(textViewAmount);

                    currentItem = GsonHelper.getGson().toJson(currentBooking);
                    oldItem = originalSnapshot;
                }
                // TextUtils.equals treats two nulls as equal and a null against a string as
                // different.
                if (TextUtils.equals(oldItem, currentItem)) {
                    dismiss();
                } else {
                    String message = isEditMode
                            ? getString(R.string.create_order_msg_confirm_cancel_edit_booking)
                            : getString(R.string.create_order_msg_confirm_cancel_add_booking);
                    // Yes dismisses without saving anything; No leaves the dialog open with its
                    // edits intact.
                    ConfirmDialog dialog = new ConfirmDialog(
                            getContext(),
                            message,
                            getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                            getString(R.string.common_btn_no_1).toUpperCase(),
                            new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int type) {
                                    try {
                                        dismiss();
                                    } catch (Exception ex) {
                                        MISACommon.logException(ex);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int type) {
                                }
                            });
                    dialog.show(getChildFragmentManager());
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Read once in initData and handed to the suggestion adapter.
     */
    private boolean hasMemberShip;
    /**
     * Opens the add-customer dialog and selects the new customer as if it had been picked from the
     * search list. ignoreNextSearch is set first so the text change caused by writing the name
     * into the search field does not start a new search.
     */
    private final View.OnClickListener addCustomerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new AddCustomerCaculatedDialog(getActivity(), new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                @Override
                public void clickButtonOK(Customer customer) {
                    try {
                        ignoreNextSearch = true;
                        selectCustomer(customer);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            }).show(AddBookingDialog.this.getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
        }
    };
    /**
     * Save order: validate the form, block double taps, save a changed customer phone, then the
     * deposit, then the booking. Each failing step shows its own message and stops the steps after
     * it, so the booking is not saved after its deposit failed; a deposit that succeeded stays
     * saved even if the booking save then fails.
     */
    private final View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (validateInput()) {
                    ViewClickHelper.preventDoubleClick(acceptButton);
                    MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                    if (!saveCustomerIfChanged()) {
                        // Lưu thất bại
                        new ToastMessageDialog(getContext(), getString(R.string.reservation_book_msg_customer_failed)).show();
                        return;
                    }
                    boolean saveDepositOK = true;
                    boolean isDeposit = false;
                    // The deposit steps on this form (applyDepositEdit, the removals and the
                    // reset) set the edit mode to EDIT, which is what lets a deposit through this
                    // check.
                    if (depositObject != null && !MISACommon.isNullOrEmpty(depositObject.getCustomerName()) && depositObject.getEditMode() != EditMode.NONE) {
                        isDeposit = true;
                        // Uses the shift record current at save time, read from the database, not
                        // the currentShift field.
                        String shiftRecordID = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord().getShiftRecordID();
                        saveDepositOK = saveDepositForShift(shiftRecordID);
                    }
                    if (saveDepositOK) {
                        // Copied into a final local so the anonymous callback below can read it.
                        final boolean hasDeposit = isDeposit;
                        saveBooking(new SaveBookingCallback() {
                            @Override
                            public void onFailed() {
                                try {
                                    // Luu that bai
                                    new ToastMessageDialog(getContext(), getString(R.string.reservation_book_msg_add_reservation_failed)).show();
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                try {
                                    // Dismisses first, then lets the caller reload; the listener
                                    // receives the same booking object that was just saved.
                                    dismiss();
                                    if (reloadListener != null) {
                                        reloadListener.reloadBooking(booking);
                                    }

                                    // Neu mo tu dong dang xuat sau khi luu phieu dat ban => ban su kien AutoLogoutEvent
                                    if (MISACommon.isAutoLogoutItemSelected(AutoLogoutAction.ADD_BOOKING)) {
                                        // Auto logout after adding a booking takes precedence;
                                        // only when it is off does a processed deposit check the
                                        // deposit-collection setting, so at most one
                                        // AutoLogoutEvent is posted.
                                        EventBus.getDefault().post(new AutoLogoutEvent());
                                    } else if (hasDeposit) {
                                        checkAutoLogout(AutoLogoutAction.COLLECT_DEPOSIT);
                                    }
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }
                        });
                    } else {
                        // Lưu thất bại
                        new ToastMessageDialog(getContext(), getString(R.string.reservation_book_msg_save_deposit_take_money_failed)).show();
                    }
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Applies depositObject against the given shift and reports success. With no cancel type, a
     * positive amount is dispatched by its action: take and take-more both go to takeDeposit
     * (take-more with the check flag), edit and refund to their helpers. A cancel type runs
     * updateDepositOnAction with the stored cash receipt or bank deposit instead. A null object,
     * an amount of zero or less with no cancel type, or any other action returns false, which the
     * accept listener reports as a failed deposit.
     */
    private boolean saveDepositForShift(String shiftRecordID) {
        boolean saveDepositOK = false;
        if (depositObject == null)
            return saveDepositOK;
        if (depositObject.getCancelDepositType() == PaymentAdjustType.NONE) {
            if (depositObject.getAmount() > 0) {
                // tiến hành lưu lại thông tin đặt cọc
                if (depositObject.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                    saveDepositOK = takeDeposit(shiftRecordID, false);
                } else if (depositObject.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY) {
                    saveDepositOK = editDeposit(shiftRecordID);
                } else if (depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    saveDepositOK = takeDeposit(shiftRecordID, true);
                } else if (depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                    saveDepositOK = refundDeposit(shiftRecordID);
                }
            }
        } else {
            // xử lý nghiệp vụ trả/ hủy tiền đặt cọc cũ
            saveDepositOK = BookingOrderBusiness.updateDepositOnAction(depositObject.getCancelDepositType(), null, booking, shiftRecordID, cashReceipt, bankDeposit);
            if (saveDepositOK) {
                // On success the shared cache records which adjustment ran under one key: 1 after
                // deleting the receipt, 2 after a new payment that changes the amount; other
                // cancel types leave the key as it was.
                if (depositObject.getCancelDepositType() == PaymentAdjustType.DELETE_RECEIPT) {
                    CukcukCache.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 1);
                } else if (depositObject.getCancelDepositType() == PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
                    CukcukCache.getInstance().putInt("PREF_KEY_PROCESS_REMOVE_DEPOSIT_FOR_EDIT_BOOKING", 2);
                }
            }
        }
        return saveDepositOK;
    }

    /**
     * Xử lý nghiệp vụ đặt cọc cho shiftRecordId
     */
    private boolean takeDeposit(String shiftRecordID, boolean isCheck) {
        // Needs selectedCustomer; on the accept path validateInput has already required one, and
        // any exception is logged and reported as false.
        try {
            return DepositProcessor.depositForBooking(shiftRecordID, selectedCustomer.getCustomerID(), booking, depositObject, isCheck);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * xử lý nghiệp vụ sửa tiền đặt cọc cho shiftRecordID
     */
    private boolean editDeposit(String shiftRecordID) {
        try {
            // Passes the cash receipt or bank deposit that updateDepositButtons loaded for this
            // booking; both stay null when it found none.
            return BookingOrderBusiness.editDeposit(shiftRecordID, null, booking, cashReceipt, bankDeposit, depositObject);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * xử lý nghiệp vụ trả tiền đặt cọc cho shiftRecordId
     */
    private boolean refundDeposit(String shiftRecordID) {
        try {
            // The refund amount and action travel inside depositObject; no receipt or bank deposit
            // is passed here.
            return BookingOrderBusiness.saveDepositTakeMoney(shiftRecordID, booking, null, depositObject);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Lọc các khách hàng theo keyword đã nhập.
     *
     * @param keyword chuỗi tìm kiếm
     */
    private void filterCustomers(String keyword) {
        // Filtering runs asynchronously, so the dropdown is opened from the completion callback,
        // on the filtered list, whatever count comes back.
        customerAdapter.getFilter().filter(keyword, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                customerSearch.showDropDown();
            }
        });
    }

    /**
     * Looks the keyword up in the customer table behind a blocking progress dialog, then fills the
     * suggestion list. An empty keyword only shows a message. Results are shown 750 ms after
     * loading ends and the dropdown opens 200 ms after the adapter is refreshed; with no results a
     * not-found message is shown instead.
     */
    private void searchCustomer(String searchKeyword) {
        if (!MISACommon.isNullOrEmpty(searchKeyword)) {
            // Mở dialog loading..
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            // Neither back nor outside taps close it, so every outcome below dismisses it itself.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            if (disposable != null) {
                disposable.dispose(); // nếu có request trước thì hủy
            }
            AsyncDataLoader.runAsyncLoad(disposable, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // Keyword is lowercased and stripped of accents before the query. On
                        // failure customerResults is emptied, so no customers are shown for it.
                        customerResults = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(searchKeyword.toLowerCase()));
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        customerResults = new ArrayList<>();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        Handler handler = new Handler(Looper.getMainLooper());
                        // Runs on the main looper after 750 ms; the progress dialog is dismissed
                        // here both with and without results.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressDialog.dismiss();
                                    if (customerResults != null && !customerResults.isEmpty()) {
                                        showCustomerSuggestions(customerResults);
                                        // A Handler created without a looper uses the current
                                        // thread's, the main one here, and opens the dropdown 200
                                        // ms after the adapter was refreshed.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    customerSearch.showDropDown();
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }
                                        }, 200);
                                    } else {
                                        new ToastMessageDialog(getActivity(),
                                                getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
                                    }
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                    progressDialog.dismiss();
                                }
                            }
                        }, 750);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            new ToastMessageDialog(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }

    /**
     * Chooses the deposit controls from the mode and the booking's deposit reference. New booking
     * without a reference: the in-shift row with only the take button. Editing a protocol booking:
     * only the paid icon, shown when the deposit is above zero. Editing with a reference: the
     * receipt or bank deposit is loaded, and when it belongs to the open current shift the edit
     * and remove buttons show; otherwise, or with no open shift, the out-of-shift row shows.
     * Editing without a reference: showNoShiftLayout. A new booking with a reference changes
     * nothing.
     */
    private void updateDepositButtons() {
        try {
            if (!isEditMode) {
                // thêm mới và chưa có mã đặt cọc => cho phép đặt cọc
                if (MISACommon.isNullOrEmpty(booking.getDepositRefID())) {
                    inShiftLayout.setVisibility(View.VISIBLE);
                    outShiftLayout.setVisibility(View.GONE);
                    if (!isProtocol)
                        takeDepositInShiftButton.setVisibility(View.VISIBLE);
                    editDepositInShiftButton.setVisibility(View.INVISIBLE);
                    removeDepositInShiftButton.setVisibility(View.INVISIBLE);
                }
            } else if (isProtocol) {
                // sua ghi danh thì chỉ hiện icon đã đặt cọc
                if (booking.getDepositAmount() > 0)
                    paidIcon.setVisibility(View.VISIBLE);
                else
                    paidIcon.setVisibility(View.GONE);
                inShiftLayout.setVisibility(View.GONE);
                outShiftLayout.setVisibility(View.GONE);
            } else if (!(MISACommon.isNullOrEmpty(booking.getDepositRefID()))) {
                // nếu có mã đặt cọc và có ca làm việc và chọn đúng ca
                if (AppController.isShiftOpened() && currentShift != null) {
                    String shiftId = null;
                    // Cash deposits are looked up as receipts and card or transfer deposits as
                    // bank deposit records; the first match supplies the shift id and is kept for
                    // a later edit or cancel.
                    if (booking.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                        List<CAReceipt> lstCAReceipt = SQLiteBookingBL.getInstance().getCAReceiptByDepositRefID(booking.getDepositRefID());
                        if (lstCAReceipt != null && !lstCAReceipt.isEmpty()) {
                            shiftId = lstCAReceipt.get(0).getShiftRecordID();
                            cashReceipt = lstCAReceipt.get(0);
                        }
                    } else if (booking.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()
                            || booking.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        List<BADeposit> listDeposit = SQLiteBookingBL.getInstance().getBADepositByDepositRefID(booking.getDepositRefID());
                        if (listDeposit != null && !listDeposit.isEmpty()) {
                            shiftId = listDeposit.get(0).getShiftRecordID();
                            bankDeposit = listDeposit.get(0);
                        }
                    }
                    // Example: with a shift open, a deposit whose document belongs to another
                    // shift, or whose document was not found, still gets the out-of-shift row.
                    if (MISACommon.isNullOrEmpty(shiftId) || !TextUtils.equals(shiftId, currentShift.getShiftRecordID())) {
                        // hiển thị ngoài ca
                        inShiftLayout.setVisibility(View.GONE);
                        outShiftLayout.setVisibility(View.VISIBLE);
                    } else {
                        // hiển thị tiếp nút đặt cọc
                        inShiftLayout.setVisibility(View.VISIBLE);
                        outShiftLayout.setVisibility(View.GONE);
                        takeDepositInShiftButton.setVisibility(View.GONE);
                        editDepositInShiftButton.setVisibility(View.VISIBLE);
                        removeDepositInShiftButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    inShiftLayout.setVisibility(View.GONE);
                    outShiftLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // chưa có mã đặt cọc => cho phép đặt cọc
                showNoShiftLayout();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Opens the login confirmation for this booking, with delete texts for DELETE_DEPOSIT and edit
     * texts for every other action; the listener given to that dialog is what continues the
     * deposit flow.
     */
    private void confirmLoginForDeposit(DepositAction action, final ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        String labelTitle;
        String messageContent;
        if (action == DepositAction.DELETE_DEPOSIT) {
            labelTitle = getString(R.string.confirm_label_title_login_to_delete_deposit_amount);
            messageContent = getString(R.string.confirm_label_title_login_to_delete_deposit_amount_description);
        } else {
            labelTitle = getString(R.string.confirm_label_title_login_to_edit_deposit_amount);
            messageContent = getString(R.string.confirm_label_title_login_to_edit_deposit_amount_description);
        }
        ConfirmCancelOrderDialog dialogCfOrder = ConfirmCancelOrderDialog.newInstance(booking.getBookingID(), booking.getBookingNo(), true, false,
                labelTitle, messageContent);
        dialogCfOrder.setConfirmListener(listener);
        dialogCfOrder.show(getChildFragmentManager());
    }

    /**
     * Hiển thị thông báo thay đổi giá trên chi tiết sản phẩm
     */
    private void confirmPriceChange(OnClickDialogListener listener) {
        // The listener decides the outcome: saveBooking reprices and saves on yes and does nothing
        // on no.
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener);
        dialog.show(getFragmentManager());
    }

    /**
     * Opens the amount dialog on the shared depositObject; its result changes nothing directly but
     * goes to onDepositConfirmed, which may first ask a manager.
     */
    private void showDepositDialog(final DepositAction depositAction) {
        DepositTakeMoneyDialog dialog = DepositTakeMoneyDialog.newInstance(depositObject, depositAction,
                deposit -> onDepositConfirmed(depositAction, deposit));
        dialog.show(getChildFragmentManager());
    }

    /**
     * Lets a user open a shift before a deposit action. On success the new shift becomes
     * currentShift, the app-wide opened flag is set and the same action continues through
     * handleDepositAction; cancel just closes, and a failed open shows an error and leaves the
     * shift dialog up.
     */
    private void openShiftForDeposit(final DepositAction action) {
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onForceFinish(OpenShiftDialog dialog) {
                // do nothing
            }

            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
                try {
                    if (isSuccess) {
                        currentShift = shiftRecord;
                        AppController.setShiftOpened(true);
                        dialog.dismiss();
                        handleDepositAction(action);
                    } else {
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * When deposit deletion needs confirmation through the manager app, sends a cancel-deposit
     * request with the booking, its details, the current deposit and the adjustment type, and
     * hands the listener to the waiting dialog. Without that setting the listener runs at once.
     */
    private void requestManagerCancelDeposit(PaymentAdjustType type, final ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (PermissionManager.getInstance().isConfirmDeleteDeposit() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                List<BookingDetail> listDetail = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                RequestConfirmManagerParam.RequestConfirmCancelDeposit rqCancelDepsit = new RequestConfirmManagerParam.RequestConfirmCancelDeposit(booking, listDetail, booking.getDepositAmount(), type);
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_DEPOSIT, GsonHelper.getGson().toJson(rqCancelDepsit));
                dialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_delete_deposit_booking, MISACommon.formatAmount(booking.getDepositAmount()), booking.getCustomerName());
                dialog.setConfirmOrderListener(listener);
                dialog.show(getChildFragmentManager());
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            listener.onCredentialSuccess();
        }
    }

    /**
     * Asks a manager to approve a deposit change unless it is a first collection or the
     * manager-app setting is off, in which case the listener runs at once. The new amount sent
     * depends on the action: edit uses the entered value, collect-more adds it to the current
     * amount, refund and delete subtract it. Example: current 500,000 with 200,000 entered gives
     * 700,000 for collect-more and 300,000 for refund.
     */
    private void requestManagerEditDeposit(DepositTakeMoneyObject deposit, DepositAction depositAction, double mNewAmount, final ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (depositAction != DepositAction.TAKE_DEPOSIT_MONEY
                    && PermissionManager.getInstance().isConfirmDeleteDeposit() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                // Actions not listed in the switch keep 0 as the new amount.
                double newAmount = 0;
                switch (depositAction) {
                    case EDIT_DEPOSIT_MONEY:
                        newAmount = mNewAmount;
                        break;
                    case TAKE_MORE_DEPOSIT_MONEY:
                        newAmount = PreciseNumber.add(deposit.getAmount(), mNewAmount).getValue();
                        break;
                    case REFUND_DEPOSIT_MONEY:
                    case DELETE_DEPOSIT:
                        newAmount = PreciseNumber.subtract(deposit.getAmount(), mNewAmount).getValue();
                        break;
                }
                List<BookingDetail> listDetail = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                RequestConfirmManagerParam.RequestConfirmEditDeposit rqEditDepsit = new RequestConfirmManagerParam.RequestConfirmEditDeposit(booking, listDetail, deposit.getAmount(), newAmount);
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_DEPOSIT, GsonHelper.getGson().toJson(rqEditDepsit));
                dialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_edit_deposit_booking, MISACommon.formatAmount(deposit.getAmount()), MISACommon.formatAmount(newAmount), booking.getCustomerName());
                dialog.setConfirmOrderListener(listener);
                dialog.show(getChildFragmentManager());
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            listener.onCredentialSuccess();
        }
    }

    /**
     * Wrapper used by the two remove buttons: it sets the app-wide opened flag and forwards to the
     * caller's listener only on success, so after a failed open the caller hears nothing. Cancel
     * is forwarded before the dialog closes; force finish is not forwarded.
     */
    private void showOpenShiftDialog(final OpenShiftDialog.IOnClickListener listener) {
        OpenShiftDialog dialog = new OpenShiftDialog();
        dialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
            @Override
            public void onForceFinish(OpenShiftDialog dialog) {
                // do nothing
            }

            @Override
            public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
                try {
                    if (isSuccess) {
                        AppController.setShiftOpened(true);
                        dialog.dismiss();
                        listener.onClickAccept(dialog, true, shiftRecord);
                    } else {
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            @Override
            public void onClickCancel(OpenShiftDialog dialog) {
                try {
                    listener.onClickCancel(dialog);
                    dialog.dismiss();
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Layout for a booking without a deposit yet: the in-shift row with the take button (left as
     * is for protocol bookings) and with edit and remove INVISIBLE, so they keep their space
     * without showing.
     */
    private void showNoShiftLayout() {
        inShiftLayout.setVisibility(View.VISIBLE);
        outShiftLayout.setVisibility(View.GONE);
        if (!isProtocol)
            takeDepositInShiftButton.setVisibility(View.VISIBLE);

        editDepositInShiftButton.setVisibility(View.INVISIBLE);
        removeDepositInShiftButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Lấy các thông tin đã nhập trên form đặt chỗ
     */
    private void fillBookingFromForm(Booking booking) {
        // Copies every form field into the given booking; used on booking before saving and on
        // originalBooking for the close check. The booking date is the from date cut to the day,
        // while from time keeps the hour and minute.
        booking.setBookingDate(MISACommon.truncateToDay(fromCalendar));
        CommonBussiness.setBookingDinningList(booking, null, tables);
        CommonHelper.setBookingTableName(tables, booking);
        // Without a selected customer the customer fields are cleared even if a name is typed, so
        // only customers picked from search or added through the add dialog count.
        if (selectedCustomer != null) {
            booking.setCustomerID(selectedCustomer.getCustomerID());
            booking.setCustomerName(selectedCustomer.getCustomerName());
            booking.setCustomerTel(phoneEdit.getText().toString().trim());
        } else {
            booking.setCustomerID(null);
            booking.setCustomerName(null);
            booking.setCustomerTel(null);
        }

        booking.setEmployeeID(MISACommon.getUserId());

        // New bookings get creator and ADD, existing ones modifier and EDIT; persistBooking and
        // saveAuditLog compare the booking's edit mode with ADD.
        if (!isEditMode) {
            booking.setCreatedBy(MISACommon.getCachedUserFullName());
            booking.setCreatedDate(MISACommon.getCurrentDate());
            booking.setEEditMode(EditMode.ADD);
        } else {
            booking.setModifiedBy(MISACommon.getCachedUserFullName());
            booking.setModifiedDate(MISACommon.getCurrentDate());
            booking.setEEditMode(EditMode.EDIT);
        }

        // Số người
        Double tempNumberOfPeople = MISACommon.parseNumber(personCountView.getText().toString());
        booking.setNumberOfPeople(tempNumberOfPeople.intValue());

        // Thời gian đến
        booking.setFromTime(fromCalendar.getTime());

        //tiền đặt cọc và người thu tiền
        if (depositObject != null && depositObject.getAmount() > 0) {
            // Cashier and deposit are written only when depositObject holds a positive amount;
            // with zero, the booking's stored deposit amount is left unchanged.
            booking.setCashierEmployeeID(MISACommon.getUserId());
            double deposit = MISACommon.parseNumber(depositText.getText().toString());
            booking.setDepositAmount(deposit);
        }

        // To time is from time plus the customer-time option taken as hours and converted to whole
        // minutes: 2.5 gives 150 minutes, so 19:00 becomes 21:30; parts of a minute are dropped by
        // the int cast.
        Calendar tempCalendar = MISACommon.getCalendarByTimeZone(TimeZone.getDefault());
        tempCalendar.setTime(fromCalendar.getTime());
        double time = DecimalMath.multiply(60.0, MISACommon.dbOptionValues.getTimeCustomer());
        tempCalendar.add(Calendar.MINUTE, (int) time);

        // Thời gian đi
        booking.setToTime(tempCalendar.getTime());

        //ghi chú bếp
        if (!TextUtils.isEmpty(kitchenNoteEdit.getText().toString().trim())) {
            // The three text fields are trimmed and blanks become null, the same rule
            // clearEmptyBookingFields applies to originalBooking, so both sides of the close check
            // agree.
            booking.setRequestKitchenBar(kitchenNoteEdit.getText().toString().trim());
        } else {
            booking.setRequestKitchenBar(null);
        }

        // Danh sách món ăn
        if (!TextUtils.isEmpty(dishListEdit.getText().toString().trim())) {
            booking.setRequestMeal(dishListEdit.getText().toString().trim());
        } else {
            booking.setRequestMeal(null);
        }

        // Yêu cầu khác
        if (!TextUtils.isEmpty(otherListEdit.getText().toString().trim())) {
            booking.setRequestOther(otherListEdit.getText().toString().trim());
        } else {
            booking.setRequestOther(null);
        }
        booking.setBranchID(MISACommon.getCachedBranchId());

        // The arranged flag mirrors whether at least one table is chosen.
        if (tables != null && tables.size() > 0) {
            booking.setIsArrangedTable(true);
        } else {
            booking.setIsArrangedTable(false);
        }
    }

    /**
     * Copies a typed phone onto selectedCustomer and marks it EDIT when the phone is non-empty and
     * differs from the stored one; the result tells whether the customer must be saved. Any
     * exception, a null customer included, counts as no change.
     */
    private boolean updateCustomerPhone() {
        try {
            String phone = phoneEdit.getText().toString().trim();
            if (!MISACommon.isNullOrEmpty(phone) && !StringUtils.equals(selectedCustomer.getTel(), phone)) {
                // Nếu SĐT trên form khác SĐT đã lưu => update SĐT KH trong CSDL
                selectedCustomer.setEditMode(EditMode.EDIT.getValue());
                selectedCustomer.setTel(phone);
                return true;
            }
            return false;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * Replaces the adapter data and re-attaches the adapter; the threshold stays at
     * Integer.MAX_VALUE so typing never reaches it, and the dropdown opens only through explicit
     * showDropDown calls.
     */
    private void showCustomerSuggestions(List<Customer> customers) {
        if (customerAdapter != null) {
            // Gán lại dữ liệu cho adapter
            customerAdapter.setData(customers);
            customerSearch.setThreshold(Integer.MAX_VALUE);
            customerSearch.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Normalizes three text fields of originalBooking from empty to null before a snapshot is
     * taken, matching fillBookingFromForm, which writes null for blank text.
     */
    private void clearEmptyBookingFields() {
        if (TextUtils.isEmpty(originalBooking.getRequestMeal()))
            originalBooking.setRequestMeal(null);
        if (TextUtils.isEmpty(originalBooking.getRequestOther()))
            originalBooking.setRequestOther(null);
        if (TextUtils.isEmpty(originalBooking.getCustomerTel()))
            originalBooking.setCustomerTel(null);
    }

    /**
     * Lấy lại thông tin vùng/bàn đã đặt/có thể đặt
     */
    private void refreshTableAvailability() {
        // Requests area status for the window a save would book, from time to from time plus the
        // customer-time option, passing this booking's id, and shows the counts of the first area
        // returned; an empty result leaves the previous text.
        try {
            String fromTime = DateTimeUtils.formatDateWithTimeZone(fromCalendar.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
            Calendar toCalendar = MISACommon.getCalendarByTimeZone(TimeZone.getDefault());
            toCalendar.setTime(fromCalendar.getTime());
            double time = DecimalMath.multiply(60.0, MISACommon.dbOptionValues.getTimeCustomer());
            toCalendar.add(Calendar.MINUTE, (int) time);
            String toTime = DateTimeUtils.formatDateWithTimeZone(toCalendar.getTime(), "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
            List<Area> areas = AreaStatisticsBL.getAreasWithStatus(true, fromTime, toTime, booking.getBookingID());
            if (areas != null && areas.size() > 0) {
                Area area = areas.get(0);
                showAreaAvailability(area);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The picked tables on the table button ("Bàn 3"), or "Chọn bàn" while none is picked.
     */
    private void showSelectedTables() {
        if (tables != null && !tables.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (DinningTableReference table : tables) {
                names.add(table.getShowedNameInOrder());
            }
            selectTableBtn.setText(getString(R.string.common_content_booking_table, TextUtils.join(", ", names)));
        } else {
            selectTableBtn.setText(R.string.booking_form_btn_select_table);
        }
    }

    /**
     * The label gets the area's available tables, total tables and available seats, in that order.
     */
    private void showAreaAvailability(Area area) {
        try {
            tableEmptyView.setText(getString(R.string.reservation_book_label_table_chair_empty,
                    String.valueOf(area.getTotalTableAvailableOfArea()),
                    String.valueOf(area.getTotalTableOfArea()),
                    String.valueOf(area.getTotalCapacityAvailableOfArea())));
        } catch (Resources.NotFoundException e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Writes the customer's name and moves the cursor to its end, then the phone. With the
     * membership option on, a stored phone locks the field and clears phoneLocked, while a missing
     * one leaves the field editable and sets phoneLocked so validateInput checks the typed number
     * is not already used. With the option off phoneLocked is left as it was.
     */
    private void applyCustomerToForm(Customer customer) {
        try {
            customerSearch.setTextSilently(customer.getCustomerName(), false);
            customerSearch.setSelection(customerSearch.getText().length());
            phoneEdit.setText(customer.getTel());
            if (PermissionManager.getInstance().isMemberShip5FoodEnabled()) {
                if (!MISACommon.isNullOrEmpty(customer.getTel())) {
                    phoneEdit.setEnabled(false);
                    phoneEdit.setAlpha(0.5f);
                    phoneLocked = false;
                } else {
                    // Khách hàng chưa có SĐT => kiểm tra trùng SĐT khi lưu
                    phoneEdit.setEnabled(true);
                    phoneEdit.setAlpha(1f);
                    phoneLocked = true;
                }
            } else {
                phoneEdit.setEnabled(true);
                phoneEdit.setAlpha(1f);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Tự động đăng xuất khi lưu sau hành động nếu cấu hình bật
     *
     * @param orderActionType3 hành động
     */
    private void checkAutoLogout(AutoLogoutAction orderActionType3) {
        try {
            // Neu mo tu dong dang xuat sau hanh dong => ban su kien AutoLogoutEvent
            if (MISACommon.isAutoLogoutItemSelected(orderActionType3))
                EventBus.getDefault().post(new AutoLogoutEvent());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Mở ngăn kéo đựng tiền
     */
    private void openCashDrawer() {
        // Opens the drawer unconditionally for a cash deposit, detected either from the deposit
        // object's card id CASH or from the booking's cash reference type; any other payment opens
        // it only if the drawer setting allows.
        try {
            if ((depositObject != null && (!TextUtils.isEmpty(depositObject.getCardID()) && TextUtils.equals(depositObject.getCardID(), "CASH")))
                    || (booking != null && booking.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue())
            ) {
                // kiểm tra nếu chọn là tiền mặt thì mở ngăn kéo
                MISACommon.openCashBox(MyApplication.getAppContext());
            } else {
                // Mở ngăn kéo nếu được cấu hình.
                MISACommon.openCashBoxIfEnabled(getContext());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Checks in order: a customer chosen, a non-blank name, a non-blank phone and, when
     * phoneLocked is set, that no customer already has that phone. The first failure shows a
     * message, focuses the field and returns false; an exception also returns false.
     */
    private boolean validateInput() {
        try {
            if (selectedCustomer == null) {
                new ToastMessageDialog(getContext(), getString(R.string.payment_debit_customer_not_null)).show();
                customerSearch.getAutoCompleteTextView().requestFocus();
                return false;
            }
            if (TextUtils.isEmpty(customerSearch.getText().trim())) {
                new ToastMessageDialog(getContext(), getString(R.string.name_must_not_be_empty)).show();
                customerSearch.getAutoCompleteTextView().requestFocus();
                return false;
            }
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                new ToastMessageDialog(getContext(), getString(R.string.reservation_book_msg_invalid_booking_customer_phone)).show();
                phoneEdit.requestFocus();
                return false;
            }
            if (phoneLocked) {  // Nếu khách hàng chưa có SĐT
                if (MISACommon.isCustomerExistByTel(getContext(), phone)) {
                    new ToastMessageDialog(getContext(), getString(R.string.warning_phone_number_is_using_add_customer_dialog)).show();
                    phoneEdit.requestFocus();
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return false;
    }

    /**
     * Moves fromCalendar to the next of 12:00, 19:00 and 21:00, keeping an exact hit: 10:30 and
     * 12:00 give 12:00, 12:05 gives 19:00, 20:15 gives 21:00. Later than 21:00 it becomes 12:00,
     * moved to the next day only when the date is today, so a future date after 21:00 gets 12:00
     * of that same day.
     */
    private void adjustDefaultTime() {
        try {
            int hour = fromCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = fromCalendar.get(Calendar.MINUTE);

            // Xác định giờ hợp lệ gần nhất
            if (hour < 12 || (hour == 12 && minute == 0)) {
                fromCalendar.set(Calendar.HOUR_OF_DAY, 12);
            } else if (hour < 19 || (hour == 19 && minute == 0)) {
                fromCalendar.set(Calendar.HOUR_OF_DAY, 19);
            } else if (hour < 21 || (hour == 21 && minute == 0)) {
                fromCalendar.set(Calendar.HOUR_OF_DAY, 21);
            } else {
                // Nếu vượt quá 21:00, lùi về 12:00 hôm sau
                // Kiểm tra xem có phải hôm nay không
                if (MISACommon.truncateToDay(fromCalendar).compareTo(MISACommon.truncateToDay(MISACommon.getCalendarByTimeZone(TimeZone.getDefault()))) == 0) {
                    fromCalendar.add(Calendar.DAY_OF_YEAR, 1); // Chuyển sang ngày mai
                }
                fromCalendar.set(Calendar.HOUR_OF_DAY, 12); // Đặt lại giờ 12:00
            }
            // Đặt phút và giây về 0
            fromCalendar.set(Calendar.MINUTE, 0);
            fromCalendar.set(Calendar.SECOND, 0);
            fromCalendar.set(Calendar.MILLISECOND, 0);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Chọn khách hàng và áp dụng dữ liệu vào form
     */
    private void selectCustomer(Customer customer) {
        // Keeps booking's customer id and name in step at once; the phone reaches the booking only
        // through fillBookingFromForm.
        try {
            selectedCustomer = customer;
            applyCustomerToForm(selectedCustomer);
            booking.setCustomerID(selectedCustomer.getCustomerID());
            booking.setCustomerName(selectedCustomer.getCustomerName());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Tim TimeSlot phu hop
     */
    private TimeSlot findTimeSlot(Booking booking) {
        // Returns a slot only when time-slot pricing is on, looked up by the booking's from time
        // as text; null means no slot, also after an error.
        try {
            if (MainActivity.isSalePolicyByTimeSlotEnabled()) {
                String fromTime = DateTimeUtils.formatDate(booking.getFromTime(), "yyyy-MM-dd HH:mm:ss");
                return SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(fromTime);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    /**
     * Lưu phiếu đặt bàn vào CSDL.
     */
    private void persistBooking(List<DinningTableReference> tables, List<BookingDetail> bookingDetails, SaveBookingCallback callback) {
        // Saves the booking with its details and tables in one call. For edits with the audit
        // permission, the stored booking and details are read before the save so the log can set
        // old against new. On success an order built from the booking is posted as a
        // CHANGE_BOOKING event, the audit entry is written, then onSuccess runs; a false save or
        // an exception runs onFailed.
        try {
            // Sets the dining list again from the tables actually being saved, which is the cloned
            // list from saveBooking.
            CommonBussiness.setBookingDinningList(booking, null, tables);
            Booking oldBooking = null;
            List<BookingDetail> oldBookingDetail = null;
            if (PermissionManager.getInstance().isDefaultAllowed() && booking.getEditMode() != EditMode.ADD.getValue()) {
                oldBooking = SQLiteBookingBL.getInstance().getBookingForLogAuditingByBookingID(booking.getBookingID());
                oldBookingDetail = SQLiteBookingBL.getInstance().getListBookingDetailForLogAuditingByBookingID(booking.getBookingID());
            }
            boolean saveOK = SQLiteBookingBL.getInstance().saveBooking(booking, bookingDetails, tables);
            if (saveOK) {
                List<Booking> bookings = new ArrayList<>();
                bookings.add(booking);
                List<Order> orders = OrderConverter.toOrdersFromBookings(bookings);
                if (orders != null && !orders.isEmpty()) {
                    Order order = orders.get(0);
                    // The posted order carries the booking's ADD or EDIT mode.
                    order.setEEditMode(booking.getEEditMode());
                    EventBus.getDefault().post(new OnOrderChanged(order, OrderAction.CHANGE_BOOKING));
                }
                saveAuditLog(booking, oldBooking, bookingDetails, oldBookingDetail);
                // Luu thanh cong
                callback.onSuccess();
            } else {
                // Luu that bai
                callback.onFailed();
            }
        } catch (Exception ex) {
            // Luu that bai
            callback.onFailed();
            MISACommon.logException(ex);
        }
    }

    /**
     * Prepares the form for a new or an edited booking and records its unchanged state. A null
     * booking means adding: a new id, one person, a time snapped by adjustDefaultTime, zero
     * deposit and focus on the name field. Otherwise the given booking is shown, the current shift
     * and the customer are loaded and isEditMode is set. Both branches clone the booking into
     * originalBooking and keep its JSON snapshot, then fill shared labels, availability, tables
     * and deposit buttons and start a fresh depositObject.
     */
    private void initData() {
        try {
            hasMemberShip = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            if (booking == null) {
                booking = new Booking();
                booking.setBookingID(MISACommon.generateUuid());
                booking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                booking.setNumberOfPeople(1);
                booking.setInventoryItemUnitPriceIncludedVAT(PermissionManager.getInstance().isInventoryPriceAfterOrIncludedVat());
                if (fromCalendar == null)
                    fromCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                adjustDefaultTime();
                booking.setFromTime(fromCalendar.getTime());
                // Cloned after the default time is set, so that time is part of the unchanged
                // state and does not count as an edit when closing.
                originalBooking = MISAClonator.getInstance().cloneObject(booking, Booking.class);
                if (tables != null) {
                    CommonHelper.setBookingTableName(tables, originalBooking);
                }
                NewBookingCheckChanged checkChangedObject = new NewBookingCheckChanged();
                clearEmptyBookingFields();
                EntityMapper.copyProperties(checkChangedObject, originalBooking);
                originalSnapshot = GsonHelper.getGson().toJson(checkChangedObject);
                dateButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customerSearch.getAutoCompleteTextView().requestFocus();
                        MISACommon.showKeyboard(customerSearch, getContext());
                    }
                }, 200);
                // Starts at zero, the same amount the unsaved booking carries.
                depositText.setText(MISACommon.formatAmountWithMinDigits(0.0d));
                if (isProtocol)
                    takeDepositInShiftButton.setVisibility(View.GONE);
                else
                    takeDepositInShiftButton.setVisibility(View.VISIBLE);
            } else {// Sua phieu dat ban
                isEditMode = true;
                // The open shift is read once here; updateDepositButtons compares the deposit
                // document's shift with it.
                currentShift = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
                SQLiteCustomerBL sqLiteEntityBL = SQLiteCustomerBL.getInstance();
                // Looked up by id; if no customer is found the name field stays as it was and
                // validateInput refuses to save until one is chosen.
                selectedCustomer = sqLiteEntityBL.getCustomerById(booking.getCustomerID());
                if (selectedCustomer != null) {
                    if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                        // For the German market setting the name is shown trimmed.
                        customerSearch.setTextSilently(selectedCustomer.getCustomerName().trim(), false);
                    } else {
                        customerSearch.setTextSilently(selectedCustomer.getCustomerName(), false);
                    }
                    customerSearch.setSelection(customerSearch.getText().length());
                    customerSearch.clearFocus();
                    customerSearch.dismissDropDown();
                    // The phone shown is the one stored on the booking, not the customer's current
                    // one.
                    phoneEdit.setText(booking.getCustomerTel());
                    // phoneLocked is set only when the membership option is on and the stored
                    // customer has no phone, so a phone typed now is checked for duplicates on
                    // save.
                    phoneLocked = PermissionManager.getInstance().isMemberShip5FoodEnabled() && MISACommon.isNullOrEmpty(selectedCustomer.getTel());
                }
                booking.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
                // Editing uses the booking's own from time, replacing the calendar prepared in
                // onViewCreated; adjustDefaultTime is not applied.
                fromCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
                fromCalendar.setTime(booking.getFromTime());
                dishListEdit.setText(booking.getRequestMeal());
                kitchenNoteEdit.setText(booking.getRequestKitchenBar());
                otherListEdit.setText(booking.getRequestOther());
                personCountView.setText(MISACommon.formatWholeNumber(booking.getNumberOfPeople()));
                depositText.setText(MISACommon.formatAmountWithMinDigits(booking.getDepositAmount()));
                originalBooking = MISAClonator.getInstance().cloneObject(booking, Booking.class);
                if (tables != null) {
                    CommonHelper.setBookingTableName(tables, originalBooking);
                }
                BookingCheckChanged checkChangedObject = new BookingCheckChanged();
                clearEmptyBookingFields();
                EntityMapper.copyProperties(checkChangedObject, originalBooking);
                originalSnapshot = GsonHelper.getGson().toJson(checkChangedObject);
            }
            titleView.setText(getString(R.string.reservation_book_label_reservation));
            // Set for both modes, so a new booking shows its default of one person.
            personCountView.setText(MISACommon.formatWholeNumber(booking.getNumberOfPeople()));

            setupCustomerAdapter();


            fromDateView.setText(DateTimeUtils.formatDateWithTimeZone(fromCalendar.getTime(), "dd/MM/yyyy", TimeZone.getDefault()));
            fromTimeView.setText(DateTimeUtils.formatDateWithTimeZone(fromCalendar.getTime(), "hh:mm a", TimeZone.getDefault()));
            refreshTableAvailability();
            showSelectedTables();
            updateDepositButtons();
            // Created after updateDepositButtons, which only reads booking; it carries the shown
            // customer name when there is one, and handleDepositAction refreshes name and id from
            // booking before each deposit action.
            depositObject = new DepositTakeMoneyObject();
            String customerName = customerSearch.getText();
            if (!MISACommon.isNullOrEmpty(customerName)) {
                depositObject.setCustomerName(customerName);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupCustomerAdapter() {
        try {
            // The adapter starts on customerResults; later searches hand their results to it
            // through showCustomerSuggestions.
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, customerResults);
            customerAdapter.setCustomerClickListener(customerClickListener);
            customerAdapter.setHasMemberShip(hasMemberShip);
            // Set mặc định threshold là max để không hiển thị dropdown
            customerSearch.setThreshold(Integer.MAX_VALUE);
            // Set adapter
            customerSearch.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * An admin without an open shift opens one first, then the edit continues; everyone else goes
     * straight to handleDepositAction.
     */
    private void onEditDepositClick(View view) {
        try {
            MISACommon.hideKeyboardFromViewAndContext(view, getContext());
            if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                openShiftForDeposit(DepositAction.EDIT_DEPOSIT_MONEY);
            } else {
                handleDepositAction(DepositAction.EDIT_DEPOSIT_MONEY);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Same as the edit click, except that ORDER_PAYMENT users without an open shift are also asked
     * to open one.
     */
    private void onTakeDepositClick(View view) {
        try {
            MISACommon.hideKeyboardFromViewAndContext(view, getContext());
            if ((AppController.currentRole == LoginRoleType.ADMIN || AppController.currentRole == LoginRoleType.ORDER_PAYMENT) && !AppController.isShiftOpened()) {
                openShiftForDeposit(DepositAction.TAKE_DEPOSIT_MONEY);
            } else {
                handleDepositAction(DepositAction.TAKE_DEPOSIT_MONEY);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Runs after a successful login confirmation: prepares depositObject for the action and opens
     * the deposit dialog.
     */
    private void retryDepositAction(DepositAction action) {
        prepareDepositObject(action);
    }

    /**
     * Marks the deposit for removal by a new payment that changes the amount, shows zero and hides
     * both deposit rows; on accept this cancel type sends saveDepositForShift to its
     * updateDepositOnAction branch. The cash drawer is opened right away.
     */
    private void removeDepositInShift() {
        try {
            if (depositObject != null) {
                depositObject.setEditMode(EditMode.EDIT);
                depositObject.setCancelDepositType(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
            }
            depositText.setText(MISACommon.formatAmountWithMinDigits(0.0d));
            hideShiftLayouts();
            openCashDrawer();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Same steps as removeDepositInShift; reached from the manager-app path of
     * onDeleteDepositRequest.
     */
    private void removeDepositOutShift() {
        try {
            if (depositObject != null) {
                depositObject.setEditMode(EditMode.EDIT);
                depositObject.setCancelDepositType(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
            }
            depositText.setText(MISACommon.formatAmountWithMinDigits(0.0d));
            hideShiftLayouts();
            openCashDrawer();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Adopts the confirmed deposit and updates the shown amount. Edit and first collection show
     * the entered amount and re-enable the remove button when it is positive. Collect-more, refund
     * and delete hide both deposit rows; collect-more shows entered plus stored (200,000 + 500,000
     * = 700,000), refund stored minus entered (500,000 - 200,000 = 300,000), and delete leaves 0.
     */
    private void applyDepositEdit(DepositTakeMoneyObject deposit) {
        try {
            depositObject = deposit;
            depositObject.setEditMode(EditMode.EDIT);
            double mount = 0;
            if (deposit.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY
                    || deposit.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
                mount = deposit.getAmount();
                if (mount > 0) {
                    removeDepositInShiftButton.setAlpha(1f);
                    removeDepositInShiftButton.setEnabled(true);
                }
            } else if (depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY
                    || depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY
                    || depositObject.getTakeDepositEditType() == DepositAction.DELETE_DEPOSIT
            ) {
                inShiftLayout.setVisibility(View.GONE);
                outShiftLayout.setVisibility(View.GONE);
            }
            if (deposit.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                mount = PreciseNumber.add(deposit.getAmount(), booking.getDepositAmount()).getValue();
            } else if (deposit.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY) {
                mount = PreciseNumber.subtract(booking.getDepositAmount(), deposit.getAmount()).getValue();
            }
            depositText.setText(MISACommon.formatAmountWithMinDigits(mount));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Passes the current depositObject, whose amount prepareDepositObject set to the stored
     * deposit, so requestManagerEditDeposit can compute the new total; only after approval does
     * applyDepositEdit replace it with the dialog's result.
     */
    private void onDepositConfirmed(DepositAction action, DepositTakeMoneyObject deposit) {
        requestManagerEditDeposit(depositObject, action, deposit.getAmount(), () -> applyDepositEdit(deposit));
    }

    /**
     * ADD bookings log an add with their details; any other mode logs an edit against the old
     * booking and details read before saving, which are null when the audit permission was off.
     */
    private void saveAuditLog(Booking booking, Booking oldBooking, List<BookingDetail> listBookingDetail, List<BookingDetail> oldListBookingDetail) {
        try {
            if (booking.getEditMode() == EditMode.ADD.getValue()) {
                AuditingLogBuilder.logBookingAdd(booking, listBookingDetail);
            } else {
                AuditingLogBuilder.logBookingEdit(booking, listBookingDetail, oldBooking, oldListBookingDetail);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * For a new booking: the protocol flag and the preselected date go into the arguments, the
     * listener into a field. No booking is set, which sends initData down its add branch.
     */
    public static AddBookingDialog newInstance(Calendar date, boolean isProtocol, IAddBookingDialog listener) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_PROTOCOL", isProtocol);
        args.putSerializable("KEY_BDATE", date);
        AddBookingDialog instance = new AddBookingDialog();
        instance.setReloadListener(listener);
        instance.setArguments(args);
        return instance;
    }

    /**
     * For editing: setTables copies the tables and setBooking keeps the booking with a clone; a
     * non-null booking sends initData down its edit branch. No date argument is stored, so the
     * booking's own from time is used.
     */
    public static AddBookingDialog newInstanceForEdit(List<DinningTableReference> tables, Booking booking, boolean isProtocol, AddBookingDialog.IAddBookingDialog listener) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_PROTOCOL", isProtocol);
        AddBookingDialog instance = new AddBookingDialog();
        instance.setTables(tables);
        instance.setBooking(booking);
        instance.setReloadListener(listener);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Chuẩn bị thông tin đặt cọc rồi hiển thị dialog thu/sửa tiền đặt cọc
     */
    private void prepareDepositObject(DepositAction action) {
        // Pre-fills depositObject for a change to an existing deposit with the stored amount and
        // how it was paid. Cash is the default card id; a bank deposit found without a cash
        // receipt gives TRANSFER for transfers or its own card id, plus its bank account;
        // otherwise a non-cash reference gives TRANSFER. Collect-more and refund also record the
        // stored amount as the order deposit. Any other action, edit aside, clears the card id.
        try {
            Card card = new Card();
            String cardID = "CASH";
            if (action == DepositAction.EDIT_DEPOSIT_MONEY) {
                depositObject.setRefType(booking.getDepositRefType());
                depositObject.setAmount(booking.getDepositAmount());
                if (cashReceipt == null && bankDeposit != null) {
                    if (bankDeposit.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        cardID = "TRANSFER";
                    } else {
                        cardID = bankDeposit.getCardID();
                    }
                    depositObject.setBankAccountID(bankDeposit.getBankAccountID());
                } else if (booking.getDepositRefType() != CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    cardID = "TRANSFER";
                }
            } else if (action != DepositAction.TAKE_MORE_DEPOSIT_MONEY && action != DepositAction.REFUND_DEPOSIT_MONEY) {
                cardID = null;
            } else {
                depositObject.setRefType(booking.getDepositRefType());
                depositObject.setAmount(booking.getDepositAmount());
                depositObject.setDepositOrderAmount(booking.getDepositAmount());
                if (cashReceipt == null && bankDeposit != null) {
                    if (bankDeposit.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        cardID = "TRANSFER";
                    } else {
                        cardID = bankDeposit.getCardID();
                    }
                    depositObject.setBankAccountID(bankDeposit.getBankAccountID());
                } else if (booking.getDepositRefType() != CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                    cardID = "TRANSFER";
                }
            }
            card.setCardID(cardID);
            depositObject.setCardID(cardID);
            depositObject.setPaymentType(card);
            // The reference type set above is replaced here by the one the chosen card yields.
            depositObject.setRefType(card.getDepositeRefType());
            showDepositDialog(action);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Entry point for every deposit action. A first collection opens the deposit dialog at once.
     * Other actions, when deletion confirmation is on but not through the manager app, first need
     * a login confirmation and then go through prepareDepositObject; otherwise they go there
     * directly. With the manager-app setting on, approval is asked later, in
     * requestManagerEditDeposit.
     */
    private void handleDepositAction(DepositAction action) {
        try {
            if (depositObject != null) {
                // Customer id and name come from booking, which selectCustomer and the suggestion
                // click keep current.
                depositObject.setCustomerId(booking.getCustomerID());
                depositObject.setCustomerName(booking.getCustomerName());
            }
            if (action == DepositAction.TAKE_DEPOSIT_MONEY) {
                showDepositDialog(action);
            } else if (PermissionManager.getInstance().isConfirmDeleteDeposit() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                confirmLoginForDeposit(action, () -> retryDepositAction(action));
            } else {
                prepareDepositObject(action);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Lưu phiếu đặt bàn, áp dụng chính sách giá theo khung giờ hoặc theo vùng nếu có
     */
    private void saveBooking(SaveBookingCallback callback) {
        // Fills booking from the form and chooses prices. With a time slot for the from time, the
        // booking details are repriced for that slot and the total recalculated. Otherwise, when
        // editing with area pricing, a move to another area with existing details asks first: yes
        // reprices for the new area and saves, no ends without saving and without calling back.
        // All other cases save with no detail changes.
        try {
            fillBookingFromForm(booking);
            // The saved table list is a clone made for this booking; the form keeps its own list.
            List saveTables = BookingOrderBusiness.cloneTableReferences(tables, booking);
            TimeSlot timeSlot = findTimeSlot(booking);
            // A slot without an id counts as no slot.
            if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                booking.setTimeSlotID(timeSlot.getTimeSlotID());
                List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                SalePolicyHelper.updateBookingDetailPrices(bookingDetails, timeSlot.getTimeSlotID(), InventoryItemBusiness.SalePriceType.TIME_SLOT);
                // The total is recomputed from the repriced details before saving.
                booking.setTotalAmount(MISACommon.calculateTotalAmount(bookingDetails));
                persistBooking(saveTables, bookingDetails, callback);
            } else if (MISACommon.dbOptionValues.isApplySalePolicyByArea() && isEditMode) {
                List<DinningTableReference> oldTables = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(booking.getBookingID());
                // Area ids come from the first stored and the first chosen table; with area
                // pricing on, the table picker keeps all chosen tables in one area. A side with no
                // tables uses the same fixed id, so two empty sides compare equal.
                String oldAreaID = oldTables != null && oldTables.size() != 0
                        ? oldTables.get(0).getAreaID() : "00000000-0000-0000-0000-000000000000";
                String newAreaID = saveTables != null && saveTables.size() != 0
                        ? ((DinningTableReference) saveTables.get(0)).getAreaID() : "00000000-0000-0000-0000-000000000000";
                if (!StringUtils.equals(oldAreaID, newAreaID)) {
                    // Chuyển sang vùng khác => hỏi áp dụng lại giá theo vùng mới
                    List<BookingDetail> bookingDetails = SQLiteBookingBL.getInstance().getListBookingDetailByBookingID(booking.getBookingID());
                    // A move between areas only asks when the booking already has details to
                    // reprice; without details it is saved as is.
                    if (bookingDetails != null && bookingDetails.size() > 0) {
                        confirmPriceChange(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int type) {
                                try {
                                    SalePolicyHelper.updateBookingDetailPrices(bookingDetails, newAreaID, InventoryItemBusiness.SalePriceType.AREA);
                                    persistBooking(saveTables, bookingDetails, callback);
                                } catch (Exception ex) {
                                    MISACommon.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int type) {
                            }
                        });
                    } else {
                        persistBooking(saveTables, null, callback);
                    }
                } else {
                    persistBooking(saveTables, null, callback);
                }
            } else {
                persistBooking(saveTables, null, callback);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Saves selectedCustomer only when updateCustomerPhone changed its phone; no customer or no
     * change counts as success, an exception as failure.
     */
    private boolean saveCustomerIfChanged() {
        try {
            if (selectedCustomer != null && updateCustomerPhone()) {
                return SQLiteOrderBL.getInstance().saveCustomer(selectedCustomer);
            }
            return true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * Told about the saved booking after a successful accept; may be null.
     */
    private IAddBookingDialog reloadListener;
    /**
     * Booking dang modify
     */
    private Booking booking;
    /**
     * Booking dung de so sanh voi thong tin nguoi dung da sua de hien thi dialog confirm huy
     */
    private Booking originalBooking;
    /**
     * Danh sach ban ban dau
     */
    private List<DinningTableReference> originalTables = new ArrayList<>();
    /**
     * Chosen arrival date and time. Set in onViewCreated, replaced by the booking's time when
     * editing and changed in place by the pickers; every availability window, label and saved from
     * or to time is derived from it.
     */
    private Calendar fromCalendar;
    private ListviewSearchCustomerAdapter customerAdapter;
    /**
     * Holder into which initView inflates the market-specific customer form.
     */
    LinearLayout formInfoLayout;
    private MISAAutoCompleteTextViewSearch customerSearch;
    private EditText phoneEdit;
    private EditText dishListEdit;
    private EditText otherListEdit;
    private EditText kitchenNoteEdit;
    /**
     * Latest search results; replaced by each search and emptied by the clear button.
     */
    private List<Customer> customerResults = new ArrayList<>();
    /**
     * Customer the booking will be saved for; null until one is picked or added, and reset by the
     * clear button.
     */
    private Customer selectedCustomer;
    /**
     * True when the typed phone must be checked against existing customers on save; set for a
     * customer without a stored phone while the membership option is on.
     */
    private boolean phoneLocked = false;
    private CompositeDisposable disposable;
    private Button takeDepositInShiftButton, editDepositInShiftButton, removeDepositInShiftButton;
    private LinearLayout inShiftLayout, outShiftLayout, customerSearchLayout;
    private Button acceptButton;
    private ImageView paidIcon;
    private ImageView dateButton;
    private TextView titleView, fromDateView, fromTimeView, tableEmptyView, personCountView, depositText;
    private Button selectTableBtn;

    /**
     * Tables chosen on this form; a copy of the caller's list when editing, replaced by the table
     * picker and read for the label, availability and saving.
     */
    private List<DinningTableReference> tables = new ArrayList<>();
    /**
     * JSON of the unchanged form, taken in initData and compared with the current form when
     * closing.
     */
    private String originalSnapshot;
    /**
     * Date picker opened on the chosen date; the picked day keeps the chosen time of day and is
     * refused if that moment is already past. Example: at 13:00, picking today while 12:00 is
     * chosen is refused although the date itself is today.
     */
    private final View.OnClickListener datePickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar tempCalendar = Calendar.getInstance();
                        tempCalendar.setTime(fromCalendar.getTime());
                        tempCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tempCalendar.set(Calendar.MONTH, month);
                        tempCalendar.set(Calendar.YEAR, year);
                        Calendar now = Calendar.getInstance();
                        // Seconds and milliseconds of now are zeroed, so a moment within the
                        // current minute is not treated as past.
                        now.set(Calendar.SECOND, 0);
                        now.set(Calendar.MILLISECOND, 0);
                        if (tempCalendar.before(now)) {
                            new ToastMessageDialog(getContext(), getString(R.string.reservation_book_msg_invalid_booking_from_date)).show();
                        } else {
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            fromCalendar.set(Calendar.MONTH, month);
                            fromCalendar.set(Calendar.YEAR, year);
                            fromDateView.setText(DateTimeUtils.formatDate(fromCalendar.getTime(), "dd/MM/yyyy"));
                            refreshTableAvailability();
                        }
                    }
                };
                new DatePickerDialog(AddBookingDialog.this.getContext(),
                        R.style.MyDatePickerDialogTheme, dateListener,
                        fromCalendar.get(Calendar.YEAR),
                        fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH)).show();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Picks hour and minute on the chosen date in 12-hour style; a result earlier than now is
     * refused and leaves the time unchanged, an accepted one refreshes availability.
     */
    private final View.OnClickListener timePickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar tempCalendar = Calendar.getInstance();
                        tempCalendar.setTime(fromCalendar.getTime());
                        tempCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        tempCalendar.set(Calendar.MINUTE, minute);

                        if (tempCalendar.before(Calendar.getInstance())) {
                            new ToastMessageDialog(getContext(), getString(R.string.reservation_book_msg_invalid_booking_from_time)).show();
                        } else {
                            fromCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            fromCalendar.set(Calendar.MINUTE, minute);
                            fromTimeView.setText(DateTimeUtils.formatDate(fromCalendar.getTime(), "hh:mm a"));
                            refreshTableAvailability();
                        }
                    }
                };
                TimePickerDialog dialog = new TimePickerDialog(AddBookingDialog.this.getContext(),
                        R.style.MyDatePickerDialogTheme, timeListener,
                        fromCalendar.get(Calendar.HOUR_OF_DAY),
                        fromCalendar.get(Calendar.MINUTE),
                        false); // false for 12-hour format
                dialog.show();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Opens the read-only table picker with the current tables, the chosen time and this booking's
     * id; a table note is passed only when exactly one table is chosen. The picked tables replace
     * tables and the button text; with area pricing on, a pick spanning two areas is refused and
     * nothing changes.
     */
    private final View.OnClickListener tableSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableViewTemporarily(v);
                MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                List<MapObject> mapObjects = OrderConverter.toMapObjects(tables);
                String tableNote = null;
                if (tables != null && tables.size() == 1)
                    tableNote = tables.get(0).getTableNote();
                SelectTableDialog selectTableDialog = SelectTableDialog.newInstanceWithTag(
                        mapObjects,
                        fromCalendar,
                        booking.getBookingID(),
                        new SelectTableDialog.IBookingDialogListener() {
                            @Override
                            public void onClickAccept(List<MapObject> result, int NODBookingDialogListener, String tableNote) {
                                if (MISACommon.dbOptionValues.isApplySalePolicyByArea()) {
                                    if (result != null && result.size() > 0) {
                                        String resultAreaId = result.get(0).getAreaID();
                                        for (MapObject mapObject : result) {
                                            if (!StringUtils.equals(mapObject.getAreaID(), resultAreaId)) {
                                                new ToastMessageDialog(getContext(), getString(R.string.notice_not_select_table_different_area)).show();
                                                return;
                                            }
                                        }
                                    }
                                }
                                if (result != null) {
                                    // Converted for this booking; a single table keeps the note
                                    // returned by the picker.
                                    tables = OrderConverter.toDinningTableReferencesForBooking(result, booking);
                                    if (tables != null && tables.size() == 1)
                                        tables.get(0).setTableNote(tableNote);
                                } else {
                                    // A null result clears the choice.
                                    tables = new ArrayList<>();
                                }
                                showSelectedTables();
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        }, tableNote);
                selectTableDialog.setReadOnly(true);
                selectTableDialog.show(getChildFragmentManager());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Decrements the party size, never below 0.
     */
    private final View.OnClickListener personMinusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                double numberPerson = MISACommon.parseNumber(personCountView.getText().toString()) - 1;
                if (numberPerson < 0) {
                    numberPerson = 0;
                }
                personCountView.setText(MISACommon.formatWholeNumber((int) numberPerson));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Opens the number keypad with the current count; the accepted value is shown truncated to a
     * whole number, e.g. 12.7 shows as 12.
     */
    private final View.OnClickListener personInputClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(view, AddBookingDialog.this.getContext());
                String nBooking = personCountView.getText().toString();
                double nB = MISACommon.parseNumber(nBooking);
                KeyboardNumberPersonDialog keyboardDialog = new KeyboardNumberPersonDialog(getActivity(), nB, new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(Double number) {
                        // Values above 9999 are capped, the same limit the plus button uses.
                        if (number > 9999)
                            number = (double) 9999;
                        personCountView.setText(MISACommon.formatWholeNumber(number.intValue()));
                    }

                    @Override
                    public void onClickCancel(Double number) {
                    }
                });
                keyboardDialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Increments the party size, capped at 9999, so 9999 stays 9999.
     */
    private final View.OnClickListener personPlusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                double numberPerson = MISACommon.parseNumber(personCountView.getText().toString()) + 1;
                if (numberPerson > 9999) {
                    numberPerson = 9999;
                }
                personCountView.setText(MISACommon.formatWholeNumber((int) numberPerson));
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    private final View.OnClickListener editDepositClickListener = view -> onEditDepositClick(view);
    private final View.OnClickListener takeDepositClickListener = view -> onTakeDepositClick(view);
    /**
     * Wired to the out-of-shift remove button: an admin without an open shift opens one first,
     * which becomes currentShift, then onDeleteDepositRequest runs; everyone else starts it
     * directly.
     */
    private final View.OnClickListener refundDepositOutShiftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
                            try {
                                currentShift = shiftRecord;
                                onDeleteDepositRequest();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog dialog) {
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dialog) {
                            // do nothing
                        }
                    });
                } else {
                    onDeleteDepositRequest();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * In-shift remove button: the same shift handling as the out-of-shift one, then
     * deleteDepositAmount, which goes through the cancel-deposit dialog.
     */
    private final View.OnClickListener removeDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord) {
                            try {
                                currentShift = shiftRecord;
                                deleteDepositAmount();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog dialog) {

                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dialog) {
                            // do nothing
                        }
                    });
                } else {
                    deleteDepositAmount();
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Out-of-shift collect-more; an admin without an open shift opens one first through
     * openShiftForDeposit.
     */
    private final View.OnClickListener collectMoreDepositListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    openShiftForDeposit(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                } else {
                    handleDepositAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Out-of-shift refund, with the same shift handling as collect-more.
     */
    private final View.OnClickListener returnDepositListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, AddBookingDialog.this.getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    openShiftForDeposit(DepositAction.REFUND_DEPOSIT_MONEY);
                } else {
                    handleDepositAction(DepositAction.REFUND_DEPOSIT_MONEY);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Set when a customer is picked or added so the next debounced text change, caused by writing
     * the name, is skipped; that emission clears it again.
     */
    private boolean ignoreNextSearch = false;
    /**
     * Picking a suggestion selects the customer, fills the form, updates booking's customer fields
     * and closes the dropdown.
     */
    private final ListviewSearchCustomerAdapter.ICustomerClick customerClickListener = new ListviewSearchCustomerAdapter.ICustomerClick() {
        @Override
        public void onItemClick(Customer customer) {
            try {
                ignoreNextSearch = true;
                MISACommon.hideKeyboardFromViewAndContext(customerSearch, AddBookingDialog.this.getContext());
                selectedCustomer = customer;
                applyCustomerToForm(selectedCustomer);
                if (!TextUtils.isEmpty(customer.getCustomerName())) {
                    customerSearch.setSelection(customer.getCustomerName().length());
                }
                booking.setCustomerID(selectedCustomer.getCustomerID());
                booking.setCustomerName(selectedCustomer.getCustomerName());
                // Posted, so the dropdown closes after this click handler has returned.
                customerSearch.post(new Runnable() {
                    @Override
                    public void run() {
                        customerSearch.dismissDropDown();
                    }
                });
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    public void setReloadListener(IAddBookingDialog reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * Keeps the booking to edit together with a clone; initData clones it again after filling the
     * form.
     */
    public void setBooking(Booking booking) {
        try {
            this.booking = booking;
            this.originalBooking = MISAClonator.getInstance().cloneObject(booking, Booking.class);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Keeps the caller's list as originalTables and works on a copy made by a Gson round trip, so
     * changes on this form do not touch the caller's table objects.
     */
    public void setTables(List<DinningTableReference> tables) {
        this.originalTables = tables;
        Type type = new TypeToken<List<DinningTableReference>>() {
        }.getType();
        this.tables = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(tables), type);
    }

    /**
     * Xử lý logic khi người dùng yêu cầu xoá tiền đặt cọc
     */
    public void onDeleteDepositRequest() {
        // With a login confirmation the in-shift removal follows; otherwise the manager-app
        // request runs, which removes at once when that setting is off.
        if (PermissionManager.getInstance().isConfirmDeleteDeposit() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            confirmLoginForDeposit(DepositAction.DELETE_DEPOSIT, this::removeDepositInShift);
        } else {
            requestManagerCancelDeposit(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT, this::removeDepositOutShift);
        }
    }

    /**
     * Hiển thị dialog hủy tiền cọc
     */
    public void showCancelDepositDialog() {
        // Lets the user choose how to return or cancel the deposit; the chosen adjustment goes to
        // requestManagerCancelDeposit, and once that allows it the amount is reset on the form.
        try {
            ConfirmCancelDepositAmountDialog dialogCancel = ConfirmCancelDepositAmountDialog.newInstance(BookingOrderType.BOOKING);
            dialogCancel.setDepositObject(depositObject);
            dialogCancel.setListener(new ConfirmCancelDepositAmountDialog.IConfirmCancelDepositAmountDialog() {
                @Override
                public void onOK(DepositTakeMoneyObject withdrawalDeposit, PaymentAdjustType adjustType) {
                    requestManagerCancelDeposit(adjustType, this::resetDepositAmount);
                }

                @Override
                public void onCancel() {
                }

                // Zeroes the deposit on the form, dims and disables the in-shift remove button,
                // shows the take-deposit layout again and opens the cash drawer; applyDepositEdit
                // re-enables the button after a new positive amount.
                private void resetDepositAmount() {
                    try {
                        if (depositObject != null) {
                            depositObject.setEditMode(EditMode.EDIT);
                            depositObject.setNotes("");
                            depositObject.setAmount(0);
                        }
                        depositText.setText(MISACommon.formatAmountWithMinDigits(0.0d));
                        inShiftLayout.setVisibility(View.VISIBLE);
                        outShiftLayout.setVisibility(View.GONE);
                        removeDepositInShiftButton.setAlpha(0.5f);
                        removeDepositInShiftButton.setEnabled(false);
                        showNoShiftLayout();
                        openCashDrawer();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            dialogCancel.show(getFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Xoá tiền đặt cọc, yêu cầu đăng nhập xác nhận nếu được cấu hình
     */
    public void deleteDepositAmount() {
        if (PermissionManager.getInstance().isConfirmDeleteDeposit() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
            confirmLoginForDeposit(DepositAction.DELETE_DEPOSIT, this::showCancelDepositDialog);
        } else {
            showCancelDepositDialog();
        }
    }

    @Override
    protected int getDialogWidth() {
        // 90 percent of AppConfig.counter, truncated to int.
        return (int) (AppConfig.counter * 0.9);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_booking;
    }

    @Override
    public String getTAG() {
        return AddBookingDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        // Builds the form: inflates the customer block for the German or other market, looks up
        // views, wires listeners and sets up the customer search, which reacts to the search
        // button and to typing after a pause.
        try {
            formInfoLayout = view.findViewById(R.id.layout_form_info_customer);
            // Inflated into formInfoLayout before the lookups below, so views it contains can be
            // found through view.
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                inflater.inflate(R.layout.layout_form_info_customer_add_booking_market_germany, formInfoLayout, true);
            } else {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                inflater.inflate(R.layout.layout_form_info_customer_add_booking_different_market_germany, formInfoLayout, true);
            }
            LinearLayout btnClose = view.findViewById(R.id.btn_title_dialog_close);
            LinearLayout lnContent = view.findViewById(R.id.ln_content);
            customerSearch = view.findViewById(R.id.actCustomerName);
            customerSearchLayout = view.findViewById(R.id.lnCustomerSearch);
            customerSearch.getAutoCompleteTextView().setDropDownWidth(getResources().getDimensionPixelSize(R.dimen.width_popup_suggest_customer));
            titleView = view.findViewById(R.id.tv_dialog_title);
            fromDateView = view.findViewById(R.id.tv_from_date);
            fromTimeView = view.findViewById(R.id.tv_from_time);
            tableEmptyView = view.findViewById(R.id.tv_table_empty);
            personCountView = view.findViewById(R.id.tv_person);
            dateButton = view.findViewById(R.id.img_date);
            ImageView timeButton = view.findViewById(R.id.img_time);
            ImageView minusButton = view.findViewById(R.id.img_minus);
            ImageView plusButton = view.findViewById(R.id.img_plus);
            selectTableBtn = view.findViewById(R.id.btn_view_maps);
            takeDepositInShiftButton = view.findViewById(R.id.btnTakeDepositInShift);
            outShiftLayout = view.findViewById(R.id.lnOutShiftRecord);
            inShiftLayout = view.findViewById(R.id.lnInShiftRecord);
            editDepositInShiftButton = view.findViewById(R.id.btnEditDepositInShift);
            removeDepositInShiftButton = view.findViewById(R.id.btnRemoveDepositInShift);
            Button btnCollectMoreDepositOutShift = view.findViewById(R.id.btnCollectMoreDepositOutShift);
            Button btnReturnDepositOutShift = view.findViewById(R.id.btnReturnDepositOutShift);
            Button btnRemoveDepositOutShift = view.findViewById(R.id.btnRemoveDepositOutShift);
            Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            phoneEdit = view.findViewById(R.id.edt_phone_number);
            // Initial state of the phone field; applyCustomerToForm and initData set it again once
            // a customer is known.
            if (PermissionManager.getInstance().isMemberShip5FoodEnabled()) {
                if (selectedCustomer != null) {
                    if (!MISACommon.isNullOrEmpty(selectedCustomer.getTel())) {
                        phoneEdit.setEnabled(false);
                        phoneEdit.setAlpha(0.5f);
                        phoneLocked = false;
                    } else {
                        // Khách hàng chưa có SĐT => kiểm tra trùng SĐT khi lưu
                        phoneLocked = true;
                    }
                } else {
                    phoneEdit.setEnabled(true);
                    phoneEdit.setAlpha(1.0f);
                }
            } else {
                phoneEdit.setEnabled(true);
                phoneEdit.setAlpha(1.0f);
            }
            dishListEdit = view.findViewById(R.id.txt_dish_list);
            otherListEdit = view.findViewById(R.id.txt_other_list);
            depositText = view.findViewById(R.id.tv_deposit_money);
            paidIcon = view.findViewById(R.id.img_payment_paid);
            kitchenNoteEdit = view.findViewById(R.id.etNoteKitchen);
            ImageView addCustomerImage = view.findViewById(R.id.img_add_customer);
            btnClose.setOnClickListener(closeClickListener);
            btnCancel.setOnClickListener(closeClickListener);
            acceptButton.setOnClickListener(acceptClickListener);
            dateButton.setOnClickListener(datePickClickListener);
            timeButton.setOnClickListener(timePickClickListener);
            selectTableBtn.setOnClickListener(tableSelectClickListener);
            minusButton.setOnClickListener(personMinusClickListener);
            plusButton.setOnClickListener(personPlusClickListener);
            takeDepositInShiftButton.setOnClickListener(takeDepositClickListener);
            editDepositInShiftButton.setOnClickListener(editDepositClickListener);
            removeDepositInShiftButton.setOnClickListener(removeDepositClickListener);
            btnCollectMoreDepositOutShift.setOnClickListener(collectMoreDepositListener);
            btnReturnDepositOutShift.setOnClickListener(returnDepositListener);
            btnRemoveDepositOutShift.setOnClickListener(refundDepositOutShiftListener);
            personCountView.setOnClickListener(personInputClickListener);
            addCustomerImage.setOnClickListener(addCustomerClickListener);

            customerSearch.setActivity(getActivity());
            customerSearch.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void onClickClearSearch() {
                    // Clearing also forgets the selected customer, so validateInput asks for one
                    // again.
                    try {
                        if (customerResults != null) {
                            customerResults.clear();
                            selectedCustomer = null;
                            customerSearch.dismissDropDown();
                        }
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onClickDropdown() {

                }

                @Override
                public void onClickSearch() {
                    // The search button runs the lookup at once for the typed text, without
                    // waiting for the debounce.
                    try {
                        customerSearch.dismissDropDown();
                        KeyboardUtils.hideSoftInput(getActivity(), customerSearch.getAutoCompleteTextView());
                        String searchKeyword = customerSearch.getText();
                        searchCustomer(searchKeyword);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });
            // Tìm kiếm khách hàng khi ngừng gõ 1 giây
            RxTextView.textChanges(customerSearch.getAutoCompleteTextView()).map(CharSequence::toString)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1L)
                    .subscribe(new DisposableObserver<String>() {
                        // Text changes are deduplicated, debounced by 1000 ms on the main thread,
                        // and the first value to survive the debounce is skipped, normally the
                        // initial text the view emits on subscribe.
                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onNext(@NonNull String searchKeyword) {
                            try {
                                // Bỏ qua lần tìm kiếm do chọn khách hàng
                                if (ignoreNextSearch) {
                                    ignoreNextSearch = false;
                                    return;
                                }
                                // Blank text never starts a search, so clearing the field does not
                                // show the empty-keyword message.
                                if (!MISACommon.isNullOrEmpty(searchKeyword)) {
                                    customerSearch.dismissDropDown();
                                    KeyboardUtils.hideSoftInput(getActivity(), customerSearch.getAutoCompleteTextView());
                                    searchCustomer(searchKeyword);
                                }
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Without a selected customer any focus change clears the phone and closes the
            // dropdown; the border of the search box shows whether it has focus.
            customerSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (selectedCustomer == null) {
                        phoneEdit.getText().clear();
                        customerSearch.dismissDropDown();
                    }
                    if (!hasFocus) {
                        customerSearchLayout.setBackgroundResource(R.drawable.selector_shape_border_background);
                        if (selectedCustomer == null) {
                            customerSearch.dismissDropDown();
                        }
                    } else {
                        customerSearchLayout.setBackgroundResource(R.drawable.shape_border_background_selected);
                    }
                }
            });
            // Taps on the content background reach onClick, which hides the keyboard.
            lnContent.setOnClickListener(this);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Hides both deposit rows; used after a deposit is removed.
     */
    public void hideShiftLayouts() {
        try {
            inShiftLayout.setVisibility(View.GONE);
            outShiftLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        try {
            MISACommon.hideKeyboardFromViewAndContext(view, getContext());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registering needs at least one @Subscribe method in this class, which onEvent
            // provides; onDestroy unregisters.
            EventBus.getDefault().register(this);
            isProtocol = getArguments().getBoolean("KEY_IS_PROTOCOL", false);
            // Null when created through newInstanceForEdit, which stores no date.
            initialDate = (Calendar) getArguments().getSerializable("KEY_BDATE");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the search subscription holder before the event bus registration.
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LanguageManager.getInstance().getAppContext();
        fromCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        // Starts from now and takes the day of initialDate only when it lies later than now,
        // keeping the current clock time, which adjustDefaultTime then snaps for new bookings.
        // Example: at 10:15 with a later day chosen, that day at 10:15 becomes 12:00 of that day.
        if (initialDate != null && initialDate.compareTo(fromCalendar) > 0) {
            fromCalendar.set(Calendar.YEAR, initialDate.get(Calendar.YEAR));
            fromCalendar.set(Calendar.MONTH, initialDate.get(Calendar.MONTH));
            fromCalendar.set(Calendar.DAY_OF_YEAR, initialDate.get(Calendar.DAY_OF_YEAR));
        }
        initData();
        MyApplication.getInstance().getAppHelper().setCurrentScreen(getActivity(), "Màn hình thêm đặt chỗ", "Màn hình thêm đặt chỗ");
    }

    @Subscribe
    public void onEvent(final OnLoadingCustomerEvent ev) {
    }

    /**
     * Callback kết quả lưu phiếu đặt bàn
     */
    interface SaveBookingCallback {
        /**
         * Called after a false save or an exception in persistBooking.
         */
        void onFailed();

        /**
         * Called after the booking, the order event and the audit log are done.
         */
        void onSuccess();
    }

    /**
     * Callback tải lại phiếu đặt bàn sau khi lưu
     */
    public interface IAddBookingDialog {
        /**
         * Receives the same booking object that was just saved.
         */
        void reloadBooking(Booking booking);
    }

    /**
     * Filters the loaded suggestions for searchKeyword through the adapter and opens the dropdown;
     * does nothing when the weak reference is cleared or the keyword is empty.
     */
    class SearchCustomerRunnable implements Runnable {
        WeakReference<AddBookingDialog> dialogReference;
        String searchKeyword;

        SearchCustomerRunnable(AddBookingDialog dialog) {
            dialogReference = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            try {
                AddBookingDialog dialog = this.dialogReference.get();
                if (dialog != null && !MISACommon.isNullOrEmpty(searchKeyword)) {
                    Log.d("SEARCH_CUSTOMER", "Start search: " + searchKeyword);
                    // The threshold becomes the keyword length, replacing the Integer.MAX_VALUE
                    // set elsewhere, so a keyword of that length can show the filtered list.
                    customerSearch.setThreshold(searchKeyword.length());
                    dialog.filterCustomers(searchKeyword);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    }
}
