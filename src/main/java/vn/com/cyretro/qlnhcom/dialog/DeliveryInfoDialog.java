/*
 * Lets staff choose whether an order is served at a table, taken away or delivered. It collects
 * the customer, address, partner, coupon, notes, time and deposit, writes them onto the caller's
 * order and reports back through IDeliveryInfoArgs, which must be attached before onCreate.
 * onCreate takes the order from it, onCreateView binds the views, onViewCreated lays out the
 * deposit rows and starts the address load, and onActivityCreated wires the search and snapshots
 * the order for the close check. Accept routes by radio to applyDeliveryPartnerChange,
 * validateAndConfirm or confirmOrder, and each ends in args.onClickAccept. The city, district and
 * ward spinners cascade asynchronously, and a complete destination with the AHM partner fetches
 * service fees.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.adapter.DeliveryPartnerSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryAddressBL;
import vn.com.cyretro.qlnhcom.deliveryaddress.add.AddEditDeliveryAddressDialog;
import vn.com.cyretro.qlnhcom.deliveryaddress.list.ListDeliveryAddressDialog;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.DeliveryInfoViewType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Location;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.service.entites.AhaMoveService;
import vn.com.cyretro.qlnhcom.view.InputCouponCodeView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;
import android.text.TextUtils;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.SaleChannelType;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import androidx.annotation.NonNull;
import com.jakewharton.rxbinding4.widget.RxTextView;
import schedulers.SchedulerProvider;
import io.reactivex.rxjava3.core.SingleEmitter;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.observers.DisposableObserver;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import android.os.Bundle;
import android.widget.AdapterView;
import app.asyncload.AsyncDataLoader;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.enums.DeliveryDiscountType;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import org.jetbrains.annotations.NotNull;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.enums.AddressLevel;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.compare.DeliveryInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.CalculateFeeAhaMoveParam;
import vn.com.cyretro.qlnhcom.service.entites.LocationAhaMove;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TimePicker;
import androidx.core.content.ContextCompat;
import java.util.Date;
import vn.com.cyretro.qlnhcom.adapter.ItemSpinnerAdapter;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import com.google.gson.reflect.TypeToken;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import java.lang.reflect.Type;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import android.text.InputType;
import android.view.MotionEvent;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.Nullable;
import butterknife.ButterKnife;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.BookingOrderType;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Class: Màn hình giao hàng
 */
