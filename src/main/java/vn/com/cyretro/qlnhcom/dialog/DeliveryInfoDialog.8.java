package vn.com.cyretro.qlnhcom.dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.e_2;
import java.util.Calendar;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.PaymentAdjustType;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.view.InputCouponCodeView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

/**
 * Dialog that edits an order's type (at table, take-away, delivery), customer, delivery details,
 * deposit and coupon. Callers pass data in through the setters before the view is built; initView
 * reads calendar, order and context, so those must already be set.
 */
public class DeliveryInfoDialog extends e_2 implements View.OnClickListener {
    private LinearLayout deliveryNoteLayout;
    private LinearLayout ahaMoveLayout;
    private TextView deliveryTimeText;
    private TextView dateText;
    private TextView driverInfoLabel;
    private TextView deliveryPartnerAmountText;
    private TextView deliveryReturnPartnerText;
    private EditText kitchenNoteEditText;
    private EditText noteCashierEditText;
    private EditText addressEditText;
    private Button takeDepositButton;
    private Button cancelButton;
    private Button acceptButton;
    private RadioButton cashRadio;
    private RadioButton deliveryRadio;
    private RadioButton atTableRadio;
    private RadioGroup optionGroup;
    private LinearLayout noteKitchenLayout;
    private LinearLayout couponLayout2;
    private LinearLayout deliveryPartnerLayout;
    private LinearLayout bankLayout;
    private LinearLayout addressLayout;
    private LinearLayout depositLayout;
    private LinearLayout deliveryAddressLayout;
    private LinearLayout deliveryContent;
    private LinearLayout couponLayout;
    private LinearLayout nameLayout;
    private LinearLayout deliveryFeeLayout;
    private LinearLayout optionalLayout;
    private LinearLayout addressOptionLayout;
    private LinearLayout codLayout;
    private LinearLayout cardLayout;
    private LinearLayout deliveryDetailLayout;
    private LinearLayout cashLayout;
    private LinearLayout deliveryServiceLayout;
    private ImageView addCustomerImage;
    private TextView cardLevelText;
    private TextView addressText;
    private TextView prepayText;
    private TextView partnerFeeText;
    private TextView deliveryPartnerByChannelText;
    private TextView couponText;
    private TextView deliveryFeeView;
    private TextView deliveryDiscountText;
    private TextView feeTitleText;
    private TextView reservedTimeTitle;
    private TextView addressRequiredText;
    private EditText amountInput;
    private EditText deliveryNoteEditText;
    private EditText deliveryPartnerCodeEditText;
    private TextView deliveryAmountView;
    private EditText postalCodeEnabled;
    private Spinner districtSpinner;
    private Spinner wardSpinner;
    private Spinner citySpinner;
    private Spinner deliveryPartnerSpinner;
    private Spinner partnerSpinner;
    private Spinner partnerAllSpinner;
    private Context context;
    private MISAAutoCompleteTextViewSearch customerSearchView;
    private Calendar calendar;
    private int deliveryTimeMinutes = 0;
    private DeliveryPartner deliveryPartner;
    private String memberCardNo;
    private boolean customerAddedFlag = false;
    private boolean isUpdatePendingAhaMove = false;
    private BADeposit deposit;
    private InputCouponCodeView couponCodeView;
    private String couponCode;
    private DeliveryAddress deliveryAddress;
    private String customerId;
    private String customerName;
    private Order order;
    private IDeliveryInfoArgs args;
    private DeliveryAddress deliveryAddressDelete;
    private int deliveryType = -1;
    private boolean isAppliedType = false;
    private boolean isPostalCodeEnabled = true;
    private DeliveryPartner selectedPartner = null;
    private TextView orderNoText;
    private Spinner ahaMoveSpinner;
    //region Listener
    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                onTakeDepositClick();

            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    private View.OnClickListener confirmAcceptClickListener;
    private View.OnClickListener addDepositListener;
    private View.OnClickListener addressClickListener;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener btnSaveClickListener;
    //endregion


