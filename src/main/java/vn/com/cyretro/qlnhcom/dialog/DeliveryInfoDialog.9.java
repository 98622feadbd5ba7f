package vn.com.cyretro.qlnhcom.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import g3.a_2;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnhcom.enums.BookingOrderType;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.object.compare.DeliveryInfo;
import vn.com.cyretro.qlnhcom.service.entites.AhaMoveService;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

/**
 * Dialog for entering an order's delivery details and managing its deposit. onCreate needs args to
 * be set, or it throws. onViewCreated and onActivityCreated then read order, originalOrder and
 * calendar, so those must be set before the dialog is shown.
 */
public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    private BADeposit baDeposit;
    private IDeliveryInfoArgs args;
    private TextView addressText;
    private Button couponButtonLayout;
    private LinearLayout depositLayout;
    private LinearLayout couponLayout2;
    private DepositTakeMoneyObject depositObject;
    private Spinner spinner;
    private String deliveryInfoJson;
    private Order originalOrder;
    private MISAAutoCompleteTextViewSearch customerSearchView;
    private ShiftRecord shiftRecord;
    private boolean hasMemberShip5Food;
    private a_2 addressLoader;
    private String districtCode;
    private List<AhaMoveService> ahaMoveServices;
    private DeliveryAddress deliveryAddress;
    private LinearLayout layoutContainer;
    private RadioButton cashRadio;
    private RadioButton deliveryRadio;
    private TextView prepayText;
    private DeliveryPartner deliveryPartner;
    private boolean isAddressValid = true;
    private List<Customer> customers = new ArrayList<>();
    private double amount = 0;
    private int refType = 0;
    private Handler handler = new Handler();
    private boolean isEditingDeposit = false;
    private boolean isUpdating = false;
    private boolean isInitialized = false;
    private final a_2 compositeDisposable = new a_2();
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                handleConfirmClick();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    private View.OnClickListener viewClickListener = view -> onViewClicked(view);
    // Admins without an open shift must open one before the deposit actions below
    private View.OnClickListener addDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                MISACommon.hideKeyboard(view, getContext());
                if (AppController.loginRoleType == LoginRoleType.ADMIN && !AppController.hasOpenedShift()) {
                    showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
                        @Override
                        public void onClickAccept(OpenShiftDialog dialog, boolean flag, ShiftRecord record) {
                            try {
                                shiftRecord = record;
                                addDeposit();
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
                    addDeposit();
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Uses the same shift gate as adding a deposit, but delegates the open-shift step to
     * requestShiftThenDepositAction.
     */
    private View.OnClickListener takeMoreDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                MISACommon.hideKeyboard(view, getContext());
                if (AppController.loginRoleType == LoginRoleType.ADMIN && !AppController.hasOpenedShift()) {
                    requestShiftThenDepositAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                } else {
                    handleDepositAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    private View.OnClickListener refundDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                MISACommon.hideKeyboard(view, getContext());
                if (AppController.loginRoleType == LoginRoleType.ADMIN && !AppController.hasOpenedShift()) {
                    requestShiftThenDepositAction(DepositAction.REFUND_DEPOSIT_MONEY);
                } else {
                    handleDepositAction(DepositAction.REFUND_DEPOSIT_MONEY);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Same shift gate as adding a deposit. The new shift record is stored before
     * changeDepositAmount runs.
     */
    private View.OnClickListener changeDepositClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                MISACommon.hideKeyboard(view, getContext());
                if (AppController.loginRoleType == LoginRoleType.ADMIN && !AppController.hasOpenedShift()) {
                    showOpenShiftDialog(new OpenShiftDialog.IOnClickListener() {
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
    private OrderActionType2 bookingType = OrderActionType2.EDIT_ORDER;
    private Context context;
    private Calendar calendar;
    private Order order;
    private String customerId;
    private String customerName;
    private String memberLevelName;
    private String memberCardNo;
    private String customerTel;
    private OrderType eOrderType;


    public void setEditingDeposit(boolean isEditing) {
        this.isEditingDeposit = isEditing;
    }

    /**
     * Picks the confirmation path for changing a deposit from two permission flags. The
     * DELETE_DEPOSIT dialog with resetDepositFromOrder is used only when isConfirmDeleteDeposit is
     * true and isConfirmOnAppManagerVietnam is false. Every other combination cancels with
     * CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT and resets from the order copy.
     */
    public void changeDepositAmount() {
        if (!PermissionManager.getInstance().isConfirmDeleteDeposit()) {
            confirmCancelDeposit(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT, () -> resetDepositFromOrderCopy());
        } else {
            if (!PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                confirmDepositActionWithDialog(DepositAction.DELETE_DEPOSIT, () -> resetDepositFromOrder());
            } else {
                confirmCancelDeposit(PaymentAdjustType.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT, () -> resetDepositFromOrderCopy());
            }
        }
    }

    /**
     * Asks which payment adjustment to apply when cancelling the deposit. Only on OK does it
     * cancel, and then it clears the deposit state.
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

            // Zeroes the deposit object and the local amount so that a new deposit can be entered.
            // refType is kept from the object. This runs only when depositObject is non-null, but
            // the view updates below always run.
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
                    couponLayout2.setVisibility(View.VISIBLE);
                    depositLayout.setVisibility(View.GONE);
                    // Dims and disables the coupon button while no deposit is recorded.
                    couponButtonLayout.setAlpha(0.5f);
                    couponButtonLayout.setEnabled(false);
                    // The payment message is shown only when the cancellation created a new
                    // payment for a changed amount.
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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            shiftRecord = SQLiteSAInvoiceBL.getInstance().getCurrentShiftRecord();
            // Copies any name already typed in the search box into the deposit, so it is not lost
            // when the view is rebuilt.
            String valueString = customerSearchView.getText();
            if (!MISACommon.isNullOrEmpty(valueString) && depositObject != null) {
                depositObject.setCustomerName(valueString);
            }

            // Local deposit state starts from the order. updateDepositVisibility is called only
            // after these fields are set, because it depends on them.
            amount = order.getDepositAmount();
            refType = order.getDepositRefType();
            updateDepositVisibility();
            // Orders that carry a self-order ID cannot switch to delivery, so that radio button is
            // disabled and dimmed.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            hasMemberShip5Food = SQLiteCustomerBL.getInstance().hasMemberShip5Food();
            initCustomerSearch();
            setupCustomerAdapter();
            DeliveryInfo deliveryInfo = new DeliveryInfo();
            // The due date is taken from calendar, then its milliseconds are cut to 0. The JSON
            // snapshot is built from this value, and stray milliseconds would otherwise make it
            // differ from a later snapshot of the same data.
            originalOrder.setShippingDueDate(calendar.getTime());
            // This check is always true here, because the date was set on the line before.
            if (originalOrder.getShippingDueDate() != null) {
                Calendar calendarSetMiliSecond = Calendar.getInstance();
                calendarSetMiliSecond.setTime(originalOrder.getShippingDueDate());
                calendarSetMiliSecond.set(Calendar.MILLISECOND, 0);
                originalOrder.setShippingDueDate(calendarSetMiliSecond.getTime());
            }
            // Empty fields are normalised before the snapshot is taken, so that unchanged data
            // serialises the same way each time.
            clearEmptyOrderFields();
            EntityMapper.copyToDeliveryInfo(deliveryInfo, originalOrder);
            // Keeps a JSON snapshot of the delivery info as it was when the dialog opened.
            deliveryInfoJson = GsonHelper.getGson().toJson(deliveryInfo);
            // Orders that already have a booking ID keep their order type. Both radio buttons
            // become unclickable and are tinted gray.
            if (!TextUtils.isEmpty(order.getBookingID())) {
                cashRadio.setClickable(false);
                cashRadio.setFocusable(false);
                deliveryRadio.setClickable(false);
                deliveryRadio.setFocusable(false);
                cashRadio.setBackgroundTintList(MISACommon.createGrayColorStateList(getContext()));
                deliveryRadio.setBackgroundTintList(MISACommon.createGrayColorStateList(getContext()));
            }
            applyConfirmType();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Each action catches its own exceptions, so one failing handler is only logged and
            // the dialog stays open.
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
                        onAcceptClicked();
                    } catch (Exception e) {
                        MISACommon.logError(e, "Error");
                    }
                    break;
                case R.id.dialog_info_customer_txtShipMoney:
                    try {
                        // Hides the keyboard first so it does not overlap the amount entry that
                        // opens next.
                        MISACommon.hideKeyboard(prepayText, context);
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
                    MISACommon.hideKeyboard(prepayText, context);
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
        // Fails fast when no args were supplied. Every later step reads the order that args
        // returns, so the dialog cannot continue without it.
        if (this.args == null) {
            throw new RuntimeException("mIDeliveryInfoCallback null!");
        }
        order = args.IGetOrder();
        this.customerId = order.getCustomerID();
        this.customerName = order.getCustomerName();
        this.memberLevelName = order.getMemberLevelName();
        this.memberCardNo = order.getMemberCardNo();
        this.customerTel = order.getCustomerTel();
        this.eOrderType = order.getEOrderType();
        try {
            if (getArguments() != null) {
                // Kiểu xử lý, mặc định là EDIT_ORDER
                bookingType = (OrderActionType2) getArguments().getSerializable("DeliveryInfoViewType");
                if (bookingType == null) {
                    bookingType = OrderActionType2.EDIT_ORDER;
                }
                // The deposit arrives as a JSON string argument. If the key is absent,
                // depositObject may stay null, and the callers below check for null before using
                // it.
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
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent. This view becomes the dialog's content.
        View view = inflater.inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Keeps the soft keyboard hidden until the user taps an input field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return dialog;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater inflater1 = getActivity().getLayoutInflater();
        // The layout is inflated a second time for the fragment's own view. ButterKnife bindings
        // refer to this view tree, not to the dialog's content view.
        View rootView = inflater1.inflate(getLayout(), container, false);
        ButterKnife.bind(this, rootView);
        try {
            initView(rootView);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return rootView;
    }


    protected int getLayout() {
        return R.layout.dialog_info_delivery;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Drops pending handler callbacks so none of them touch views after those views are
            // destroyed.
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            if (addressLoader != null) {
                addressLoader.dispose();
            }
            // Releases every subscription held by the composite when the view goes away.
            compositeDisposable.e();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Takes a Context directly rather than using a no-argument constructor. Lint's
     * fragment-instantiation warning is suppressed.
     */
    @SuppressLint("ValidFragment")
    public DeliveryInfoDialog(Context ctx) {
        context = ctx;
        calendar = Calendar.getInstance();
        customers = new ArrayList<>();
    }

    /**
     * Copies the customer and order-type fields straight from the order. onCreate overwrites them
     * later from args.IGetOrder().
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
