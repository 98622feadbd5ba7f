package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import textevents.TextChangeObservable;
import schedulers.SchedulerProvider;

import single.SingleEmitter;

import disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.StringUtils;

import observers.RxObserver;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.PreciseNumber;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryAddressBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaleChannelType;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.InputCouponCodeView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {
    private IDeliveryInfoArgs args;
    private Context context;
    private View.OnClickListener addDepositListener;
    private TextView feeTitleText;
    private TextView reservedTimeTitle;
    private TextView addressRequiredText;
    private LinearLayout addressLayout;
    private EditText addressEditText;
    private MISAAutoCompleteTextViewSearch customerSearchView;
    private TextView cardLevelText;
    private EditText amountInput;
    private EditText discountInput;
    private TextView deliveryAmountView;
    private EditText kitchenNoteEditText;
    private EditText paymentDescriptionEditText;
    private RadioGroup optionGroup;
    private RadioButton deliveryRadio;
    private Customer customer;
    private boolean postalCodeEnabled = true;
    private int deliveryType = -1;
    private OrderType eOrderType;
    private Order order;
    private String customerId;
    private String customerName;
    private String customerTel;
    private String customerAddress;
    private String customerCode;
    private Spinner deliveryPartnerSpinner;
    private EditText deliveryPartnerCodeEditText;
    private EditText deliveryNoteEditText;
    private Order originalOrder;
    private List<Customer> customers = new ArrayList<>();
    private Calendar calendar;
    private int deliveryTimeMinutes = 0;
    private String districtCode;
    private boolean customerAddedFlag = false;
    private InputCouponCodeView couponLayout;
    private String couponCode;
    private boolean hasPendingChange = false;
    private CAReceipt receipt;
    private BADeposit deposit;
    private DepositTakeMoneyObject depositObject;
    private DeliveryPartner deliveryPartner;
    private DeliveryPartner selectedPartner = null;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private void acceptDeliveryOrder(boolean isPrintBill, boolean isPrintKitchen) {
        try {
            if (this.customer != null) {
                // If the customer cannot be saved the dialog stays open and nothing on the order
                // is changed.
                if (!this.saveCustomerIfNeeded(this.customer)) {
                    (new MessageDialog2(this.getContext(), this.getString(R.string.reservation_book_msg_customer_failed))).show();
                    return;
                }

                // A default delivery address is stored for the customer only when the AHM
                // connection is on and none exists yet.
                if (PermissionManager.getInstance().isAhmConnected()
                        && SQLiteDeliveryAddressBL.getInstance().getDeliveryAddressDefault(this.customer.getCustomerID()) == null) {
                    this.saveDeliveryAddress(this.customer);
                }
            }
            if (this.couponLayout.isCouponApplied()) {
                String newCode = this.couponLayout.getCouponCode();
                // A different applied coupon code than the one the order started with forces the
                // invoice to be recalculated.
                if (!TextUtils.equals(newCode, couponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    this.order.setRefreshSAInvoice(true);
                }
                this.order.setCouponCode(newCode);
            } else {
                // Removing a coupon that was previously set also forces a recalculation; an order
                // that never had a coupon is left alone.
                if (!MISACommon.isNullOrEmpty(couponCode)) {
                    SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                    this.order.setRefreshSAInvoice(true);
                }
                // An unapplied coupon is stored as an empty string rather than null.
                this.order.setCouponCode("");
            }
//            PartnerDelivery
            DeliveryPartner selectedPartner = (DeliveryPartner) this.deliveryPartnerSpinner.getSelectedItem();
            applyDeliveryAddress(this.order);
            boolean partnerAhmCode = TextUtils.equals(selectedPartner.getDeliveryPartnerCode(), "AHM");
            applyPartnerDelivery(this.order, partnerAhmCode);
            // In sale-channel mode the previous partner is the order's sale channel and the new
            // one is the field selection; otherwise both come from the spinner's delivery partner.
            // Any difference marks the invoice for refresh, both in storage and on the in-memory
            // order.
            String deliveryPartnerID = PermissionManager.getInstance().isManageBySaleChannel() ? this.originalOrder.getSaleChanelID() : this.originalOrder.getDeliveryPartnerID();
            // In sale-channel mode this is null when no channel is picked, so clearing a
            // previously set channel still counts as a change.
            String partnerID = PermissionManager.getInstance().isManageBySaleChannel() ? (this.selectedPartner != null ? this.selectedPartner.getDeliveryPartnerID() : null) : selectedPartner.getDeliveryPartnerID();
            if (!StringUtils.equals(deliveryPartnerID, partnerID)) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(this.order.getOrderID());
                this.order.setRefreshSAInvoice(true);
            }
            this.order.setDeliveryPartnerID(selectedPartner.getDeliveryPartnerID());
            this.order.setDeliveryPartnerType(selectedPartner.getDeliveryPartnerType());
            // The typed partner order code is kept only for a real partner that is not the AHM
            // partner; AHM or no partner clears it.
            if (this.order.getDeliveryPartnerID() != null && !partnerAhmCode) {
                this.order.setOrderPartnerCode(this.deliveryPartnerCodeEditText.getText().toString().trim());
            } else {
                this.order.setOrderPartnerCode((String) null);
            }

            this.order.setDeliveryNote(this.deliveryNoteEditText.getText().toString().trim());
            // Choosing a sale channel overrides the partner type set above with the ALL value.
            if (this.selectedPartner != null) {
                this.order.setSaleChanelID(this.selectedPartner.getDeliveryPartnerID());
                this.order.setDeliveryPartnerType(SaleChannelType.ALL.getValue());
            } else {
                this.order.setSaleChanelID(null);
            }
//            DefaultValue
            CukcukCache.getInstance().putInt("Setting_Delivery_Time", deliveryTimeMinutes);
            this.args.setIQuantityCustomer(0);

            applyRequestAndPaymentDescriptions(order);
            // A delivery order has no tables, so any linked tables are dropped and the table views
            // refreshed.
            if (this.args.getIListDinningTableReferences() != null) {
                this.args.getIListDinningTableReferences().clear();
                this.args.IUpdateViewTableName();
                this.args.IUpdateStatusQuantityCustomer();
            }
            this.args.IGetOrder().setEOrderType(OrderType.DELIVERY);
            applyDepositToOrder(order);
            this.args.IUpdateStateViewSearchTable();
            this.args.IUpdateQuantityCustomer(true);
            this.args.IUpdateStatusQuantityCustomer();
            // With a pending deposit action the prepayment is not saved with the order; it is
            // handed to the accept callback instead.
            if (this.depositObject != null) {
                this.order.setNotSavePrepay(true);
            }
            this.args.IUpdateView();
            // Compared against the order type captured when the dialog opened, so the callback
            // knows whether the type switched.
            boolean orderTypeChange = this.eOrderType != this.order.getEOrderType();
            this.args.onClickAccept(this.depositObject, this.receipt, this.deposit, orderTypeChange, isPrintBill, isPrintKitchen);
            this.args.updateSpinnerOrderType(deliveryType);
            this.dismiss();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void setupCustomerSearch() {
        try {
            this.customerSearchView.setActivity(this.getActivity());
            this.customerSearchView.setHint(this.getString(R.string.input_customer_name_hint));
            this.customerSearchView.setInputType(532480);
            this.customerSearchView.getAutoCompleteTextView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // The suggestion list is kept at 80 percent of the search view's width,
                    // recalculated on every layout pass.
                    customerSearchView.getAutoCompleteTextView().setDropDownWidth((int) (customerSearchView.getWidth() * 0.8));
                }
            });
            this.customerSearchView.setOnClickListener(new MISAAutoCompleteTextViewSearch.IOnClickListener() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                public void onClickClearSearch() {
                    if (customers != null) {
                        customers.clear();
                    }

                }

                public void onClickDropdown() {

                }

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
            TextChangeObservable.observe(customerSearchView.getAutoCompleteTextView()).map(CharSequence::toString).subscribeOn(SchedulerProvider.scheduler()).observeOn(SchedulerProvider.scheduler()).distinctUntilChanged().debounce(1000L, TimeUnit.MILLISECONDS, SchedulerProvider.scheduler()).skip(1L).subscribe(new RxObserver<String>() {
                public void onComplete() {
                }

                public void onError(@NonNull Throwable e) {
                }

                public void onNext(@NonNull String keyWord) {
                    try {
                        // The flag is cleared here, so only the next debounced value is ignored;
                        // later typing searches again.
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
            });
            this.customerSearchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            addressLayout.setBackgroundResource(R.drawable.shape_border_background_selected);
                        } else {
                            addressLayout.setBackgroundResource(R.drawable.selector_shape_border_background);
                            // Leaving the field without choosing a customer clears the typed name
                            // and the phone, discount and address fields.
                            if (customer == null) {
                                customerSearchView.clearSelection();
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
                        // Editing the name so that it no longer matches the selected customer,
                        // ignoring surrounding spaces, drops the selection and its dependent
                        // fields.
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

    private void clearEmptyOrderFields() {
        try {
            // Empty strings are turned into null so the original order compares equal to one whose
            // fields were never set.
            if (TextUtils.isEmpty(this.originalOrder.getRequestDescription())) {
                this.originalOrder.setRequestDescription((String) null);
            }
            if (TextUtils.isEmpty(this.originalOrder.getPaymentDescription())) {
                this.originalOrder.setPaymentDescription((String) null);
            }

            if (TextUtils.isEmpty(this.originalOrder.getShippingAddress())) {
                this.originalOrder.setShippingAddress((String) null);
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }

    }

    private void trimInputFields() {
        try {
            // The name is trimmed without firing the text watcher, and the cursor is moved to the
            // end.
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

    private void acceptBringHomeOrder(boolean isPrintBill, boolean isPrintKitchen) {
        try {
            this.args.setIQuantityCustomer(0);
            if (this.args.getIListDinningTableReferences() != null) {
                this.args.getIListDinningTableReferences().clear();
                this.args.IUpdateViewTableName();
                this.args.ISetNewCustomer((Customer) null);
            }
            if (this.couponLayout.isCouponApplied()) {
                String newCode = this.couponLayout.getCouponCode();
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
            // A take-away order has no table and no membership data; delivery details are cleared
            // afterwards.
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
            this.clearDeliveryInfo(this.order);
            this.args.IUpdateStatusQuantityCustomer();
            this.args.IUpdateStateViewSearchTable();
            this.args.IUpdateView();
            // Any deposit action is dropped for take-away before the accept callback runs.
            this.depositObject = null;
            boolean orderTypeChange = this.eOrderType != this.order.getEOrderType();
            this.args.onClickAccept(this.depositObject, this.receipt, this.deposit, orderTypeChange, isPrintBill, isPrintKitchen);
            this.args.updateSpinnerOrderType(this.deliveryType);
            this.dismiss();
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }
    }

    /**
     * True only for a set partner with a non-empty ID whose code is not AHM.
     */
    private boolean hasNonAhmPartner() {
        return this.deliveryPartner != null && !MISACommon.isNullOrEmpty(this.deliveryPartner.getDeliveryPartnerID()) && !StringUtils.equals(this.deliveryPartner.getDeliveryPartnerCode(), "AHM");
    }

    private void applyRequestAndPaymentDescriptions(Order order) {
        // For delivery, the kitchen note is trimmed but the payment note is stored untrimmed. For
        // the other types the opposite holds. Whitespace-only input becomes null only where that
        // field is trimmed before the check.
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

    private void onDeliveryChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            try {
                if (this.customerSearchView.getText().isEmpty()) {
                    this.customerSearchView.getAutoCompleteTextView().requestFocus();
                    MISACommon.showKeyboard(this.customerSearchView, this.context);
                }

                // The customer's address is filled in only for an empty field on an order that was
                // not already a delivery, so a saved delivery address is not overwritten.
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

    private void applyDepositToOrder(Order order) {
        try {
            this.applyCustomerInfoToOrder(order);
            order.setDeliveryAmount(MISACommon.parseTextViewAmount(this.deliveryAmountView));
            // Milliseconds are zeroed so the stored due date holds whole seconds only.
            this.calendar.set(Calendar.MILLISECOND, 0);
            order.setShippingDueDate(this.calendar.getTime());
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            if (this.depositObject != null) {
                DepositAction depositEditType = this.depositObject.getTakeDepositEditType();
                double depositAmount = 0.0D;
                if (depositEditType == DepositAction.TAKE_DEPOSIT_MONEY) {
                    // Taking or editing a deposit replaces the total with the entered amount
                    // instead of adding to it.
                    depositAmount = this.depositObject.getAmount();
                } else if (depositEditType == DepositAction.EDIT_DEPOSIT_MONEY) {
                    depositAmount = this.depositObject.getAmount();
                } else if (depositEditType == DepositAction.TAKE_MORE_DEPOSIT_MONEY) {
                    // Taking more deposit adds the new amount to the deposit already on the order,
                    // for example 100000 already held plus 50000 taken gives 150000.
                    depositAmount = PreciseNumber.add2(this.depositObject.getAmount(), this.order.getDepositAmount()).getValue();
                } else if (depositEditType == DepositAction.REFUND_DEPOSIT_MONEY) {
                    // A refund subtracts the refunded amount from the deposit already on the
                    // order, for example 150000 held minus 50000 refunded gives 100000. Any other
                    // action leaves the total at zero.
                    depositAmount = PreciseNumber.subtract2(this.order.getDepositAmount(), this.depositObject.getAmount()).getValue();
                }

                this.depositObject.setDepositOrderAmount(depositAmount);

                // A deposit with no customer takes the order's customer, set just above from the
                // dialog fields.
                if (MISACommon.isNullOrEmpty(this.depositObject.getCustomerId())) {
                    this.depositObject.setCustomerId(this.order.getCustomerID());
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }

    }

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
            // The customer held by the caller is cleared; the order fields below become the source
            // of customer data.
            this.args.ISetNewCustomer(null);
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

            // Phone and address come from the input fields even when no customer is selected, so a
            // walk-in can still have them.
            order.setCustomerTel(tel);
            order.setShippingAddress(customerAddress);
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }

    }

    private void onEditDepositClick(View view) {
        try {
            MISACommon.hideKeyboardFromViewAndContext(view, this.getContext());
            // Only an admin without the J flag edits the deposit directly; everyone else goes
            // through confirmation.
            if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isFlagJSet()) {
                this.editDepositAdmin(DepositAction.EDIT_DEPOSIT_MONEY);
            } else {
                this.confirmDeliveryAction(DepositAction.EDIT_DEPOSIT_MONEY);
            }
        } catch (Exception exception) {
            MISACommon.logException(exception);
        }

    }

    private void updateDeliveryFieldsVisibility() {
        try {
            // For a non-AHM partner the fee, reserved time and address-required labels are hidden.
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

    private void editDeposit(DepositAction depositAction) {
        fillDepositCard(depositAction);
    }

    /**
     * Emits the active partners whose type is SALE_CHANNEL or ALL; a database failure is passed to
     * the emitter as an error.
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
}