public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {
    private CAReceipt caReceipt;
    private TextView totalAmountText;
    private ProgressDialog progressDialog;
    private Spinner partnerSpinner;
    private EditText kitchenNoteEditText;
    private Spinner ahaMoveSpinner;
    private LinearLayout addressLayout;
    /**
     * The caller's callback and order source. It must be set through setDeliveryInfoArgs before
     * the fragment is created, because onCreate throws without it. Everything the dialog commits
     * goes through it: onClickAccept, the view refresh calls, table clearing and the new-customer
     * reset.
     */
    private IDeliveryInfoArgs args;
    private LinearLayout deliveryNoteLayout;
    private TextView deliveryFeeView;
    private TextView deliveryPartnerAmountText;
    private TextView driverInfoLabel;
    private LinearLayout noteKitchenLayout;
    private LinearLayout ahaMoveLayout;
    private LinearLayout cityLayout;
    private LinearLayout districtLayout;
    private LinearLayout wardLayout;
    private ImageView addCustomerImage;
    /**
     * The pending deposit change for this order. onCreate parses it from the
     * DepositTakeMoneyObject argument, and it stays null when that argument is absent.
     * bindDepositObject replaces it with the deposit dialog's result, the reset paths adjust it,
     * and it goes out through args.onClickAccept. The at-table and take-away accept paths set it
     * to null first, so only a delivery accept carries a deposit change out.
     */
    private DepositTakeMoneyObject depositObject;
    private String depositNote;
    private Spinner streetSpinner;
    private UnitSpinnerAdapter3 provinceAdapter;
    private UnitSpinnerAdapter3 districtAdapter;
    private LinearLayout nameLayout;
    private UnitSpinnerAdapter3 wardAdapter;
    private MISAAutoCompleteTextViewSearch customerSearchView;
    private UnitSpinnerAdapter3 streetAdapter;
    private ShiftRecord shiftRecord;
    /**
     * Backing lists of the city, district and ward spinners. Index 0 always holds a placeholder
     * whose item ID is "-1" (see initSpinnerAdapters), so any position above 0 is a real choice.
     * onChangeCity and onChangeDistrict trim the dependent lists back to that placeholder before
     * reloading them.
     */
    private List<ItemSpinner> cityItems;
    private List<ItemSpinner> districtItems;
    private List<ItemSpinner> wardItems;
    private ListviewSearchCustomerAdapter customerAdapter;
    private CompositeDisposable disposable;
    /**
     * Province and city rows read in the background by loadLocations and appended to cityItems by
     * reloadCityItems.
     */
    private List<Location> locationList;
    private InputCouponCodeView couponCodeView;
    /**
     * The service chosen in the AHM service spinner. A delivery through the AHM partner cannot
     * pass validateDeliveryInput while it is null. onChangeCity and onChangeDistrict reset it
     * because the fees depend on the destination.
     */
    private AhaMoveService selectedService;
    private TextView titleText;
    /**
     * The full result of the last fee request. The service spinner listener indexes it by spinner
     * position, and a change of city or district clears it.
     */
    private List<AhaMoveService> ahaMoveServices;
    private TextView dateText;
    private TextView deliveryPartnerByChannelText;
    private DeliveryAddress customerDeliveryAddress;
    private Spinner partnerAllSpinner;
    private TextView timeText;
    private TextView couponMessageText;
    private EditText nameEditText;
    private LinearLayout bankLayout;
    private EditText phoneEditText;
    private RadioGroup deliveryTypeRadioGroup;
    private RadioButton atRestaurantRadio;
    private LinearLayout cashLayout;
    private RadioButton deliveryRadio;
    private RadioButton takeAwayRadio;
    private EditText streetEditText;
    private TextView addressText;
    private EditText houseNumberEditText;
    private TextView depositAmountText;
    private TextView depositTimeText;
    private TextView customerNameText;
    private boolean isDeliveryPartnerByChannel;
    private TextView customerPhoneText;
    private String channelName;
    private TextView orderNoText;
    private TextView tableText;
    private DeliveryPartnerSpinnerAdapter deliveryPartnerAdapter;
    private TextView distanceText;
    private DeliveryPartner selectedDeliveryPartner;
    /**
     * Starts true and is replaced in onActivityCreated with the value from the customer store. It
     * decides whether showDeliveryDetails reveals optionalLayout, and it is handed to the customer
     * search adapter.
     */
    private boolean hasMembership5Food = true;
    private List<Customer> customerList = new ArrayList<>();
    private int depositType = 0;
    private double depositAmount = 0.0;
    private int customerPage = 0;
    /**
     * Its pending callbacks are removed after a customer is picked and again in onDestroyView.
     */
    private Handler handler = new Handler();
    /**
     * Set by fillCustomerFields when isAlwaysDisabled applies and the chosen customer has no
     * phone. validateDeliveryInput then rejects a typed phone that already belongs to another
     * customer.
     */
    private boolean isSearching = false;
    private boolean isLoaded = false;
    private boolean customerAddedFlag = false;
    private boolean isAhaMoveEnabled = false;
    private int selectedPartnerPosition = -1;
    private boolean isPartnerChanged = false;
    private DeliveryPartner defaultDeliveryPartner = null;
    /**
     * A pick from the search drop-down makes that customer the dialog's customer, fills the name,
     * phone and address through applyCustomer, and copies the ID and name into any pending
     * deposit. Exceptions are only logged, so a failure midway leaves the fields as far as they
     * got.
     */
    private ListviewSearchCustomerAdapter.ICustomerClick customerClickListener = new ListviewSearchCustomerAdapter.ICustomerClick() {
        @Override
        public void onItemClick(Customer customer) {
            try {
                customerAddedFlag = true;
                MISACommon.hideKeyboardFromViewAndContext(customerSearchView, context);
                DeliveryInfoDialog.this.customer = customer;
                applyCustomer(DeliveryInfoDialog.this.customer);
                if (depositObject != null) {
                    depositObject.setCustomerId(DeliveryInfoDialog.this.customer.getCustomerID());
                    depositObject.setCustomerName(DeliveryInfoDialog.this.customer.getCustomerName());
                }
                // Posted so that focus and the drop-down are cleared after the list has finished
                // handling the current click. Removing the handler's callbacks drops any other
                // work queued on that handler.
                customerSearchView.post(new Runnable() {
                    @Override
                    public void run() {
                        customerSearchView.clearFocus();
                        customerSearchView.dismissDropDown();
                        handler.removeCallbacksAndMessages(null);
                        KeyboardUtils.hideSoftInputDelayed(getActivity(), customerSearchView);
                    }
                });
                // With delivery selected, the customer's default delivery address replaces the
                // current one. When the customer has none, deliveryAddress becomes null and
                // fillDeliveryAddress leaves the fields that applyCustomer just filled.
                if (deliveryRadio.isChecked()) {
                    deliveryAddress = SQLiteDeliveryAddressBL.getInstance().getDeliveryAddressDefault(DeliveryInfoDialog.this.customer.getCustomerID());
                    fillDeliveryAddress(deliveryAddress);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    /**
     * Starts a first deposit through onTakeDepositClick, the same entry that takeDepositButton
     * uses.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                onTakeDepositClick();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Attached to cancelButton in initView. Starts editing the existing deposit.
     */
    private View.OnClickListener viewClickListener = view -> onEditDepositClick(view);
    /**
     * Attached in initView to the button with ID btnRemoveDepositOutShift. An admin without an
     * open shift must open one first, and the new shift record is kept before changeDepositAmount
     * runs. Everyone else goes straight to changeDepositAmount.
     */
    private View.OnClickListener btnSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    openShiftThen(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog dialog, boolean isResultOK, ShiftRecord shiftRecord) {
                            try {
                                DeliveryInfoDialog.this.shiftRecord = shiftRecord;
                                changeDepositAmount();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog dialog) {
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dialog) {

                        }
                    });
                } else {
                    changeDepositAmount();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Attached to btnCollectMoreDepositOutShift and takes more deposit. For an admin without an
     * open shift, showOpenShiftDialog opens the shift and then continues with the same action.
     */
    private View.OnClickListener addDepositListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    showOpenShiftDialog(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                } else {
                    confirmDeliveryAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Attached to btnReturnDepositOutShift and refunds part of the deposit. It handles the shift
     * in the same way as addDepositListener.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    showOpenShiftDialog(DepositAction.REFUND_DEPOSIT_MONEY);
                } else {
                    confirmDeliveryAction(DepositAction.REFUND_DEPOSIT_MONEY);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Attached to acceptButton and deletes the deposit. An admin without an open shift opens one
     * through openShiftThen, and its record is stored before deleteDeposit runs.
     */
    private View.OnClickListener confirmAcceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    openShiftThen(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog dialog, boolean isResultOK, ShiftRecord shiftRecord) {
                            try {
                                DeliveryInfoDialog.this.shiftRecord = shiftRecord;
                                deleteDeposit();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog dialog) {
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dialog) {

                        }
                    });
                } else {
                    deleteDeposit();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * The entry the dialog was opened for. onCreate reads it from the DeliveryInfoViewType
     * argument and falls back to EDIT_ORDER. The two CONFIRM_* values lock most inputs through
     * applyConfirmType, skip the customer save and skip the price-policy check in
     * validateAndConfirm.
     */
    private DeliveryInfoViewType bookingType = DeliveryInfoViewType.EDIT_ORDER;
    private Context context;
    /**
     * The planned delivery date and time. initView starts it at now plus deliveryTimeMinutes,
     * bindOrderToViews sets it from the shipping due date of a delivery order, and the date and
     * time pickers edit it. Its value with milliseconds cleared becomes the order's shipping due
     * date.
     */
    private Calendar calendar;
    private String orderId;
    /**
     * The order type when the dialog opened. Each accept path compares it with the new type to
     * tell the caller whether the type changed, and the at-table test in the delivery and
     * take-away paths reads it.
     */
    private OrderType eOrderType;

    /**
     * Opens the address editor on an existing address. A successful save makes it deliveryAddress,
     * fills the form and refetches fees.
     */
    private void saveDeliveryAddress(DeliveryAddress deliveryAddres) {
        try {
            // customer must be set. With no customer, getCustomerID throws, the exception is only
            // logged and no editor opens.
            AddEditDeliveryAddressDialog addressDialog = AddEditDeliveryAddressDialog.newInstance(deliveryAddres, customer.getCustomerID(), new ICommonListener<DeliveryAddress>() {
                @Override
                public void onSuccess(DeliveryAddress result) {
                    deliveryAddress = result;
                    fillDeliveryAddress(result);
                    fetchAhaMoveFees();
                }

                @Override
                public void onFailed() {

                }
            });
            addressDialog.show(getChildFragmentManager(), "AddEditDeliveryAddressDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Asks a manager to approve a deposit change when the action is not a first deposit and both
     * isConfirmDeleteDeposit and isConfirmOnAppManagerVietnam hold. listener.onCredentialSuccess
     * runs only after approval, or at once when no approval is needed. deposit supplies the
     * current amount, and actionAmount is the value entered in the deposit dialog.
     */
    private void confirmDepositChange(DepositTakeMoneyObject deposit, DepositAction typeDeposit, double actionAmount, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (typeDeposit != DepositAction.TAKE_DEPOSIT_MONEY
                    && PermissionManager.getInstance().isConfirmDeleteDeposit()
                    && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                // Worked numbers for a current deposit of 500,000 and an entry of 200,000: edit
                // gives 200,000, take more gives 700,000, and refund or delete give 300,000.
                // PreciseNumber does the sum and the difference.
                double newDeposit = 0;
                switch (typeDeposit) {
                    case EDIT_DEPOSIT_MONEY:
                        newDeposit = actionAmount;
                        break;
                    case TAKE_MORE_DEPOSIT_MONEY:
                        newDeposit = PreciseNumber.add(deposit.getAmount(), actionAmount).getValue();
                        break;
                    case REFUND_DEPOSIT_MONEY:
                        newDeposit = PreciseNumber.subtract(deposit.getAmount(), actionAmount).getValue();
                        break;
                    case DELETE_DEPOSIT:
                        newDeposit = PreciseNumber.subtract(deposit.getAmount(), actionAmount).getValue();
                        break;
                }
                // The request carries the order with its old and new amounts. The waiting message
                // formats both amounts and the order number.
                RequestConfirmManagerParam.RequestConfirmEditDeposit requestConfirmEditDeposit = new RequestConfirmManagerParam.RequestConfirmEditDeposit(order, deposit.getAmount(), newDeposit);
                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_DEPOSIT, GsonHelper.getGson().toJson(requestConfirmEditDeposit));
                confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_edit_deposit_order, MISACommon.formatAmount(deposit.getAmount()), MISACommon.formatAmount(newDeposit), order.getOrderNo());
                confirmDialog.setConfirmOrderListener(listener);
                confirmDialog.show(getChildFragmentManager());
            } else {
                // No approval is needed, so the change continues immediately, on this call.
                listener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens the customer's saved delivery addresses with the current one marked. Editing reopens
     * the edit dialog, adding opens the add dialog, and choosing one fills the form and refetches
     * fees. Without a chosen customer a toast is shown and nothing opens.
     */
    private void showDeliveryAddressList() {
        try {
            if (customer == null) {
                showToast(getString(R.string.message_error_select_customer));
                return;
            }
            String customerId = customer.getCustomerID();
            String currentAddressId = deliveryAddress != null ? deliveryAddress.getDeliveryAddressID() : "";
            ListDeliveryAddressDialog dialog = ListDeliveryAddressDialog.newInstance(currentAddressId, customerId);
            dialog.setActionListener(new ListDeliveryAddressDialog.IHandleAction() {
                @Override
                public void onEditDeliveryAddress(DeliveryAddress address) {
                    saveDeliveryAddress(address);
                }

                @Override
                public void onSelectAdd() {
                    showAddDeliveryAddressDialog();
                }

                @Override
                public void onSelectDone(DeliveryAddress deliveryAddress) {
                    // The chosen address replaces deliveryAddress before filling, so the cascade
                    // loaders select its district and ward. Fees are requested straight away from
                    // the address's own IDs rather than from the spinners.
                    DeliveryInfoDialog.this.deliveryAddress = deliveryAddress;
                    fillDeliveryAddress(deliveryAddress);
                    fetchAhaMoveFees();
                }
            });
            dialog.show(getChildFragmentManager(), "ListDeliveryAddressDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reveals the partner, address, detail, cash, prepay and time sections. optionalLayout (the
     * postal code row) appears only when hasMembership5Food is true. Callers that run
     * updateOrderTypeVisibility afterwards can hide deliveryDetailLayout again.
     */
    private void showDeliveryDetails() {
        try {
            deliveryPartnerLayout.setVisibility(View.VISIBLE);
            addressOptionLayout.setVisibility(View.VISIBLE);
            deliveryDetailLayout.setVisibility(View.VISIBLE);
            if (hasMembership5Food) {
                optionalLayout.setVisibility(View.VISIBLE);
            }
            cashLayout.setVisibility(View.VISIBLE);
            codLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.VISIBLE);
            // The required markers are set last, from the current deliveryPartner.
            updateDeliveryFieldsVisibility();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Shows a fixed explanation of the partner amount in a message dialog. Failures are printed,
     * not logged.
     */
    private void showPartnerAmountMessage() {
        try {
            String message = getString(R.string.message_info_delivery_partner_amount);
            MessageDialog
                    .createWithMessage(message)
                    .show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the shift dialog and forwards to iListener only after a successful open. The shift is
     * marked open and the dialog dismissed before the callback runs, so the callback already sees
     * an open shift. Cancel forwards the cancel and then dismisses; a force finish is ignored.
     */
    private void openShiftThen(OpenShiftDialog.IOnClickListener iListener) {
        try {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, boolean isResultOK, ShiftRecord shiftRecord) {
                    if (isResultOK) {
                        AppController.setShiftOpened(true);
                        dialog.dismiss();
                        iListener.onClickAccept(dialog, true, shiftRecord);
                    } else {
                        // A failed open keeps the shift dialog up with a generic error toast and
                        // does not call iListener.
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    try {
                        iListener.onClickCancel(dialog);
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Numeric keypad for the fee paid to the partner, seeded with the current text parsed as a
     * number and with 0.0 as its second argument. Accepting writes the formatted value back. That
     * text is what applyPartnerDelivery stores as PartnerDeliveryFee for AHM orders.
     */
    private void showReturnPartnerKeyboard() {
        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(context, MISACommon.parseTextViewDouble(deliveryReturnPartnerText), 0.0, context.getString(R.string.label_delivery_return_partner),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double numberValue) {
                        deliveryReturnPartnerText.setText(MISACommon.formatAmount(numberValue));
                        if (dialog != null)
                            dialog.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double valueDefault) {
                    }
                }, ValueFormatType.MONEY);
        dialog.show(getChildFragmentManager(), "keyboard");
    }

    private void showToast(String text) {
        // The toast is offset from the top by the toast_delivery_margin_top dimension.
        int topMargin = (int) getResources().getDimension(R.dimen.toast_delivery_margin_top);
        ToastMessageDialog messageDialog2 = new ToastMessageDialog(getActivity(), text, topMargin);
        messageDialog2.show();
    }
    /**
     * Customer snapshot that the at-table and take-away paths write to the order. It is seeded
     * from the order in the constructor and in onCreate, refreshed by saveCustomerChanges, and
     * cleared when no customer is chosen.
     */
    private String customerName, customerId, customerTel, memberCardNo, memberLevelName;
    /**
     * The coupon code the order had when the dialog opened, set in initView. The accept paths
     * compare the code in couponCodeView against it. Any difference, including removing a code,
     * marks the sales invoice for refresh.
     */
    private String couponCode;
    /**
     * initView binds amountInput to the phone field and discountInput to the postal code field,
     * and the rest of the class reads them that way.
     */
    private EditText addressEditText, discountInput, amountInput, noteInput;

    /**
     * IDs of the currently applied city, district and ward. The spinner listeners compare against
     * them to ignore re-selections. fillDeliveryAddress nulls cityId and districtCode so the next
     * selection is always processed, and the "-1" placeholder ID stops the loaders.
     */
    private String selectedWardID, districtCode, cityId;
    /**
     * The latest search result. searchCustomer replaces it wholesale, and it is fed to the
     * suggestion adapter.
     */
    private List<Customer> customers = new ArrayList<>();
    /**
     * order is the caller's order from args.IGetOrder(), the same object as currentOrder, and it
     * is changed in place on accept. originalOrder is the clone taken in initData. It also backs
     * editingOrder, serves as the baseline for the close check, and supplies the partner and
     * sale-channel IDs the order had before.
     */
    private Order order, originalOrder;
    private LinearLayout deliveryPartnerLayout,
            optionalLayout,
            addressOptionLayout, cardLayout, couponLayout, inShiftRecordLayout, depositLayout, codLayout;
    /**
     * The sale channel chosen in partnerSpinner or partnerAllSpinner. It is null for the leading
     * empty option, and updateOrderTypeVisibility clears it when orders are not managed by sale
     * channel. It is separate from deliveryPartner, which is the delivery spinner's choice.
     */
    private DeliveryPartner selectedPartner = null;
    private TextView deliveryTimeText, addressRequiredText, reservedTimeTitle, deliveryReturnPartnerText, feeTitleText;
    /**
     * takeDepositButton starts a deposit, cancelButton edits it and acceptButton removes it (see
     * initView). acceptButton is also reachable as couponButtonLayout.
     */
    private Button cancelButton, acceptButton, takeDepositButton;

    /**
     * bấm chấp nhận, chuyển đơn sang tại nhà hàng
     */
    private void confirmOrder() {
        try {
            // saveCustomerChanges must run first, because the setters below read the customerId,
            // customerName and other fields it refreshes.
            saveCustomerChanges();
            order.setEOrderType(OrderType.AT_RESTAURANT);
            // The at-table order is set to SERVING and takes the customer snapshot. Member level
            // and card are carried over, whereas the take-away path clears them.
            order.setEOrderStatus(OrderStatus.SERVING);
            order.setCustomerID(customerId);
            order.setCustomerName(customerName);
            order.setCustomerTel(customerTel);
            order.setMemberLevelName(memberLevelName);
            order.setMemberCardNo(memberCardNo);
            // Delivery fields are wiped so that an order switched from delivery keeps no address,
            // partner, fee or due date.
            clearDeliveryInfo(order);
            boolean isUpdateCoupon = false;
            //cap nhat lai voucher
            if (MISACommon.dbOptionValues.isPublishCoupon()) {
                // Coupon check against the code the order had at open. An applied code that
                // differs (opened with "A", now "B") or a removed code (opened with "A", nothing
                // applied) marks the invoice for refresh, both in the store and on the order. An
                // unchanged code is only written back.
                if (couponCodeView.isCouponApplied()) {
                    if(!TextUtils.equals(couponCodeView.getCouponCode(), couponCode)){
                        SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                        isUpdateCoupon = true;
                        order.setRefreshSAInvoice(isUpdateCoupon);
                    }
                    order.setCouponCode(couponCodeView.getCouponCode());
                } else {
                    if(!MISACommon.isNullOrEmpty(couponCode)){
                        SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                        isUpdateCoupon = true;
                        order.setRefreshSAInvoice(isUpdateCoupon);
                    }
                    order.setCouponCode("");
                }
            }
            applyRequestAndPaymentDescriptions(order);
            // With a sale channel chosen, the order is tagged with the SALE_CHANNEL type and that
            // channel's ID. Without one, only the channel ID is cleared and the partner type keeps
            // its value.
            if (selectedPartner != null) {
                order.setDeliveryPartnerType(SaleChannelType.SALE_CHANNEL.getValue());
                order.setSaleChanelID(selectedPartner.getDeliveryPartnerID());
            } else {
                order.setSaleChanelID(null);
            }

            // The caller refreshes its customer count state, its table search state and its view
            // before the accept callback fires.
            args.IUpdateStatusQuantityCustomer();
            args.IUpdateStateViewSearchTable();
            args.IUpdateView();
            String saleChannelID = null;
            // The deposit change is dropped, so this path hands a null deposit object to
            // onClickAccept.
            depositObject = null;
            boolean isUpdateType = false;
            // Tells the caller the type changed. For example, it is true when the dialog opened on
            // a delivery order that is now AT_RESTAURANT.
            if (eOrderType != order.getEOrderType()) {
                isUpdateType = true;
            }
            // The previous channel comes from SaleChanelID when orders are managed by sale
            // channel, and from DeliveryPartnerID otherwise. The new one is always the chosen sale
            // channel.
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                saleChannelID = originalOrder.getSaleChanelID();
            } else {
                saleChannelID = originalOrder.getDeliveryPartnerID();
            }
            String newSaleChannelOrDeliveryPartnerID = selectedPartner != null ? selectedPartner.getDeliveryPartnerID(): null;
            boolean isUpdate = false;
            // Price-policy check: the invoice needs repricing when the channel changes and either
            // side has partner-specific sale prices. Going from none to P1 counts P1's prices, and
            // going from P1 to none counts P1's. Going from P1 to P2 counts P1's first and P2's
            // only when P1 has none. Any count above 0 sets isUpdate, and the same channel on both
            // sides is never checked.
            if(saleChannelID == null && newSaleChannelOrDeliveryPartnerID != null) {
               int countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newSaleChannelOrDeliveryPartnerID);
               if(countMergedItem > 0) {
                   isUpdate = true;
               }
            } else if(saleChannelID != null && newSaleChannelOrDeliveryPartnerID == null) {
                int countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannelID);
                if(countMergedItem > 0) {
                    isUpdate = true;
                }
            } else if(saleChannelID != null && newSaleChannelOrDeliveryPartnerID != null && !saleChannelID.equals(newSaleChannelOrDeliveryPartnerID)) {
                int countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannelID);
                if(countMergedItem > 0) {
                    isUpdate = true;
                } else {
                    countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newSaleChannelOrDeliveryPartnerID);
                    if(countMergedItem > 0) {
                        isUpdate = true;
                    }
                }
            }
            // The invoice is marked for refresh before the price confirmation is shown. Confirming
            // sends the accept with the sixth onClickAccept argument true and closes the dialog;
            // declining leaves the dialog open.
            if(isUpdate) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(isUpdate);
                boolean finalIsUpdateType = isUpdateType;
                showChangePriceConfirm(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int pos) {
                        try {
                            args.onClickAccept(depositObject, receipt, deposit, finalIsUpdateType, false, true);
                            args.updateSpinnerOrderType(selectedOrderType);
                            dismiss();
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                    @Override
                    public void clickButtonNegative(int pos) {
                    }
                });

            } else {
                // No repricing is needed, so the caller gets the accept with the sixth argument
                // false and the dialog closes without a prompt.
                args.onClickAccept(depositObject, receipt, deposit, isUpdateType, false, false);
                args.updateSpinnerOrderType(selectedOrderType);
                dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * áp dụng thông tin giao hàng qua đối tác
     */
    private void applyPartnerDelivery(Order order, boolean isAhaMove) {
        try {
            if (order != null) {
                // Only an AHM choice with a priced service stores the service ID, the "AHM" form
                // and the partner fee read from deliveryReturnPartnerText. Otherwise these are
                // cleared, except that a JalbeVia order keeps its delivery form.
                if (selectedService != null && isAhaMove) {
                    order.setServiceType(selectedService.getServiceID());
                    order.setDeliveryForm("AHM");
                    order.setPartnerDeliveryFee(MISACommon.parseTextViewDouble(deliveryReturnPartnerText));
                } else {
                    order.setServiceType(null);
                    order.setPartnerDeliveryFee(0.0);
                    if (!order.isJalbeVia()) {
                        order.setDeliveryForm(null);
                    }
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * xác nhận giao hàng
     */
    private void validateAndConfirm() {
        try {
            // A missing delivery time stops here with a toast. Otherwise the inputs are validated
            // first, and a failed check leaves its own toast and focus.
            if (!TextUtils.isEmpty(deliveryTimeText.getText().toString())) {
                if (!validateDeliveryInput()) {
                    return;
                }
                // Confirming a booking or an online order skips the price-policy check and accepts
                // at once with both print flags false.
                if ((bookingType == DeliveryInfoViewType.CONFIRM_BOOKING_DELIVERY) || (bookingType == DeliveryInfoViewType.CONFIRM_ORDER_ONLINE)) {
                    acceptDeliveryOrder(false, false);
                } else {
                    // isOrderAtRestaurant is true when the order was at a table on open
                    // (isAddressValid starts true). The delivery spinner's partner decides the AHM
                    // case.
                    boolean isOrderAtRestaurant = isAddressValid && eOrderType == OrderType.AT_RESTAURANT;
                    DeliveryPartner partner = (DeliveryPartner) deliveryPartnerSpinner.getSelectedItem();
                    boolean isAhaMove = TextUtils.equals(partner.getDeliveryPartnerCode(), "AHM");
                    boolean isUpdate = false;
                    String saleChannelID = null;
                    // The old and new IDs follow the management mode. By sale channel they are
                    // SaleChanelID and the chosen sale channel; otherwise they are
                    // DeliveryPartnerID and the delivery spinner's partner.
                    if (PermissionManager.getInstance().isManageBySaleChannel()) {
                        saleChannelID = originalOrder.getSaleChanelID();
                    } else {
                        saleChannelID = originalOrder.getDeliveryPartnerID();
                    }
                    String newSaleChannelOrDeliveryPartnerID = null;
                    if(PermissionManager.getInstance().isManageBySaleChannel()) {
                        newSaleChannelOrDeliveryPartnerID =  selectedPartner != null ? selectedPartner.getDeliveryPartnerID(): null;
                    } else {
                        newSaleChannelOrDeliveryPartnerID = partner.getDeliveryPartnerID();
                    }
                    // Same counting rule as in confirmOrder.
                    if(saleChannelID == null && newSaleChannelOrDeliveryPartnerID != null) {
                        int countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newSaleChannelOrDeliveryPartnerID);
                        if(countMergedItem > 0) {
                            isUpdate = true;
                        }
                    } else if(saleChannelID != null && newSaleChannelOrDeliveryPartnerID == null) {
                        int countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannelID);
                        if(countMergedItem > 0) {
                            isUpdate = true;
                        }
                    } else if(saleChannelID != null && newSaleChannelOrDeliveryPartnerID != null && !saleChannelID.equals(newSaleChannelOrDeliveryPartnerID)) {
                        int countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannelID);
                        if(countMergedItem > 0) {
                            isUpdate = true;
                        } else {
                            countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newSaleChannelOrDeliveryPartnerID);
                            if(countMergedItem > 0) {
                                isUpdate = true;
                            }
                        }
                    }
                    // Precedence makes this isAhaMove || (!isOrderAtRestaurant && !isUpdate). An
                    // AHM delivery, or a non-table order with no repricing, accepts at once. A
                    // table order switching to delivery, or any repricing, asks first. Confirming
                    // passes isOrderAtRestaurant and isUpdate as acceptDeliveryOrder's isPrintBill
                    // and isPrintKitchen. For example, a table order with no repricing calls
                    // acceptDeliveryOrder(true, false).
                    if (isAhaMove || !isOrderAtRestaurant && !isUpdate) {
                        acceptDeliveryOrder(false, false);
                    }  else {
                        boolean finalIsOrderAtRestaurant = isOrderAtRestaurant;
                        boolean finalIsUpdate = isUpdate;
                        showChangePriceConfirm(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int pos) {
                                try {
                                    acceptDeliveryOrder(finalIsOrderAtRestaurant, finalIsUpdate);
                                } catch (Exception e) {
                                    MISACommon.logException(e);
                                }

                            }

                            @Override
                            public void clickButtonNegative(int pos) {
                            }
                        });
                    }
                }
            } else {
                new ToastMessageDialog(getActivity(), getString(R.string.delivery_msg_reserved_time_must_not_be_null)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * tải thông tin thành phố
     */
    private void reloadCityItems() {
        // Appends after the placeholder, so city N of locationList lands at spinner position N+1.
        // It is called once, after the background location load.
        try {
            if (locationList != null && !locationList.isEmpty()) {
                cityItems.addAll(OrderFactory.toItemSpinners(locationList));
            }
            provinceAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * cập nhật đối tác giao hàng
     */
    private void applyDeliveryPartnerChange() {
        try {

            // The customer is snapshotted first, because acceptBringHomeOrder writes the
            // customerId, customerName and customerTel fields this refreshes.
            saveCustomerChanges();
            // Same table-order test and counting rule as validateAndConfirm, except that the new
            // ID is always the chosen sale channel.
            boolean isOrderAtRestaurant = isAddressValid && eOrderType == OrderType.AT_RESTAURANT;
            boolean isUpdate = false;
            String saleChannelID = null;
            String newSaleChannelID = selectedPartner != null ? selectedPartner.getDeliveryPartnerID(): null;
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                saleChannelID = originalOrder.getSaleChanelID();
            } else {
                saleChannelID = originalOrder.getDeliveryPartnerID();
            }
            if(saleChannelID == null && newSaleChannelID != null) {
                int countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newSaleChannelID);
                if(countMergedItem > 0) {
                    isUpdate = true;
                }
            } else if(saleChannelID != null && newSaleChannelID == null) {
                int countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannelID);
                if(countMergedItem > 0) {
                    isUpdate = true;
                }
            } else if(saleChannelID != null && newSaleChannelID != null && !saleChannelID.equals(newSaleChannelID)) {
                int countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannelID);
                if(countMergedItem > 0) {
                    isUpdate = true;
                } else {
                    countMergedItem =  SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newSaleChannelID);
                    if(countMergedItem > 0) {
                        isUpdate = true;
                    }
                }
            }
            // Here the invoice is marked for refresh as soon as isUpdate is known, before the
            // confirmation is shown.
            if(isUpdate) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(isUpdate);
            }
            // A table order moving to take-away, or any repricing, asks first. Confirming passes
            // isOrderAtRestaurant and isUpdate on as the two print flags.
            if (!isOrderAtRestaurant && !isUpdate) {
                acceptBringHomeOrder(false, false);
            } else {
                boolean finalIsOrderAtRestaurant = isOrderAtRestaurant;
                boolean finalIsUpdate = isUpdate;
                showChangePriceConfirm(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int pos) {
                        try {
                            acceptBringHomeOrder(finalIsOrderAtRestaurant, finalIsUpdate);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int pos) {
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * cập nhật thông tin khách hàng
     */
    private boolean updateCustomerInfo(Customer customer) {
        // Copies the phone (always), the postal code (only with postalCodeEnabled) and the address
        // from the fields onto the customer, and reports whether any differed. The customer's edit
        // mode becomes EDIT when one did. An exception yields false.
        boolean isInfoModified;
        try {
            isInfoModified = false;
            String phone = amountInput.getText().toString().trim();
            if (!StringUtils.equals(customer.getTel(), phone)) {
                customer.setTel(phone);
                isInfoModified = true;
            }
            if (postalCodeEnabled) {
                String postalCode = discountInput.getText().toString().trim();
                if (!StringUtils.equals(customer.getPostalCode(), postalCode)) {
                    customer.setPostalCode(postalCode);
                    isInfoModified = true;
                }
            }
            String address = addressEditText.getText().toString().trim();
            // The address is compared with the order's shipping address when the order has one,
            // and with the customer's address otherwise. Example: the order ships to "12 A St",
            // the customer lives at "5 B St" and the field says "12 A St". That counts as
            // unchanged, so the customer's own address is not replaced.
            String customerAddress = order.getShippingAddress();
            if (MISACommon.isNullOrEmpty(customerAddress)) {
                customerAddress = customer.getAddress();
            }
            if (!StringUtils.equals(customerAddress, address)) {
                customer.setAddress(address);
                isInfoModified = true;
            }
            if (isInfoModified) {
                customer.setEditMode(EditMode.EDIT.getValue());
            }
        } catch (Exception e) {
            isInfoModified = false;
            MISACommon.logException(e);
        }
        return isInfoModified;
    }

    /**
     * set dữ liệu gợi ý
     */
    private void setCustomerSuggestions(List<Customer> result) {
        // Shows a search result: the data goes to the existing adapter, the threshold is kept at
        // Integer.MAX_VALUE and the adapter is set on the view again. Nothing happens before
        // setupCustomerAdapter has created the adapter.
        try {
            if (customerAdapter != null) {
                customerAdapter.setData(result);
                customerSearchView.setThreshold(Integer.MAX_VALUE);
                customerSearchView.setAdapter(customerAdapter);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ẩn thông tin giao hàng
     */
    private void hideDeliveryFields() {
        // Hides the partner, postal code, address, prepay and time sections plus the three
        // required markers. deliveryDetailLayout and cashLayout, which showDeliveryDetails
        // reveals, are left as they are.
        try {
            deliveryPartnerLayout.setVisibility(View.GONE);
            optionalLayout.setVisibility(View.GONE);
            addressOptionLayout.setVisibility(View.GONE);
            codLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            reservedTimeTitle.setVisibility(View.GONE);
            feeTitleText.setVisibility(View.GONE);
            addressRequiredText.setVisibility(View.GONE);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * áp dụng địa chỉ giao hàng
     */
    private void applyDeliveryAddress(Order order) {
        // Copies the city, district and ward IDs of deliveryAddress onto the order, or clears all
        // three when there is none. The shipping address text is set by applyCustomerInfoToOrder.
        try {
            if (deliveryAddress != null) {
                order.setProvinceOrCity(deliveryAddress.getProvinceOrCity());
                order.setDistrict(deliveryAddress.getDistrict());
                order.setWardOrCommune(deliveryAddress.getWardOrCommune());
            } else {
                order.setProvinceOrCity(null);
                order.setDistrict(null);
                order.setWardOrCommune(null);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * set adapter tìm kiếm khách hàng
     */
    private void setupCustomerAdapter() {
        // Creates the suggestion adapter over the customers list and wires picks to
        // customerClickListener. It needs hasMembership5Food already loaded, which
        // onActivityCreated does just before calling it.
        try {
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, customers);
            customerAdapter.setHasMemberShip(hasMembership5Food);
            customerAdapter.setCustomerClickListener(customerClickListener);
            customerSearchView.setThreshold(Integer.MAX_VALUE);
            customerSearchView.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * set dữ liệu cho kho địa chỉ
     */
    private void fillDeliveryAddress(DeliveryAddress address) {
        // Fills the address and phone fields and drives the location spinners to the address's
        // city. The district and ward follow through the cascade loaders, which look up
        // deliveryAddress. A null address changes nothing.
        if (address != null) {
            try {
                addressEditText.setText(address.getShippingAddress());
                amountInput.setText(address.getPhoneNumber());
                // Clearing cityId and districtCode makes the spinner listeners treat the coming
                // selections as changes even when the IDs match. selectedWardID is preset so the
                // ward listener skips the ward being restored.
                cityId = null;
                districtCode = null;
                selectedWardID = address.getWardOrCommune();
                if (cityItems != null && !cityItems.isEmpty()) {
                    for (int index = 0; index < cityItems.size(); index++) {
                        if (TextUtils.equals(cityItems.get(index).getItemID(), address.getProvinceOrCity())) {
                            // Spinner.setSelection on the position already selected does not fire
                            // onItemSelected. In that case the city is applied and onChangeCity is
                            // called here; otherwise the listener does it.
                            if (index == citySpinner.getSelectedItemPosition()) {
                                cityId = address.getProvinceOrCity();
                                onChangeCity();
                            }
                            citySpinner.setSelection(index);
                            break;
                        }
                    }

                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }

        }
    }

    /**
     * cập nhật trạng thái hiển thị đặt cọc
     */
    private void updateDepositVisibility() {
        // Decides which deposit row and which buttons show, from whether the order has a deposit,
        // whether a shift is open, and whether the deposit was taken in the current shift.
        try {
            if (!MISACommon.isNullOrEmpty(order.getDepositRefID())) {
                // With a shift open, the deposit voucher is looked up by its type to learn which
                // shift took it: a cash receipt for DEPOSIT_BY_CASH, a bank deposit for card or
                // transfer. The first match is kept in receipt or deposit for the accept callback
                // and for fillDepositCard, and its payment source is copied into depositObject.
                if (AppController.isShiftOpened() && shiftRecord != null) {
                    String depositShiftRecordID = null;
                    if (order.getDepositRefType() == CashVoucherType.DEPOSIT_BY_CASH.getValue()) {
                        List<CAReceipt> receipts = SQLiteBookingBL.getInstance()
                                .getCAReceiptByDepositRefID(order.getDepositRefID());
                        if (receipts != null && !receipts.isEmpty()) {
                            depositShiftRecordID = receipts.get(0).getShiftRecordID();
                            receipt = receipts.get(0);
                            if (depositObject != null) {
                                depositObject.setCardID("CASH");
                            }
                        }
                    } else if (order.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()
                            || order.getDepositRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        List<BADeposit> deposits = SQLiteBookingBL.getInstance()
                                .getBADepositByDepositRefID(order.getDepositRefID());
                        if (deposits != null && !deposits.isEmpty()) {
                            depositShiftRecordID = deposits.get(0).getShiftRecordID();
                            deposit = deposits.get(0);
                            if (depositObject != null) {
                                depositObject.setBankAccountID(deposit.getBankAccountID());
                                depositObject.setCardID(deposit.getCardID());
                            }
                        }
                    }
                    // tiền cọc thuộc ca hiện tại
                    if (!MISACommon.isNullOrEmpty(depositShiftRecordID)
                            && TextUtils.equals(depositShiftRecordID, shiftRecord.getShiftRecordID())) {
                        // Same shift, so the deposit can be changed here. Only the take button
                        // appears when nothing is pending: no depositObject, or one in NONE mode
                        // with an order deposit of 0 or less. Otherwise the edit and remove
                        // buttons appear.
                        depositLayout.setVisibility(View.VISIBLE);
                        inShiftRecordLayout.setVisibility(View.GONE);
                        if (depositObject != null) {
                            if (depositObject.getEditMode() == EditMode.NONE && order.getDepositAmount() <= 0.0) {
                                takeDepositButton.setVisibility(View.VISIBLE);
                                cancelButton.setVisibility(View.GONE);
                                acceptButton.setVisibility(View.GONE);
                            } else {
                                takeDepositButton.setVisibility(View.GONE);
                                cancelButton.setVisibility(View.VISIBLE);
                                acceptButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            takeDepositButton.setVisibility(View.VISIBLE);
                            cancelButton.setVisibility(View.GONE);
                            acceptButton.setVisibility(View.GONE);
                        }
                    } else {
                        // A deposit from another shift, or no voucher found. With nothing pending,
                        // inShiftRecordLayout shows; a pending change in any other edit mode hides
                        // both rows.
                        if (depositObject != null) {
                            if (depositObject.getEditMode() == EditMode.NONE) {
                                depositLayout.setVisibility(View.GONE);
                                inShiftRecordLayout.setVisibility(View.VISIBLE);
                            } else {
                                depositLayout.setVisibility(View.GONE);
                                inShiftRecordLayout.setVisibility(View.GONE);
                            }
                        } else {
                            depositLayout.setVisibility(View.GONE);
                            inShiftRecordLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // No open shift or no current shift record, so only inShiftRecordLayout shows.
                    depositLayout.setVisibility(View.GONE);
                    inShiftRecordLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // No deposit yet, so take is offered. Edit and remove are INVISIBLE rather than
                // GONE, which keeps their space in the layout.
                depositLayout.setVisibility(View.VISIBLE);
                inShiftRecordLayout.setVisibility(View.GONE);
                takeDepositButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                acceptButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    /**
     * Shows the customer's member level. It is hidden when there is no level or when the customer
     * is dropped.
     */
    private TextView cardLevelText;
    private TextView deliveryAmountView;
    private EditText paymentDescriptionEditText;
    private RadioGroup optionGroup;
    /**
     * Read from the POSTAL_CODE feature in initView. When false, updateCustomerInfo ignores the
     * postal code field.
     */
    private boolean postalCodeEnabled = true;
    private String customerAddress;
    private String customerCode;
    /**
     * The same view as deliveryFormSpinner (see initView). It holds the restaurant entry, the AHM
     * entry and the active partners.
     */
    private Spinner deliveryPartnerSpinner;
    /**
     * The partner's own order code. It is stored only for partners that have an ID and are not
     * AHM.
     */
    private EditText deliveryPartnerCodeEditText;
    private EditText deliveryNoteEditText;
    /**
     * When set, it swallows the next debounced search text and resets itself. onChangeCity and
     * onChangeDistrict also read it before zeroing the fee fields.
     */
    private boolean hasPendingChange = false;

    /**
     * Commits a delivery: saves customer edits, reconciles the coupon, writes the address,
     * partner, notes, fee, due date and deposit onto the order, updates the caller and closes. The
     * two flags are passed through to onClickAccept.
     */
    private void acceptDeliveryOrder(boolean isPrintBill, boolean isPrintKitchen) {
        try {
            // A customer whose edited phone, postal code or address cannot be saved blocks the
            // accept with a toast. When the AHM service is connected and the customer has no
            // default delivery address yet, the chosen city, district and ward become one.
            if (this.customer != null) {
                if (!this.saveCustomerIfNeeded(this.customer)) {
                    (new ToastMessageDialog(this.getContext(), this.getString(R.string.reservation_book_msg_customer_failed))).show();
                    return;
                }

                if (PermissionManager.getInstance().isAhmConnected()
                        && SQLiteDeliveryAddressBL.getInstance().getDeliveryAddressDefault(this.customer.getCustomerID()) == null) {
                    this.saveDeliveryAddress(this.customer);
                }
            }
            // Same coupon rule as confirmOrder, applied here without checking isPublishCoupon.
            if (this.couponCodeView.isCouponApplied()) {
                String newCode = this.couponCodeView.getCouponCode();
                if (!TextUtils.equals(newCode, couponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    this.order.setRefreshSAInvoice(true);
                }
                this.order.setCouponCode(newCode);
            } else {
                if (!MISACommon.isNullOrEmpty(couponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    this.order.setRefreshSAInvoice(true);
                }
                this.order.setCouponCode("");
            }
//            PartnerDelivery
            DeliveryPartner selectedPartner = (DeliveryPartner) this.deliveryPartnerSpinner.getSelectedItem();
            // From here on, the local selectedPartner is the delivery spinner's partner and
            // this.selectedPartner is the sale channel. The address IDs and AHM service details
            // are written before the partner fields.
            applyDeliveryAddress(this.order);
            boolean partnerAhmCode = TextUtils.equals(selectedPartner.getDeliveryPartnerCode(), "AHM");
            applyPartnerDelivery(this.order, partnerAhmCode);
            // A change of partner, or of sale channel in that mode, marks the invoice for refresh.
            // StringUtils.equals treats two nulls as equal, so an order that had none and still
            // has none is not marked.
            String deliveryPartnerID = PermissionManager.getInstance().isManageBySaleChannel() ? this.originalOrder.getSaleChanelID() : this.originalOrder.getDeliveryPartnerID();
            String partnerID = PermissionManager.getInstance().isManageBySaleChannel() ? (this.selectedPartner != null ? this.selectedPartner.getDeliveryPartnerID() : null) : selectedPartner.getDeliveryPartnerID();
            if (!StringUtils.equals(deliveryPartnerID, partnerID)) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(this.order.getOrderID());
                this.order.setRefreshSAInvoice(true);
            }
            this.order.setDeliveryPartnerID(selectedPartner.getDeliveryPartnerID());
            this.order.setDeliveryPartnerType(selectedPartner.getDeliveryPartnerType());
            // A partner order code is kept only for a partner that has an ID and is not AHM;
            // partners without an ID store none.
            if (this.order.getDeliveryPartnerID() != null && !partnerAhmCode) {
                this.order.setOrderPartnerCode(this.deliveryPartnerCodeEditText.getText().toString().trim());
            } else {
                this.order.setOrderPartnerCode(null);
            }

            this.order.setDeliveryNote(this.deliveryNoteEditText.getText().toString().trim());
            // A chosen sale channel overrides the partner type just set, replacing it with ALL.
            if (this.selectedPartner != null) {
                this.order.setSaleChanelID(this.selectedPartner.getDeliveryPartnerID());
                this.order.setDeliveryPartnerType(SaleChannelType.ALL.getValue());
            } else {
                this.order.setSaleChanelID(null);
            }
//            DefaultValue
            CukcukCache.getInstance().putInt("Setting_Delivery_Time", deliveryTimeMinutes);
            // The delivery offset was cached just above, and initView reads it back as the default
            // for the next order.
            this.args.setIQuantityCustomer(0);

            applyRequestAndPaymentDescriptions(order);
            // Delivery orders drop their table links, and the caller then refreshes the table name
            // and customer count.
            if (this.args.getIListDinningTableReferences() != null) {
                this.args.getIListDinningTableReferences().clear();
                this.args.IUpdateViewTableName();
                this.args.IUpdateStatusQuantityCustomer();
            }
            // The type is set on the order the caller returns from IGetOrder. applyDepositToOrder
            // then fills the customer, fee, due date and deposit amount on this.order.
            this.args.IGetOrder().setEOrderType(OrderType.DELIVERY);
            applyDepositToOrder(order);
            this.args.IUpdateStateViewSearchTable();
            this.args.IUpdateQuantityCustomer(true);
            this.args.IUpdateStatusQuantityCustomer();
            // With a pending deposit change, the order is flagged not to save a prepayment itself;
            // the change travels in depositObject instead.
            if (this.depositObject != null) {
                this.order.setNotSavePrepay(true);
            }
            this.args.IUpdateView();
            // True when the type on open differs from DELIVERY, e.g. for a take-away order turned
            // into a delivery.
            boolean orderTypeChange = this.eOrderType != this.order.getEOrderType();
            this.args.onClickAccept(this.depositObject, this.receipt, this.deposit, orderTypeChange, isPrintBill, isPrintKitchen);
            this.args.updateSpinnerOrderType(selectedOrderType);
            this.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Sets up the name search box: hint, input type, drop-down width, the clear and search
     * buttons, search-as-you-type held in compositeDisposable, focus styling, and a watcher that
     * drops the customer when the name is edited.
     */
    private void setupCustomerSearch() {
        try {
            this.customerSearchView.setActivity(this.getActivity());
            this.customerSearchView.setHint(this.getString(R.string.input_customer_name_hint));
            this.customerSearchView.setInputType(532480);
            // Keeps the drop-down at 80% of the search view's width after every layout pass, e.g.
            // 640 px for an 800 px view.
            this.customerSearchView.getAutoCompleteTextView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    customerSearchView.getAutoCompleteTextView().setDropDownWidth((int) (customerSearchView.getWidth() * 0.8));
                }
            });
            this.customerSearchView.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                // Clearing the search empties the held result list.
                public void onClickClearSearch() {
                    if (customers != null) {
                        customers.clear();
                    }

                }

                public void onClickDropdown() {

                }

                // The search button searches at once with the current text, without waiting for
                // the debounce.
                public void onClickSearch() {
                    try {
                        customerSearchView.dismissDropDown();
                        KeyboardUtils.hideSoftInput(getActivity(), customerSearchView.getAutoCompleteTextView());
                        String keyWord = customerSearchView.getText();
                        searchCustomer(keyWord);
                    } catch (Exception exception) {
                        MISACommon.logException(exception);
                    }

                }
            });
            // Search as the user types, debounced; the initial emission is skipped
            compositeDisposable.add(RxTextView.textChanges(customerSearchView.getAutoCompleteTextView()).map(CharSequence::toString).subscribeOn(SchedulerProvider.mainThread()).observeOn(SchedulerProvider.mainThread()).distinctUntilChanged().debounce(1000L, TimeUnit.MILLISECONDS, SchedulerProvider.mainThread()).skip(1L).subscribeWith(new DisposableObserver<String>() {
                public void onComplete() {
                }

                public void onError(@NonNull Throwable e) {
                }

                // Text arrives here only after one second without typing, with repeats already
                // dropped by distinctUntilChanged. Empty text is ignored rather than searched.
                public void onNext(@NonNull String keyWord) {
                    try {
                        if (hasPendingChange) {
                            hasPendingChange = false;
                            return;
                        }
                        if (!MISACommon.isNullOrEmpty(keyWord)) {
                            customerSearchView.dismissDropDown();
                            KeyboardUtils.hideSoftInput(getActivity(), customerSearchView.getAutoCompleteTextView());
                            searchCustomer(keyWord);
                        }
                    } catch (Exception exception) {
                        MISACommon.logException(exception);
                    }

                }
            }));
            // Focus only changes the border of the search box. Losing focus with no customer
            // chosen wipes the typed name and the level, phone, postal code and address fields.
            this.customerSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            addressLayout.setBackgroundResource(R.drawable.shape_border_background_selected);
                        } else {
                            addressLayout.setBackgroundResource(R.drawable.selector_shape_border_background);
                            if (customer == null) {
                                customerSearchView.clearText();
                                cardLevelText.setVisibility(View.GONE);
                                amountInput.getText().clear();
                                discountInput.getText().clear();
                                addressEditText.getText().clear();
                            }
                        }
                    } catch (Exception exception) {
                        MISACommon.logException(exception);
                    }

                }
            });
            this.customerSearchView.addTextWatcher(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    try {
                        // Editing the name away from the chosen customer's name (compared trimmed)
                        // drops the customer and clears the address, level, phone and postal code.
                        // The accept paths then no longer see that customer.
                        if (customer != null && !StringUtils.equals(customer.getCustomerName().trim(), customerSearchView.getText().trim())) {
                            customer = null;
                            addressEditText.setText("");
                            cardLevelText.setVisibility(View.GONE);
                            amountInput.setText("");
                            discountInput.setText("");
                        }
                    } catch (Exception exception) {
                        MISACommon.logException(exception);
                    }

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * Turns empty request, payment and shipping texts on originalOrder into null. It runs before
     * the snapshot and before each close check, so an empty string and null compare equal in the
     * JSON.
     */
    private void clearEmptyOrderFields() {
        try {
            if (TextUtils.isEmpty(this.originalOrder.getRequestDescription())) {
                this.originalOrder.setRequestDescription(null);
            }
            if (TextUtils.isEmpty(this.originalOrder.getPaymentDescription())) {
                this.originalOrder.setPaymentDescription(null);
            }

            if (TextUtils.isEmpty(this.originalOrder.getShippingAddress())) {
                this.originalOrder.setShippingAddress(null);
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }

    }

    /**
     * Trims the name, phone, postal code, both notes and the address in place before validation.
     * The name is set silently and its cursor moved to the end.
     */
    private void trimInputFields() {
        try {
            this.customerSearchView.setTextSilently(this.customerSearchView.getText().trim(), false);
            this.customerSearchView.setSelection(this.customerSearchView.getText().length());
            this.amountInput.setText(this.amountInput.getText().toString().trim());
            this.discountInput.setText(this.discountInput.getText().toString().trim());
            this.kitchenNoteEditText.setText(this.kitchenNoteEditText.getText().toString().trim());
            this.paymentDescriptionEditText.setText(this.paymentDescriptionEditText.getText().toString().trim());
            this.addressEditText.setText(this.addressEditText.getText().toString().trim());
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }

    }

    /**
     * Commits take-away: clears tables, reconciles the coupon, sets type, status and customer,
     * keeps the sale channel, wipes delivery fields, updates the caller and closes. The two flags
     * go to onClickAccept as its print flags.
     */
    private void acceptBringHomeOrder(boolean isPrintBill, boolean isPrintKitchen) {
        try {
            this.args.setIQuantityCustomer(0);
            // Take-away drops table links and resets the caller's new-customer state. The customer
            // is written below from the snapshot fields.
            if (this.args.getIListDinningTableReferences() != null) {
                this.args.getIListDinningTableReferences().clear();
                this.args.IUpdateViewTableName();
                this.args.ISetNewCustomer((Customer) null);
            }
            if (this.couponCodeView.isCouponApplied()) {
                String newCode = this.couponCodeView.getCouponCode();
                if (!TextUtils.equals(newCode, couponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    this.order.setRefreshSAInvoice(true);
                }
                this.order.setCouponCode(newCode);
            } else {
                if (!MISACommon.isNullOrEmpty(couponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    this.order.setRefreshSAInvoice(true);
                }
                this.order.setCouponCode("");
            }
            // BRING_HOME with no table name, status NOT_PROCESS and the snapshot customer; member
            // level and card are cleared.
            this.order.setEOrderType(OrderType.BRING_HOME);
            this.order.setTableName(null);
            this.applyRequestAndPaymentDescriptions(this.order);
            this.order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            this.order.setCustomerID(this.customerId);
            this.order.setCustomerName(this.customerName);
            this.order.setCustomerTel(this.customerTel);
            this.order.setMemberLevelName(null);
            this.order.setMemberCardNo(null);

            // apply delivery partner sale channel
            if (this.selectedPartner != null) {
                this.order.setDeliveryPartnerType(SaleChannelType.SALE_CHANNEL.getValue());
                this.order.setSaleChanelID(this.selectedPartner.getDeliveryPartnerID());
            } else {
                this.order.setSaleChanelID(null);
            }
            // Delivery fields are wiped after the sale channel is set, because clearDeliveryInfo
            // leaves SaleChanelID alone. The deposit change is dropped.
            this.clearDeliveryInfo(this.order);
            this.args.IUpdateStatusQuantityCustomer();
            this.args.IUpdateStateViewSearchTable();
            this.args.IUpdateView();
            this.depositObject = null;
            boolean orderTypeChange = this.eOrderType != this.order.getEOrderType();
            this.args.onClickAccept(this.depositObject, this.receipt, this.deposit, orderTypeChange, isPrintBill, isPrintKitchen);
            this.args.updateSpinnerOrderType(this.selectedOrderType);
            this.dismiss();
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * True only for a third-party partner: a deliveryPartner with a non-empty ID whose code is not
     * AHM. With such a partner, validation skips the customer, name, phone and address
     * requirements and the required markers are hidden.
     */
    private boolean hasNonAhmPartner() {
        return this.deliveryPartner != null && !MISACommon.isNullOrEmpty(this.deliveryPartner.getDeliveryPartnerID()) && !StringUtils.equals(this.deliveryPartner.getDeliveryPartnerCode(), "AHM");
    }

    /**
     * Copies the two notes onto the order, with null for empty. Trimming differs by branch. For
     * delivery, the kitchen note is stored trimmed and the cashier note as typed. Otherwise, the
     * kitchen note is tested trimmed but stored as typed, and the cashier note is stored trimmed.
     * Example: a cashier note of " cash " keeps its spaces for delivery but becomes "cash"
     * otherwise.
     */
    private void applyRequestAndPaymentDescriptions(Order order) {
        if (deliveryRadio.isChecked()) {
            String kitchenNote = kitchenNoteEditText.getText().toString().trim();
            if (TextUtils.isEmpty(kitchenNote)) {
                order.setRequestDescription(null);
            } else {
                order.setRequestDescription(kitchenNote);
            }
            String paymentNote = paymentDescriptionEditText.getText().toString();
            if (TextUtils.isEmpty(paymentNote)) {
                order.setPaymentDescription(null);
            } else {
                order.setPaymentDescription(paymentNote);
            }

        } else {
            if (!TextUtils.isEmpty(this.kitchenNoteEditText.getText().toString().trim())) {
                order.setRequestDescription(this.kitchenNoteEditText.getText().toString());
            } else {
                order.setRequestDescription(null);
            }

            if (!TextUtils.isEmpty(this.paymentDescriptionEditText.getText().toString().trim())) {
                order.setPaymentDescription(this.paymentDescriptionEditText.getText().toString().trim());
            } else {
                order.setPaymentDescription(null);
            }
        }
    }

    /**
     * When delivery is checked, it focuses the name box if empty and prefills the address from the
     * customer unless the order was already a delivery. Then it shows the delivery sections,
     * builds the partner spinner once and applies the channel visibility. That last step can hide
     * deliveryDetailLayout again.
     */
    private void onDeliveryChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            try {
                if (this.customerSearchView.getText().isEmpty()) {
                    this.customerSearchView.getAutoCompleteTextView().requestFocus();
                    MISACommon.showKeyboard(this.customerSearchView, this.context);
                }

                if (this.customer != null && MISACommon.isNullOrEmpty(this.addressEditText.getText().toString()) && this.originalOrder.getOrderType() != OrderType.DELIVERY.getValue()) {
                    this.addressEditText.setText(this.customer.getAddress());
                }

                this.showDeliveryDetails();
                this.setupSpinnerDeliveryPartner();
                this.updateOrderTypeVisibility(OrderType.DELIVERY);
            } catch (Exception exception) {
                MISACommon.logException(exception);
            }
        }

    }

    /**
     * Fills the customer data, delivery fee, due date and status NOT_PROCESS onto order. The due
     * date is the calendar with its milliseconds cleared, which matches the snapshot taken in
     * onActivityCreated.
     */
    private void applyDepositToOrder(Order order) {
        try {
            this.applyCustomerInfoToOrder(order);
            order.setDeliveryAmount(MISACommon.parseTextViewDouble(this.deliveryAmountView));
            this.calendar.set(Calendar.MILLISECOND, 0);
            order.setShippingDueDate(this.calendar.getTime());
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            // Only the dialog's own order (on accept) changes the deposit; the close check passes
            // the clone.
            if (this.depositObject != null && order == this.order) {
                // The new deposit total on the order follows the pending action. For an order
                // deposit of 300,000: take or edit 100,000 gives 100,000, take more 100,000 gives
                // 400,000, and refund 100,000 gives 200,000. Other actions leave 0.
                DepositAction depositEditType = this.depositObject.getTakeDepositEditType();
                double depositAmount = 0.0D;
                if (depositEditType == DepositAction.TAKE_DEPOSIT_MONEY) {
                    depositAmount = this.depositObject.getAmount();
                } else if (depositEditType == DepositAction.EDIT_DEPOSIT_MONEY) {
                    depositAmount = this.depositObject.getAmount();
                } else if (depositEditType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    depositAmount = PreciseNumber.add(this.depositObject.getAmount(), this.order.getDepositAmount()).getValue();
                } else if (depositEditType == DepositAction.REFUND_DEPOSIT_MONEY) {
                    depositAmount = PreciseNumber.subtract(this.order.getDepositAmount(), this.depositObject.getAmount()).getValue();
                }

                this.depositObject.setDepositOrderAmount(depositAmount);

                // A deposit without its own customer takes the order's customer ID, which
                // applyCustomerInfoToOrder set above.
                if (MISACommon.isNullOrEmpty(this.depositObject.getCustomerId())) {
                    this.depositObject.setCustomerId(this.order.getCustomerID());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

    /**
     * At a table: hide the delivery sections, move the keyboard to the kitchen note, release focus
     * from the name box and apply the channel visibility.
     */
    private void onAtRestaurantChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            try {
                this.hideDeliveryFields();
                MISACommon.showKeyboard(this.kitchenNoteEditText, this.context);
                this.customerSearchView.getAutoCompleteTextView().clearFocus();
                this.updateOrderTypeVisibility(OrderType.AT_RESTAURANT);
            } catch (Exception exception) {
                MISACommon.logException(exception);
            }
        }

    }

    private void applyCustomerInfoToOrder(Order order) {
        try {
            // The customer held by the caller is cleared on accept only, not for the clone the close
            // check fills; the order fields below become the source of customer data.
            if (order == this.order) {
                this.args.ISetNewCustomer(null);
            }
            // The shipping address and phone always come from the fields. The customer ID, name,
            // level and card come from the chosen customer, or are cleared when none is chosen.
            String customerAddress = this.addressEditText.getText().toString().trim();
            String tel = this.amountInput.getText().toString().trim();
            if (this.customer != null) {
                order.setCustomerID(this.customer.getCustomerID());
                order.setCustomerName(this.customer.getCustomerName());
                order.setMemberLevelName(this.customer.getMemberLevelName());
                order.setMemberCardNo(this.customer.getMemberCardNo());
            } else {
                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setMemberLevelName(null);
                order.setMemberCardNo(null);
            }

            order.setCustomerTel(tel);
            order.setShippingAddress(customerAddress);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }

    }

    private void onEditDepositClick(View view) {
        try {
            MISACommon.hideKeyboardFromViewAndContext(view, this.getContext());
            // Only an admin without an open shift edits the deposit directly; everyone else goes
            // through confirmation.
            if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                this.showOpenShiftDialog(DepositAction.EDIT_DEPOSIT_MONEY);
            } else {
                this.confirmDeliveryAction(DepositAction.EDIT_DEPOSIT_MONEY);
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }

    }

    /**
     * The required markers for name, phone and address show unless a third-party partner
     * (hasNonAhmPartner) is chosen.
     */
    private void updateDeliveryFieldsVisibility() {
        try {
            if (this.hasNonAhmPartner()) {
                this.feeTitleText.setVisibility(View.GONE);
                this.reservedTimeTitle.setVisibility(View.GONE);
                this.addressRequiredText.setVisibility(View.GONE);
            } else {
                this.feeTitleText.setVisibility(View.VISIBLE);
                this.reservedTimeTitle.setVisibility(View.VISIBLE);
                this.addressRequiredText.setVisibility(View.VISIBLE);
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }

    }

    /**
     * Callback target after the login confirmation in confirmDeliveryAction. It continues with
     * fillDepositCard.
     */
    private void editDeposit(DepositAction depositAction) {
        fillDepositCard(depositAction);
    }

    /**
     * Runs on the io scheduler. It loads the active partners, keeps those of type SALE_CHANNEL or
     * ALL, and reports the list, or any exception, to the Single.
     */
    private static void loadActiveDeliveryPartners(SingleEmitter emitter) {
        try {
            List<DeliveryPartner> activePartners = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
            List<DeliveryPartner> filteredPartners = new ArrayList<>();
            for (DeliveryPartner partner : activePartners) {
                if (partner.getDeliveryPartnerType() == SaleChannelType.SALE_CHANNEL.getValue() || partner.getDeliveryPartnerType() == SaleChannelType.ALL.getValue()) {
                    filteredPartners.add(partner);
                }
            }
            emitter.onSuccess(filteredPartners);
        } catch (Exception exception) {
            emitter.onError(exception);
        }
    }

	/**
	 * The same view as addressText (tvCustomerPrepay); it shows the order's deposit total.
	 */
	private TextView deliveryAmountLabel;

	/**
	 * Shared by the city, district, ward and initial address loads. Each load clears it first, and
	 * onDestroyView disposes it.
	 */
	private CompositeDisposable addressLoader;

	private DeliveryAddress savedDeliveryAddress;

	private TextView voucherAmount;

	private DeliveryPartnerSpinnerAdapter partnerAdapter;

	private boolean areCallbacksActive = true;

	/**
	 * The deposit voucher type that fillDepositCard uses. It is taken from the order in
	 * onViewCreated and from the deposit object after a deposit dialog or a reset.
	 */
	private int refType = 0;

	/**
	 * When set, the next service-spinner selection only records the service without overwriting
	 * the fee fields, and the flag clears. onChangeCity and onChangeDistrict also check it before
	 * zeroing fees.
	 */
	private boolean ahaMoveSelectPending = false;

	private String code;

	/**
	 * Fills both sale-channel spinners from one list with a leading empty option (null ID,
	 * SALE_CHANNEL type) and preselects the order's SaleChanelID, also setting selectedPartner.
	 * Example: channels [A, B] become [empty, A, B], and an order on B selects index 2. No match,
	 * or no channel, selects index 0.
	 */
	private void populatePartnerSpinners(List<DeliveryPartner> delPartners) {
		List<DeliveryPartner> partnerOptions = new ArrayList<>(delPartners);
		DeliveryPartner defaultPartner = new DeliveryPartner();
		defaultPartner.setDeliveryPartnerID(null);
		defaultPartner.setDeliveryPartnerName(getString(R.string.sale_channel_empty));
		defaultPartner.setDeliveryPartnerType(SaleChannelType.SALE_CHANNEL.getValue());
		partnerOptions.add(0, defaultPartner);
		int selectedIndex = 0;

		DeliveryPartnerSpinnerAdapter adapter = new DeliveryPartnerSpinnerAdapter(getContext(), partnerOptions);
		partnerSpinner.setAdapter(adapter);

		DeliveryPartnerSpinnerAdapter adapter2 = new DeliveryPartnerSpinnerAdapter(getContext(), partnerOptions);
		partnerAllSpinner.setAdapter(adapter2);

		if (!TextUtils.isEmpty(order.getSaleChanelID())) {
			for (int index = 0; index < partnerOptions.size(); index++) {
				if (StringUtils.equals(order.getSaleChanelID(), partnerOptions.get(index).getDeliveryPartnerID())) {
					selectedPartner = partnerOptions.get(index);
					selectedIndex = index;
					break;
				}
			}
		}
		partnerSpinner.setSelection(selectedIndex);
		partnerAllSpinner.setSelection(selectedIndex);
	}

	/**
	 * Restores the pending deposit to the order's current amount, with a total of 0 and the
	 * CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT cancel type. It zeroes the shown total and
	 * this.amount, hides both deposit rows and opens the cash box through showPaymentMessage.
	 * Without a pending deposit only the display part runs.
	 */
	private void resetDepositFromOrder() {
		try {
			if (depositObject != null) {
				depositObject.setAmount(order.getDepositAmount());
				depositObject.setDepositOrderAmount(0.0);
				depositObject.setEditMode(EditMode.EDIT);
				depositObject.setCancelDepositType(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
				amount = 0;
				refType = depositObject.getRefType();
			}
			deliveryAmountLabel.setText(MISACommon.formatAmountWithMinDigits(0.0));
			hideShiftRecords();
			showPaymentMessage();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Same steps as resetDepositFromOrder; the approval-based paths of changeDepositAmount call
	 * this one.
	 */
	private void resetDepositFromOrderCopy() {
		try {
			if (depositObject != null) {
				depositObject.setAmount(order.getDepositAmount());
				depositObject.setDepositOrderAmount(0.0);
				depositObject.setEditMode(EditMode.EDIT);
				depositObject.setCancelDepositType(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT);
				amount = 0;
				refType = depositObject.getRefType();
			}
			deliveryAmountLabel.setText(MISACommon.formatAmountWithMinDigits((double) 0));
			hideShiftRecords();
			showPaymentMessage();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Takes the deposit dialog's result as the pending change, in EDIT mode. A take or edit sets
	 * this.amount and refType, and enables acceptButton when the amount is positive; take more,
	 * refund or delete hide both deposit rows. The shown total follows applyDepositToOrder's rule:
	 * an order deposit of 300,000 with a refund of 50,000 shows 250,000, and delete shows 0.
	 */
	private void bindDepositObject(DepositTakeMoneyObject deposit) {
		try {
			depositObject = deposit;
			depositObject.setEditMode(EditMode.EDIT);
			double amount = 0.0;
			if (deposit.getTakeDepositEditType() == DepositAction.EDIT_DEPOSIT_MONEY || deposit.getTakeDepositEditType() == DepositAction.TAKE_DEPOSIT_MONEY) {
				amount = deposit.getAmount();
				this.amount = amount;
				refType = depositObject.getRefType();
				if (amount > 0) {
					acceptButton.setAlpha(1f);
					acceptButton.setEnabled(true);
				}
			} else if (depositObject.getTakeDepositEditType() == DepositAction.TAKE_MORE_DEPOSIT_MONEY || depositObject.getTakeDepositEditType() == DepositAction.REFUND_DEPOSIT_MONEY || depositObject.getTakeDepositEditType() == DepositAction.DELETE_DEPOSIT) {
				inShiftRecordLayout.setVisibility(View.GONE);
				depositLayout.setVisibility(View.GONE);
			}
			DepositAction editType = deposit.getTakeDepositEditType();
			if (editType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
				amount = PreciseNumber.add(deposit.getAmount(), order.getDepositAmount()).getValue();
			} else if (editType == DepositAction.REFUND_DEPOSIT_MONEY) {
				amount = PreciseNumber.subtract(order.getDepositAmount(), deposit.getAmount()).getValue();
			}
			deliveryAmountLabel.setText(MISACommon.formatAmountWithMinDigits(amount));
			showPaymentMessage();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Sends the dialog's result through confirmDepositChange, which asks for manager approval when
	 * required, before binding it.
	 */
	private void bindDepositAfterCheck(DepositAction dept, DepositTakeMoneyObject mmm) {
		confirmDepositChange(depositObject, dept, mmm.getAmount(), () -> bindDepositObject(mmm));
	}

	/**
	 * Loads the wards of districtCode in the background. Back on the UI side it refreshes the
	 * spinner and selects the ward of deliveryAddress if that ward is listed. The "-1" placeholder
	 * starts no load.
	 */
	private void loadWardList() {
		if (TextUtils.equals(districtCode, "-1")) {
			return;
		}
		if (addressLoader == null) {
			addressLoader = new CompositeDisposable();
		}
		// Disposes whatever addressLoader still holds before this load is started with it.
		addressLoader.clear();
		AsyncDataLoader.runAsyncLoad(addressLoader, new ILoadDataAsync() {
			@Override
			public void fillData() {
				wardAdapter.notifyDataSetChanged();
				if (deliveryAddress != null && wardItems != null && !wardItems.isEmpty()) {
					for (int index = 0; index < wardItems.size(); index++) {
						if (TextUtils.equals(wardItems.get(index).getItemID(), deliveryAddress.getWardOrCommune())) {
							wardSpinner.setSelection(index);
							break;
						}
					}
				}
			}

			@Override
			public void loadData() {
				try {
					// Results are appended after the placeholder, because onChangeDistrict has
					// already trimmed the list.
					List<Location> communes = SQLiteLocationBL.getInstance().getListCommune(districtCode);
					if (communes != null && !communes.isEmpty()) {
						List<ItemSpinner> spinnerItems = OrderFactory.toItemSpinners(communes);
						wardItems.addAll(spinnerItems);
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}
		});
	}

	/**
	 * Loads the districts of cityId and then selects the district of deliveryAddress. That
	 * selection's callback continues into onChangeDistrict and the ward load.
	 */
	private void loadDistrictList() {
		if (TextUtils.equals(cityId, "-1")) {
			return;
		}
		if (addressLoader == null) {
			addressLoader = new CompositeDisposable();
		}
		addressLoader.clear();
		AsyncDataLoader.runAsyncLoad(addressLoader, new ILoadDataAsync() {
			@Override
			public void fillData() {
				districtAdapter.notifyDataSetChanged();
				if (deliveryAddress != null && districtItems != null && !districtItems.isEmpty()) {
					for (int index = 0; index < districtItems.size(); index++) {
						if (TextUtils.equals(districtItems.get(index).getItemID(), deliveryAddress.getDistrict())) {
							districtSpinner.setSelection(index);
							return;
						}
					}
					// No matching district, so districtCode is cleared and the next selection,
					// even the placeholder, counts as a change.
					districtCode = null;
					return;
				}
			}

			@Override
			public void loadData() {
				try {
					List<Location> temDistrict = SQLiteLocationBL.getInstance().getListDistrict(cityId);
					if (temDistrict != null && !temDistrict.isEmpty()) {
						List<ItemSpinner> spnDistrict = OrderFactory.toItemSpinners(temDistrict);
						districtItems.addAll(spnDistrict);
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}
		});
	}

	/**
	 * Opens the dialog to edit an existing order with a pending deposit. The order goes to the
	 * constructor, and the deposit is passed as JSON, which onCreate parses back into
	 * depositObject. setDeliveryInfoArgs must still be called before showing, and onCreate
	 * replaces the order with args.IGetOrder().
	 */
	public static DeliveryInfoDialog newDepositInstance(Context context, Order order, DepositTakeMoneyObject depositTakeMoneyObject) {
		DeliveryInfoDialog dialog = new DeliveryInfoDialog(context, order);

		Bundle args = new Bundle();
		args.putString("DepositTakeMoneyObject", GsonHelper.getGson().toJson(depositTakeMoneyObject));
		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * Wires the six spinners. City and district ignore re-selecting the current ID. Ward ignores
	 * the placeholder and the current ward; otherwise it records the new ward on deliveryAddress
	 * and refetches fees once city, district and ward are all chosen.
	 */
	private void addEventSelectedSpinner() {
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// cityItems is indexed by spinner position, so position 0 is the "-1"
					// placeholder, which onChangeCity accepts but loadDistrictList refuses to
					// load.
					ItemSpinner item = cityItems.get(position);
					if (TextUtils.equals(cityId, item.getItemID())) {
						return;
					}
					cityId = item.getItemID();
					onChangeCity();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					ItemSpinner item = districtItems.get(position);
					if (TextUtils.equals(districtCode, item.getItemID())) {
						return;
					}
					districtCode = item.getItemID();
					onChangeDistrict();
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					ItemSpinner item = wardItems.get(position);
					if (position > 0 && !TextUtils.equals(selectedWardID, item.getItemID())) {
						selectedWardID = item.getItemID();
						if (deliveryAddress == null) {
							deliveryAddress = new DeliveryAddress();
						}
						deliveryAddress.setWardOrCommune(item.getItemID());
						deliveryAddress.setWardOrCommuneName(item.getName());
						if (areSpinnersSelected()) {
							fetchAhaMoveFees();
						}
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		ahaMoveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// A pending programmatic selection only records the service. Otherwise the
					// service's total fee goes into both the delivery fee view (voucherAmount) and
					// the partner fee view.
					if (ahaMoveServices != null && !ahaMoveServices.isEmpty()) {
						selectedService = ahaMoveServices.get(position);
						if (ahaMoveSelectPending) {
							ahaMoveSelectPending = false;
							return;
						}
						voucherAmount.setText(
								MISACommon.formatAmount(selectedService.getTotalFee()
								));
						deliveryReturnPartnerText.setText(MISACommon.formatAmount(selectedService.getTotalFee()));
					}
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		deliveryPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Every choice in the delivery partner spinner goes through
					// setDeliveryPartner.
					DeliveryPartner selectedItem = (DeliveryPartner) parent.getItemAtPosition(position);
					setDeliveryPartner(selectedItem);
				} catch (Exception ex) {
					MISACommon.logException(ex);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		// voucherAmount is the delivery fee view, so this shows the order's stored fee until a
		// service is chosen.
		voucherAmount.setText(MISACommon.formatAmount(order.getDeliveryAmount()));
		partnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				DeliveryPartner selectedItem = (DeliveryPartner) parent.getItemAtPosition(position);
				// The empty option clears selectedPartner. The chosen channel's discount shows as
				// a percentage (e.g. 10%) or as an amount.
				if (MISACommon.isNullOrEmpty(selectedItem.getDeliveryPartnerID())) {
					selectedPartner = null;
				} else {
					selectedPartner = selectedItem;
				}
				if (selectedItem.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
					orderNoText.setText(MISACommon.formatCoefficient(selectedItem.getDeliveryPromotionValue()) + "%");
				} else {
					orderNoText.setText(
							MISACommon.formatAmount(selectedItem.getDeliveryPromotionValue()));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		partnerAllSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Delivery-side channel: the delivery spinner is shown again first. A channel of
				// type ALL that also appears in the delivery partner list is selected there. The
				// spinner is then replaced by a label with its name, and setDeliveryPartner
				// applies it, so one entity is both the channel and the delivery partner.
				DeliveryPartner selectedItem = (DeliveryPartner) parent.getItemAtPosition(position);
				deliveryPartnerSpinner.setVisibility(View.VISIBLE);
				deliveryPartnerByChannelText.setVisibility(View.GONE);
				if (MISACommon.isNullOrEmpty(selectedItem.getDeliveryPartnerID())) {
					selectedPartner = null;
				} else {
					selectedPartner = selectedItem;
					if (selectedItem.getDeliveryPartnerType() == SaleChannelType.ALL.getValue()) {
						List<DeliveryPartner> deliveryPartners = partnerAdapter.getPartners();
						for (int i = 0; i < deliveryPartners.size(); i++) {
							String partnerID = deliveryPartners.get(i).getDeliveryPartnerID();
							if (partnerID != null && partnerID.equals(selectedItem.getDeliveryPartnerID())) {
								deliveryPartnerSpinner.setSelection(i);
								deliveryPartnerSpinner.setVisibility(View.GONE);
								deliveryPartnerByChannelText.setVisibility(View.VISIBLE);
								deliveryPartnerByChannelText.setText(selectedItem.getDeliveryPartnerName());
								setDeliveryPartner(selectedItem);
								break;
							}
						}
					}
				}
				if (selectedItem.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
					deliveryFeeView.setText(MISACommon.formatCoefficient(selectedItem.getDeliveryPromotionValue()) + "%");
				} else {
					deliveryFeeView.setText(MISACommon.formatAmount(selectedItem.getDeliveryPromotionValue()));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Confirm-booking entry: no order goes to the constructor, and the view type argument is set
	 * to CONFIRM_BOOKING_DELIVERY. onCreate takes the order from args.
	 */
	public static DeliveryInfoDialog newBookingInstance(Context context) {
		DeliveryInfoDialog dialog = new DeliveryInfoDialog(context);
		Bundle b = new Bundle();
		b.putSerializable("DeliveryInfoViewType", DeliveryInfoViewType.CONFIRM_BOOKING_DELIVERY);
		dialog.setArguments(b);
		return dialog;
	}

	/**
	 * Confirm-online-order entry: like newBookingInstance, with CONFIRM_ORDER_ONLINE as the view
	 * type.
	 */
	public static DeliveryInfoDialog newOnlineOrderInstance(Context context) {
		DeliveryInfoDialog dialog = new DeliveryInfoDialog(context);
		Bundle b = new Bundle();
		b.putSerializable("DeliveryInfoViewType", DeliveryInfoViewType.CONFIRM_ORDER_ONLINE);
		dialog.setArguments(b);
		return dialog;
	}

	/**
	 * Locks the partner, service, fee and location spinners and the address list button for an AHM
	 * order past NOT_PROCESS, or for any JalbeVia order. && binds tighter than ||, so JalbeVia
	 * alone is enough.
	 */
	private void checkDisableChangePartner(Order order) {
		try {
			if (order != null && (TextUtils.equals(order.getDeliveryForm(), "AHM") && order.getEOrderStatus() != OrderStatus.NOT_PROCESS || order.isJalbeVia())) {
				ahaMoveSpinner.setEnabled(false);
				deliveryPartnerSpinner.setEnabled(false);
				voucherAmount.setEnabled(false);
				citySpinner.setEnabled(false);
				districtSpinner.setEnabled(false);
				wardSpinner.setEnabled(false);
				driverInfoLabel.setEnabled(false);
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Opens the cash box. It always does so when the pending deposit is paid in "CASH", and
	 * otherwise only through openCashBoxIfEnabled.
	 */
	private void showPaymentMessage() {
		try {
			if (depositObject != null && TextUtils.equals(depositObject.getCardID(), "CASH")) {
				MISACommon.openCashBox(getContext());
				return;
			}
			MISACommon.openCashBoxIfEnabled(getContext());
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Starts a first deposit. An admin without an open shift opens one first through
	 * showOpenShiftDialog, which then continues with TAKE_DEPOSIT_MONEY.
	 */
	private void onTakeDepositClick() {
		try {
			MISACommon.hideKeyboardFromViewAndContext(takeDepositButton, getContext());
			if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
				showOpenShiftDialog(DepositAction.TAKE_DEPOSIT_MONEY);
			} else {
				confirmDeliveryAction(DepositAction.TAKE_DEPOSIT_MONEY);
			}
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}
    //region View
    // region Radio button
    private RadioButton pickupRadioButton, deliveryRadioButton;
    //endregion

    //region Spinner
    private Spinner deliveryFormSpinner, citySpinner, districtSpinner, wardSpinner, serviceSpinner;
    //endregion

    //region Edittext
    private EditText customerTelEditText, shippingAddressEditText, partnerOrderCodeEditText, noteEditText;
    //endregion

    //region Text view
    private TextView deliveryFeeTextView, promotionValueTextView;
    //endregion

    private MISAAutoCompleteTextViewSearch customerNameSearch;
    /**
     * deliveryFeeLayout holds the partner fee entry. setDeliveryPartner shows it for third-party
     * partners unless isAlwaysDisabled applies, and the channel mode toggles it.
     */
    private LinearLayout partnerInfoLayout, deliveryFeeLayout;
    private UnitSpinnerAdapter3 serviceAdapter; // Apdapter hiển thị trong spinner
    //endregion

    //region List
    private List<ItemSpinner> serviceItems;
    //endregion

    private DeliveryAddress restaurantAddress; // Dia chi cho AhaMove
    /**
     * Written by the address dialogs, customer picks, the ward spinner and onChangeCity and
     * onChangeDistrict. On a delivery accept its IDs become the order's, and it is the destination
     * of the fee request.
     */
    private DeliveryAddress deliveryAddress;// Dia chi giao hang
    /**
     * Set by setDeliveryPartner and setupSpinnerDeliveryPartner, and replaced with the AHM entry
     * when restoring. Its code drives fee fetching, validation and hasNonAhmPartner.
     */
    private DeliveryPartner deliveryPartner; // Doi tuong tiep nhan giao hang.
    private String deliveryParam, deliveryParamValue, deliveryParamExtra, deliveryParamKey; // Param ở item Giao hàng;
    /**
     * Taken in onActivityCreated from originalOrder; onCloseClicked compares against it.
     */
    private String originalDeliveryInfoJson; // Thông tin giao hàng ban đầu (JSON)
    private DepositTakeMoneyObject depositTakeMoney; // Tiền đặt cọc
    /**
     * The same object as originalOrder (see initData).
     */
    private Order editingOrder; // Đơn hàng
    private DeliveryInfoViewType orderAction;

    private AhaMoveService selectedAhaMoveService; // Đối tượng dịch vụ tiếp nhận giao hàng.
    /**
     * receipt and deposit hold the cash receipt or bank deposit that updateDepositVisibility
     * found. They are passed to onClickAccept and checked by fillDepositCard.
     */
    private CAReceipt receipt; // Phiếu thu
    private BADeposit deposit; // Phiếu đặt cọc
    /**
     * The same object as order (see onCreate). initDeliveryAddress and the fee restore read its
     * location, form and service.
     */
    private Order currentOrder; // Đơn hàng
    /**
     * A null value means no customer is chosen, which the accept paths turn into cleared customer
     * fields.
     */
    private Customer customer; // Khách hàng

    private boolean firstLoad = true;
    /**
     * selectedOrderType goes to args.updateSpinnerOrderType on accept: 0 at a table, 1 for
     * take-away, and the delivery spinner position plus 2 for delivery (position 1 gives 3).
     */
    private int depositRefType = 0, selectedOrderType = -1;
    /**
     * isRestoringService marks a fee fetch that should reselect the order's saved service and fall
     * back to the first partner entry on failure. isEditMode picks which message the close
     * confirmation shows.
     */
    private boolean hasChanges = false, isRestoringService = false, isEditMode;


    /**
     * Lấy dữ liệu khởi tạo cho tính phí AhaMove
     *
     * @return Param tính phí AhaMove
     */
    @NotNull
    private CalculateFeeAhaMoveParam createFeeParam() {
        // Builds the fee request: branch, company, COD true, integration application 2 and partner
        // "AHM", from the restaurant's location to deliveryAddress's. Exceptions are logged and
        // the partly filled param is still returned.
        CalculateFeeAhaMoveParam param = new CalculateFeeAhaMoveParam();
        try {
            param.setBranchID(MISACommon.getCachedBranchId());
            param.setCOD(true);
            param.setIntegrationApplication(2);
            param.setCompanyCode(MISACommon.getCompanyCode());
            param.setPartner("AHM");
            LocationAhaMove from = new LocationAhaMove();
            // The origin is the restaurant address that initDeliveryAddress resolves. Until that
            // load finishes, it is looked up here from the option values by name, at city,
            // district and commune level.
            if (restaurantAddress != null) {
                from.setProvinceId(restaurantAddress.getProvinceOrCity());
                from.setDistrictId(restaurantAddress.getDistrict());
                from.setWardId(restaurantAddress.getWardOrCommune());
            } else {
                from.setProvinceId(SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getProvinceOrCity(), AddressLevel.CITY.getValue()));
                from.setDistrictId(SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getDistrict(), AddressLevel.DISTRICT.getValue()));
                from.setWardId(SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getWardOrCommune(), AddressLevel.COMMUNE.getValue()));
            }
            LocationAhaMove to = new LocationAhaMove();
            // The destination stays empty without deliveryAddress, and validateFeeParam then
            // rejects it.
            if (deliveryAddress != null) {
                to.setProvinceId(deliveryAddress.getProvinceOrCity());
                to.setDistrictId(deliveryAddress.getDistrict());
                to.setWardId(deliveryAddress.getWardOrCommune());
            }
            param.setFrom(from);
            param.setTo(to);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return param;
    }

    /**
     * Prepares depositObject for the deposit dialog according to the action and then opens the
     * dialog. depositObject must be non-null. The payment source starts as "CASH".
     */
    private void fillDepositCard(DepositAction action) {
        Card p = new Card();
        String cardId = "CASH";
        // Dat coc
        if (action == DepositAction.EDIT_DEPOSIT_MONEY) { // truong hop sua dat coc
            // Edit keeps the current total (this.amount) and type. An existing card ID is kept.
            // Without one, and only when no cash receipt was found, a bank transfer deposit gives
            // "TRANSFER" and a card deposit gives its card ID, both with the deposit's bank
            // account; otherwise "CASH" stays.
            depositObject.setAmount(amount);
            depositObject.setRefType(refType);
            String currentCardId = depositObject.getCardID();
            // Sửa dat coc ko phai la the hoac ko co phieu thu thi lay lai dung loai
            // CardID cua Dat coc
            if (MISACommon.isNullOrEmpty(currentCardId)) {
                if (receipt == null) {
                    if (deposit != null) {
                        if (deposit.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                            cardId = "TRANSFER";
                        } else {
                            cardId = deposit.getCardID();
                        }
                        depositObject.setBankAccountID(deposit.getBankAccountID());
                    }
                }
            } else {
                cardId = currentCardId;
            }

        } else if (action == DepositAction.TAKE_MORE_DEPOSIT_MONEY || action == DepositAction.REFUND_DEPOSIT_MONEY) { // dat coc, thu them
            // Take more and refund start from 0 with the order's deposit type and follow the same
            // source rule. A bank transfer or bank card type then forces "TRANSFER".
            depositObject.setRefType(currentOrder.getDepositRefType());
            depositObject.setAmount(0.0);
            if (receipt == null) {
                if (deposit != null) {
                    if (deposit.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        cardId = "TRANSFER";
                    } else {
                        cardId = deposit.getCardID();
                    }
                    depositObject.setBankAccountID(deposit.getBankAccountID());
                }
            }

            if (depositObject.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue() || depositObject.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                cardId = "TRANSFER";
            }

        } else {
            // Any other action, such as a first deposit or a delete, leaves the source unset.
            cardId = null;
        }
        // The final type comes from this.refType through the Card and replaces any type set above.
        // depositObject ends with that type, the card ID and the Card as its payment type.
        p.setCardID(cardId);
        p.setDepositeRefType(refType);
        depositObject.setCardID(cardId);
        depositObject.setPaymentType(p);
        depositObject.setRefType(p.getDepositeRefType());

        showDepositDialog(action);
    }


    /**
     * Lấy phí giao hàng từ aha move
     */

    private void fetchAhaMoveFees() {
        // Requests service fees only when deliveryPartner is the AHM entry and validateFeeParam
        // accepts the addresses. A loading dialog covers the request, and the results fill the
        // service spinner.
        try {
            if (deliveryPartner != null && TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
                CalculateFeeAhaMoveParam param = createFeeParam();
                if (validateFeeParam(param)) {
                    onLoading(true);
                    CommonService.getInstance().calculateAhaMoveFee(param, new ICommonListener<List<AhaMoveService>>() {
                        @Override
                        public void onSuccess(List<AhaMoveService> data) {
                            try {
                                onLoading(false);
                                List<ItemSpinner> lastItems = new ArrayList<>();
                                int position = 0;
                                String message = getString(R.string.common_msg_something_were_wrong);
                                if (data != null && !data.isEmpty()) {
                                    ahaMoveServices = data;
                                    // Builds one entry per service as "name (fee)" and stops at
                                    // the first unsuccessful service, whose name becomes the
                                    // message. Example: [A ok, B ok, C failed] lists A and B,
                                    // while [X failed] lists nothing and toasts X's name.
                                    // ahaMoveServices keeps the full list, so the spinner
                                    // positions line up with the listed prefix.
                                    for (int i = 0; i < data.size(); i++) {
                                        AhaMoveService s = data.get(i);
                                        if (!s.isSuccess()) {
                                            message = s.getServiceName();
                                            break;
                                        }
                                        String cbxValue = String.format("%s (%s)", s.getServiceName(), MISACommon.formatCurrency(s.getTotalFee()));
                                        lastItems.add(new ItemSpinner(s.getServiceID(), cbxValue));
                                        // When restoring, the position of the order's saved
                                        // service is remembered for reselection.
                                        if (isRestoringService && currentOrder != null && TextUtils.equals(currentOrder.getServiceType(), s.getServiceID())) {
                                            position = i;
                                        }
                                    }
                                    if (!lastItems.isEmpty()) {
                                        serviceItems.clear();
                                        serviceItems.addAll(lastItems);
                                        serviceAdapter.notifyDataSetChanged();
                                        // Spinner.setSelection to the current position does not
                                        // call the listener, so in that case the fee is written
                                        // directly.
                                        if (position == serviceSpinner.getSelectedItemPosition()) {
                                            deliveryFeeTextView.setText(MISACommon.formatCurrency(ahaMoveServices.get(position).getTotalFee()));
                                        }
                                        serviceSpinner.setSelection(position);
                                    } else if (isRestoringService) {
                                        isRestoringService = false;
                                        deliveryFormSpinner.setSelection(0);
                                    } else {
                                        new ToastMessageDialog(getContext(), message).show();
                                    }
                                    return;
                                }

                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void onFailed() {
                            // On a failed request, restoring falls back to the first partner entry
                            // silently; otherwise a generic error toast is shown.
                            onLoading(false);
                            if (isRestoringService) {
                                isRestoringService = false;
                                deliveryFormSpinner.setSelection(0);
                            } else {
                                new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }

                        }
                    });
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Xác nhận để thực hiện hành động trên tiền đặt cọc
     *
     * @param action - Loại hành động trên tiền đặt cọc
     */
    private void confirmDeliveryAction(final DepositAction action) {
        // Routes a deposit action after copying the typed customer name into any pending deposit.
        String customerName = customerNameSearch.getText();
        if (depositObject != null) {
            if (!MISACommon.isNullOrEmpty(customerName)) {
                depositObject.setCustomerName(customerName);
            }
        }
        // Đặt cọc
        if (action == DepositAction.TAKE_DEPOSIT_MONEY) {
            showDepositDialog(action);
        } else {
            // kiểm tra xem có confirm quyền không?
            if (PermissionManager.getInstance().isConfirmEditDeleteDepositWithoutAdmin() && !MISACommon.isAdminUser()) {
                showConfirmCancelDialog(action, () -> editDeposit(action));
            } else {
                fillDepositCard(action);
            }
        }
    }

    /**
     * True when all three location spinners are past their placeholder.
     */
    private boolean areSpinnersSelected() {
        return citySpinner.getSelectedItemPosition() > 0 && districtSpinner.getSelectedItemPosition() > 0 && wardSpinner.getSelectedItemPosition() > 0;
    }


    /**
     * Cập nhật hiển thị cho các trường thông tin về giao hàng tùy thuộc vào đôi tượng tiếp nhận giao hàng
     *
     * @param p - Đối tượng tiếp nhận giao hàng
     */
    private void setDeliveryPartner(DeliveryPartner p) {
        // Applies a delivery partner choice to the visible sections and decides whether to fetch
        // fees.
        try {
            if (p.getDeliveryPartnerID() == null) { // Tự nhận giao hàng // Cho phép sửa phí giao hàng
                boolean change = true;
                // For partners without an ID the change check compares codes, so re-selecting the
                // AHM entry keeps the current object and does not refetch.
                if (deliveryPartner != null && TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), p.getDeliveryPartnerCode())) {
                    change = false;
                }
                if (change) {
                    deliveryPartner = p;
                }
                // AHM shows the service sections and fetches fees when the destination is
                // complete; other partners without an ID hide them. In both cases the partner fee
                // layout and partnerInfoLayout (cashLayout) are hidden and the partner order code
                // is cleared.
                if (TextUtils.equals(p.getDeliveryPartnerCode(), "AHM")) {
                    setLayoutsVisibility(View.VISIBLE);
                    if (areSpinnersSelected() && change) {
                        isRestoringService = false;
                        fetchAhaMoveFees();
                    }
                } else {
                    setLayoutsVisibility(View.GONE);
                }
                deliveryFeeLayout.setVisibility(View.GONE);
                partnerInfoLayout.setVisibility(View.GONE);
                partnerOrderCodeEditText.setText("");
            } else { // Doi tac giao hang
                // Third-party partner: the service sections are hidden, the fee layout shows
                // unless isAlwaysDisabled applies, and for Vietnam partnerInfoLayout (cashLayout)
                // is shown again after the hide just before. The discount shows as e.g. 10% or as
                // a currency amount.
                deliveryPartner = p;
                setLayoutsVisibility(View.GONE);
                if (!PermissionManager.getInstance().isAlwaysDisabled()) { // Ko cho phep sua phi giao hang.
                    deliveryFeeLayout.setVisibility(View.VISIBLE);
                }
                if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                    partnerInfoLayout.setVisibility(View.VISIBLE);
                }
                if (p.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                    promotionValueTextView.setText(MISACommon.formatAmount(p.getDeliveryPromotionValue()) + "%");
                } else
                    promotionValueTextView.setText(MISACommon.formatCurrency(p.getDeliveryPromotionValue()));
            }
            // The required markers follow the partner just applied.
            updateDeliveryFieldsVisibility();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Kiểm tra địa chỉ giao hàng có hợp lệ để thực hiện gọi API tính phí aha move hay không
     *
     * @param param - Param tính phí
     * @return True nếu địa chỉ hợp lệ, false nếu địa chỉ không hợp lệ
     */
    private boolean validateFeeParam(CalculateFeeAhaMoveParam param) {
        // Checks that the origin and the destination both have city, district and ward IDs, and
        // that both cities are supported for AHM. Each failure shows its own toast and returns
        // false.
        try {
            LocationAhaMove from = param.getFrom();
            LocationAhaMove to = param.getTo();
            if (from == null || TextUtils.isEmpty(from.getDistrictId()) || TextUtils.isEmpty(from.getProvinceId()) || TextUtils.isEmpty(from.getWardId())) {
                new ToastMessageDialog(getContext(), getString(R.string.message_error_invalid_restaurant_delivery_address)).show();
                return false;
            }
            if (to == null || TextUtils.isEmpty(to.getDistrictId()) || TextUtils.isEmpty(to.getProvinceId()) || TextUtils.isEmpty(to.getWardId())) {
                new ToastMessageDialog(getContext(), getString(R.string.delivery_msg_address_must_not_be_null)).show();
                return false;
            }
            if (!MISACommon.isAhaMoveSupportedProvince(from.getProvinceId()) || !MISACommon.isAhaMoveSupportedProvince(to.getProvinceId())) {
                new ToastMessageDialog(getContext(), getString(R.string.message_error_invalid_delivery_address_ahamove)).show();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }


    /**
     * Accept button entry. It hides the keyboard, records selectedOrderType and routes by radio;
     * with neither the delivery nor the take-away radio checked, the order is treated as at a
     * table.
     */
    private void applyDeliveryType() {
        try {
            MISACommon.hideKeyboardFromViewAndContext(customerTelEditText, getActivity());
            // Tu nhan giao hang
            if (pickupRadioButton.isChecked()) {
                selectedOrderType = 1;
                applyDeliveryPartnerChange();

            } else if (deliveryRadioButton.isChecked()) {
                // Delivery encodes the partner spinner position, so the first entry at position 0
                // gives 2.
                selectedOrderType = deliveryFormSpinner.getSelectedItemPosition() + 2;
                validateAndConfirm();
            } else {
                //Không giao hàng
                selectedOrderType = 0;
                confirmOrder();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Resets the twelve delivery fields, with the fee set to 0.0 and the rest to null. The sale
     * channel and partner type are left to the caller.
     */
    private void clearDeliveryInfo(Order order) {
        order.setDeliveryAmount(0.0);
        order.setDeliveryNote(null);
        order.setShippingAddress(null);
        order.setOrderPartnerCode(null);
        order.setDeliveryPartnerID(null);
        order.setServiceType(null);
        order.setShippingDueDate(null);
        order.setDeliveryForm(null);
        order.setProvinceOrCity(null);
        order.setDistrict(null);
        order.setWardOrCommune(null);
        order.setDeliveryAddressID(null);
    }

    /**
     * Loads the order's customer, if any, and takes the clone used as both originalOrder and
     * editingOrder. A customer that cannot be found leaves the current value.
     */
    private void initData() {
        try {
            Customer c = findCustomerById(currentOrder.getCustomerID());
            if (c != null) {
                customer = c;
            }
            // One clone serves both names: the close check writes onto it, while the accept paths
            // read its old partner and channel IDs.
            editingOrder = originalOrder = MISAClonator.getInstance().cloneObject(currentOrder, Order.class);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Khởi tạo địa chỉ giao hàng
     */
    private void initDeliveryAddress() {
        // Makes sure deliveryAddress and addressLoader exist, shows loading, then resolves the
        // restaurant address and the locations in the background.
        try {
            if (deliveryAddress == null) {
                deliveryAddress = new DeliveryAddress();
            }
            if (addressLoader == null) {
                addressLoader = new CompositeDisposable();
            }
            addressLoader.clear();
            onLoading(true);
            AsyncDataLoader.runAsyncLoad(addressLoader, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    onLoading(false);
                    reloadCityItems();
                    // Back on the UI side, the city list is filled first. deliveryAddress is then
                    // overwritten with the order's location, shipping address and phone, which
                    // replaces any address given through setDeliveryAddress, and driven into the
                    // form.
                    if (deliveryAddress != null) {
                        if (currentOrder == null) {
                            return;
                        }
                        deliveryAddress.setProvinceOrCity(currentOrder.getProvinceOrCity());
                        deliveryAddress.setDistrict(currentOrder.getDistrict());
                        deliveryAddress.setWardOrCommune(currentOrder.getWardOrCommune());
                        deliveryAddress.setShippingAddress(currentOrder.getShippingAddress());
                        deliveryAddress.setPhoneNumber(currentOrder.getCustomerTel());
                        fillDeliveryAddress(deliveryAddress);
                    }
                    // An order whose delivery form is AHM restores its service: deliveryPartner
                    // becomes the AHM entry and fees are fetched with isRestoringService set.
                    if (deliveryAddress != null && currentOrder != null && TextUtils.equals(currentOrder.getDeliveryForm(), "AHM")) {
                        isRestoringService = true;
                        deliveryPartner = AddOrderBusiness.createAhamoveDeliveryPartner();
                        fetchAhaMoveFees();
                    }
                }

                @Override
                public void loadData() {
                    try {
                        String provinceOrCity, district, wardOrWardOrCommune;
                        restaurantAddress = new DeliveryAddress();
                        provinceOrCity = SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getProvinceOrCity(), AddressLevel.CITY.getValue());
                        district = SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getDistrict(), AddressLevel.DISTRICT.getValue());
                        wardOrWardOrCommune = SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getWardOrCommune(), AddressLevel.COMMUNE.getValue());

                        restaurantAddress.setProvinceOrCity(provinceOrCity);
                        restaurantAddress.setDistrict(district);
                        restaurantAddress.setWardOrCommune(wardOrWardOrCommune);
                        loadLocations();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Xử lý sự kiện khi đóng dialog
     */
    private void onCloseClicked() {
        // Close handler: for delivery, it asks before discarding edits that differ from the
        // snapshot; other types close at once.
        try {
            if (deliveryRadioButton.isChecked()) { // Chỉ kiểm tra những trường có nhập nếu chọn 'Đặt hàng' trong các trường thông tin giao hàng
                // The close check fills editingOrder with the notes, customer, fee and due date,
                // then compares it with the JSON taken in onActivityCreated. Example: with only
                // the cashier note changed, the JSON differs and the confirmation opens; yes
                // closes the dialog and no keeps editing.
                applyRequestAndPaymentDescriptions(editingOrder);
                applyDepositToOrder(editingOrder);
                DeliveryInfo currentInfo = new DeliveryInfo();
                clearEmptyOrderFields();
                EntityMapper.copyProperties(currentInfo, editingOrder);
                if (TextUtils.equals(GsonHelper.getGson().toJson(currentInfo), originalDeliveryInfoJson)) { // Nếu ko có thay đổi thì đóng.
                    dismiss();
                } else {
                    String msg = isEditMode ? getString(R.string.create_order_msg_confirm_cancel_edit_delivery_info) : getString(R.string.create_order_msg_confirm_cancel_add_delivery_info);
                    ConfirmDialog cofirmDiaLog = new ConfirmDialog(getContext(), msg,
                            getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                            getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int whichButton) {
                            try {
                                dismiss();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int whichButton) {
                            //Huy moi
                        }
                    });
                    cofirmDiaLog.show(getChildFragmentManager());
                }
            } else {
                dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }


    /**
     * Lưu thông tin khách hàng
     */
    private boolean saveCustomerIfNeeded(Customer customer) {
        // The customer save applies only outside the two confirm modes. When nothing changed,
        // nothing is written and true is returned. A failed save or an exception returns false,
        // which blocks acceptDeliveryOrder.
        try {
            if (bookingType != DeliveryInfoViewType.CONFIRM_BOOKING_DELIVERY && bookingType != DeliveryInfoViewType.CONFIRM_ORDER_ONLINE && customer != null) {
                if (updateCustomerInfo(customer)) {
                    return SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
            return true;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }
    private LinearLayout deliveryContent, deliveryDetailLayout, deliveryAddressLayout, deliveryServiceLayout;
    private LinearLayout shippingFeeLayout;

    private TextView partnerFeeText;
    private TextView shippingFeeLabel;
    private RadioButton cashRadio;
    private RadioButton atTableRadio;
    /**
     * Holds the search and partner-loading subscriptions. It is final and only cleared, not
     * disposed, in onDestroyView.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();



    private boolean editMode;
    private int deliveryType = -1;
    private DeliveryAddress addressCopy;
    /**
     * Minutes from now to the planned time. It starts from the cached setting (30 when that is 0
     * or less), the pickers update it, and a delivery accept caches it again.
     */
    private int deliveryTimeMinutes = 0;


    /**
     * Hides the note, ahaMoveLayout and service sections. Without the AHM connection, the shipping
     * fee section and its label are hidden too.
     */
    private void applyPermissionVisibility() {
        try {
            if (PermissionManager.getInstance().isAhmConnected()) {
                MISACommon.setViewsVisibility(View.GONE, deliveryNoteLayout, ahaMoveLayout, deliveryServiceLayout);
            } else {
                MISACommon.setViewsVisibility(View.GONE, deliveryNoteLayout, ahaMoveLayout, deliveryServiceLayout, shippingFeeLayout, shippingFeeLabel);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    /**
     * Creates a default delivery address for the customer from the three location spinners and the
     * address text, with a fresh UUID, stores it through the address model and also puts it in
     * deliveryAddress. Without all three spinners chosen, nothing is created.
     */
    private void saveDeliveryAddress(Customer customer) {
        if (citySpinner.getSelectedItemPosition() <= 0 || districtSpinner.getSelectedItemPosition() <= 0 || wardSpinner.getSelectedItemPosition() <= 0) {
            return;
        }
        deliveryAddress = new DeliveryAddress();
        deliveryAddress.setDeliveryAddressID(MISACommon.generateUuid());
        deliveryAddress.setCustomerID(customer.getCustomerID());
        deliveryAddress.setPhoneNumber(customer.getTel());
        deliveryAddress.setCustomerTel(customer.getTel());
        deliveryAddress.setShippingAddress(addressEditText.getText().toString());

        ItemSpinner city = cityItems.get(citySpinner.getSelectedItemPosition());
        deliveryAddress.setProvinceOrCity(city.getItemID());
        deliveryAddress.setProvinceOrCityName(city.getName());

        ItemSpinner district = districtItems.get(districtSpinner.getSelectedItemPosition());
        deliveryAddress.setDistrict(district.getItemID());
        deliveryAddress.setDistrictName(district.getName());

        ItemSpinner ward = wardItems.get(wardSpinner.getSelectedItemPosition());
        deliveryAddress.setWardOrCommune(ward.getItemID());
        deliveryAddress.setWardOrCommuneName(ward.getName());

        deliveryAddress.setDefault(true);

        if (addressLoader == null) {
            addressLoader = new CompositeDisposable();
        }
        new deliveryaddress.DeliveryAddressModel(addressLoader).addAddress(deliveryAddress, null);
    }

    /**
     * Cập nhật visibility các view theo order type
     */
    private void updateOrderTypeVisibility(OrderType orderType) {
        // By sale channel, deliveryDetailLayout is hidden. For delivery it then shows
        // partnerFeeText, deliveryFeeLayout and bankLayout and hides driverInfoLabel,
        // deliveryAddressLayout and deliveryContent; other types get the reverse. When not managed
        // by sale channel, selectedPartner is cleared and all six views are hidden.
        try {
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                deliveryDetailLayout.setVisibility(View.GONE);
                if (orderType == OrderType.DELIVERY) {
                    MISACommon.setViewsVisibility(View.GONE, driverInfoLabel, deliveryAddressLayout, deliveryContent);
                    MISACommon.setViewsVisibility(View.VISIBLE, partnerFeeText, deliveryFeeLayout, bankLayout);
                } else {
                    MISACommon.setViewsVisibility(View.VISIBLE, driverInfoLabel, deliveryAddressLayout, deliveryContent);
                    MISACommon.setViewsVisibility(View.GONE, partnerFeeText, deliveryFeeLayout, bankLayout);
                }
            } else {
                selectedPartner = null;
                MISACommon.setViewsVisibility(View.GONE,
                        driverInfoLabel,
                        deliveryAddressLayout,
                        deliveryContent,
                        partnerFeeText,
                        deliveryFeeLayout,
                        bankLayout);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Searches customers by keyword in the background behind a progress dialog. The keyword is
     * lowercased and stripped of accents, and the results replace customers. After 750 ms the
     * dialog closes and the suggestions are set, and the drop-down opens 200 ms later. No match
     * shows a toast, and an empty keyword shows a different one.
     */
    private void searchCustomer(final String keyword) {
        if (!MISACommon.isNullOrEmpty(keyword)) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            ILoadDataAsync iLoadDataAsync = new ILoadDataAsync() {

                @Override
                public void loadData() {
                    try {
                        customers = SQLiteCustomerBL.getInstance().findCustomerByKeyword(MISACommon.removeAccents(keyword.toLowerCase()));
                    } catch (Exception e) {
                        MISACommon.logException(e);
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void fillData() {
                    try {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressDialog.dismiss();
                                    if (customers != null && !customers.isEmpty()) {
                                        setCustomerSuggestions(customers);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    customerSearchView.showDropDown();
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
                                    progressDialog.dismiss();
                                }
                            }
                        }, 750);

                    } catch (Exception e) {
                        MISACommon.logException(e);
                        progressDialog.dismiss();
                    }
                }
            };
            AsyncDataLoader.runAsyncLoad(null, iLoadDataAsync);
        } else {
            new ToastMessageDialog(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }

    /**
     * Each location list starts with a "-1" placeholder hint; the service list has none.
     * serviceAdapter and streetAdapter are one adapter on the service spinner.
     */
    private void initSpinnerAdapters() {
        try {
            cityItems = new ArrayList<>();
            districtItems = new ArrayList<>();
            wardItems = new ArrayList<>();
            serviceItems = new ArrayList<>();
            cityItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_province)));
            districtItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_district)));
            wardItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_commune)));
            provinceAdapter = new UnitSpinnerAdapter3(getContext(), cityItems, true);
            districtAdapter = new UnitSpinnerAdapter3(getContext(), districtItems, true);
            wardAdapter = new UnitSpinnerAdapter3(getContext(), wardItems, true);
            serviceAdapter = streetAdapter = new UnitSpinnerAdapter3(getContext(), serviceItems, true);

            citySpinner.setAdapter(provinceAdapter);
            districtSpinner.setAdapter(districtAdapter);
            wardSpinner.setAdapter(wardAdapter);
            ahaMoveSpinner.setAdapter(streetAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Confirm-booking mode locks everything except the delivery details: the table and take-away
     * radios, name, phone, postal code, coupon, deposit buttons and add-customer. Focus then goes
     * to the end of the address field.
     */
    private void lockBookingFields() {
        try {
            atTableRadio.setEnabled(false);
            cashRadio.setEnabled(false);
            atTableRadio.setClickable(false);
            cashRadio.setClickable(false);
            customerSearchView.setClickable(false);
            customerSearchView.setEnabled(false);
            customerSearchView.getAutoCompleteTextView().setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            amountInput.setEnabled(false);
            amountInput.setClickable(false);
            amountInput.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            amountInput.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            discountInput.setEnabled(false);
            discountInput.setClickable(false);
            discountInput.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            discountInput.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            addressLayout.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            couponCodeView.setEnabled(false);
            couponCodeView.setClickable(false);
            couponLayout.setVisibility(View.GONE);
            takeDepositButton.setEnabled(false);
            takeDepositButton.setClickable(false);
            takeDepositButton.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            cancelButton.setEnabled(false);
            cancelButton.setClickable(false);
            acceptButton.setEnabled(false);
            acceptButton.setClickable(false);
            addCustomerImage.setEnabled(false);
            addCustomerImage.setClickable(false);
            if (addressEditText != null) {
                addressEditText.requestFocus();
                addressEditText.setSelection(addressEditText.getText().length());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Online-order mode locks the table radio. A delivery order may only stay a delivery, and any
     * other order may only stay take-away. Customer, coupon and deposit controls are locked as in
     * booking mode, with address focus only for delivery.
     */
    private void lockOnlineOrderFields() {
        try {
            atTableRadio.setEnabled(false);
            atTableRadio.setClickable(false);
            if (order.getEOrderType() == OrderType.DELIVERY) {
                cashRadio.setEnabled(false);
                cashRadio.setClickable(false);
                deliveryRadio.setEnabled(true);
                deliveryRadio.setClickable(true);
            } else {
                cashRadio.setEnabled(true);
                cashRadio.setClickable(true);
                deliveryRadio.setEnabled(false);
                deliveryRadio.setClickable(false);
            }
            customerSearchView.setClickable(false);
            customerSearchView.setEnabled(false);
            customerSearchView.getAutoCompleteTextView().setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            amountInput.setEnabled(false);
            amountInput.setClickable(false);
            amountInput.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            amountInput.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            discountInput.setEnabled(false);
            discountInput.setClickable(false);
            discountInput.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            discountInput.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            addressLayout.setBackgroundResource(R.drawable.selector_shape_border_background_no_focus);
            couponCodeView.setEnabled(false);
            couponCodeView.setClickable(false);
            couponLayout.setVisibility(View.GONE);
            takeDepositButton.setEnabled(false);
            takeDepositButton.setClickable(false);
            takeDepositButton.setTextColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.hint_text_color));
            cancelButton.setEnabled(false);
            cancelButton.setClickable(false);
            acceptButton.setEnabled(false);
            acceptButton.setClickable(false);
            addCustomerImage.setEnabled(false);
            addCustomerImage.setClickable(false);
            if (addressEditText != null && order.getEOrderType() == OrderType.DELIVERY) {
                addressEditText.requestFocus();
                addressEditText.setSelection(addressEditText.getText().length());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Applies the selected city to deliveryAddress (not for the placeholder), resets district and
     * ward, drops the services and their list, and loads the city's districts. Fees are zeroed
     * only when hasPendingChange is set and no service selection is pending.
     */
    private void onChangeCity() {
        try {
            if (deliveryAddress == null) deliveryAddress = new DeliveryAddress();
            if (citySpinner.getSelectedItemPosition() > 0) {
                ItemSpinner city = cityItems.get(citySpinner.getSelectedItemPosition());
                deliveryAddress.setProvinceOrCity(city.getItemID());
                deliveryAddress.setProvinceOrCityName(city.getName());
            }

            districtSpinner.setSelection(0);
            wardSpinner.setSelection(0);
            selectedService = null;
            ahaMoveServices = null;
            if (!ahaMoveSelectPending && hasPendingChange) {
                deliveryAmountView.setText("0");
                deliveryReturnPartnerText.setText("0");
            }
            if (serviceItems != null) {
                serviceItems.clear();
                streetAdapter.notifyDataSetChanged();
            }

            // The lists are trimmed to their placeholder, so 13 districts plus the hint become
            // just the hint.
            if (districtItems.size() > 1) {
                districtItems.subList(1, districtItems.size()).clear();
            }
            if (wardItems.size() > 1) {
                wardItems.subList(1, wardItems.size()).clear();
            }
            loadDistrictList();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The district counterpart of onChangeCity: it records the district, resets the ward, drops
     * the services and reloads the wards.
     */
    private void onChangeDistrict() {
        try {
            if (deliveryAddress == null) deliveryAddress = new DeliveryAddress();
            if (districtSpinner.getSelectedItemPosition() > 0) {
                ItemSpinner district = districtItems.get(districtSpinner.getSelectedItemPosition());
                deliveryAddress.setDistrict(district.getItemID());
                deliveryAddress.setDistrictName(district.getName());
            }

            wardSpinner.setSelection(0);
            selectedService = null;
            ahaMoveServices = null;
            if (!ahaMoveSelectPending && hasPendingChange) {
                deliveryAmountView.setText("0");
                deliveryReturnPartnerText.setText("0");
            }
            if (serviceItems != null) {
                serviceItems.clear();
                streetAdapter.notifyDataSetChanged();
            }
            if (wardItems.size() > 1) {
                wardItems.subList(1, wardItems.size()).clear();
            }

            loadWardList();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Date picker opened on calendar's date. A day before today is refused by comparing the pick,
     * at the current time of day, with the start of today. Otherwise only the date part of
     * calendar changes and deliveryTimeMinutes is recomputed: at 10:00 with the time set to 10:30
     * today, picking tomorrow gives 1470.
     */
    private void onClickDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendarValidate = Calendar.getInstance();
                calendarValidate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendarValidate.set(Calendar.MONTH, monthOfYear);
                calendarValidate.set(Calendar.YEAR, year);
                Date startOfDay = MISACommon.truncateToDay(Calendar.getInstance());
                if (calendarValidate.getTime().before(startOfDay)) {

                    showToast(getString(R.string.delivery_msg_day_must_not_before_now));
                    return;
                }
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);
                dateText.setText(DateTimeUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                Calendar now = Calendar.getInstance();
                deliveryTimeMinutes = getMinutesDifference(calendar, now);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Numeric keypad for the delivery fee. Accepting writes the formatted value into
     * deliveryAmountView, which applyDepositToOrder parses onto the order.
     */
    private void onClickShipMoney() {
        new KeyboardGeneralDialog(context, MISACommon.parseTextViewDouble(deliveryAmountView), 0.0, context.getString(R.string.delivery_msg_enter_shipping_charge), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                deliveryAmountView.setText(MISACommon.formatAmount(value));
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {

            }
        }, ValueFormatType.MONEY).show(getChildFragmentManager(), "keyboard");
    }

    /**
     * 12-hour time picker on calendar's time. A pick on calendar's date that is before now is
     * refused; otherwise the hour and minute are set and deliveryTimeMinutes is recomputed.
     * Example at 14:20 today: 14:00 is refused and 15:05 gives 45.
     */
    private void onClickTime() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar calendarValidate = Calendar.getInstance();
                calendarValidate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarValidate.set(Calendar.MINUTE, minute);
                calendarValidate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                calendarValidate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                calendarValidate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                Calendar now = Calendar.getInstance();
                if (calendarValidate.before(now)) {
                    showToast(getString(R.string.delivery_msg_time_must_not_before_now));
                    return;
                }
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                deliveryTimeText.setText(DateTimeUtils.formatDate(calendar.getTime(), "hh:mm a"));

                deliveryTimeMinutes = getMinutesDifference(calendar, now);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();

    }

    /**
     * Shows or hides one lazily created, non-cancellable progress dialog. It posts through
     * runOnUiThread so background callbacks can call it, and it does nothing once the fragment has
     * no activity.
     */
    private void onLoading(boolean isLoading) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isLoading) {
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(getActivity());
                                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                                progressDialog.setIndeterminate(true);
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);
                            }
                            progressDialog.show();
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        }
    }

    /**
     * Locks fields for the two confirm modes; EDIT_ORDER leaves everything editable.
     */
    private void applyConfirmType() {
        try {

            if (bookingType == DeliveryInfoViewType.CONFIRM_BOOKING_DELIVERY) {
                lockBookingFields();
            } else if (bookingType == DeliveryInfoViewType.CONFIRM_ORDER_ONLINE) {
                lockOnlineOrderFields();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Attached to takeDepositButton in initView.
     */
    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                onTakeDepositClick();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };

    private View.OnClickListener addressClickListener;
    private View.OnClickListener editDepositListener;
    private View.OnClickListener deleteDepositListener;
    private View.OnClickListener timeClickListener;
    private EditText cashierNoteEditText;

    /**
     * Xử lý sự kiện chọn khách hàng
     */

    private void applyCustomer(Customer customer) {
        // Makes customer the dialog's customer, refreshes the adapter with the held results, fills
        // the fields and copies the ID and name into any pending deposit.
        try {
            this.customer = customer;
            customerAdapter.setData(customers);
            fillCustomerFields(customer);
            if (depositObject != null) {
                depositObject.setCustomerId(this.customer.getCustomerID());
                depositObject.setCustomerName(this.customer.getCustomerName());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Checks the delivery input in order and stops at the first failure with a toast and focus: a
     * time not before this minute, a customer with a name, a phone and an address (all waived for
     * a third-party partner), a phone not used by another customer when isSearching is set, and
     * for AHM a chosen service and a complete location.
     */
    private boolean validateDeliveryInput() {
        try {
            trimInputFields();
            // Now is truncated to the minute, so a planned time within the current minute, e.g.
            // 10:30:15 checked at 10:30:40, still passes.
            Calendar now = Calendar.getInstance();
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            if (this.calendar.getTime().before(now.getTime())) {
                showToast(getString(R.string.delivery_msg_time_must_not_before_now));
                return false;
            }
            if (!hasNonAhmPartner() && this.customer == null) {
                showToast(getString(R.string.payment_debit_customer_not_null));
                customerSearchView.getAutoCompleteTextView().requestFocus();
                return false;
            }
            if (!hasNonAhmPartner()) {
                if (MISACommon.isNullOrEmpty(this.customer.getCustomerName())) {
                    showToast(getString(R.string.name_must_not_be_empty));
                    customerSearchView.getAutoCompleteTextView().requestFocus();
                    return false;
                }
            }
            // A phone is required unless a third-party partner delivers. A typed phone is checked
            // for reuse only when isSearching was set because the customer chosen under
            // isAlwaysDisabled had no phone.
            String phone = this.amountInput.getText().toString().trim();
            if (phone.isEmpty()) {
                if (!hasNonAhmPartner()) {
                    showToast(getString(R.string.delivery_msg_guest_phone_must_not_be_null));
                    amountInput.requestFocus();
                    return false;
                }
            } else if (isSearching) {
                if (MISACommon.isCustomerExistByTel(getContext(), phone)) {
                    showToast(getString(R.string.warning_phone_number_is_using_add_customer_dialog));
                    amountInput.requestFocus();
                    return false;
                }
            }
            if (!hasNonAhmPartner()) {
                if (addressEditText.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.delivery_msg_address_must_not_be_null));
                    addressEditText.requestFocus();
                    return false;
                }
            }
            if (deliveryPartner != null && TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
                boolean selectedAllLocation = false;
                if (citySpinner.getSelectedItemPosition() > 0 &&
                        districtSpinner.getSelectedItemPosition() > 0 &&
                        wardSpinner.getSelectedItemPosition() > 0) {
                    selectedAllLocation = true;
                }
                if (selectedService == null || !selectedAllLocation) {
                    showToast(getString(R.string.message_error_select_service_type_ahamove));
                    return false;
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
        return true;
    }

    /**
     * Fills the name, phone and address from the customer. Under isAlwaysDisabled, a customer with
     * a phone gets the phone field locked at half alpha, and one without sets isSearching;
     * otherwise the field stays editable. The member level shows as "label : level" with the level
     * in bold, and is hidden when empty.
     */
    private void fillCustomerFields(Customer customer){
        try{
            this.addressEditText.setText(customer.getAddress());
            this.customerSearchView.setTextSilently(customer.getCustomerName(), false);
            this.amountInput.setText(customer.getTel());
            this.customerSearchView.setSelection(customerSearchView.getText().length());

            if (PermissionManager.getInstance().isAlwaysDisabled()) {
                if (!MISACommon.isNullOrEmpty(customer.getTel())) {
                    this.amountInput.setEnabled(false);
                    this.amountInput.setAlpha(0.5f);
                    isSearching = false;
                } else {
                    isSearching = true;
                }
            } else {
                this.amountInput.setEnabled(true);
                this.amountInput.setAlpha(1.0f);
            }

            // Hiển thị thông tin hạng khách hàng
            String customerMemberLevelName = customer.getMemberLevelName();

            if (!MISACommon.isNullOrEmpty(customerMemberLevelName)) {
                String label = String.format("%s : %s",
                        getString(R.string.promotion_object_card_level),
                        customerMemberLevelName);
                SpannableStringBuilder str = new SpannableStringBuilder(label);
                str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), label.indexOf(customerMemberLevelName), label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                cardLevelText.setText(str);
                cardLevelText.setVisibility(View.VISIBLE);
            } else {
                cardLevelText.setVisibility(View.GONE);
            }

        } catch (Exception ex){
            MISACommon.logException(ex);
        }

    }

    /**
     * Shows or hides cashLayout (also reachable as partnerInfoLayout), deliveryDetailLayout and
     * deliveryServiceLayout together.
     */
    private void setLayoutsVisibility(int visibility) {
        try {
            MISACommon.setViewsVisibility(visibility,
                    cashLayout, deliveryDetailLayout, deliveryServiceLayout);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * khởi tạo dữ liệu cho view
     */
    private void bindOrderToViews() {
        // Moves the order into the views: the notes, then the radio for its type, whose listener
        // runs that type's setup, then the customer fields. For delivery it also fills the due
        // date, fees, deposit total, delivery note, partner code and partner spinner. It returns
        // early when there is no order.
        try {
            if (this.order == null) return;
            kitchenNoteEditText.setHint(getString(R.string.delivery_label_note_hint_with_kitchen));
            cashierNoteEditText.setHint(getString(R.string.delivery_label_note_hint_with_cashier));
            if (order.getRequestDescription() != null) {
                kitchenNoteEditText.setText(order.getRequestDescription());
                kitchenNoteEditText.setSelection(kitchenNoteEditText.getText().length());
            }
            if (order.getPaymentDescription() != null) {
                cashierNoteEditText.setText(order.getPaymentDescription());
                cashierNoteEditText.setSelection(cashierNoteEditText.getText().length());
            }
            if (this.order.getEOrderType() == OrderType.BRING_HOME) {
                this.cashRadio.setChecked(true);
                hideDeliveryFields();
                if (this.customer != null) {
                    // A customer name stored on the order wins over the name on the customer
                    // record.
                    if (this.order.getCustomerName() == null) {
                        this.customer.setCustomerName(this.customer.getCustomerName());
                    } else {
                        this.customer.setCustomerName(this.order.getCustomerName());
                    }
                    this.customerSearchView.setTextSilently(this.customer.getCustomerName(), false);
                    this.amountInput.setText(this.customer.getTel());
                    this.customerSearchView.setSelection(customerSearchView.getText().length());
                }
            } else if (this.order.getEOrderType() == OrderType.DELIVERY) {
                // Checking this radio runs onDeliveryChecked through its listener. The explicit
                // calls below repeat that setup, and the partner spinner is built only once.
                this.deliveryRadio.setChecked(true);
                showDeliveryDetails();
                if (this.order.getShippingDueDate() != null) {
                    this.calendar.setTime(this.order.getShippingDueDate());
                    dateText.setText(DateTimeUtils.formatDate(this.calendar.getTime(), "dd/MM/yyyy"));
                    deliveryTimeText.setText(DateTimeUtils.formatDate(this.calendar.getTime(), "hh:mm a"));
                }
                if (this.customer != null) {
                    if (this.order.getCustomerName() == null) {
                        this.customer.setCustomerName(this.customer.getCustomerName());
                    } else {
                        this.customer.setCustomerName(this.order.getCustomerName());
                    }
                    this.customerSearchView.setTextSilently(this.customer.getCustomerName(), false);
                    this.amountInput.setText(this.customer.getTel());
                    this.customerSearchView.setSelection(customerSearchView.getText().length());
                    this.discountInput.setText(this.customer.getPostalCode());

                    this.amountInput.setText(customer.getTel());

                    if (!MISACommon.isNullOrEmpty(this.order.getShippingAddress())) {
                        this.addressEditText.setText(this.order.getShippingAddress());
                    } else {
                        this.addressEditText.setText(this.customer.getAddress());
                    }

                }
                // The fees show as stored: the delivery fee and the partner's return fee.
                this.deliveryAmountView.setText(MISACommon.formatAmount(this.order.getDeliveryAmount()));
                this.deliveryReturnPartnerText.setText(MISACommon.formatAmount(this.order.getPartnerDeliveryFee()));
                if (depositObject != null) {
                    addressText.setText(MISACommon.formatAmount(this.depositObject.getDepositOrderAmount()));
                }
                if (!MISACommon.isNullOrEmpty(order.getDeliveryNote())) {
                    deliveryNoteEditText.setText(this.order.getDeliveryNote());
                }
                if (!MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
                    deliveryPartnerCodeEditText.setText(this.order.getOrderPartnerCode());
                }
                // editMode is true when the order already has a customer name.
                this.editMode = !MISACommon.isNullOrEmpty(this.order.getCustomerName());
                setupSpinnerDeliveryPartner();
            } else {
                this.atTableRadio.setChecked(true);
                hideDeliveryFields();

                if (this.customer != null) {
                    this.customerSearchView.setTextSilently(this.customer.getCustomerName(), false);
                    this.amountInput.setText(this.customer.getTel());
                    this.customerSearchView.setSelection(customerSearchView.getText().length());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * khởi tạo dữ liệu cho đối tác giao hàng
     */
    private void loadPartnersInBackground() {
        // Only when orders are managed by sale channel: loads the channels off the main thread and
        // fills both channel spinners on it.
        try {
            if (!PermissionManager.getInstance().isManageBySaleChannel()) {
                return;
            }
            // loadActiveDeliveryPartners runs on the scheduler passed to subscribeOn, and
            // populatePartnerSpinners receives the result on the scheduler passed to observeOn. The
            // subscription is added to compositeDisposable so it can be disposed together with the
            // dialog's other subscriptions.
            Disposable disposable = Single.<List<DeliveryPartner>>create(DeliveryInfoDialog::loadActiveDeliveryPartners)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::populatePartnerSpinners);
            compositeDisposable.add(disposable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * khởi tạo spinner đối tác giao hàng
     */
    private void setupSpinnerDeliveryPartner() {
        // Builds the delivery partner list once: the restaurant entry first, AHM second when
        // connected, then the active partners (only DELIVERY_PARTNER or ALL types when managing by
        // sale channel). It preselects the order's partner by ID, shows a toast and reveals
        // deliveryNoteLayout and ahaMoveLayout as allowed; an AHM-form order gets position 1. The
        // spinner callback then applies the choice.
        try {
            if (this.partnerAdapter == null) {
                List<DeliveryPartner> deliveryPartnerList = new ArrayList<>();
                deliveryPartnerList.add(AddOrderBusiness.createRestaurantDeliveryPartner());
                if (PermissionManager.getInstance().isAhmConnected()) {
                    deliveryPartnerList.add(AddOrderBusiness.createAhamoveDeliveryPartner());
                }
                List<DeliveryPartner> partners = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
                if (partners != null && partners.size() > 0) {
                    if (PermissionManager.getInstance().isManageBySaleChannel()) {
                        for (DeliveryPartner partner : partners) {
                            if (partner.getDeliveryPartnerType() == SaleChannelType.DELIVERY_PARTNER.getValue() || partner.getDeliveryPartnerType() == SaleChannelType.ALL.getValue())
                                deliveryPartnerList.add(partner);
                        }
                    } else {
                        deliveryPartnerList.addAll(partners);
                    }
                }
                this.partnerAdapter = new DeliveryPartnerSpinnerAdapter(context, deliveryPartnerList);
                deliveryPartnerSpinner.setAdapter(partnerAdapter);
                deliveryNoteLayout.setVisibility(View.GONE);
                ahaMoveLayout.setVisibility(View.GONE);
                int position = 0;
                if (!TextUtils.isEmpty(order.getDeliveryPartnerID())) {
                    for (int i = 0; i < deliveryPartnerList.size(); i++) {
                        if (StringUtils.equals(order.getDeliveryPartnerID(), deliveryPartnerList.get(i).getDeliveryPartnerID())) {
                            position = i;
                            ToastUtils.showToast("Đã cập nhật đối tác giao hàng:" + order.getDeliveryPartnerID());
                            deliveryPartner = deliveryPartnerList.get(position);
                            if (!PermissionManager.getInstance().isManageBySaleChannel()) {
                                deliveryNoteLayout.setVisibility(View.VISIBLE);
                            }
                            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                                ahaMoveLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                } else {
                    // Position 1 is the AHM entry only when the AHM connection added it.
                    if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                        position = 1;
                        deliveryPartner = deliveryPartnerList.get(position);
                    }
                }
                deliveryPartnerSpinner.setSelection(position);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Reads provinces from the store. When there are none, it seeds the store from
     * data/LocationDefault.json, keeping only kind 1 entries in locationList but inserting every
     * parsed entry. Example: a file with 3 entries, one of kind 1, lists one city and stores three
     * rows.
     */
    private void loadLocations() {
        try {
            this.locationList = SQLiteLocationBL.getInstance().getListProvinceCity();
            if (locationList == null || locationList.isEmpty()) {
                String locationTxt = MISACommon.readAssetFile(getContext(), "data/LocationDefault.json");
                Type typeOfObjectsList = new TypeToken<List<Location>>() {
                }.getType();
                List<Location> locationList = new ArrayList<>();
                if (!TextUtils.isEmpty(locationTxt)) {
                    locationList = GsonHelper.getGson().fromJson(locationTxt, typeOfObjectsList);
                }
                if (locationList != null && !locationList.isEmpty()) {
                    this.locationList = new ArrayList<>();
                    selectCityLocations(this.locationList, locationList);
                    SQLiteLocationBL.getInstance().insertListLocations(locationList);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Snapshots the customer data for the at-table and take-away paths. The phone comes from the
     * field. If it differs from the record, a clone with the new phone is saved while
     * this.customer keeps the old one. An empty field falls back to the record's phone, and no
     * customer clears all five values.
     */
    private void saveCustomerChanges() {
        if (this.customer != null) {
            this.customerId = this.customer.getCustomerID();
            this.customerName = this.customer.getCustomerName();
            this.customerTel = amountInput.getText().toString();
            this.memberCardNo = this.customer.getMemberCardNo();
            this.memberLevelName = this.customer.getMemberLevelName();
            if (!MISACommon.isNullOrEmpty(this.customerTel)) {
                if (!TextUtils.equals(this.customerTel, this.customer.getTel())) {
                    Customer customerCopy = MISAClonator.getInstance().cloneObject(this.customer, Customer.class);
                    customerCopy.setTel(this.customerTel);
                    customerCopy.setCustomerNameNoUnicodeTemp(customerTel);
                    customerCopy.setNormalizedTelTemp(customerTel);
                    try {
                        SQLiteOrderBL.getInstance().saveCustomer(customerCopy);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            } else {
                this.customerTel = this.customer.getTel();
            }
        } else {
            this.customerId = "";
            this.customerName = "";
            this.customerTel = "";
            this.memberCardNo = "";
            this.memberLevelName = "";
        }
    }

    /**
     * Result is in minutes from end until start, including the date, rounded to the nearest
     * minute. A start that is not later than end gives 0.
     */
    private int getMinutesDifference(Calendar start, Calendar end) {
        try {
            // Example: a start of 11:15:00 and an end of 10:40:20 give 2,080,000 ms, or 34.67
            // minutes, which rounds to 35.
            long diffMillis = start.getTimeInMillis() - end.getTimeInMillis();
            return (int) Math.max(0, Math.round(diffMillis / 60000.0));
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return 0;
    }

    /**
     * Login confirmation for deposit changes. DELETE_DEPOSIT uses the delete title and text, and
     * every other action the edit ones. The order's booking ID and number go to the dialog.
     */
    private void showConfirmCancelDialog(DepositAction action, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        String title;
        String des;
        if (action == DepositAction.DELETE_DEPOSIT) {
            title = getString(R.string.confirm_label_title_login_to_delete_deposit_amount);
            des = getString(R.string.confirm_label_title_login_to_delete_deposit_amount_description);
        } else {
            title = getString(R.string.confirm_label_title_login_to_edit_deposit_amount);
            des = getString(R.string.confirm_label_title_login_to_edit_deposit_amount_description);
        }
        ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(
                order.getBookingID(), order.getBookingNo(),
                true, false,
                title, des);
        confirmCancelOrderDialog.setConfirmListener(confirmOrderDialog);
        confirmCancelOrderDialog.show(getChildFragmentManager());
    }

    /**
     * Adds the input entries of kind 1 to output. A null or empty input, or a null output, does
     * nothing.
     */
    private void selectCityLocations(List<Location> output, List<Location> input) {
        if (input == null || input.isEmpty() || output == null) {
            return;
        }
        CollectionUtils.select(input, new Predicate<Location>() {

            @Override
            public boolean evaluate(Location location) {
                return location.getKind() == 1;
            }
        }, output);
    }

    /**
     * The price-change prompt is shown on the parent fragment manager, with okListener handling
     * the buttons.
     */
    private void showChangePriceConfirm(OnClickDialogListener okListener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                getString(R.string.message_confirm_change_price_when_move_to_other_area), okListener);
        confirmDialog.show(getFragmentManager());
    }

    /**
     * Store lookup; an exception gives null.
     */
    private Customer findCustomerById(String id) {
        try {
            return SQLiteCustomerBL.getInstance().getCustomerById(id);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    /**
     * Opens the deposit dialog for the action with depositObject; its result goes through
     * bindDepositAfterCheck.
     */
    private void showDepositDialog(DepositAction action) {
        try {
            DepositTakeMoneyDialog depositTakeMoneyDialog = DepositTakeMoneyDialog.newInstanceForOrder(depositObject, false, action,
                    true, depositTakeMoneyObject -> bindDepositAfterCheck(action, depositTakeMoneyObject));
            depositTakeMoneyDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Adds a new address for the chosen customer, so customer must be set. On save the address
     * becomes deliveryAddress, fills the form and refetches fees.
     */
    private void showAddDeliveryAddressDialog() {
        try {
            AddEditDeliveryAddressDialog deliveryAddressDialog = AddEditDeliveryAddressDialog.newInstance(null, customer.getCustomerID(), new ICommonListener<DeliveryAddress>() {
                @Override
                public void onSuccess(DeliveryAddress savedAddress) {
                    deliveryAddress = savedAddress;
                    fillDeliveryAddress(savedAddress);
                    fetchAhaMoveFees();
                }

                @Override
                public void onFailed() {
                }
            });
            deliveryAddressDialog.show(getChildFragmentManager(), "AddEditDeliveryAddressDialog");
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Opens the shift dialog for an admin. A successful open stores the shift record, marks the
     * shift open, dismisses the dialog and continues with confirmDeliveryAction for the same
     * action. A failure shows a toast and keeps the dialog; cancel dismisses it.
     */
    private void showOpenShiftDialog(DepositAction action) {
        try {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog shiftDialog, boolean isSuccess, ShiftRecord openedShiftRecord) {
                    if (isSuccess) {
                        shiftRecord = openedShiftRecord;
                        AppController.setShiftOpened(true);
                        shiftDialog.dismiss();

                        confirmDeliveryAction(action);
                    } else {
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog openShiftDialog) {
                    try {
                        openShiftDialog.dismiss();
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }

                @Override
                public void onForceFinish(OpenShiftDialog openShiftDialog) {
                }
            });
            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
    private EditText noteCashierEditText;
    private TextView prepayText;
    private TextView couponText;
    private TextView deliveryDiscountText;
    private boolean isUpdatePendingAhaMove = false;
    private DeliveryAddress deliveryAddressDelete;
    private boolean isAppliedType = false;
    //endregion


    /**
     * Hiển thị popup thêm khách hàng
     */
    private void showAddCustomerDialog() {
        // Adds a new customer through its own dialog and applies the result like a pick from the
        // search list.
        AddCustomerCaculatedDialog mAddCustomerCaculatedDialog = new AddCustomerCaculatedDialog(getActivity(),
                new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                    @Override
                    public void clickButtonOK(Customer object) {
                        try {
                            customerAddedFlag = true;
                            applyCustomer(object);
                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                });
        mAddCustomerCaculatedDialog.show(getChildFragmentManager(), AddCustomerCaculatedDialog.class.getSimpleName());
    }

    /**
     * Gửi yêu cầu quản lý xác nhận khi hủy đặt cọc
     */
    private void confirmCancelDeposit(PaymentAdjustType type, ConfirmCancelOrderDialog.IConfirmOrderDialog iConfirmOrderDialog) {
        // Asks for remote manager approval of a deposit cancellation or change when both
        // permissions hold, with the order's current deposit and number in the waiting message.
        // Otherwise the callback runs at once.
        try {

            if (PermissionManager.getInstance().isConfirmEditDeleteDepositWithoutAdmin() && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                RequestConfirmManagerParam.RequestConfirmCancelDeposit resultErrorCashierShift = new RequestConfirmManagerParam.RequestConfirmCancelDeposit(order, type);
                RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_DEPOSIT, GsonHelper.getGson().toJson(resultErrorCashierShift));
                requestManagerConfirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_delete_deposit_order, MISACommon.formatAmount(order.getDepositAmount()),order.getOrderNo());
                requestManagerConfirmDialog.setConfirmOrderListener(iConfirmOrderDialog);
                requestManagerConfirmDialog.show(getChildFragmentManager());

            } else {
                iConfirmOrderDialog.onCredentialSuccess();
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ẩn các dòng ghi nhận đặt cọc
     */
    public void hideShiftRecords() {
        // Hides both deposit rows.
        inShiftRecordLayout.setVisibility(View.GONE);
        depositLayout.setVisibility(View.GONE);
    }

    /**
     * hủy deposit
     */
    public void deleteDeposit() {
        // Deletion needs a login confirmation when the edit/delete permission is set and
        // manager-app confirmation is not. In both cases it continues to the cancel-deposit
        // dialog.
        if (PermissionManager.getInstance().isConfirmEditDeleteDepositWithoutAdmin() && !PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {//cancel deposit
            showConfirmCancelDialog(DepositAction.DELETE_DEPOSIT, () -> {
                showCancelDepositDialog();

            });

        } else {
            showCancelDepositDialog();
        }
    }

    /**
     * Hàm bind view
     */
    protected void initView(View v) {
        // Binds the views and listeners, then loads the order into them. Several fields share one
        // view, and the setup order below matters.
        try {
            v.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            v.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            v.findViewById(R.id.dialog_info_customer_imgDate).setOnClickListener(this);
            v.findViewById(R.id.dialog_info_customer_imgTime).setOnClickListener(this);
            v.findViewById(R.id.rlDate).setOnClickListener(this);
            v.findViewById(R.id.rlTime).setOnClickListener(this);
            dateText = (TextView) v.findViewById(R.id.dialog_info_customer_txtDate);
            // Three names share the cashier note view, just as several fields below share views,
            // so a write through one name is seen through all of them.
            noteCashierEditText = cashierNoteEditText = paymentDescriptionEditText = (EditText) v.findViewById(R.id.etNoteCashierDelivery);
            kitchenNoteEditText = (EditText) v.findViewById(R.id.etNoteKinchenDelivery);
            deliveryRadio = deliveryRadioButton = (RadioButton) v.findViewById(R.id.dialog_info_customer_cbDelivery);
            atTableRadio = (RadioButton) v.findViewById(R.id.dialog_info_customer_cbAtTable);
            cashRadio = pickupRadioButton = (RadioButton) v.findViewById(R.id.dialog_info_customer_cbGoToHone);
            optionGroup = (RadioGroup) v.findViewById(R.id.rgOrderType);
            deliveryTimeText = (TextView) v.findViewById(R.id.dialog_info_customer_txtTime);
            bankLayout = (LinearLayout) v.findViewById(R.id.llInputCouponCode);
            couponCodeView = (InputCouponCodeView) v.findViewById(R.id.inputCouponView);
            noteKitchenLayout = (LinearLayout) v.findViewById(R.id.lnNoteKitchen);
            // Lao starter licenses have no at-table option.
            if (PermissionManager.getInstance().isLaoStarterLicense()) {
                atTableRadio.setVisibility(View.GONE);

            }
            // The date label shows calendar's date before the delivery offset is added below.
            dateText.setText(DateTimeUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
            addressEditText = (EditText) v.findViewById(R.id.dialog_info_customer_etAddress);
            addCustomerImage = (ImageView) v.findViewById(R.id.img_add_customer);
            cardLevelText = (TextView) v.findViewById(R.id.tvCardLevelDelivery);
            //Đối tác
            deliveryPartnerLayout = (LinearLayout) v.findViewById(R.id.layoutDeliveryPartner);
            // deliveryPartnerSpinner and deliveryFormSpinner are one view.
            deliveryPartnerSpinner = deliveryFormSpinner = (Spinner) v.findViewById(R.id.spnDeliveryPartner);
            deliveryPartnerByChannelText = (TextView) v.findViewById(R.id.tvDeliveryPartnerByChannel);
            driverInfoLabel = (TextView) v.findViewById(R.id.btnSelectAddress);
            deliveryPartnerAmountText = (TextView) v.findViewById(R.id.tvDeliveryPartnerAmount);
            deliveryReturnPartnerText = (TextView) v.findViewById(R.id.tvDeliveryReturnPartner);
            deliveryFeeLayout = (LinearLayout) v.findViewById(R.id.llSpinAddress);



            deliveryServiceLayout = (LinearLayout) v.findViewById(R.id.llDeliveryService);


            ahaMoveLayout = (LinearLayout) v.findViewById(R.id.llDeliveryReturnPartner);
            deliveryNoteLayout = (LinearLayout) v.findViewById(R.id.llDeliveryNote);

            citySpinner =  v.findViewById(R.id.spnCity);
            districtSpinner =  v.findViewById(R.id.spnDistrict);
            wardSpinner =  v.findViewById(R.id.spnWard);
            // ahaMoveSpinner and serviceSpinner are one view, filled from the fee results.
            ahaMoveSpinner = serviceSpinner =  v.findViewById(R.id.spnDeliveryService);

            // Visibility and adapters are set before addEventSelectedSpinner wires the listeners,
            // so the spinners already have their lists.
            applyPermissionVisibility();


            initSpinnerAdapters();


            driverInfoLabel.setOnClickListener(this);
            deliveryPartnerAmountText.setOnClickListener(this);
            deliveryReturnPartnerText.setOnClickListener(this);
            deliveryDetailLayout = (LinearLayout) v.findViewById(R.id.layoutDeliveryDiscount);
            cashLayout = (LinearLayout) v.findViewById(R.id.layoutDeliveryOrderCode);
            addressLayout = (LinearLayout) v.findViewById(R.id.lnCustomerSearch);
            // One fee view under three names: deliveryAmountView, voucherAmount and
            // deliveryFeeTextView.
            deliveryAmountView = voucherAmount = deliveryFeeTextView = (TextView) v.findViewById(R.id.dialog_info_customer_txtShipMoney);
            deliveryAmountView.setHint(MISACommon.formatAmount(0.0));
            deliveryAmountView.setOnClickListener(this);
            discountInput = (EditText) v.findViewById(R.id.edPostalCode);
            // Suggestions are turned off for the postal code. The text class is set with the flag,
            // so the field behaves as plain text.
            discountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            customerSearchView = customerNameSearch = (MISAAutoCompleteTextViewSearch) v.findViewById(R.id.actCustomerName);
            amountInput = (EditText) v.findViewById(R.id.dialog_info_customer_txtPhoneNumber);
            amountInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_PHONE);
            // The default plan is now plus the cached delivery offset, or plus 30 minutes when
            // none is cached; with 45 cached at 10:00 it plans 10:45.
            deliveryTimeMinutes = CukcukCache.getInstance().getInt("Setting_Delivery_Time");
            if (deliveryTimeMinutes <= 0) {
                deliveryTimeMinutes = 30;
            }
            calendar.add(Calendar.MINUTE, deliveryTimeMinutes);
            deliveryTimeText.setText(DateTimeUtils.formatTime12(calendar.getTime()));
            addCustomerImage.setOnClickListener(this);
            // Touching the root consumes the touch and hides the keyboard.
            v.findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    MISACommon.hideKeyboardFromViewAndContext(customerSearchView, context);
                    return true;
                }
            });
            // Take-away: hide the delivery sections, focus the kitchen note and apply the channel
            // visibility for BRING_HOME.
            cashRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        try {
                            hideDeliveryFields();
                            MISACommon.showKeyboard(kitchenNoteEditText , context);
                            customerSearchView.getAutoCompleteTextView().clearFocus();
                            updateOrderTypeVisibility(OrderType.BRING_HOME);

                        } catch (Exception e) {
                            MISACommon.logException(e);
                        }
                    }
                }
            });

            deliveryRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onDeliveryChecked(buttonView, isChecked));
            atTableRadio.setOnCheckedChangeListener((buttonView, isChecked) -> onAtRestaurantChecked(buttonView, isChecked));
            LinearLayout llCloseTitle = (LinearLayout) v.findViewById(R.id.btn_title_dialog_close);
            llCloseTitle.setVisibility(View.GONE);
            prepayText = (TextView) v.findViewById(R.id.tv_dialog_title);
            prepayText.setText(getString(R.string.delivery_label_order_info));
            llCloseTitle.setOnClickListener(this);
            // addressText and deliveryAmountLabel are one view, which shows the deposit total.
            deliveryAmountLabel = addressText = (TextView) v.findViewById(R.id.tvCustomerPrepay);
            addressText.setHint(MISACommon.formatAmount(0.0));
            takeDepositButton = (Button) v.findViewById(R.id.btnTakeDepositInShift);
            cancelButton = (Button) v.findViewById(R.id.btnEditDepositInShift);
            // acceptButton is also couponButtonLayout; resetDepositAfterCancel dims it through
            // that name.
            acceptButton = couponButtonLayout = (Button) v.findViewById(R.id.btnRemoveDepositInShift);

            Button addDepositButton = (Button) v.findViewById(R.id.btnCollectMoreDepositOutShift);
            Button cancelDepositButton = (Button) v.findViewById(R.id.btnReturnDepositOutShift);
            Button deleteDepositButton = (Button) v.findViewById(R.id.btnRemoveDepositOutShift);

            depositLayout = (LinearLayout) v.findViewById(R.id.lnOutShiftRecord);
            inShiftRecordLayout = (LinearLayout) v.findViewById(R.id.lnInShiftRecord);

            // Deposit wiring by listener: take, edit and remove for the three buttons above, and
            // take more, refund and change-amount for the other three. Each listener field
            // describes its shift handling.
            takeDepositButton.setOnClickListener(acceptClickListener);//button tạo mới deposit
            cancelButton.setOnClickListener(viewClickListener);//button edit Deposit
            acceptButton.setOnClickListener(confirmAcceptClickListener);//button remove Deposit
            addDepositButton.setOnClickListener(addDepositListener);//button collect more deposit
            cancelDepositButton.setOnClickListener(cancelClickListener);//button return deposit
            deleteDepositButton.setOnClickListener(btnSaveClickListener);//button remove deposit
            optionalLayout = (LinearLayout) v.findViewById(R.id.lnPostalCode);

            // Decides whether updateCustomerInfo compares the postal code.
            postalCodeEnabled = PermissionManager.getInstance().hasFeature(FeatureSetting.POSTAL_CODE);

            addressOptionLayout = (LinearLayout) v.findViewById(R.id.layoutDeliveryAddress);
            codLayout = (LinearLayout) v.findViewById(R.id.lnCustomerPrepay);
            cardLayout = (LinearLayout) v.findViewById(R.id.layoutDeliveryTime);
            partnerOrderCodeEditText = deliveryPartnerCodeEditText = (EditText) v.findViewById(R.id.edtDeliveryPartnerCode);
            deliveryNoteEditText = (EditText) v.findViewById(R.id.edtDeliveryNote);
            promotionValueTextView = deliveryDiscountText = (TextView) v.findViewById(R.id.tvDeliveryDiscount);
            // partnerInfoLayout is cashLayout, so showing or hiding either one shows or hides
            // both.
            partnerInfoLayout = cashLayout;
            feeTitleText = (TextView) v.findViewById(R.id.ivRequireCustomerNameNotNull);
            reservedTimeTitle = (TextView) v.findViewById(R.id.ivRequireCustomerTelNotNull);
            addressRequiredText = (TextView) v.findViewById(R.id.ivRequireAddressNotNull);
            couponText = (TextView) v.findViewById(R.id.tvSaleChannelInTableTitle);
            partnerFeeText = (TextView) v.findViewById(R.id.tvSaleChannelDeliveryTitle);
            orderNoText = (TextView) v.findViewById(R.id.tvSaleChannelDiscountInTable);
            deliveryFeeView = (TextView) v.findViewById(R.id.tvSaleChannelDiscountDelivery);
            partnerSpinner = (Spinner) v.findViewById(R.id.spnSaleChannelInTable);
            partnerAllSpinner = (Spinner) v.findViewById(R.id.spnSaleChannelDelivery);
            deliveryAddressLayout = (LinearLayout) v.findViewById(R.id.lnSaleChannelInTable);
            deliveryContent = (LinearLayout) v.findViewById(R.id.lnSaleChannelDiscountInTable);
            couponLayout = (LinearLayout) v.findViewById(R.id.lnSaleChannelDelivery);
            nameLayout = (LinearLayout) v.findViewById(R.id.lnSaleChannelDiscountDelivery);
            // The order of the remaining setup matters. bindOrderToViews needs the clone and
            // customer from initData, and the radio listeners must already exist when it checks a
            // radio so that the matching setup runs.
            initData();
            addEventSelectedSpinner();
            bindOrderToViews();
            checkDisableChangePartner(order);
            // Applies the channel visibility for whichever radio bindOrderToViews left checked.
            if (atTableRadio.isChecked()) {
                updateOrderTypeVisibility(OrderType.AT_RESTAURANT);
            } else if (cashRadio.isChecked()) {
                updateOrderTypeVisibility(OrderType.BRING_HOME);
            } else if (deliveryRadio.isChecked()) {
                updateOrderTypeVisibility(OrderType.DELIVERY);

            }
            // The channel spinners fill asynchronously. The coupon block below then decides
            // bankLayout's final visibility, after updateOrderTypeVisibility.
            loadPartnersInBackground();
            boolean isBookingAtTable = order != null && !MISACommon.isNullOrEmpty(order.getBookingID());
            // The coupon row shows only when secondFlagEnabled is off, the order is not from a
            // booking, and both isPublish5Food and isPublishCoupon are on. The order's code is
            // preloaded and kept in couponCode as the baseline for the accept paths.
            if (!AppConfig.secondFlagEnabled && !isBookingAtTable && MISACommon.dbOptionValues.isPublish5Food() && MISACommon.dbOptionValues.isPublishCoupon()) {
                bankLayout.setVisibility(View.VISIBLE);
                if (order != null) {
                    couponCodeView.setOrderID(order.getOrderID());
                    if (!TextUtils.isEmpty(order.getCouponCode())) {
                        couponCodeView.setCouponCode(order.getCouponCode());
                        couponCode = order.getCouponCode();
                    }
                    couponCodeView.setOrderOnlineCouponCode(order.getVoucherCodeOrderOnline());

                }
                couponCodeView.setFragmentManager(getChildFragmentManager());
            } else {
                bankLayout.setVisibility(View.GONE);
            }

            // A JalbeVia order cannot change its serving type or its delivery partner.
            if (order.isJalbeVia()) {
                optionGroup.setEnabled(false);
                optionGroup.setClickable(false);
                atTableRadio.setClickable(false);
                atTableRadio.setEnabled(false);
                cashRadio.setClickable(false);
                cashRadio.setEnabled(false);
                deliveryRadio.setClickable(false);
                deliveryRadio.setEnabled(false);
                deliveryPartnerSpinner.setEnabled(false);
                deliveryPartnerSpinner.setClickable(false);
            }
            // The prepay row is hidden for Lao starter licenses and shown for delivery orders
            // otherwise; the kitchen note row follows the same license.
            if (PermissionManager.getInstance().isLaoStarterLicense()) {
                codLayout.setVisibility(View.GONE);
            } else {
                if (order.getEOrderType() == OrderType.DELIVERY) {
                    codLayout.setVisibility(View.VISIBLE);
                }
            }

            if (PermissionManager.getInstance().isLaoStarterLicense()) {
                noteKitchenLayout.setVisibility(View.GONE);
            } else {
                noteKitchenLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }



    /**
     * Pre-sets the address. initDeliveryAddress later overwrites its location, address text and
     * phone with the order's.
     */
    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }


    /**
     * Must be called before the fragment is created, since onCreate throws without it.
     */
    public void setDeliveryInfoArgs(IDeliveryInfoArgs deliveryInfoArgs) {
        args = deliveryInfoArgs;
    }

    public void setUpdatePending(boolean b) {
        isUpdatePendingAhaMove = b;
    }

    private BADeposit baDeposit;
    private Button couponButtonLayout;
    private Spinner spinner;
    private String deliveryInfoJson;
    private boolean hasMemberShip5Food;
    private LinearLayout layoutContainer;
    /**
     * Starts true and is part of the at-table test in validateAndConfirm and
     * applyDeliveryPartnerChange.
     */
    private boolean isAddressValid = true;
    /**
     * The deposit total the edit action starts from. It is the order's deposit on open, replaced
     * by an edit or take result, and zeroed by the reset paths.
     */
    private double amount = 0;
    private boolean isEditingDeposit = false;
    private boolean isUpdating = false;
    private boolean isInitialized = false;
    /**
     * Starts a first deposit, like takeDepositButton's listener.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                onTakeDepositClick();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    // Admins without an open shift must open one before the deposit actions below
    private View.OnClickListener addDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An admin without an open shift opens one, keeps its record and then deletes the
            // deposit; everyone else deletes directly.
            try {
                MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    openShiftThen(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog dialog, boolean flag, ShiftRecord record) {
                            try {
                                shiftRecord = record;
                                deleteDeposit();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog dialog) {
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dialog) {
                        }
                    });
                } else {
                    deleteDeposit();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Takes more deposit. An admin without an open shift opens one first through
     * showOpenShiftDialog.
     */
    private View.OnClickListener takeMoreDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    showOpenShiftDialog(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                } else {
                    confirmDeliveryAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Refunds part of the deposit, with the same shift handling as takeMoreDepositClickListener.
     */
    private View.OnClickListener refundDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    showOpenShiftDialog(DepositAction.REFUND_DEPOSIT_MONEY);
                } else {
                    confirmDeliveryAction(DepositAction.REFUND_DEPOSIT_MONEY);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Resets the deposit amount through changeDepositAmount. An admin without an open shift opens
     * one first, and its record is kept.
     */
    private View.OnClickListener changeDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(view, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    openShiftThen(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog dialog, boolean flag, ShiftRecord record) {
                            try {
                                shiftRecord = record;
                                changeDepositAmount();
                            } catch (Exception e) {
                                MISACommon.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(OpenShiftDialog dialog) {
                        }

                        @Override
                        public void onForceFinish(OpenShiftDialog dialog) {
                        }
                    });
                } else {
                    changeDepositAmount();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };


    public void setEditingDeposit(boolean isEditing) {
        this.isEditingDeposit = isEditing;
    }

    /**
     * There are three routes to resetting the deposit. Without the delete-confirm permission, or
     * with manager-app confirmation, it goes through confirmCancelDeposit, which asks the manager
     * only when both of its permissions hold, and then resetDepositFromOrderCopy. With the
     * permission but no manager app, a login confirmation comes first and then
     * resetDepositFromOrder.
     */
    public void changeDepositAmount() {
        if (!PermissionManager.getInstance().isConfirmDeleteDeposit()) {
            confirmCancelDeposit(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT, () -> resetDepositFromOrderCopy());
        } else {
            if (!PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                showConfirmCancelDialog(DepositAction.DELETE_DEPOSIT, () -> resetDepositFromOrder());
            } else {
                confirmCancelDeposit(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT, () -> resetDepositFromOrderCopy());
            }
        }
    }

    /**
     * Asks how to cancel the deposit of an order that has one. OK runs confirmCancelDeposit with
     * the chosen adjustment type and, once approved, clears the pending deposit.
     */
    public void showCancelDepositDialog() {
        ConfirmCancelDepositAmountDialog confirmDialog = ConfirmCancelDepositAmountDialog.newInstance(BookingOrderType.ORDER_HAS_DEPOSIT);
        confirmDialog.setDepositObject(depositObject);
        confirmDialog.setListener(new ConfirmCancelDepositAmountDialog.IConfirmCancelDepositAmountDialog() {
            @Override
            public void onOK(DepositTakeMoneyObject object, PaymentAdjustType paymentAdjustType) {
                confirmCancelDeposit(paymentAdjustType, () -> resetDepositAfterCancel(paymentAdjustType));
            }

            @Override
            public void onCancel() {

            }

            // Zeroes the amount, total and notes in EDIT mode, shows inShiftRecordLayout, hides
            // depositLayout and disables the remove button at half alpha. The cash box opens only
            // for CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT.
            private void resetDepositAfterCancel(PaymentAdjustType paymentAdjustType) {
                try {
                    if (depositObject != null) {
                        depositObject.setEditMode(EditMode.EDIT);
                        depositObject.setNotes("");
                        depositObject.setAmount(0D);
                        depositObject.setDepositOrderAmount(0D);
                        amount = 0D;
                        refType = depositObject.getRefType();
                    }
                    addressText.setText(MISACommon.formatAmountWithMinDigits(0D));
                    inShiftRecordLayout.setVisibility(View.VISIBLE);
                    depositLayout.setVisibility(View.GONE);
                    couponButtonLayout.setAlpha(0.5f);
                    couponButtonLayout.setEnabled(false);
                    if (paymentAdjustType == PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT) {
                        showPaymentMessage();
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }
        });
        confirmDialog.show(getFragmentManager());
    }

    /**
     * Runs after initView. It loads the current shift, copies a typed name into the pending
     * deposit, seeds amount and refType from the order, lays out the deposit rows, locks delivery
     * for self orders and starts the address load.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            String valueString = customerSearchView.getText();
            if (!MISACommon.isNullOrEmpty(valueString) && depositObject != null) {
                depositObject.setCustomerName(valueString);
            }

            amount = order.getDepositAmount();
            refType = order.getDepositRefType();
            updateDepositVisibility();
            // An order with a SelfOrderID cannot switch to delivery, so that radio is dimmed and
            // disabled.
            if (!MISACommon.isNullOrEmpty(order.getSelfOrderID())) {
                deliveryRadio.setEnabled(false);
                deliveryRadio.setClickable(false);
                deliveryRadio.setAlpha(0.5f);
            }
            initDeliveryAddress();
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    /**
     * Loads the membership flag, wires the customer search and adapter, and snapshots the clone's
     * delivery info as JSON for the close check.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            hasMembership5Food = hasMemberShip5Food = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            setupCustomerSearch();
            setupCustomerAdapter();
            DeliveryInfo deliveryInfo = new DeliveryInfo();
            // The clone takes the dialog's planned time with milliseconds cleared. That matches
            // what applyDepositToOrder writes at close, so an untouched time compares equal.
            originalOrder.setShippingDueDate(calendar.getTime());
            if (originalOrder.getShippingDueDate() != null) {
                Calendar calendarSetMiliSecond = Calendar.getInstance();
                calendarSetMiliSecond.setTime(originalOrder.getShippingDueDate());
                calendarSetMiliSecond.set(Calendar.MILLISECOND, 0);
                originalOrder.setShippingDueDate(calendarSetMiliSecond.getTime());
            }
            clearEmptyOrderFields();
            EntityMapper.copyProperties(deliveryInfo, originalOrder);
            originalDeliveryInfoJson = deliveryInfoJson = GsonHelper.getGson().toJson(deliveryInfo);
            // Booking orders cannot switch between take-away and delivery; both radios are greyed
            // out and unclickable.
            if (!TextUtils.isEmpty(order.getBookingID())) {
                cashRadio.setClickable(false);
                cashRadio.setFocusable(false);
                deliveryRadio.setClickable(false);
                deliveryRadio.setFocusable(false);
                cashRadio.setBackgroundTintList(MISACommon.createGrayColorStateList(getContext()));
                deliveryRadio.setBackgroundTintList(MISACommon.createGrayColorStateList(getContext()));
            }
            // The confirm-mode locks come last, after the snapshot.
            applyConfirmType();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Dispatches clicks by view ID. Errors from the pickers, accept and the fee keypad are logged
     * through logError.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.dialog_info_customer_imgDate:
                case R.id.rlDate: {
                    try {
                        onClickDate();
                    } catch (Exception e) {
                        MISACommon.logError(e, "Error");
                    }
                    break;
                }
                case R.id.dialog_info_customer_imgTime:
                case R.id.rlTime: {
                    try {
                        onClickTime();
                    } catch (Exception e) {
                        MISACommon.logError(e, "Error");
                    }
                    break;
                }
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    onCloseClicked();
                    break;
                case R.id.dialog_key_btnAccept:
                    try {
                        applyDeliveryType();
                    } catch (Exception e) {
                        MISACommon.logError(e, "Error");
                    }
                    break;
                case R.id.dialog_info_customer_txtShipMoney:
                    try {
                        MISACommon.hideKeyboardFromViewAndContext(prepayText, context);
                        onClickShipMoney();
                    } catch (Exception e) {
                        MISACommon.logError(e, "Error");
                    }
                    break;
                case R.id.img_add_customer:
                    showAddCustomerDialog();
                    break;
                case R.id.tvDeliveryPartnerAmount:
                    showPartnerAmountMessage();
                    break;

                case R.id.tvDeliveryReturnPartner:
                    MISACommon.hideKeyboardFromViewAndContext(prepayText, context);
                    showReturnPartnerKeyboard();
                    break;
                case R.id.btnSelectAddress:
                    showDeliveryAddressList();
                    break;
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system makes again (screen turned, process restored) has lost the args
        // its caller set, so it is closed; the user opens it again from the screen.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return;
        }
        // The order, the customer snapshot and the starting type come from the caller's order and
        // replace any that were given to the constructor.
        if (this.args == null) {
            throw new RuntimeException("mIDeliveryInfoCallback null!");
        }
        currentOrder = order = args.IGetOrder();
        this.customerId = order.getCustomerID();
        this.customerName = order.getCustomerName();
        this.memberLevelName = order.getMemberLevelName();
        this.memberCardNo = order.getMemberCardNo();
        this.customerTel = order.getCustomerTel();
        this.eOrderType = order.getEOrderType();
        try {
            if (getArguments() != null) {
                // Kiểu xử lý, mặc định là EDIT_ORDER
                bookingType = (DeliveryInfoViewType) getArguments().getSerializable("DeliveryInfoViewType");
                if (bookingType == null) {
                    bookingType = DeliveryInfoViewType.EDIT_ORDER;
                }
                // Gson yields null here when the DepositTakeMoneyObject argument is absent.
                depositObject = GsonHelper.getGson().fromJson(getArguments().getString("DepositTakeMoneyObject"), DepositTakeMoneyObject.class);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    // Không hiển thị ngay keyboard khi mở Dialog
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A title-less, full-screen dialog with a transparent window background.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return dialog;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the activity's inflater, binds ButterKnife and runs initView. A failure in
        // initView is logged and the view is still returned.
        LayoutInflater activityInflater = getActivity().getLayoutInflater();
        View rootView = activityInflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, rootView);
        try {
            initView(rootView);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return rootView;
    }


    /**
     * The layout used by both onCreateDialog and onCreateView; subclasses may return another.
     */
    protected int getLayout() {
        return R.layout.dialog_info_delivery;
    }

    @Override
    public void onDestroyView() {
        // Removes the handler's pending work, disposes the address loader and clears the other
        // subscriptions.
        super.onDestroyView();
        try {
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            if (addressLoader != null) {
                addressLoader.dispose();
            }
            compositeDisposable.clear();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Used only by the framework when it makes the dialog again; onCreate then closes it.
     */
    public DeliveryInfoDialog() {
    }

    /**
     * Takes a Context directly; the framework recreates through the no-argument constructor.
     * Lint's fragment-instantiation warning is suppressed.
     */
    @SuppressLint("ValidFragment")
    public DeliveryInfoDialog(Context ctx) {
        // Sets the context used by the pickers and keypads, a calendar at the current time and an
        // empty result list.
        context = ctx;
        calendar = Calendar.getInstance();
        customers = new ArrayList<>();
    }

    /**
     * Does the same as the single-context constructor, and also sets the order and the customer
     * snapshot, which onCreate then replaces from args.
     */
    @SuppressLint("ValidFragment")
    public DeliveryInfoDialog(Context ctx, Order order) {
        context = ctx;
        calendar = Calendar.getInstance();
        this.order = order;
        customers = new ArrayList<>();

        this.customerId = order.getCustomerID();
        this.customerName = order.getCustomerName();
        this.memberLevelName = order.getMemberLevelName();
        this.memberCardNo = order.getMemberCardNo();
        this.customerTel = order.getCustomerTel();
        this.eOrderType = order.getEOrderType();
    }
}
