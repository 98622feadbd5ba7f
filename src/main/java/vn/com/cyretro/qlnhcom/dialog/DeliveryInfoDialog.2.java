package vn.com.cyretro.qlnhcom.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.IDeliveryInfoArgs;
import vn.com.cyretro.qlnhcom.adapter.ListviewSearchCustomerAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.enums.DepositRefType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.SaleChannelType;
import vn.com.cyretro.qlnhcom.mobile.common.OrderFactory;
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
import vn.com.cyretro.qlnhcom.service.entites.AhaMoveService;
import vn.com.cyretro.qlnhcom.view.InputCouponCodeView;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Dialog thông tin giao hàng
 */
public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {
    private boolean isAddressValid,hasMembership5Food,postalCodeEnabled = true;

    private MISAAutoCompleteTextViewSearch customerSearchView;
    private String customerName, customerId, customerTel, memberCardNo, memberLevelName;
    private String couponCode;
    private ListviewSearchCustomerAdapter customerAdapter;
    private DeliveryAddress deliveryAddress, addressCopy;
    private DeliveryPartner deliveryPartner;
    private EditText addressEditText, discountInput, amountInput, noteInput;

    private String selectedWardID, districtCode, cityId;
    private List<Customer> customers = new ArrayList<>();
    private Order order, originalOrder;
    private CAReceipt receipt;
    private int deliveryType = -1;
    private Spinner deliveryPartnerSpinner, citySpinner;
    private UnitSpinnerAdapter3 provinceAdapter;
    private LinearLayout deliveryPartnerLayout,
            optionalLayout,
            addressOptionLayout, cardLayout, couponLayout, couponLayout2, depositLayout, codLayout;
    private OrderActionType2 bookingType;
    private List<Location> locationList;
    private BADeposit deposit;
    private ShiftRecord shiftRecord;
    private DeliveryPartner selectedPartner = null;
    private List<ItemSpinner> cityItems;
    private AhaMoveService selectedService;
    private View.OnClickListener addressClickListener, addDepositListener, btnSaveClickListener;
    private TextView deliveryTimeText, addressRequiredText, reservedTimeTitle, deliveryReturnPartnerText, feeTitleText;
    private DepositTakeMoneyObject depositObject;
    private Button cancelButton, acceptButton, takeDepositButton;
    private IDeliveryInfoArgs args;
    private InputCouponCodeView couponCodeView;
    private OrderType eOrderType;

    /**
     * bấm chấp nhận, chuyển đơn sang tại nhà hàng
     */
    private void confirmOrder() {
        // Accepting here turns the order into a dine-in order. It is forced to AT_RESTAURANT and
        // SERVING, the chosen customer is copied onto it, and its delivery fields are cleared
        // before anything is passed back through args.
        try {
            updateOrderInfo();
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            order.setCustomerID(customerId);
            order.setCustomerName(customerName);
            order.setCustomerTel(customerTel);
            order.setMemberLevelName(memberLevelName);
            order.setMemberCardNo(memberCardNo);
            clearDeliveryInfo(order);
            boolean isUpdateCoupon = false;
            //cap nhat lai voucher
            if (PermissionManager.getInstance().isCouponEnabled()) {
                if (couponCodeView.hasCouponCode()) {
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
            if (selectedPartner != null) {
                order.setDeliveryPartnerType(SaleChannelType.SALE_CHANNEL.getValue());
                order.setSaleChanelID(selectedPartner.getDeliveryPartnerID());
            } else {
                order.setSaleChanelID(null);
            }

            args.IUpdateStatusQuantityCustomer();
            args.IUpdateStateViewSearchTable();
            args.IUpdateView();
            String saleChannelID = null;
            // depositObject is reset before the accept callback, so this path always hands back a
            // null deposit object. receipt and deposit keep whatever updateDepositVisibility
            // loaded.
            depositObject = null;
            boolean isUpdateType = false;
            // eOrderType holds the type the dialog opened with. The order was just set to
            // AT_RESTAURANT, so this is true whenever the dialog did not start as a dine-in order.
            if (eOrderType != order.getEOrderType()) {
                isUpdateType = true;
            }
            // The previous partner comes from originalOrder, not order. order was already
            // rewritten above, so comparing against it would hide the change.
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                saleChannelID = originalOrder.getSaleChanelID();
            } else {
                saleChannelID = originalOrder.getDeliveryPartnerID();
            }
            String newSaleChannelOrDeliveryPartnerID = selectedPartner != null ? selectedPartner.getDeliveryPartnerID(): null;
            boolean isUpdate = false;
            if(saleChannelID == null && newSaleChannelOrDeliveryPartnerID != null) {
               // Sale prices tied to a partner can change item prices, so the invoice must be
               // refreshed whenever the partner set on the order changes and either the old or the
               // new partner has such prices. Three cases are checked: none to one, one to none,
               // and one to a different one. For example, an old ID with 0 priced items and a new
               // ID with 3 gives isUpdate = true. The same ID on both sides, or null on both,
               // never triggers a refresh.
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
            // When prices may change, the refresh flag is stored first. Accepting and dismissing
            // then wait for the user's confirmation; a negative answer leaves the dialog open with
            // the flag already saved.
            if(isUpdate) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(isUpdate);
                boolean finalIsUpdateType = isUpdateType;
                // The last argument tells the caller whether a price refresh was confirmed.
                showConfirmDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int pos) {
                        try {
                            args.onClickAccept(depositObject, receipt, deposit, finalIsUpdateType, false, true);
                            args.updateSpinnerOrderType(deliveryType);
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
                args.onClickAccept(depositObject, receipt, deposit, isUpdateType, false, false);
                args.updateSpinnerOrderType(deliveryType);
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
                // Partner service, form and fee are kept only for the "AHM" partner with a
                // selected service. Otherwise they are cleared, except that a Grab order keeps its
                // delivery form.
                if (selectedService != null && isAhaMove) {
                    order.setServiceType(selectedService.getServiceID());
                    order.setDeliveryForm("AHM");
                    order.setPartnerDeliveryFee(MISACommon.getDoubleFromTextView(deliveryReturnPartnerText));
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
            // An empty reserved time blocks confirmation with a message, and no validation is run.
            if (!TextUtils.isEmpty(deliveryTimeText.getText().toString())) {
                if (!validateInput()) {
                    return;
                }
                // Booking and online-order confirmations skip the partner price check and accept
                // directly.
                if ((bookingType == OrderActionType2.CONFIRM_BOOKING_DELIVERY) || (bookingType == OrderActionType2.CONFIRM_ORDER_ONLINE)) {
                    acceptDeliveryOrder(false, false);
                } else {
                    boolean isOrderAtRestaurant = isAddressValid && eOrderType == OrderType.AT_RESTAURANT;
                    DeliveryPartner partner = (DeliveryPartner) deliveryPartnerSpinner.getSelectedItem();
                    boolean isAhaMove = TextUtils.equals(partner.getDeliveryPartnerCode(), "AHM");
                    boolean isUpdate = false;
                    String saleChannelID = null;
                    if (PermissionManager.getInstance().isManageBySaleChannel()) {
                        saleChannelID = originalOrder.getSaleChanelID();
                    } else {
                        saleChannelID = originalOrder.getDeliveryPartnerID();
                    }
                    String newSaleChannelOrDeliveryPartnerID = null;
                    // In sale-channel mode the new ID comes from selectedPartner, which may be
                    // null. Otherwise it comes from the spinner's current item, which is assumed
                    // to be non-null here.
                    if(PermissionManager.getInstance().isManageBySaleChannel()) {
                        newSaleChannelOrDeliveryPartnerID =  selectedPartner != null ? selectedPartner.getDeliveryPartnerID(): null;
                    } else {
                        newSaleChannelOrDeliveryPartnerID = partner.getDeliveryPartnerID();
                    }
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
                    // By operator precedence this reads isAhaMove || (!isOrderAtRestaurant &&
                    // !isUpdate). An "AHM" partner is accepted without confirmation even when
                    // prices would change.
                    if (isAhaMove || !isOrderAtRestaurant && !isUpdate) {
                        acceptDeliveryOrder(false, false);
                    }  else {
                        // Copies are made so the anonymous listener can capture the values.
                        boolean finalIsOrderAtRestaurant = isOrderAtRestaurant;
                        boolean finalIsUpdate = isUpdate;
                        showConfirmDialog(new OnClickDialogListener() {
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
                new MessageDialog2(getActivity(), getString(R.string.delivery_msg_reserved_time_must_not_be_null)).show();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * tải thông tin thành phố
     */
    private void reloadCityItems() {
        try {
            if (locationList != null && !locationList.isEmpty()) {
                // Items are appended and the list is never cleared here, so calling this twice
                // with the same locations duplicates the cities.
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

            // The order is refreshed from the inputs before the partner comparison and the accept
            // step.
            updateOrderInfo();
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
            // Unlike validateAndConfirm, the refresh flag is written before the user confirms, so
            // declining still leaves it set.
            if(isUpdate) {
                SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
                order.setRefreshSAInvoice(isUpdate);
            }
            if (!isOrderAtRestaurant && !isUpdate) {
                acceptBringHomeOrder(false, false);
            } else {
                boolean finalIsOrderAtRestaurant = isOrderAtRestaurant;
                boolean finalIsUpdate = isUpdate;
                showConfirmDialog(new OnClickDialogListener() {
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
        // This returns true only when the phone, postal code or address differs from what is
        // stored. The customer is then put in EDIT mode. Any exception yields false, even if some
        // fields were already changed.
        boolean isInfoModified;
        try {
            isInfoModified = false;
            // amountInput holds the phone number in this dialog, and discountInput holds the
            // postal code.
            String phone = amountInput.getText().toString().trim();
            if (!StringUtils.equals(customer.getTel(), phone)) {
                customer.setTel(phone);
                isInfoModified = true;
            }
            // The postal code is compared only when postalCodeEnabled, the one flag on its line
            // initialised to true.
            if (postalCodeEnabled) {
                String postalCode = discountInput.getText().toString().trim();
                if (!StringUtils.equals(customer.getPostalCode(), postalCode)) {
                    customer.setPostalCode(postalCode);
                    isInfoModified = true;
                }
            }
            String address = addressEditText.getText().toString().trim();
            // The order's shipping address takes priority over the customer's stored address as
            // the baseline. This way, an address already set on the order is not counted as a
            // change.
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
        try {
            if (customerAdapter != null) {
                customerAdapter.setData(result);
                // The threshold is raised to Integer.MAX_VALUE so typing never opens the
                // suggestion dropdown on its own. Suggestions show only when the list is displayed
                // explicitly.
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
        try {
            // Without an address, all three location fields are cleared so earlier values do not
            // remain on the order.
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
        try {
            customerAdapter = new ListviewSearchCustomerAdapter(getActivity(), 0, 0, customers);
            customerAdapter.setHasMembership(hasMembership5Food);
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
        if (address != null) {
            try {
                addressEditText.setText(address.getShippingAddress());
                amountInput.setText(address.getPhoneNumber());
                // City and district are reset. The ward is remembered so the cascading city and
                // district selection can restore it.
                cityId = null;
                districtCode = null;
                selectedWardID = address.getWardOrCommune();
                // If the address's city is not in cityItems, the spinner and cityId stay unchanged
                // with cityId null.
                if (cityItems != null && !cityItems.isEmpty()) {
                    for (int index = 0; index < cityItems.size(); index++) {
                        if (TextUtils.equals(cityItems.get(index).getItemID(), address.getProvinceOrCity())) {
                            // Spinner.setSelection on the already selected position does not fire
                            // the selection listener. The city change is therefore run directly in
                            // that case so the districts and ward still load.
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
        try {
            // Without a deposit reference, the deposit area is shown with only the take-deposit
            // button. Cancel and accept become INVISIBLE, which keeps their space.
            if (!MISACommon.isNullOrEmpty(order.getDepositRefID())) {
                // With shifts off or no current shift, an existing deposit is never editable here
                // and only the coupon area is shown.
                if (AppController.isShiftEnabled() && shiftRecord != null) {
                    String depositShiftRecordID = null;
                    // Only the first matching receipt or bank deposit is used. It also becomes the
                    // receipt or deposit passed back on accept.
                    if (order.getDepositRefType() == DepositRefType.DEPOSIT_BY_CASH.getValue()) {
                        List<CAReceipt> receipts = SQLiteBookingBL.getInstance()
                                .getCAReceiptByDepositRefID(order.getDepositRefID());
                        if (receipts != null && !receipts.isEmpty()) {
                            depositShiftRecordID = receipts.get(0).getShiftRecordID();
                            receipt = receipts.get(0);
                            if (depositObject != null) {
                                depositObject.setCardID("CASH");
                            }
                        }
                    } else if (order.getDepositRefType() == DepositRefType.DEPOSIT_BY_BANK_CARD.getValue()
                            || order.getDepositRefType() == DepositRefType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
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
                        depositLayout.setVisibility(View.VISIBLE);
                        couponLayout2.setVisibility(View.GONE);
                        if (depositObject != null) {
                            // The take-deposit button replaces cancel and accept only while the
                            // deposit object is unedited and the order holds no positive deposit
                            // amount.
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
                        if (depositObject != null) {
                            // For a deposit from another shift, the coupon area stays hidden once
                            // the deposit object has been edited.
                            if (depositObject.getEditMode() == EditMode.NONE) {
                                depositLayout.setVisibility(View.GONE);
                                couponLayout2.setVisibility(View.VISIBLE);
                            } else {
                                depositLayout.setVisibility(View.GONE);
                                couponLayout2.setVisibility(View.GONE);
                            }
                        } else {
                            depositLayout.setVisibility(View.GONE);
                            couponLayout2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    depositLayout.setVisibility(View.GONE);
                    couponLayout2.setVisibility(View.VISIBLE);
                }
            } else {
                depositLayout.setVisibility(View.VISIBLE);
                couponLayout2.setVisibility(View.GONE);
                takeDepositButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                acceptButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }
}
