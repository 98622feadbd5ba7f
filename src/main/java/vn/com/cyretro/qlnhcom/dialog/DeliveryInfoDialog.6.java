package vn.com.cyretro.qlnhcom.dialog;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import g3.a_2;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import app.asyncload.AsyncDataLoader;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.ItemSpinnerAdapter;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.OrderConfirmType;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.service.entites.AhaMoveService;
import vn.com.cyretro.qlnhcom.view.InputCouponCodeView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MessageDialog;

public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {

    private EditText addressEditText, discountInput;
    private EditText noteInput;
    private EditText amountInput;
    private InputCouponCodeView couponCodeView;
    private TextView dateText;
    private TextView deliveryTimeText;

    private TextView deliveryAmountView;
    private TextView deliveryReturnPartnerText;
    private ImageView addCustomerImage;

    private List<ItemSpinner> cityItems;
    private List<ItemSpinner> districtItems;
    private List<ItemSpinner> wardItems;
    private List<ItemSpinner> serviceItems;

    private ItemSpinnerAdapter provinceAdapter;
    private ItemSpinnerAdapter districtAdapter;
    private ItemSpinnerAdapter wardAdapter;
    private ItemSpinnerAdapter streetAdapter;
    private Spinner citySpinner;
    private Spinner districtSpinner;
    private Spinner wardSpinner, ahaMoveSpinner;
    private LinearLayout deliveryContent, deliveryDetailLayout, deliveryAddressLayout, deliveryServiceLayout;
    private LinearLayout ahaMoveLayout;
    private LinearLayout deliveryFeeLayout;
    private LinearLayout shippingFeeLayout;
    private LinearLayout deliveryNoteLayout;
    private LinearLayout addressLayout;
    private LinearLayout couponLayout;

    private TextView partnerFeeText;
    private TextView driverInfoLabel;
    private TextView shippingFeeLabel;

    private Button acceptButton;
    private Button takeDepositButton;
    private Button cancelButton;
    private RadioButton deliveryRadio;
    private RadioButton cashRadio;
    private RadioButton atTableRadio;
    /**
     * Created in the field declaration, so it is never null; addressLoader, by contrast, is
     * created on demand in saveDeliveryAddress.
     */
    private final a_2 compositeDisposable = new a_2();
    private Context context;
    private Order order;

    private OrderConfirmType bookingType;



    private boolean editMode;
    private Calendar calendar;

    private ProgressDialog progressDialog;

    private String customerId;
    private String customerName;
    private String districtCode;
    private String memberCardNo;
    private boolean ahaMoveSelectPending = false;
    private boolean hasPendingChange = false;
    private DeliveryPartner selectedPartner = null;
    private List<Customer> customers = new ArrayList<>();
    private MISAAutoCompleteTextViewSearch customerSearchView;
    private a_2 addressLoader;
    private DeliveryAddress deliveryAddress;
    /**
     * -1 means no delivery type has been chosen yet.
     */
    private int deliveryType = -1;
    private DeliveryAddress addressCopy;
    private LinearLayout bankLayout;
    private AhaMoveService selectedService;
    private List<AhaMoveService> ahaMoveServices;
    /**
     * Minutes from the current time to the chosen delivery date and time; it is updated only when
     * a date or time passes validation.
     */
    private int deliveryTimeMinutes = 0;


    private void applyPermissionVisibility() {
        try {
            // Both branches hide the note, partner and service layouts. The shipping fee row and
            // its label are hidden only when the partner account is not connected.
            if (PermissionManager.getInstance().isAhmConnected()) {
                MISACommon.setViewsVisibility(View.GONE, deliveryNoteLayout, ahaMoveLayout, deliveryServiceLayout);
            } else {
                MISACommon.setViewsVisibility(View.GONE, deliveryNoteLayout, ahaMoveLayout, deliveryServiceLayout, shippingFeeLayout, shippingFeeLabel);
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }


    private void saveDeliveryAddress(Customer customer) {
        // Position 0 of each spinner is the hint item added in initSpinnerAdapters, so nothing is
        // saved unless a real city, district and ward have all been chosen.
        if (citySpinner.getSelectedItemPosition() <= 0 || districtSpinner.getSelectedItemPosition() <= 0 || wardSpinner.getSelectedItemPosition() <= 0) {
            return;
        }
        // A new DeliveryAddress with a fresh UUID replaces any address built by onChangeCity or
        // onChangeDistrict, and it is marked as the default.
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

        // The loader is created lazily and then reused on later saves.
        if (addressLoader == null) {
            addressLoader = new a_2();
        }
        new model.DeliveryAddressModel(addressLoader).addAddress(deliveryAddress, null);
    }

    /**
     * Cập nhật visibility các view theo order type
     */
    private void updateOrderTypeVisibility(OrderType orderType) {
        try {
            // When orders are managed by sales channel, delivery orders show the partner fee and
            // bank views and hide the driver and address views; other order types show the
            // reverse. Without sales channel management, all of these are hidden and any partner
            // chosen earlier is cleared.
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

    private void searchCustomer(final String keyword) {
        // A blank keyword is never searched; the user is shown a message instead.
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
                        // This runs in AsyncDataLoader's load step. The keyword is lowercased and
                        // stripped of accents before the lookup, and the result replaces the
                        // customers field.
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
                        // The delay of 750 ms keeps the progress dialog visible for a short moment
                        // before results are shown. The posted runnable always dismisses the
                        // dialog first, whether or not anything was found.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    progressDialog.dismiss();
                                    if (customers != null && !customers.isEmpty()) {
                                        setCustomerSuggestions(customers);
                                        // The suggestion list is opened 200 ms after the adapter
                                        // data has been set.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    customerSearchView.showSuggestions();
                                                } catch (Exception e) {
                                                    MISACommon.logException(e);
                                                }
                                            }
                                        }, 200);
                                    } else {
                                        // An empty or null result shows a "customer not found"
                                        // message instead of suggestions.
                                        new MessageDialog(getActivity(), getString(R.string.delete_self_order_reason_restaurant_cant_find_customer)).show();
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
            new MessageDialog(getActivity(), getString(R.string.reservation_book_msg_invalid_booking_customer_name)).show();
        }
    }

    private void initSpinnerAdapters() {
        try {
            cityItems = new ArrayList<>();
            districtItems = new ArrayList<>();
            wardItems = new ArrayList<>();
            // The service list has no hint entry, so it may be empty, and onChangeCity and
            // onChangeDistrict clear it completely.
            serviceItems = new ArrayList<>();
            // Every address list starts with a hint entry whose ID is "-1", at position 0; the
            // selection handlers and saveDeliveryAddress treat position 0 as "not selected".
            cityItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_province)));
            districtItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_district)));
            wardItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_commune)));
            provinceAdapter = new ItemSpinnerAdapter(getContext(), cityItems, true);
            districtAdapter = new ItemSpinnerAdapter(getContext(), districtItems, true);
            wardAdapter = new ItemSpinnerAdapter(getContext(), wardItems, true);
            streetAdapter = new ItemSpinnerAdapter(getContext(), serviceItems, true);

            citySpinner.setAdapter(provinceAdapter);
            districtSpinner.setAdapter(districtAdapter);
            wardSpinner.setAdapter(wardAdapter);
            ahaMoveSpinner.setAdapter(streetAdapter);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Used when a delivery booking is being confirmed. Customer, amount, discount, coupon and
     * every action button are locked, and focus is left on the address field so that only the
     * address can be edited.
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
     * Same as lockBookingFields, except that the radio button for the order's current type
     * (delivery or cash) stays enabled. The address field is focused only for delivery orders.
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
            // For orders that are not delivery orders, the address field is not the field being
            // edited, so it does not take focus.
            if (addressEditText != null && order.getEOrderType() == OrderType.DELIVERY) {
                addressEditText.requestFocus();
                addressEditText.setSelection(addressEditText.getText().length());
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onChangeCity() {
        try {
            if (deliveryAddress == null) deliveryAddress = new DeliveryAddress();
            if (citySpinner.getSelectedItemPosition() > 0) {
                ItemSpinner city = cityItems.get(citySpinner.getSelectedItemPosition());
                deliveryAddress.setProvinceOrCity(city.getItemID());
                deliveryAddress.setProvinceOrCityName(city.getName());
            }

            // Changing the city makes any district, ward and delivery service chosen earlier
            // invalid, so they are reset before the new districts load.
            districtSpinner.setSelection(0);
            wardSpinner.setSelection(0);
            selectedService = null;
            ahaMoveServices = null;
            // Fees are cleared only after an earlier edit and not while a partner service
            // selection is pending, so that a value that is still being applied is not wiped.
            if (!ahaMoveSelectPending && hasPendingChange) {
                deliveryAmountView.setText("0");
                deliveryReturnPartnerText.setText("0");
            }
            if (serviceItems != null) {
                serviceItems.clear();
                streetAdapter.notifyDataSetChanged();
            }

            // Keep index 0, the hint entry, and drop only the loaded entries; removing the hint
            // would shift every position check that treats 0 as "nothing chosen".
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

    private void onChangeDistrict() {
        try {
            if (deliveryAddress == null) deliveryAddress = new DeliveryAddress();
            if (districtSpinner.getSelectedItemPosition() > 0) {
                ItemSpinner district = districtItems.get(districtSpinner.getSelectedItemPosition());
                deliveryAddress.setDistrict(district.getItemID());
                deliveryAddress.setDistrictName(district.getName());
            }

            // A change of district invalidates the ward and the service choices, but the city
            // stays as it is.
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
            // As in onChangeCity, the hint entry at index 0 is kept.
            if (wardItems.size() > 1) {
                wardItems.subList(1, wardItems.size()).clear();
            }

            loadWardList();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private void onClickDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Work on a fresh "now" so that only the picked day, month and year change; the
                // hour and minute stay at the current time of day.
                Calendar calendarValidate = Calendar.getInstance();
                calendarValidate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendarValidate.set(Calendar.MONTH, monthOfYear);
                calendarValidate.set(Calendar.YEAR, year);
                // Compare against the start of today rather than the current instant, so choosing
                // today is accepted even though its time part is already past.
                Date startOfDay = MISACommon.truncateToDay(Calendar.getInstance());
                // A date before today is rejected with a toast and leaves calendar, dateText and
                // deliveryTimeMinutes unchanged.
                if (calendarValidate.getTime().before(startOfDay)) {

                    showToast(getString(R.string.delivery_msg_day_must_not_before_now));
                    return;
                }
                // Only the date fields of the shared calendar are replaced, so a time chosen
                // earlier in onClickTime is kept.
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.YEAR, year);
                dateText.setText(DateTimeUtils.formatDate(calendar.getTime(), "dd/MM/yyyy"));
                Calendar now = Calendar.getInstance();
                // The lead time is recomputed from the new date and the current instant;
                // minutesBetween receives the target first and "now" second.
                deliveryTimeMinutes = minutesBetween(calendar, now);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void onClickShipMoney() {
        // The keyboard opens with the fee currently shown, parsed from the view. Cancel does
        // nothing, so the displayed fee stays unchanged.
        new KeyboardGeneralDialog(context, MISACommon.parseAmountFromView(deliveryAmountView), 0.0, context.getString(R.string.delivery_msg_enter_shipping_charge), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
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

    private void onClickTime() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Build the candidate instant from the picked hour and minute on the date already
                // held in calendar, so that a time on a later day is not rejected for being
                // earlier in the clock than now.
                Calendar calendarValidate = Calendar.getInstance();
                calendarValidate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarValidate.set(Calendar.MINUTE, minute);
                calendarValidate.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                calendarValidate.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                calendarValidate.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                Calendar now = Calendar.getInstance();
                // Unlike onClickDate, this check is against the exact current instant, so any
                // minute already past today is refused.
                if (calendarValidate.before(now)) {
                    showToast(getString(R.string.delivery_msg_time_must_not_before_now));
                    return;
                }
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                // The "hh:mm a" pattern shows a 12-hour clock with an AM/PM marker, which matches
                // the picker opened with is24HourView false.
                deliveryTimeText.setText(DateTimeUtils.formatDate(calendar.getTime(), "hh:mm a"));

                // Uses the same "now" as the validation above so that the stored minutes agree
                // with the check that just passed.
                deliveryTimeMinutes = minutesBetween(calendar, now);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();

    }

    /**
     * Can be called from any thread; the work is posted to the UI thread. One ProgressDialog is
     * created on first use and reused after that. Nothing happens when the fragment is not
     * attached to an activity.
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
     * Any other confirm type, including null, leaves every field editable.
     */
    private void applyConfirmType() {
        try {

            if (bookingType == OrderConfirmType.CONFIRM_BOOKING_DELIVERY) {
                lockBookingFields();
            } else if (bookingType == OrderConfirmType.CONFIRM_ORDER_ONLINE) {
                lockOnlineOrderFields();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * The accept listener runs the same flow as the deposit action.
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

}
