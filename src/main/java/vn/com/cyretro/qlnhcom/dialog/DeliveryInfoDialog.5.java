package vn.com.cyretro.qlnhcom.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import app.asyncload.AsyncDataLoader;

import loadtask.LoadTracker;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISAClonator;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.AddressLevel;
import vn.com.cyretro.qlnhcom.enums.CashVoucherType;
import vn.com.cyretro.qlnhcom.enums.DepositAction;
import vn.com.cyretro.qlnhcom.enums.DiscountType2;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.object.BADeposit;
import vn.com.cyretro.qlnhcom.object.CAReceipt;
import vn.com.cyretro.qlnhcom.object.Card;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.compare.DeliveryInfo;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.AhaMoveService;
import vn.com.cyretro.qlnhcom.service.entites.CalculateFeeAhaMoveParam;
import vn.com.cyretro.qlnhcom.service.entites.LocationAhaMove;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/** Delivery information dialog: fee calculation for AhaMove, deposit handling,
 * delivery partner selection and loading of the address data.
 */
public class DeliveryInfoDialog extends DialogFragment implements View.OnClickListener {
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
    private LinearLayout partnerInfoLayout, deliveryFeeLayout;
    private UnitSpinnerAdapter3 serviceAdapter; // Apdapter hiển thị trong spinner
    //endregion

    //region List
    private List<ItemSpinner> serviceItems;
    private List<AhaMoveService> ahaMoveServices;
    //endregion

    private DeliveryAddress restaurantAddress; // Dia chi cho AhaMove
    private DeliveryAddress deliveryAddress;// Dia chi giao hang
    private DeliveryPartner deliveryPartner; // Doi tuong tiep nhan giao hang.
    private String deliveryParam, deliveryParamValue, deliveryParamExtra, deliveryParamKey; // Param ở item Giao hàng;
    private String originalDeliveryInfoJson; // Thông tin giao hàng ban đầu (JSON)
    private DepositTakeMoneyObject depositTakeMoney; // Tiền đặt cọc
    private Order editingOrder; // Đơn hàng
    private OrderActionType2 orderAction;

    private AhaMoveService selectedAhaMoveService; // Đối tượng dịch vụ tiếp nhận giao hàng.
    private CAReceipt receipt; // Phiếu thu
    private BADeposit deposit; // Phiếu đặt cọc
    private Order currentOrder; // Đơn hàng
    private Customer customer; // Khách hàng
    private LoadTracker addressLoader; // Luồng tính địa chỉ.

    private boolean firstLoad = true;
    private double depositAmount = 0.0;
    private int depositRefType = 0, selectedOrderType = -1;
    private boolean hasChanges = false, isRestoringService = false, isEditMode;

    private View.OnClickListener confirmClickListener, cancelClickListener;


