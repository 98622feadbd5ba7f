package vn.com.cyretro.qlnhcom.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import com.google.gson.reflect.TypeToken;

import e3.b_2;

import f3.n_2;

import g3.a_2;
import g3.c_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.adapter.DeliveryPartnerSpinnerAdapter;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.deliveryaddress.add.AddEditDeliveryAddressDialog;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.SaleChannelType;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.Location;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.ShiftRecord;
import vn.com.cyretro.qlnhcom.service.entites.AhaMoveService;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Dialog nhập thông tin giao hàng cho order
 */
public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    private TextView cardLevelText;
    private LinearLayout cashLayout;
    private EditText addressEditText;
    private EditText amountInput;
    private LinearLayout deliveryDetailLayout;
    private TextView addressText;
    private TextView deliveryReturnPartnerText;
    private TextView dateText;
    private TextView deliveryTimeText;

    private View.OnClickListener addressClickListener;
    private View.OnClickListener addDepositListener;
    private View.OnClickListener editDepositListener;
    private View.OnClickListener deleteDepositListener;
    private View.OnClickListener timeClickListener;

    private DeliveryAddress deliveryAddress;
    private EditText deliveryNoteEditText;
    private EditText cashierNoteEditText;
    private EditText kitchenNoteEditText;
    private Customer customer;
    private MISAAutoCompleteTextViewSearch customerSearchView;
    private OrderActionType2 bookingType;
    private RadioButton cashRadio;
    private RadioButton deliveryRadio;
    private RadioButton atTableRadio;
    private LinearLayout couponLayout;
    private EditText discountInput;
    private RadioGroup optionGroup;
    private DepositTakeMoneyObject depositObject;
    private LinearLayout deliveryServiceLayout;
    private LinearLayout ahaMoveLayout;
    private Spinner deliveryPartnerSpinner;

    private Order order;
    private String couponCode;
    private String customerId;
    private List<Location> locationList;
    private String customerName;
    private BADeposit deposit;
    private String memberCardNo;
    private String memberLevelName;
    private String customerTel;
    private DeliveryPartner deliveryPartner;
    private DeliveryPartnerSpinnerAdapter partnerAdapter;
    private ListviewSearchCustomerAdapter customerAdapter;
    private AhaMoveService selectedService;
    private Spinner citySpinner;
    private Spinner districtSpinner;
    private Spinner wardSpinner;
    private TextView deliveryAmountView;
    private LinearLayout deliveryNoteLayout;
    private EditText deliveryPartnerCodeEditText;

    private boolean editMode;

    private Context context;
    private Calendar calendar;
    private List<Customer> customers = new ArrayList<>();
    private ShiftRecord shiftRecord;
    private DeliveryAddress addressCopy;
    private boolean isSearching = false;

    private final a_2 compositeDisposable = new a_2();

    /**
     * Xử lý sự kiện chọn khách hàng
     */

    private void applyCustomer(Customer customer) {
        try {
            this.customer = customer;
            customerAdapter.setItems(customers);
            fillCustomerFields(customer);
            if (depositObject != null) {
                depositObject.setCustomerId(this.customer.getCustomerID());
                depositObject.setCustomerName(this.customer.getCustomerName());
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private boolean validateDeliveryInput() {
        try {
            trimInputFields();
            Calendar now = Calendar.getInstance();
            // Seconds and milliseconds are cleared so the chosen time, which is set to the minute,
            // is compared against the start of the current minute. A delivery time equal to the
            // current minute is therefore still accepted, and only a strictly earlier time is
            // rejected.
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            if (this.calendar.getTime().before(now.getTime())) {
                showToast(getString(R.string.delivery_msg_time_must_not_before_now));
                return false;
            }
            // When the selected partner is not an AHM-type partner as judged by hasNonAhmPartner,
            // the customer, name, phone and address checks below are all skipped. Otherwise a
            // customer must be chosen before any other field is checked.
            if (!hasNonAhmPartner() && this.customer == null) {
                showToast(getString(R.string.payment_debit_customer_not_null));
                customerSearchView.getAutoCompleteTextView().requestFocus();
                return false;
            }
            // This check runs only after the null check above has passed for the same condition,
            // so getCustomerName is never called on a null customer here.
            if (!hasNonAhmPartner()) {
                if (MISACommon.isNullOrEmpty(this.customer.getCustomerName())) {
                    showToast(getString(R.string.name_must_not_be_empty));
                    customerSearchView.getAutoCompleteTextView().requestFocus();
                    return false;
                }
            }
            // The value is read from amountInput but is treated as the guest phone number.
            // fillCustomerFields and bindOrderToViews write the customer's Tel into this same
            // field.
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
            // For the AHM partner, a city, district and ward must all be chosen and an AhaMove
            // service must be selected. Position 0 of each spinner is treated as "nothing chosen",
            // which is why the checks use > 0 rather than >= 0.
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

    private void fillCustomerFields(Customer customer){
        try{
            this.addressEditText.setText(customer.getAddress());
            this.customerSearchView.setTextSilently(customer.getCustomerName(), false);
            this.amountInput.setText(customer.getTel());
            this.customerSearchView.setSelection(customerSearchView.getText().length());

            // When customer phones are locked, a customer who already has a phone gets a
            // read-only, dimmed phone field. A customer without one leaves the field editable and
            // enables the duplicate-phone check in validateDeliveryInput. When locking is off, the
            // field is always re-enabled, because an earlier locked customer may have disabled it.
            if (PermissionManager.getInstance().isLockCustomerTel()) {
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
                // Only the level name is bolded, starting at its first occurrence in the label. If
                // the localized prefix happened to contain the same text, the bold range would
                // start inside the prefix.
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
     * Shows or hides the cash, delivery-detail and delivery-service sections together, so the
     * three always share the same visibility.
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
        try {
            // Without an order there is nothing to bind, and every view keeps its default state.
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
            // The order type chooses which radio button is checked and whether the delivery fields
            // are shown. BRING_HOME and any other non-delivery type hide them, and only DELIVERY
            // fills the address, fees, deposit, notes and partner.
            if (this.order.getEOrderType() == OrderType.BRING_HOME) {
                this.cashRadio.setChecked(true);
                hideDeliveryFields();
                if (this.customer != null) {
                    // If the order has no stored customer name, the customer's own name is kept.
                    // If it has one, the order's name overrides the customer's name for display.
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
                this.deliveryRadio.setChecked(true);
                showDeliveryDetails();
                if (this.order.getShippingDueDate() != null) {
                    // The saved shipping due time replaces the dialog calendar.
                    // validateDeliveryInput then compares this value against now, so reopening an
                    // order whose due time has passed fails validation until the time is changed.
                    this.calendar.setTime(this.order.getShippingDueDate());
                    dateText.setText(DateUtils2.formatDate(this.calendar.getTime(), "dd/MM/yyyy"));
                    deliveryTimeText.setText(DateUtils2.formatDate(this.calendar.getTime(), "hh:mm a"));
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

                    // The order's own shipping address is preferred. The customer's default
                    // address is used only when the order has none.
                    if (!MISACommon.isNullOrEmpty(this.order.getShippingAddress())) {
                        this.addressEditText.setText(this.order.getShippingAddress());
                    } else {
                        this.addressEditText.setText(this.customer.getAddress());
                    }

                }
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
                // The dialog counts as editing an existing delivery whenever the order already
                // carries a customer name.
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
        try {
            // Partners are loaded in the background only when orders are managed by sale channel.
            // In every other case the spinner is built synchronously in
            // setupSpinnerDeliveryPartner.
            if (!PermissionManager.getInstance().isManageBySaleChannel()) {
                return;
            }
            // loadActiveDeliveryPartners runs on the scheduler passed to j, and
            // populatePartnerSpinners receives the result on the scheduler passed to f. The
            // subscription is added to compositeDisposable so it can be disposed together with the
            // dialog's other subscriptions.
            c_2 disposable = n_2.b(DeliveryInfoDialog::loadActiveDeliveryPartners)
                    .j(v3.a_2.b())
                    .f(b_2.c())
                    .g(this::populatePartnerSpinners);
            compositeDisposable.b(disposable);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * khởi tạo spinner đối tác giao hàng
     */
    private void setupSpinnerDeliveryPartner() {
        try {
            // The adapter is built only once. Later calls keep the first partner list and
            // selection, even if partners or permissions have changed since.
            if (this.partnerAdapter == null) {
                List<DeliveryPartner> deliveryPartnerList = new ArrayList<>();
                // The list always starts with the restaurant's own delivery partner at index 0.
                // When AhaMove is connected, its partner sits at index 1. The fallback selection
                // further down relies on this fixed order.
                deliveryPartnerList.add(AddOrderBusiness.createRestaurantDeliveryPartner());
                if (PermissionManager.getInstance().isAhmConnected()) {
                    deliveryPartnerList.add(AddOrderBusiness.createAhamoveDeliveryPartner());
                }
                List<DeliveryPartner> partners = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
                if (partners != null && partners.size() > 0) {
                    // Under sale-channel management, only partners whose type is DELIVERY_PARTNER
                    // or ALL are added. Without it, every active partner is added.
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
                // Both the note layout and the AhaMove layout start hidden. They become visible
                // only when the order's saved partner is found in the list.
                deliveryNoteLayout.setVisibility(View.GONE);
                ahaMoveLayout.setVisibility(View.GONE);
                int position = 0;
                // The order's saved partner ID is matched against the list, and the first match is
                // selected. If there is no match, position stays 0, which is the restaurant
                // partner.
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
                    // With no saved partner ID, an order whose delivery form is "AHM" selects
                    // index 1. This assumes the AhaMove entry was added, which happens only when
                    // isAhmConnected is true; if it was not, index 1 is either the first stored
                    // partner or out of range, and an out-of-range index ends in the catch block.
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

    private void loadLocations() {
        try {
            // Provinces come from the local database first. The bundled asset file is read only
            // when the database returns nothing.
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
                    // Only entries of kind 1 are kept for the dialog, but the full parsed list is
                    // written to the database. This seeds every location level, so the asset is
                    // not parsed again on later opens.
                    selectCityLocations(this.locationList, locationList);
                    SQLiteLocationBL.getInstance().insertListLocations(locationList);
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void saveCustomerChanges() {
        if (this.customer != null) {
            this.customerId = this.customer.getCustomerID();
            this.customerName = this.customer.getCustomerName();
            // The phone is taken from the input field, not from the customer record, so any edit
            // the user made is kept for the order.
            this.customerTel = amountInput.getText().toString();
            this.memberCardNo = this.customer.getMemberCardNo();
            this.memberLevelName = this.customer.getMemberLevelName();
            if (!MISACommon.isNullOrEmpty(this.customerTel)) {
                // When the typed phone differs from the stored one, a clone with the new phone is
                // saved. The in-memory customer keeps its old Tel, and the temporary name and
                // normalized-phone fields on the clone are both set to the phone text. A failed
                // save is only logged.
                if (!TextUtils.equals(this.customerTel, this.customer.getTel())) {
                    Customer customer1 = MISAClonator.getInstance().cloneObject(this.customer, Customer.class);
                    customer1.setTel(this.customerTel);
                    customer1.setCustomerNameNoUnicodeTemp(customerTel);
                    customer1.setNormalizedTelTemp(customerTel);
                    try {
                        SQLiteOrderBL.getInstance().saveCustomer(customer1);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            } else {
                // An empty field falls back to the customer's stored phone.
                this.customerTel = this.customer.getTel();
            }
        } else {
            // With no customer selected, every customer field becomes an empty string rather than
            // null.
            this.customerId = "";
            this.customerName = "";
            this.customerTel = "";
            this.memberCardNo = "";
            this.memberLevelName = "";
        }
    }

    /**
     * Result is in minutes. Whole hours count only when start's hour is later than end's. For
     * example, 15:xx against 13:xx gives 120. Minutes are added only when start's minute is later
     * than the current minute, and the added amount is the selected delivery minute minus the
     * current minute.
     */
    private int getMinutesDifference(Calendar start, Calendar end) {
        try {
            int startHour = start.get(Calendar.HOUR_OF_DAY);
            int endHour = end.get(Calendar.HOUR_OF_DAY);
            int startMin = start.get(Calendar.MINUTE);
            int currentMin = Calendar.getInstance().get(Calendar.MINUTE);
            int result = 0;
            if (startHour > endHour) {
                result = (startHour - endHour) * 60;
            }
            if (startMin > currentMin) {
                // phần phút được tính theo thời gian giao hàng đang chọn
                result = result + (this.calendar.get(Calendar.MINUTE) - Calendar.getInstance().get(Calendar.MINUTE));
            }
            return result;
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return 0;
    }

    private void showConfirmCancelDialog(DepositAction action, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        String title;
        String des;
        // Any action other than DELETE_DEPOSIT uses the edit-deposit wording.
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

    private void showChangePriceConfirm(OnClickDialogListener okListener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                getString(R.string.message_confirm_change_price_when_move_to_other_area), okListener);
        confirmDialog.show(getFragmentManager());
    }

    private Customer findCustomerById(String id) {
        try {
            return SQLiteCustomerBL.getInstance().getCustomerById(id);
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return null;
        }
    }

    private void showDepositDialog(DepositAction action) {
        try {
            DepositTakeMoneyDialog depositTakeMoneyDialog = DepositTakeMoneyDialog.newInstanceForOrder(depositObject, false, action,
                    true, depositTakeMoneyObject -> bindDepositAfterCheck(action, depositTakeMoneyObject));
            depositTakeMoneyDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showAddDeliveryAddressDialog() {
        try {
            // customer must be non-null here. If it is null, the call throws, the exception is
            // logged, and the dialog is not shown.
            AddEditDeliveryAddressDialog deliveryAddressDialog = AddEditDeliveryAddressDialog.newInstance(null, customer.getCustomerID(), new ICommonListener<DeliveryAddress>() {
                @Override
                public void onSuccess(DeliveryAddress deliveryAddress1) {
                    deliveryAddress = deliveryAddress1;
                    fillDeliveryAddress(deliveryAddress1);
                    // After a new address is chosen, AhaMove fees are fetched again so the quote
                    // matches that address.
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

    private void showOpenShiftDialog(DepositAction action) {
        try {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setDialogListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog openShiftDialog1, boolean isSuccess, ShiftRecord shiftRecord1) {
                    // After a shift opens successfully, the pending deposit action is resumed with
                    // the same DepositAction. On failure, an error message is shown and the action
                    // is dropped.
                    if (isSuccess) {
                        shiftRecord = shiftRecord1;
                        AppController.setOpenedShift(true);
                        openShiftDialog1.dismiss();

                        confirmDeliveryAction(action);
                    } else {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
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
}
