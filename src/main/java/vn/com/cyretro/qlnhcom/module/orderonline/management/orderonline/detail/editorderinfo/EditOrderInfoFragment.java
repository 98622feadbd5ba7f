/*
 * Edits the order that the enclosing detail delegate provides. The time, customer name and phone,
 * and note are editable for every order. Delivery orders also show an address with cascading
 * province, district and ward spinners, a delivery partner, the shipping charge and the partner
 * fee. The edits live in views and fields until Accept validates the address, writes them into the
 * order and asks the delegate to redraw. Back and Cancel only close the screen. An order whose
 * partner is not among the active partners keeps that partner unless another one is picked.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.editorderinfo;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.DeliveryPartnerSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.enums.DeliveryDiscountType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.OderOnlineDetailDelegate;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Location;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Sửa thông tin đơn hàng online: time, customer, note, delivery address and delivery partner of
 * the order shown by the order-online detail screen. The values are edited on the screen only;
 * Accept writes them into the detail screen's order and asks it to recompute and redraw, Cancel
 * and back leave the order as it was.
 */
public class EditOrderInfoFragment extends BaseFragment {

    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvLabelTime)
    TextView tvLabelTime;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.edtCustomerName)
    TextView edtCustomerName;
    @BindView(R.id.edtCustomerPhone)
    TextView edtCustomerPhone;
    @BindView(R.id.tvLabelNote)
    TextView tvLabelNote;
    @BindView(R.id.edtOrderNote)
    EditText edtOrderNote;
    @BindView(R.id.llAddress)
    LinearLayout llAddress;
    @BindView(R.id.layoutDeliveryPartner)
    LinearLayout llDeliveryPartner;
    @BindView(R.id.llDeliveryService)
    LinearLayout llDeliveryService;
    @BindView(R.id.layoutDeliveryDiscount)
    LinearLayout llDeliveryDiscount;
    @BindView(R.id.layoutDeliveryOrderCode)
    LinearLayout llOrderPartnerCode;
    @BindView(R.id.llDeliveryAmount)
    LinearLayout llDeliveryAmount;
    @BindView(R.id.llDeliveryNote)
    LinearLayout llDeliveryNote;
    @BindView(R.id.llDeliveryReturnPartner)
    LinearLayout llDeliveryReturnPartner;
    @BindView(R.id.edtCustomerAddress)
    EditText edtCustomerAddress;
    @BindView(R.id.spnDeliveryPartner)
    Spinner spnDeliveryPartner;
    @BindView(R.id.spnDeliveryService)
    Spinner spnDeliveryService;
    @BindView(R.id.tvDeliveryDiscount)
    TextView tvDeliveryDiscount;
    @BindView(R.id.edtDeliveryPartnerCode)
    EditText edtOrderPartnerCode;
    @BindView(R.id.tvShipMoney)
    TextView tvShipMoney;
    @BindView(R.id.tvDeliveryPartnerFeeValue)
    TextView tvDeliveryPartnerFeeValue;
    @BindView(R.id.edtDeliveryNote)
    EditText edtDeliveryNoteForPartner;
    @BindView(R.id.llSpinAddress)
    LinearLayout llSpinAddress;
    @BindView(R.id.spnCity)
    Spinner spnCity;
    @BindView(R.id.spnDistrict)
    Spinner spnDistrict;
    @BindView(R.id.spnWard)
    Spinner spnWard;

    private Unbinder unbinder;
    /**
     * Taken from the detail delegate in initView; a blank Order when no delegate is found, so
     * Accept then changes nothing the detail screen sees.
     */
    private Order order;
    /**
     * Giờ hẹn (giao hàng hoặc đến lấy) đang sửa
     */
    private final Calendar dueTime = Calendar.getInstance();
    /**
     * Index 0 always holds the restaurant's own item, followed by the active partners from the
     * local database; spinner positions index this list directly.
     */
    private final List<DeliveryPartner> deliveryPartners = new ArrayList<>();
    /**
     * The partner last passed to showPartner, which is what Accept reads.
     */
    private DeliveryPartner selectedPartner;
    /**
     * The item shown in place of an order's partner that is no longer in the active list
     */
    private DeliveryPartner unlistedPartnerFallback;
    /**
     * Each location list keeps its hint item at index 0; the real locations follow from index 1.
     */
    private final List<ItemSpinner> cityItems = new ArrayList<>();
    private final List<ItemSpinner> districtItems = new ArrayList<>();
    private final List<ItemSpinner> wardItems = new ArrayList<>();
    private UnitSpinnerAdapter3 cityAdapter;
    private UnitSpinnerAdapter3 districtAdapter;
    private UnitSpinnerAdapter3 wardAdapter;
    /**
     * IDs currently chosen, or null while a spinner shows its hint; Accept writes these to the
     * order.
     */
    private String provinceId;
    private String districtId;
    private String wardId;

    public static EditOrderInfoFragment newInstance() {
        Bundle args = new Bundle();
        EditOrderInfoFragment fragment = new EditOrderInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_edit_order_info;
    }

    @Override
    protected String getTAG() {
        return EditOrderInfoFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        try {
            OderOnlineDetailDelegate delegate = MISACommon.findParentOfType(this, OderOnlineDetailDelegate.class);
            order = delegate != null ? delegate.getOrderOnlinePackage().getOrder() : new Order();
            tvTitle.setText(R.string.edit_order_info_title);
            tvLabelNote.setText(R.string.common_label_note);
            // The partner-only rows (service, note and fee for the partner) belong to a partner
            // that is booked through the app; this screen edits the order's own partner data.
            MISACommon.setViewsVisibility(View.GONE, llDeliveryService, llDeliveryNote);
            // Partners and location spinners are set up before bindOrder, because bindOrder
            // selects the order's partner in the partner spinner.
            initDeliveryPartners();
            initLocationSpinners();
            bindOrder();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean isDelivery() {
        return order.getOrderType() == OrderType.DELIVERY.getValue();
    }

    /**
     * Copies the order into the views. The time label, the note field and the delivery-only rows
     * depend on whether the order is a delivery.
     */
    private void bindOrder() {
        boolean isDelivery = isDelivery();
        tvLabelTime.setText(isDelivery ? R.string.print_common_delivery_time : R.string.edit_order_info_label_pick_up_time);
        // The time being edited starts at the shipping due date, falls back to the order date, and
        // then to now.
        dueTime.setTime(order.getShippingDueDate() != null ? order.getShippingDueDate()
                : (order.getOrderDate() != null ? order.getOrderDate() : Calendar.getInstance().getTime()));
        showDueTime();
        edtCustomerName.setText(order.getCustomerName());
        edtCustomerPhone.setText(order.getCustomerTel());
        // Delivery orders keep their note in the payment description, others in the request
        // description, as the detail screen shows them.
        edtOrderNote.setText(isDelivery ? order.getPaymentDescription() : order.getRequestDescription());

        // Address, partner and amount rows show only for delivery orders; the others hide them.
        MISACommon.setViewsVisibility(isDelivery ? View.VISIBLE : View.GONE, llAddress, llSpinAddress, llDeliveryPartner,
                llDeliveryAmount, llDeliveryReturnPartner);
        edtCustomerAddress.setText(order.getShippingAddress());
        tvShipMoney.setText(MISACommon.formatAmount(order.getDeliveryAmount()));
        tvDeliveryPartnerFeeValue.setText(MISACommon.formatAmount(order.getPartnerDeliveryFee()));
        edtOrderPartnerCode.setText(order.getOrderPartnerCode());
        // Runs last so the partner rows are shown or hidden after the order's other delivery data
        // is in place.
        selectPartner(order.getDeliveryPartnerID());
    }

    private void showDueTime() {
        // A 12-hour time with an AM/PM marker and a day/month/year date; for example 14:05 shows
        // as "02:05 PM".
        tvTime.setText(DateTimeUtils.formatDate(dueTime.getTime(), "hh:mm a"));
        tvDate.setText(DateTimeUtils.formatDate(dueTime.getTime(), "dd/MM/yyyy"));
    }

    /*------------------------------ Đối tác giao hàng ------------------------------*/

    private void initDeliveryPartners() {
        // The restaurant's own item goes first, so position 0 is the default when the order names
        // no partner or an unknown one.
        deliveryPartners.add(AddOrderBusiness.createRestaurantDeliveryPartner());
        List<DeliveryPartner> activePartners = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
        if (activePartners != null) {
            deliveryPartners.addAll(activePartners);
        }
        spnDeliveryPartner.setAdapter(new DeliveryPartnerSpinnerAdapter(spnDeliveryPartner.getContext(), deliveryPartners));
        // The spinner also reports selections made in code; showPartner given the already-shown
        // fallback item leaves the fallback as it is.
        spnDeliveryPartner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    showPartner(deliveryPartners.get(position));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Finds the order's partner ID in the list, by linear search, and shows it. An empty ID or one
     * not found selects index 0.
     */
    private void selectPartner(String deliveryPartnerID) {
        int index = 0;
        if (!TextUtils.isEmpty(deliveryPartnerID)) {
            for (int i = 0; i < deliveryPartners.size(); i++) {
                if (TextUtils.equals(deliveryPartnerID, deliveryPartners.get(i).getDeliveryPartnerID())) {
                    index = i;
                    break;
                }
            }
        }
        // The fallback is set only when the order named a partner that was not found and is not
        // item 0. Example: the order's partner ID is "P9" and no active partner has it, so the
        // restaurant item is shown and marked as the fallback. Accept then keeps "P9" unless
        // another partner is chosen.
        unlistedPartnerFallback = index == 0 && !TextUtils.isEmpty(deliveryPartnerID)
                && !TextUtils.equals(deliveryPartnerID, deliveryPartners.get(0).getDeliveryPartnerID()) ? deliveryPartners.get(0) : null;
        spnDeliveryPartner.setSelection(index);
        showPartner(deliveryPartners.get(index));
    }

    /**
     * A stored partner shows its discount and (in Vietnam) its order code; the restaurant itself
     * has neither.
     */
    private void showPartner(DeliveryPartner deliveryPartner) {
        selectedPartner = deliveryPartner;
        // Once another partner is picked, the restaurant is a real choice again.
        if (deliveryPartner != unlistedPartnerFallback) unlistedPartnerFallback = null;
        // An item with a null ID, such as the restaurant's own, hides both the discount and
        // partner-code rows.
        if (deliveryPartner.getDeliveryPartnerID() == null) {
            llDeliveryDiscount.setVisibility(View.GONE);
            llOrderPartnerCode.setVisibility(View.GONE);
            return;
        }
        llDeliveryDiscount.setVisibility(View.VISIBLE);
        // The partner order code row shows only when the national type is Vietnam.
        llOrderPartnerCode.setVisibility(PermissionManager.getNationalType() == NationalLanguage2.VIETNAM ? View.VISIBLE : View.GONE);
        // A percent discount shows as a coefficient with "%", for example 10 as "10%"; any other
        // type shows as an amount.
        if (deliveryPartner.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
            tvDeliveryDiscount.setText(MISACommon.formatCoefficient(deliveryPartner.getDeliveryPromotionValue()) + "%");
        } else {
            tvDeliveryDiscount.setText(MISACommon.formatAmount(deliveryPartner.getDeliveryPromotionValue()));
        }
    }

    /*------------------------------ Địa chỉ ------------------------------*/

    /**
     * Each list starts with its hint item (ID "-1"); the order's saved IDs are selected when their
     * lists load.
     */
    private void initLocationSpinners() {
        // The saved IDs are read before the listeners are attached; the listeners then compare
        // each pick against them.
        provinceId = order.getProvinceOrCity();
        districtId = order.getDistrict();
        wardId = order.getWardOrCommune();
        cityItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_province)));
        districtItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_district)));
        wardItems.add(new ItemSpinner("-1", getString(R.string.restaurant_info_hint_commune)));
        cityAdapter = new UnitSpinnerAdapter3(getContext(), cityItems, true);
        districtAdapter = new UnitSpinnerAdapter3(getContext(), districtItems, true);
        wardAdapter = new UnitSpinnerAdapter3(getContext(), wardItems, true);
        spnCity.setAdapter(cityAdapter);
        spnDistrict.setAdapter(districtAdapter);
        spnWard.setAdapter(wardAdapter);
        try {
            // The district list is loaded only when a province was saved, and the ward list only
            // when a district was saved; otherwise those spinners hold just their hint.
            spnCity.setSelection(fillLocations(cityItems, SQLiteLocationBL.getInstance().getListProvinceCity(), provinceId));
            cityAdapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(provinceId)) {
                spnDistrict.setSelection(fillLocations(districtItems, SQLiteLocationBL.getInstance().getListDistrict(provinceId), districtId));
                districtAdapter.notifyDataSetChanged();
            }
            if (!TextUtils.isEmpty(districtId)) {
                spnWard.setSelection(fillLocations(wardItems, SQLiteLocationBL.getInstance().getListCommune(districtId), wardId));
                wardAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        // Selections made in code above may still reach these listeners. The equality checks make
        // a report of the item already chosen do nothing, so the saved district and ward survive.
        // A saved ID missing from its list leaves the spinner on the hint; that reports null,
        // which differs from the saved ID, so the lower levels are cleared.
        spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String itemId = idOf(cityItems.get(position));
                    // A new province makes the saved district and ward invalid, so both lists are
                    // cut back to their hints before the new districts load.
                    if (!TextUtils.equals(provinceId, itemId)) {
                        provinceId = itemId;
                        districtId = null;
                        wardId = null;
                        clearToHint(wardItems, wardAdapter, spnWard);
                        clearToHint(districtItems, districtAdapter, spnDistrict);
                        // Choosing the hint leaves the district list with just its hint.
                        if (provinceId != null) {
                            fillLocations(districtItems, SQLiteLocationBL.getInstance().getListDistrict(provinceId), null);
                            districtAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String itemId = idOf(districtItems.get(position));
                    // A new district clears the ward and reloads the wards for it; choosing the
                    // hint leaves only the ward hint.
                    if (!TextUtils.equals(districtId, itemId)) {
                        districtId = itemId;
                        wardId = null;
                        clearToHint(wardItems, wardAdapter, spnWard);
                        if (districtId != null) {
                            fillLocations(wardItems, SQLiteLocationBL.getInstance().getListCommune(districtId), null);
                            wardAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnWard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the ward hint sets wardId to null.
                wardId = idOf(wardItems.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Appends the locations after the hint item and returns the spinner position of selectedId
     * (0, the hint, when it is not among them).
     */
    private int fillLocations(List<ItemSpinner> items, List<Location> locations, String selectedId) {
        // Example: locations A, B, C with selectedId "B" are appended at positions 1 to 3, and 2
        // is returned. This method only appends, so callers clear the list back to the hint first;
        // at start-up the list holds just the hint.
        int index = 0;
        if (locations != null) {
            for (int i = 0; i < locations.size(); i++) {
                Location location = locations.get(i);
                items.add(new ItemSpinner(location.getLocationID(), location.getLocationName()));
                if (!TextUtils.isEmpty(selectedId) && TextUtils.equals(selectedId, location.getLocationID())) {
                    index = i + 1;
                }
            }
        }
        return index;
    }

    private void clearToHint(List<ItemSpinner> items, UnitSpinnerAdapter3 adapter, Spinner spinner) {
        // Everything after the hint at index 0 is removed, and the spinner is put back on that
        // hint.
        if (items.size() > 1) {
            items.subList(1, items.size()).clear();
        }
        adapter.notifyDataSetChanged();
        spinner.setSelection(0);
    }

    private String idOf(ItemSpinner item) {
        // The hint's "-1" maps to null, so a hint choice is saved as no location.
        return TextUtils.equals(item.getItemID(), "-1") ? null : item.getItemID();
    }

    /*------------------------------ Sự kiện ------------------------------*/

    @OnClick(R.id.imgBack)
    void onViewClicked() {
        // Back and Cancel close without writing anything to the order.
        close();
    }

    @OnClick(R.id.btnCancel)
    void onCancel() {
        close();
    }

    @OnClick(R.id.tvTime)
    void onClickTime() {
        try {
            // Changes only the hour and minute of the time being edited; the date stays. The last
            // argument, false, asks for a 12-hour picker.
            new TimePickerDialog(getContext(), R.style.MyDatePickerDialogTheme, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    dueTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    dueTime.set(Calendar.MINUTE, minute);
                    showDueTime();
                }
            }, dueTime.get(Calendar.HOUR_OF_DAY), dueTime.get(Calendar.MINUTE), false).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvDate)
    void onClickDate() {
        try {
            new DatePickerDialog(getContext(), R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker gives a month counted from 0, as Calendar expects, so it is
                    // passed straight on; the hour and minute stay.
                    dueTime.set(year, month, dayOfMonth);
                    showDueTime();
                }
            }, dueTime.get(Calendar.YEAR), dueTime.get(Calendar.MONTH), dueTime.get(Calendar.DAY_OF_MONTH)).show();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvShipMoney)
    void onClickShipMoney() {
        showAmountKeyboard(tvShipMoney, getString(R.string.delivery_msg_enter_shipping_charge));
    }

    @OnClick(R.id.tvDeliveryPartnerFeeValue)
    void onClickDeliveryReturnPartner() {
        showAmountKeyboard(tvDeliveryPartnerFeeValue, getString(R.string.label_delivery_return_partner));
    }

    private void showAmountKeyboard(final TextView target, String title) {
        try {
            // The keyboard starts from the amount currently shown in the text view. The accepted
            // value goes back into that text view only, and onSave parses it into the order later.
            // Cancel changes nothing.
            new KeyboardGeneralDialog(getContext(), MISACommon.parseTextViewDouble(target), 0.0, title,
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            target.setText(MISACommon.formatAmount(value));
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                        }
                    }, ValueFormatType.MONEY).show(getChildFragmentManager(), "keyboard");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @OnClick(R.id.tvDeliveryPartnerFeeLabel)
    void showHelpForDeliveryPartnerFee() {
        try {
            MessageDialog messageDialog = MessageDialog.createWithMessage(getString(R.string.message_info_delivery_partner_amount));
            messageDialog.show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Ghi thông tin vào đơn hàng: a delivery order needs an address.
     */
    @OnClick(R.id.btnAccept)
    void onSave() {
        try {
            boolean isDelivery = isDelivery();
            String address = edtCustomerAddress.getText().toString().trim();
            // A delivery order with a blank address is refused with a toast, and nothing is
            // written to the order.
            if (isDelivery && TextUtils.isEmpty(address)) {
                new ToastMessageDialog(getContext(), getString(R.string.delivery_msg_address_must_not_be_null)).show();
                return;
            }
            order.setShippingDueDate(dueTime.getTime());
            String customerName = edtCustomerName.getText().toString().trim();
            // A blank name or phone is stored as null; the note is stored trimmed even when it is
            // empty.
            order.setCustomerName(TextUtils.isEmpty(customerName) ? null : customerName);
            String tel = edtCustomerPhone.getText().toString().trim();
            order.setCustomerTel(TextUtils.isEmpty(tel) ? null : tel);
            String note = edtOrderNote.getText().toString().trim();
            if (isDelivery) {
                order.setPaymentDescription(note);
                order.setShippingAddress(address);
                order.setProvinceOrCity(provinceId);
                order.setDistrict(districtId);
                order.setWardOrCommune(wardId);
                // True while the spinner still shows the fallback item for a partner not in the
                // active list; the order's partner ID, delivery form and partner order code then
                // stay as they were.
                boolean keepPartner = selectedPartner != null && selectedPartner == unlistedPartnerFallback;
                // Picking the restaurant item writes its null ID, together with its code as the
                // delivery form.
                if (selectedPartner != null && !keepPartner) {
                    order.setDeliveryPartnerID(selectedPartner.getDeliveryPartnerID());
                    order.setDeliveryForm(selectedPartner.getDeliveryPartnerCode());
                }
                if (!keepPartner) {
                    // The partner order code is kept only for a stored partner; the restaurant
                    // item clears it to "".
                    order.setOrderPartnerCode(selectedPartner != null && selectedPartner.getDeliveryPartnerID() != null
                            ? edtOrderPartnerCode.getText().toString().trim() : "");
                }
                // Both amounts are parsed back from their formatted text views.
                order.setDeliveryAmount(MISACommon.parseTextViewDouble(tvShipMoney));
                order.setPartnerDeliveryFee(MISACommon.parseTextViewDouble(tvDeliveryPartnerFeeValue));
            } else {
                order.setRequestDescription(note);
            }
            // The delegate is looked up again so the detail screen recomputes from the order just
            // written.
            OderOnlineDetailDelegate delegate = MISACommon.findParentOfType(this, OderOnlineDetailDelegate.class);
            if (delegate != null) {
                // Rebuilds the payment from the new delivery amount and redraws the detail.
                delegate.onChangeDeliveryAmount();
            }
            close();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Đóng màn hình: the dialog that hosts it on a tablet, the back stack entry on a phone.
     */
    private void close() {
        try {
            // The keyboard is hidden before the screen closes.
            MISACommon.hideKeyboardFromViewAndContext(edtOrderNote, getActivity());
            Fragment parent = getParentFragment();
            // On a tablet this screen sits inside a DialogFragment, which is dismissed; on a phone
            // it is a back stack entry, which is popped.
            if (parent instanceof DialogFragment) {
                ((DialogFragment) parent).dismiss();
            } else {
                getParentFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views bound in initView are released when the fragment is destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