    /**
     * Lấy dữ liệu khởi tạo cho tính phí AhaMove
     *
     * @return Param tính phí AhaMove
     */
    @NotNull
    private CalculateFeeAhaMoveParam createFeeParam() {
        CalculateFeeAhaMoveParam param = new CalculateFeeAhaMoveParam();
        try {
            param.setBranchID(MISACommon.getBranchID());
            param.setCOD(true);
            param.setIntegrationApplication(2);
            param.setCompanyCode(MISACommon.getCompanyCode());
            param.setPartner("AHM");
            LocationAhaMove from = new LocationAhaMove();
            // The restaurant address computed by the async loader is preferred; before it
            // finishes, the same IDs are looked up directly from the stored option names.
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
            // Without a delivery address the destination stays empty, which validateFeeParam then
            // rejects.
            if (deliveryAddress != null) {
                to.setProvinceId(deliveryAddress.getProvinceOrCity());
                to.setDistrictId(deliveryAddress.getDistrict());
                to.setWardId(deliveryAddress.getWardOrCommune());
            }
            param.setFrom(from);
            param.setTo(to);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
        return param;
    }

    private void fillDepositCard(DepositAction action) {
        Card p = new Card();
        String cardId = "CASH";
        // Dat coc
        if (action == DepositAction.EDIT_DEPOSIT_MONEY) { // truong hop sua dat coc
            depositTakeMoney.setAmount(depositAmount);
            depositTakeMoney.setRefType(depositRefType);
            String currentCardId = depositTakeMoney.getCardID();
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
                        depositTakeMoney.setBankAccountID(deposit.getBankAccountID());
                    }
                }
            } else {
                cardId = currentCardId;
            }

        } else if (action == DepositAction.TAKE_MORE_DEPOSIT_MONEY || action == DepositAction.REFUND_DEPOSIT_MONEY) { // dat coc, thu them
            depositTakeMoney.setRefType(currentOrder.getDepositRefType());
            depositTakeMoney.setAmount(0.0);
            if (receipt == null) {
                if (deposit != null) {
                    if (deposit.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                        cardId = "TRANSFER";
                    } else {
                        cardId = deposit.getCardID();
                    }
                    depositTakeMoney.setBankAccountID(deposit.getBankAccountID());
                }
            }

            if (depositTakeMoney.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_TRANSFER.getValue() || depositTakeMoney.getRefType() == CashVoucherType.DEPOSIT_BY_BANK_CARD.getValue()) {
                cardId = "TRANSFER";
            }

        } else {
            cardId = null;
        }
        p.setCardID(cardId);
        p.setDepositeRefType(depositRefType);
        depositTakeMoney.setCardID(cardId);
        depositTakeMoney.setPaymentType(p);
        // The ref type is finally overwritten with the dialog's depositRefType through the card,
        // replacing the values set in the branches above.
        depositTakeMoney.setRefType(p.getDepositeRefType());

        processDepositAction(action);
    }


    /**
     * Lấy phí giao hàng từ aha move
     */

    private void fetchAhaMoveFees() {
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
                                // A null or empty result falls through without a message, so the
                                // spinner keeps its previous services and the loading state is
                                // already cleared.
                                if (data != null && !data.isEmpty()) {
                                    ahaMoveServices = data;
                                    for (int i = 0; i < data.size(); i++) {
                                        AhaMoveService s = data.get(i);
                                        // A service marked unsuccessful stops the loop and its
                                        // name becomes the error text; items gathered before it
                                        // are still shown if there are any.
                                        if (!s.isSuccess()) {
                                            message = s.getServiceName();
                                            break;
                                        }
                                        String cbxValue = String.format("%s (%s)", s.getServiceName(), MISACommon.formatCurrency(s.getTotalFee()));
                                        lastItems.add(new ItemSpinner(s.getServiceID(), cbxValue));
                                        // Only while restoring a saved order is the matching
                                        // service looked up; otherwise position stays 0 and the
                                        // first service is selected.
                                        if (isRestoringService && currentOrder != null && TextUtils.equals(currentOrder.getServiceType(), s.getServiceID())) {
                                            position = i;
                                        }
                                    }
                                    if (!lastItems.isEmpty()) {
                                        serviceItems.clear();
                                        serviceItems.addAll(lastItems);
                                        serviceAdapter.notifyDataSetChanged();
                                        // The fee label is set by hand only when the target
                                        // position is already selected, because setSelection to
                                        // the current position fires no item-selected callback and
                                        // the label would otherwise keep the old fee.
                                        if (position == serviceSpinner.getSelectedItemPosition()) {
                                            deliveryFeeTextView.setText(MISACommon.formatCurrency(ahaMoveServices.get(position).getTotalFee()));
                                        }
                                        serviceSpinner.setSelection(position);
                                    } else if (isRestoringService) {
                                        isRestoringService = false;
                                        deliveryFormSpinner.setSelection(0);
                                    } else {
                                        new MessageDialog2(getContext(), message).show();
                                    }
                                    return;
                                }

                            } catch (Exception ex) {
                                MISACommon.handleException(ex);
                            }
                        }

                        @Override
                        public void onFailed() {
                            onLoading(false);
                            // A failed fee call during restore resets the form silently; outside
                            // restore the user sees a generic error.
                            if (isRestoringService) {
                                isRestoringService = false;
                                deliveryFormSpinner.setSelection(0);
                            } else {
                                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                            }

                        }
                    });
                }
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }


    /**
     * Xác nhận để thực hiện hành động trên tiền đặt cọc
     *
     * @param action - Loại hành động trên tiền đặt cọc
     */
    private void confirmDeliveryAction(final DepositAction action) {
        String customerName = customerNameSearch.getText();
        // The search text replaces the deposit's customer name only when it is not empty, so an
        // empty field keeps the previous name.
        if (depositTakeMoney != null) {
            if (!MISACommon.isNullOrEmpty(customerName)) {
                depositTakeMoney.setCustomerName(customerName);
            }
        }
        // Đặt cọc
        if (action == DepositAction.TAKE_DEPOSIT_MONEY) {
            processDepositAction(action);
        } else {
            // kiểm tra xem có confirm quyền không?
            if (PermissionManager.getInstance().isRequireConfirmPermission() && !PermissionManager.getInstance().hasEditDepositPermission()) {
                confirmPermissionAndRun(action, () -> editDeposit(action));
            } else {
                fillDepositCard(action);
            }
        }
    }

    private boolean areSpinnersSelected() {
        // Position 0 in each address spinner is treated as "nothing chosen", so every level must
        // be above 0.
        return citySpinner.getSelectedItemPosition() > 0 && districtSpinner.getSelectedItemPosition() > 0 && wardSpinner.getSelectedItemPosition() > 0;
    }


    /**
     * Cập nhật hiển thị cho các trường thông tin về giao hàng tùy thuộc vào đôi tượng tiếp nhận giao hàng
     *
     * @param p - Đối tượng tiếp nhận giao hàng
     */
    private void setDeliveryPartner(DeliveryPartner p) {
        try {
            // A partner with no ID is a self-delivery option such as AhaMove; fees are fetched
            // only when the partner code actually changes and all three address levels are chosen,
            // so reselecting the same partner never repeats the call.
            if (p.getDeliveryPartnerID() == null) { // Tự nhận giao hàng // Cho phép sửa phí giao hàng
                boolean change = true;
                if (deliveryPartner != null && TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), p.getDeliveryPartnerCode())) {
                    change = false;
                }
                if (change) {
                    deliveryPartner = p;
                }
                if (TextUtils.equals(p.getDeliveryPartnerCode(), "AHM")) {
                    setServiceVisibility(View.VISIBLE);
                    // isRestoringService is cleared here so a user-driven fetch selects the first
                    // service rather than the saved order's service.
                    if (areSpinnersSelected() && change) {
                        isRestoringService = false;
                        fetchAhaMoveFees();
                    }
                } else {
                    setServiceVisibility(View.GONE);
                }
                // Self-delivery hides the fee and partner-info fields and clears the partner order
                // code, so a code typed for an earlier partner is not kept.
                deliveryFeeLayout.setVisibility(View.GONE);
                partnerInfoLayout.setVisibility(View.GONE);
                partnerOrderCodeEditText.setText("");
            } else { // Doi tac giao hang
                deliveryPartner = p;
                setServiceVisibility(View.GONE);
                if (!PermissionManager.getInstance().isHideDeliveryFee()) { // Ko cho phep sua phi giao hang.
                    deliveryFeeLayout.setVisibility(View.VISIBLE);
                }
                // Partner info fields are shown only for the Vietnam language setting.
                if (PermissionManager.getNationalLanguage() == NationalLanguage2.VIETNAM) {
                    partnerInfoLayout.setVisibility(View.VISIBLE);
                }
                // Promotion is shown as a percentage with a trailing "%" for percent discounts,
                // otherwise as a currency amount; for example 10 shows as "10%" or as the
                // formatted amount 10.
                if (p.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                    promotionValueTextView.setText(MISACommon.formatNumber(p.getDeliveryPromotionValue()) + "%");
                } else
                    promotionValueTextView.setText(MISACommon.formatCurrency(p.getDeliveryPromotionValue()));
            }
            updateDeliveryFieldsVisibility();
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }


    /**
     * Kiểm tra địa chỉ giao hàng có hợp lệ để thực hiện gọi API tính phí aha move hay không
     *
     * @param param - Param tính phí
     * @return True nếu địa chỉ hợp lệ, false nếu địa chỉ không hợp lệ
     */
    private boolean validateFeeParam(CalculateFeeAhaMoveParam param) {
        try {
            LocationAhaMove from = param.getFrom();
            LocationAhaMove to = param.getTo();
            // The restaurant address is checked before the delivery address, so when both are
            // incomplete only the restaurant error appears.
            if (from == null || TextUtils.isEmpty(from.getDistrictId()) || TextUtils.isEmpty(from.getProvinceId()) || TextUtils.isEmpty(from.getWardId())) {
                new MessageDialog2(getContext(), getString(R.string.message_error_invalid_restaurant_delivery_address)).show();
                return false;
            }
            if (to == null || TextUtils.isEmpty(to.getDistrictId()) || TextUtils.isEmpty(to.getProvinceId()) || TextUtils.isEmpty(to.getWardId())) {
                new MessageDialog2(getContext(), getString(R.string.delivery_msg_address_must_not_be_null)).show();
                return false;
            }
            if (!MISACommon.isAhaMoveSupportedProvince(from.getProvinceId()) || !MISACommon.isAhaMoveSupportedProvince(to.getProvinceId())) {
                new MessageDialog2(getContext(), getString(R.string.message_error_invalid_delivery_address_ahamove)).show();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }


    private void applyDeliveryType() {
        try {
            MISACommon.hideKeyboard(customerTelEditText, getActivity());
            // Tu nhan giao hang
            if (pickupRadioButton.isChecked()) {
                selectedOrderType = 1;
                applyDeliveryPartnerChange();

            } else if (deliveryRadioButton.isChecked()) {
                // Delivery order types start at 2, so spinner position 0 maps to type 2; 1 is
                // pickup and 0 is no delivery.
                selectedOrderType = deliveryFormSpinner.getSelectedItemPosition() + 2;
                validateAndConfirm();
            } else {
                //Không giao hàng
                selectedOrderType = 0;
                confirmOrder();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }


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

    private void initData() {
        try {
            Customer c = getCustomerById(currentOrder.getCustomerID());
            if (c != null) {
                customer = c;
            }
            // The dialog edits a clone, so currentOrder stays unchanged until the changes are
            // applied.
            editingOrder = MISAClonator.getInstance().cloneObject(currentOrder, Order.class);
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }


    /**
     * Khởi tạo địa chỉ giao hàng
     */
    private void initDeliveryAddress() {
        try {
            if (deliveryAddress == null) {
                deliveryAddress = new DeliveryAddress();
            }
            if (addressLoader == null) {
                addressLoader = new LoadTracker();
            }
            // The tracker is reused and reset for each load instead of creating a new one each
            // time.
            addressLoader.reset();
            onLoading(true);
            AsyncDataLoader.runAsyncLoad(addressLoader, new ILoadDataAsync() {
                @Override
                public void fillData() {
                    onLoading(false);
                    reloadCityItems();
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
                        refreshAddressSpinners();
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
        try {
            // Unsaved-change checks apply only to the delivery option; the edited order is
            // compared with the original as JSON, and any difference, including field order in the
            // JSON, asks for confirmation before closing.
            if (deliveryRadioButton.isChecked()) { // Chỉ kiểm tra những trường có nhập nếu chọn 'Đặt hàng' trong các trường thông tin giao hàng
                applyRequestAndPaymentDescriptions(editingOrder);
                applyDepositToOrder(editingOrder);
                DeliveryInfo currentInfo = new DeliveryInfo();
                // Empty fields are cleared before copying, so an empty value and null compare as
                // equal against the original JSON.
                clearEmptyOrderFields();
                EntityMapper.copyToDeliveryInfo(currentInfo, editingOrder);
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
                                MISACommon.handleException(ex);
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
            MISACommon.handleException(ex);
        }
    }


    /**
     * Lưu thông tin khách hàng
     */
    private boolean saveCustomerIfNeeded(Customer customer) {
        try {
            // Customers are not saved when confirming a booking delivery or an online order; an
            // unchanged customer or a null customer counts as success.
            if (orderAction != OrderActionType2.CONFIRM_BOOKING_DELIVERY && orderAction != OrderActionType2.CONFIRM_ORDER_ONLINE && customer != null) {
                if (updateCustomerInfo(customer)) {
                    return SQLiteOrderBL.getInstance().saveCustomer(customer);
                }
            }
            return true;
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            // Any exception while saving counts as a failure.
            return false;
        }
    }


}