    /**
     * Hiển thị popup thêm khách hàng
     */
    private void showAddCustomerDialog() {
        // customerAddedFlag is set before binding, so it is already true when bindCustomer reads
        // it.
        AddCustomerCaculatedDialog mAddCustomerCaculatedDialog = new AddCustomerCaculatedDialog(getActivity(),
                new AddCustomerCaculatedDialog.OnClickAddCustomerCaculatedDialogListener() {
                    @Override
                    public void clickButtonOK(Customer object) {
                        try {
                            customerAddedFlag = true;
                            bindCustomer(object);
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
        try {

            // Both conditions must hold for a remote request; local confirmation is handled by
            // deleteDeposit instead.
            if (PermissionManager.getInstance().isManagerConfirmRequired() && PermissionManager.getInstance().isRemoteManagerConfirm()) {
                RequestConfirmManagerParam.RequestConfirmCancelDeposit resultErrorCashierShift = new RequestConfirmManagerParam.RequestConfirmCancelDeposit(order, type);
                RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CANCEL_DEPOSIT, GsonHelper.getGson().toJson(resultErrorCashierShift));
                // The waiting message is filled with the formatted deposit amount and the order
                // number, in that order.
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
        couponLayout2.setVisibility(View.GONE);
        depositLayout.setVisibility(View.GONE);
    }

    /**
     * hủy deposit
     */
    public void deleteDeposit() {
        // A local manager check runs before the cancel dialog only when confirmation is required
        // and is not remote. Remote confirmation is left to the cancel flow itself.
        if (PermissionManager.getInstance().isManagerConfirmRequired() && !PermissionManager.getInstance().isRemoteManagerConfirm()) {//cancel deposit
            requestDepositConfirm(DepositAction.DELETE_DEPOSIT, () -> {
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
        try {
            v.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            v.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            v.findViewById(R.id.dialog_info_customer_imgDate).setOnClickListener(this);
            v.findViewById(R.id.dialog_info_customer_imgTime).setOnClickListener(this);
            v.findViewById(R.id.rlDate).setOnClickListener(this);
            v.findViewById(R.id.rlTime).setOnClickListener(this);
            dateText = (TextView) v.findViewById(R.id.dialog_info_customer_txtDate);
            noteCashierEditText = (EditText) v.findViewById(R.id.etNoteCashierDelivery);
            kitchenNoteEditText = (EditText) v.findViewById(R.id.etNoteKinchenDelivery);
            deliveryRadio = (RadioButton) v.findViewById(R.id.dialog_info_customer_cbDelivery);
            atTableRadio = (RadioButton) v.findViewById(R.id.dialog_info_customer_cbAtTable);
            cashRadio = (RadioButton) v.findViewById(R.id.dialog_info_customer_cbGoToHone);
            optionGroup = (RadioGroup) v.findViewById(R.id.rgOrderType);
            deliveryTimeText = (TextView) v.findViewById(R.id.dialog_info_customer_txtTime);
            bankLayout = (LinearLayout) v.findViewById(R.id.llInputCouponCode);
            couponCodeView = (InputCouponCodeView) v.findViewById(R.id.inputCouponView);
            noteKitchenLayout = (LinearLayout) v.findViewById(R.id.lnNoteKitchen);
            // Restricted mode removes the at-table choice; the prepay and kitchen-note rows are
            // hidden for the same mode further down.
            if (PermissionManager.getInstance().isRestrictedMode()) {
                atTableRadio.setVisibility(View.GONE);

            }
            // The date text is formatted before the delivery minutes are added below, so a lead
            // time that crosses midnight shows the current date with the next day's time.
            dateText.setText(DateUtils2.formatDate(calendar.getTime(), "dd/MM/yyyy"));
            addressEditText = (EditText) v.findViewById(R.id.dialog_info_customer_etAddress);
            addCustomerImage = (ImageView) v.findViewById(R.id.img_add_customer);
            cardLevelText = (TextView) v.findViewById(R.id.tvCardLevelDelivery);
            //Đối tác
            deliveryPartnerLayout = (LinearLayout) v.findViewById(R.id.layoutDeliveryPartner);
            deliveryPartnerSpinner = (Spinner) v.findViewById(R.id.spnDeliveryPartner);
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
            ahaMoveSpinner =  v.findViewById(R.id.spnDeliveryService);

            applyPermissionVisibility();


            initSpinnerAdapters();


            driverInfoLabel.setOnClickListener(this);
            deliveryPartnerAmountText.setOnClickListener(this);
            deliveryReturnPartnerText.setOnClickListener(this);
            deliveryDetailLayout = (LinearLayout) v.findViewById(R.id.layoutDeliveryDiscount);
            cashLayout = (LinearLayout) v.findViewById(R.id.layoutDeliveryOrderCode);
            addressLayout = (LinearLayout) v.findViewById(R.id.lnCustomerSearch);
            deliveryAmountView = (TextView) v.findViewById(R.id.dialog_info_customer_txtShipMoney);
            deliveryAmountView.setHint(MISACommon.formatAmount(0.0));
            deliveryAmountView.setOnClickListener(this);
            postalCodeEnabled = (EditText) v.findViewById(R.id.edPostalCode);
            // Suggestions are turned off for the postal code. This flag carries no input class, so
            // the field behaves as plain text.
            postalCodeEnabled.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            customerSearchView = (MISAAutoCompleteTextViewSearch) v.findViewById(R.id.actCustomerName);
            amountInput = (EditText) v.findViewById(R.id.dialog_info_customer_txtPhoneNumber);
            // The phone field uses the phone keypad without suggestions.
            amountInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_PHONE);
            // A missing or non-positive cache value means no lead time is configured; the check
            // below replaces it with 30 minutes.
            deliveryTimeMinutes = CukcukCache.getInstance().getInt("Setting_Delivery_Time");
            if (deliveryTimeMinutes <= 0) {
                deliveryTimeMinutes = 30;
            }
            // The default delivery time is the current calendar time plus the configured lead
            // time. For example, 10:15 with a setting of 0 or less falls back to 30 minutes and
            // shows 10:45. This mutates the shared calendar, so running initView again would add
            // the minutes a second time.
            calendar.add(Calendar.MINUTE, deliveryTimeMinutes);
            deliveryTimeText.setText(DateUtils2.formatTime12(calendar.getTime()));
            addCustomerImage.setOnClickListener(this);
            // Touching outside a field hides the keyboard. Returning true consumes the touch, so
            // the root view handles nothing else.
            v.findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    MISACommon.hideKeyboardFromViewAndContext(customerSearchView, context);
                    return true;
                }
            });
            // Only the checked transition is handled; unchecking is driven by the radio that
            // becomes checked.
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
            addressText = (TextView) v.findViewById(R.id.tvCustomerPrepay);
            addressText.setHint(MISACommon.formatAmount(0.0));
            takeDepositButton = (Button) v.findViewById(R.id.btnTakeDepositInShift);
            cancelButton = (Button) v.findViewById(R.id.btnEditDepositInShift);
            acceptButton = (Button) v.findViewById(R.id.btnRemoveDepositInShift);

            Button addDepositButton = (Button) v.findViewById(R.id.btnCollectMoreDepositOutShift);
            Button cancelDepositButton = (Button) v.findViewById(R.id.btnReturnDepositOutShift);
            Button deleteDepositButton = (Button) v.findViewById(R.id.btnRemoveDepositOutShift);

            depositLayout = (LinearLayout) v.findViewById(R.id.lnOutShiftRecord);
            couponLayout2 = (LinearLayout) v.findViewById(R.id.lnInShiftRecord);

            // These listener fields, apart from acceptClickListener, are not assigned in this
            // class body. Any still null when initView runs leaves its button with no click
            // handler.
            takeDepositButton.setOnClickListener(acceptClickListener);//button tạo mới deposit
            cancelButton.setOnClickListener(addressClickListener);//button edit Deposit
            acceptButton.setOnClickListener(confirmAcceptClickListener);//button remove Deposit
            addDepositButton.setOnClickListener(addDepositListener);//button collect more deposit
            cancelDepositButton.setOnClickListener(cancelClickListener);//button return deposit
            deleteDepositButton.setOnClickListener(btnSaveClickListener);//button remove deposit
            optionalLayout = (LinearLayout) v.findViewById(R.id.lnPostalCode);

            isPostalCodeEnabled = PermissionManager.getInstance().isFeatureEnabled(FeatureSetting.POSTAL_CODE);

            addressOptionLayout = (LinearLayout) v.findViewById(R.id.layoutDeliveryAddress);
            codLayout = (LinearLayout) v.findViewById(R.id.lnCustomerPrepay);
            cardLayout = (LinearLayout) v.findViewById(R.id.layoutDeliveryTime);
            deliveryPartnerCodeEditText = (EditText) v.findViewById(R.id.edtDeliveryPartnerCode);
            deliveryNoteEditText = (EditText) v.findViewById(R.id.edtDeliveryNote);
            deliveryDiscountText = (TextView) v.findViewById(R.id.tvDeliveryDiscount);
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
            // Order matters here: data is loaded first, spinner listeners are attached next, and
            // only then are values bound. The partner lock and the order-type visibility run last,
            // so they see the final radio state.
            initData();
            addEventSelectedSpinner();
            bindDataToViews();
            checkDisableChangePartner(order);
            // Visibility is applied from whichever radio bindDataToViews checked. If none is
            // checked, no order-type layout is applied here.
            if (atTableRadio.isChecked()) {
                updateOrderTypeVisibility(OrderType.AT_RESTAURANT);
            } else if (cashRadio.isChecked()) {
                updateOrderTypeVisibility(OrderType.BRING_HOME);
            } else if (deliveryRadio.isChecked()) {
                updateOrderTypeVisibility(OrderType.DELIVERY);

            }
            updateLayoutState();
            boolean isBookingAtTable = order != null && !MISACommon.isNullOrEmpty(order.getBookingID());
            // The coupon input is shown only when the second flag is off, the order is not a table
            // booking, the 5Food option is published and the coupon permission is on. Otherwise
            // the coupon row stays hidden and couponCode keeps its previous value.
            if (!AppConfig.secondFlagEnabled && !isBookingAtTable && MISACommon.dbOptionValues.isPublish5Food() && PermissionManager.getInstance().isCouponCodeEnabled()) {
                bankLayout.setVisibility(View.VISIBLE);
                if (order != null) {
                    couponCodeView.setOrderID(order.getOrderID());
                    // The coupon code is copied into the field only when the order has one, so an
                    // empty code never overwrites a value already held.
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

            // From here on, order is dereferenced without a null check, unlike the coupon block
            // above. A null order ends initView through the catch block, after the coupon section
            // has already run.
            if (order.isJalbeVia()) {
                // Grab orders cannot change order type or delivery partner. The group, each radio
                // and the partner spinner are all disabled because disabling the RadioGroup alone
                // does not disable its child buttons.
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
            // In restricted mode the prepay row is always hidden. Otherwise it is shown only for
            // delivery orders and is never hidden here for other types, so it keeps its layout
            // default.
            if (PermissionManager.getInstance().isRestrictedMode()) {
                codLayout.setVisibility(View.GONE);
            } else {
                if (order.getEOrderType() == OrderType.DELIVERY) {
                    codLayout.setVisibility(View.VISIBLE);
                }
            }

            if (PermissionManager.getInstance().isRestrictedMode()) {
                noteKitchenLayout.setVisibility(View.GONE);
            } else {
                noteKitchenLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            MISACommon.logException(e);

        }
    }



    /**
     * Stored for later use; it is not applied to the views here.
     */
    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }


    public void setDeliveryInfoArgs(IDeliveryInfoArgs deliveryInfoArgs) {
        args = deliveryInfoArgs;
    }

    /**
     * Flags that a pending AhaMove update must be resent; it only stores the value.
     */
    public void setUpdatePending(boolean b) {
        isUpdatePendingAhaMove = b;
    }
}
