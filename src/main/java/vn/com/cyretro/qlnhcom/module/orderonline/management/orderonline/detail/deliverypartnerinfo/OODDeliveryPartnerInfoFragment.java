/*
 * A delivery-partner tab of the online order detail screen. It binds the order owned by the parent
 * detail delegate into spinners, amount labels and text boxes, and writes every user change
 * straight back into that shared order object. initView must run first: it binds views, builds the
 * partner list and attaches both spinner listeners. displayData then repeats the binding each time
 * the page is shown. For the AHM partner, calculateFeeAhaMove sends the restaurant and customer
 * location IDs to CommonService and fills the service spinner from the reply. The
 * isChangeDeliveryFee flag decides whether that reply overwrites the stored fees or only restores
 * the order's saved service.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.deliverypartnerinfo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.DeliveryPartnerSpinnerAdapter;
import vn.com.cyretro.qlnhcom.adapter.UnitSpinnerAdapter3;
import vn.com.cyretro.qlnhcom.butterbase.BaseFragment;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.ToastUtils;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.enums.AddressLevel;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.ValueFormatType;
import vn.com.cyretro.qlnhcom.enums.DeliveryDiscountType;
import vn.com.cyretro.qlnhcom.listener.ICommonListener;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.IOODPage;
import vn.com.cyretro.qlnhcom.module.orderonline.management.orderonline.detail.OderOnlineDetailDelegate;
import vn.com.cyretro.qlnhcom.object.DeliveryAddress;
import vn.com.cyretro.qlnhcom.object.DeliveryPartner;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.service.CommonService;
import vn.com.cyretro.qlnhcom.service.entites.AhaMoveService;
import vn.com.cyretro.qlnhcom.service.entites.CalculateFeeAhaMoveParam;
import vn.com.cyretro.qlnhcom.service.entites.LocationAhaMove;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

/**
 * Implements IOODPage so the parent detail screen can ask it to redraw through displayData.
 */
@SuppressLint({})
public class OODDeliveryPartnerInfoFragment extends BaseFragment implements IOODPage {

    @BindView(R.id.edtDeliveryPartnerCode)
    EditText edtDeliveryPartnerCode;

    @BindView(R.id.tvDeliveryDiscount)
    TextView tvDeliveryDiscount;

    @BindView(R.id.tvShipMoney)
    TextView tvShipMoney;

    @BindView(R.id.tvDeliveryPartnerFeeValue)
    TextView tvDeliveryPartnerFeeValue;

    @BindView(R.id.edtDeliveryNote)
    EditText edtDeliveryNote;

    // The delivery service, partner-fee and note rows are shown only while the AHM entry is
    // selected; initView hides them at start.
    @BindView(R.id.llDeliveryReturnPartner)
    LinearLayout llDeliveryReturnPartner;

    @BindView(R.id.llDeliveryNote)
    LinearLayout llDeliveryNote;

    @BindView(R.id.llDeliveryService)
    LinearLayout llDeliveryService;

    @BindView(R.id.spnDeliveryPartner)
    Spinner spnDeliveryPartner;

    @BindView(R.id.spnDeliveryService)
    Spinner spnDeliveryService;

    @BindView(R.id.layoutDeliveryOrderCode)
    LinearLayout layoutDeliveryOrderCode;

    @BindView(R.id.layoutDeliveryDiscount)
    LinearLayout layoutDeliveryDiscount;

    // Created once and reused, so later calls to setupSpinnerDeliveryPartner only re-attach the
    // listener.
    private DeliveryPartnerSpinnerAdapter spinnerDeliveryPartnerAdapter;

    // Backs the partner spinner by index: index 0 is always the restaurant entry, index 1 is the
    // AHM entry only when initListDeliveryPartner added it, and active partners from the database
    // follow.
    private final List<DeliveryPartner> listDeliveryPartner = new ArrayList<>();

    // Backs spinnerAhaMoveService and must stay index-aligned with listAhaMoveService, because the
    // service listener looks up listAhaMoveService by the spinner position.
    private final List<ItemSpinner> listSpinnerAhaMoveServiceItems = new ArrayList<>();

    private final List<AhaMoveService> listAhaMoveService = new ArrayList<>();

    private UnitSpinnerAdapter3 spinnerAhaMoveService;

    // Holds location IDs of the restaurant, not names; initFromLocation converts the configured
    // names, and buildParamComputeDeliveryFeeOfAhaMove retries that conversion if the province is
    // still empty.
    private final DeliveryAddress fromAddress = new DeliveryAddress();

    // Customer side of the fee request, copied from the order on every displayData call.
    private final DeliveryAddress toAddress = new DeliveryAddress();

    // True means a fee reply or service pick may overwrite the order's delivery and partner fees.
    // False marks a reload of a saved AHM order: the saved amounts are kept, the next service
    // selection only resets the flag, and a failed reply switches the partner back to index 0
    // instead of showing an error.
    private boolean isChangeDeliveryFee = true;

    // Built lazily by onLoading and reused for every fee request.
    private ProgressDialog mProgressDialog;

    // Replaced by the parent's order in displayData; until then edits go to this placeholder.
    private Order order = new Order();

    // Read from a resource in initView; the AHM entry and the fee reload on display both require a
    // tablet layout.
    private boolean isTab;

    private Unbinder unbinder;

    // The argument Bundle is empty; all data comes from the parent delegate at display time.
    public static OODDeliveryPartnerInfoFragment newInstance() {
        Bundle args = new Bundle();
        OODDeliveryPartnerInfoFragment fragment = new OODDeliveryPartnerInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // May run many times; each call rebinds from the parent's current order and refreshes the
    // customer address used for fee requests.
    @Override
    public void displayData(boolean forceDisplay) {
        try {
            // The field is reassigned so that spinner listeners and text watchers write into the
            // parent's object, not a stale copy.
            order = getOrder();

            // disable change delivery partner
            checkDisableChangePartner(order);

            // Binding selects a partner in the spinner, which can fire changeDeliveryPartner and
            // update order fields before the address below is copied.
            bindOrderInfo(order);

            toAddress.setProvinceOrCity(order.getProvinceOrCity());
            toAddress.setDistrict(order.getDistrict());
            toAddress.setWardOrCommune(order.getWardOrCommune());
            toAddress.setShippingAddress(order.getShippingAddress());
            toAddress.setPhoneNumber(order.getCustomerTel());

            // For example, on a tablet with an AHM order, the flag is set to false first, so the
            // reply restores the saved service, e.g. position 2 if its service ID matches, instead
            // of overwriting fees the order already holds.
            if (TextUtils.equals(order.getDeliveryForm(), "AHM") && isTab) {
                isChangeDeliveryFee = false;
                calculateFeeAhaMove(order);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Text boxes are only filled when the order has a value, so an empty code or note leaves the
    // current text untouched.
    private void bindOrderInfo(Order order) {
        bindDeliveryPartner(order);
        if (!MISACommon.isNullOrEmpty(order.getOrderPartnerCode())) {
            edtDeliveryPartnerCode.setText(order.getOrderPartnerCode());
        }

        // Both amounts are shown as stored; the fee labels are changed only by the keyboard
        // dialogs or by an AHM service selection.
        tvShipMoney.setText(MISACommon.formatAmount(order.getDeliveryAmount()));
        tvDeliveryPartnerFeeValue.setText(MISACommon.formatAmount(order.getPartnerDeliveryFee()));

        if (!MISACommon.isNullOrEmpty(order.getDeliveryNote())) {
            edtDeliveryNote.setText(order.getDeliveryNote());
        }

    }


    // Never returns null: with no OderOnlineDetailDelegate ancestor a fresh Order is returned, so
    // edits made in that state are not seen by any parent.
    @NotNull
    private Order getOrder() {
        OderOnlineDetailDelegate parentOfType = MISACommon.findParentOfType(this, OderOnlineDetailDelegate.class);
        if (parentOfType == null) return new Order();
        return parentOfType.getOrderOnlinePackage().getOrder();
    }

    // Chooses the spinner index for the order's partner; when nothing matches it falls back to
    // index 0, the restaurant entry.
    private void bindDeliveryPartner(Order order) {
        // Both rows start hidden and are shown again only when a partner ID in the list matches
        // the order.
        layoutDeliveryDiscount.setVisibility(View.GONE);
        layoutDeliveryOrderCode.setVisibility(View.GONE);
        int count = listDeliveryPartner.size();
        int selectedDeliveryPartnerIndex = 0;

        if (!TextUtils.isEmpty(order.getDeliveryPartnerID())) {
            // Linear search by partner ID; the first match wins, so with duplicate IDs the lowest
            // index is chosen.
            for (int i = 0; i < count; i++) {
                if (StringUtils.equals(order.getDeliveryPartnerID(), listDeliveryPartner.get(i).getDeliveryPartnerID())) {
                    ToastUtils.showToast("Đã cập nhật đối tác giao hàng:" + order.getDeliveryPartnerID());
                    selectedDeliveryPartnerIndex = i;
                    layoutDeliveryDiscount.setVisibility(View.VISIBLE);
                    if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                        layoutDeliveryOrderCode.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        } else if (TextUtils.equals(order.getDeliveryForm(), "AHM") && count > 1
                && TextUtils.equals(listDeliveryPartner.get(1).getDeliveryPartnerCode(), "AHM")) {
            // An AHM order with no partner ID maps to index 1 when the AhaMove entry is there:
            // initListDeliveryPartner places it right after the restaurant entry only when AhaMove
            // is connected and the device is a tablet.
            selectedDeliveryPartnerIndex = 1;
        }

        // Selecting an index can trigger the partner listener, which then applies
        // changeDeliveryPartner to the order.
        spnDeliveryPartner.setSelection(selectedDeliveryPartnerIndex);
    }

    // Lets the user type the fee paid to the partner; the dialog opens with the amount currently
    // shown, parsed from the label.
    @OnClick(R.id.tvDeliveryPartnerFeeValue)
    void onClickDeliveryReturnPartner() {
        try {
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), MISACommon.parseTextViewDouble(tvDeliveryPartnerFeeValue), 0.0, getString(R.string.label_delivery_return_partner), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double maxGuestNumber) {
                    tvDeliveryPartnerFeeValue.setText(MISACommon.formatAmount(maxGuestNumber));
                    // Only the order is updated here; unlike the shipping amount, the parent is
                    // not notified.
                    order.setPartnerDeliveryFee(maxGuestNumber);
                    if (keyboardGeneralDialog != null) {
                        keyboardGeneralDialog.dismiss();
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double maxGuestNumber) {

                }
            }, ValueFormatType.MONEY);
            keyboardGeneralDialog.show(getChildFragmentManager(), "keyboard");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Lets the user type the amount charged to the customer for delivery, starting from the amount
    // currently shown.
    @OnClick(R.id.tvShipMoney)
    void onClickShipMoney() {
        try {
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), MISACommon.parseTextViewDouble(tvShipMoney), 0.0, getString(R.string.delivery_msg_enter_shipping_charge), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double maxGuestNumber) {
                    tvShipMoney.setText(MISACommon.formatAmount(maxGuestNumber));
                    order.setDeliveryAmount(maxGuestNumber);
                    // The parent is notified after the order changes, so any total it computes
                    // reads the new delivery amount.
                    OderOnlineDetailDelegate parentOfType = MISACommon.findParentOfType(OODDeliveryPartnerInfoFragment.this, OderOnlineDetailDelegate.class);
                    if (parentOfType != null) {
                        parentOfType.onChangeDeliveryAmount();
                    }

                    if (keyboardGeneralDialog != null) {
                        keyboardGeneralDialog.dismiss();
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double maxGuestNumber) {

                }
            }, ValueFormatType.MONEY);
            keyboardGeneralDialog.show(getChildFragmentManager(), "keyboard");
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Requires listDeliveryPartner to be filled first, since the adapter is built over that same
    // list instance.
    private void setupSpinnerDeliveryPartner() {
        try {
            if (spinnerDeliveryPartnerAdapter == null) {
                spinnerDeliveryPartnerAdapter = new DeliveryPartnerSpinnerAdapter(spnDeliveryPartner.getContext(), listDeliveryPartner);
                spnDeliveryPartner.setAdapter(spinnerDeliveryPartnerAdapter);
            }
            // Every selection, including one made in code through setSelection, goes through
            // changeDeliveryPartner.
            spnDeliveryPartner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        DeliveryPartner deliveryPartner = (DeliveryPartner) parent.getItemAtPosition(position);
                        changeDeliveryPartner(deliveryPartner);
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // Applies a spinner choice to the order. Entries without a partner ID are handled by their
    // code, for example the AHM entry, which shows the service rows. Entries with an ID are
    // database partners, which show their discount.
    private void changeDeliveryPartner(@NotNull DeliveryPartner deliveryPartner) {
        if (deliveryPartner.getDeliveryPartnerID() == null) {
            // The order is changed only when its delivery form differs from the entry's code.
            // Reselecting the form the order already has keeps its partner data and does not start
            // a new fee request.
            boolean isChangePartner = !TextUtils.equals(order.getDeliveryForm(), deliveryPartner.getDeliveryPartnerCode());
            if (isChangePartner) {
                order.setDeliveryPartnerID(deliveryPartner.getDeliveryPartnerID());
                order.setDeliveryForm(deliveryPartner.getDeliveryPartnerCode());
            }

            if (TextUtils.equals(deliveryPartner.getDeliveryPartnerCode(), "AHM")) {
                //Hiển thị view giao qua ahamove
                changeVisibilityItemOfAHAMovePartner(View.VISIBLE);
                // A fresh switch to AHM sets the flag to true, so the reply replaces both fees
                // with the first service's total.
                if (isChangePartner) {
                    isChangeDeliveryFee = true;
                    calculateFeeAhaMove(order);
                }
            } else {
                changeVisibilityItemOfAHAMovePartner(View.GONE);
            }
            // Code-only entries carry no discount or partner order code, so those rows are hidden
            // and the typed code is cleared, which also clears the order's code through
            // editOrderPartnerCode.
            layoutDeliveryDiscount.setVisibility(View.GONE);
            layoutDeliveryOrderCode.setVisibility(View.GONE);
            edtDeliveryPartnerCode.setText("");
        } else {
            // A database partner always overwrites the order's ID and form, even if they are
            // unchanged.
            order.setDeliveryPartnerID(deliveryPartner.getDeliveryPartnerID());
            order.setDeliveryForm(deliveryPartner.getDeliveryPartnerCode());
            changeVisibilityItemOfAHAMovePartner(View.GONE);
            layoutDeliveryDiscount.setVisibility(View.VISIBLE);
            if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
                layoutDeliveryOrderCode.setVisibility(View.VISIBLE);
            }
            // Percent promotions get a "%" suffix after the coefficient format, e.g. a value of 10
            // shows as "10%" if formatCoefficient prints it that way; any other type is shown as a
            // money amount.
            if (deliveryPartner.getDeliveryPromotionType() == DeliveryDiscountType.PERCENT.getValue()) {
                String percentFormat = MISACommon.formatCoefficient(deliveryPartner.getDeliveryPromotionValue());
                tvDeliveryDiscount.setText(percentFormat + "%");
            } else {
                String amountFormat = MISACommon.formatAmount(deliveryPartner.getDeliveryPromotionValue());
                tvDeliveryDiscount.setText(amountFormat);
            }
        }
    }

    // Shows or hides all three AHM-only rows together, so they never show in part.
    private void changeVisibilityItemOfAHAMovePartner(int visibility) {
        try {
            MISACommon.setViewsVisibility(visibility, llDeliveryService, llDeliveryReturnPartner, llDeliveryNote);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    // The adapter wraps listSpinnerAhaMoveServiceItems, so filling that list and calling
    // notifyDataSetChanged is enough to refresh the spinner.
    private void setupSpinnerAhaMoveServiceType() {
        spinnerAhaMoveService = new UnitSpinnerAdapter3(spnDeliveryService.getContext(), listSpinnerAhaMoveServiceItems, true);
        spnDeliveryService.setAdapter(spinnerAhaMoveService);
        spnDeliveryService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Guards the selection event fired before any fee reply has arrived.
                    if (listAhaMoveService.isEmpty()) return;

                    AhaMoveService ahaMoveService = listAhaMoveService.get(position);
                    order.setServiceType(ahaMoveService.getServiceID());

                    // After a reload, the first selection only stores the service type and re-arms
                    // the flag, keeping the saved fees. Later picks by the user overwrite them.
                    if (!isChangeDeliveryFee) {
                        isChangeDeliveryFee = true;
                        return;
                    }
                    // A user pick sets both the customer charge and the partner fee to the service
                    // total, e.g. a total of 30,000 writes 30,000 to both fields and both labels.
                    order.setDeliveryAmount(ahaMoveService.getTotalFee());
                    order.setPartnerDeliveryFee(ahaMoveService.getTotalFee());
                    tvShipMoney.setText(MISACommon.formatAmount(ahaMoveService.getTotalFee()));
                    tvDeliveryPartnerFeeValue.setText(MISACommon.formatAmount(ahaMoveService.getTotalFee()));
                } catch (Exception e) {
                    MISACommon.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // Runs only for AHM orders whose from and to locations pass validation; otherwise it returns
    // without a request and without touching the flag.
    private void calculateFeeAhaMove(@NotNull Order order) {
        try {
            if (!TextUtils.equals(order.getDeliveryForm(), "AHM")) return;
            CalculateFeeAhaMoveParam param = buildParamComputeDeliveryFeeOfAhaMove();
            if (!checkValidComputeDeliveryFeeOfParamAhaMove(param)) {
                return;
            }

            // The blocking dialog stays up until onFailed or onSuccess dismisses it.
            onLoading(true);
            CommonService.getInstance().calculateAhaMoveFee(param, new ICommonListener<List<AhaMoveService>>() {
                @Override
                public void onFailed() {
                    onLoading(false);
                    // On a reload the error is not shown; the partner spinner goes back to index
                    // 0, which runs changeDeliveryPartner for the restaurant entry.
                    if (!isChangeDeliveryFee) {
                        isChangeDeliveryFee = true;
                        spnDeliveryPartner.setSelection(0);
                    } else {
                        new ToastMessageDialog(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
                    }
                }

                @Override
                public void onSuccess(List<AhaMoveService> data) {
                    try {
                        onLoading(false);
                        List<ItemSpinner> listItem = new ArrayList<>();
                        String mess = getString(R.string.common_msg_something_were_wrong);
                        // An empty or null reply returns after closing the dialog, leaving the
                        // previous service list and amounts in place.
                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        // The full reply is stored even if it is cut short below; indices still
                        // match because spinner items are built as a prefix of this list.
                        listAhaMoveService.clear();
                        listAhaMoveService.addAll(data);

                        int selectedPosition = 0;
                        AhaMoveService ahaMoveService;
                        // Builds "name (fee)" labels in reply order and stops at the first
                        // unsuccessful service, whose name becomes the error text. For example,
                        // with replies ok, ok, failed, the spinner shows two items.
                        for (int i = 0; i < data.size(); i++) {
                            ahaMoveService = data.get(i);
                            //Trường hợp tính phí ko thành công
                            if (!ahaMoveService.isSuccess()) {
                                mess = ahaMoveService.getServiceName();
                                break;
                            }
                            String formatServiceName = String.format("%s (%s)", ahaMoveService.getServiceName(), MISACommon.formatAmount(ahaMoveService.getTotalFee()));
                            listItem.add(new ItemSpinner(ahaMoveService.getServiceID(), formatServiceName));
                            boolean isSelected = TextUtils.equals(order.getServiceType(), ahaMoveService.getServiceID());

                            // Only on a reload is the saved service searched for; otherwise
                            // position 0 is chosen, or when nothing matches.
                            if (!isChangeDeliveryFee && isSelected) {
                                selectedPosition = i;
                            }
                        }
                        // An empty label list means the first service already failed, so no option
                        // is offered.
                        if (!listItem.isEmpty()) {
                            listSpinnerAhaMoveServiceItems.clear();
                            listSpinnerAhaMoveServiceItems.addAll(listItem);
                            spinnerAhaMoveService.notifyDataSetChanged();
                            // When the target equals the current position, the order is updated
                            // here directly, since setSelection to the same position may not fire
                            // the listener. In this branch the flag keeps its value and the
                            // partner fee is not changed.
                            if (selectedPosition == spnDeliveryService.getSelectedItemPosition()) {
                                AhaMoveService selectedItem = listAhaMoveService.get(selectedPosition);
                                order.setServiceType(selectedItem.getServiceID());
                                order.setDeliveryAmount(selectedItem.getTotalFee());
                                tvShipMoney.setText(MISACommon.formatAmount(selectedItem.getTotalFee()));
                            }
                            // For a different position, this fires the service listener, which
                            // either re-arms the flag or applies the selected total.
                            spnDeliveryService.setSelection(selectedPosition);
                        } else {
                            // Same fallback as onFailed: a reload returns to index 0, while a
                            // user-chosen AHM switch shows the failing service's name.
                            if (!isChangeDeliveryFee) {
                                isChangeDeliveryFee = true;
                                spnDeliveryPartner.setSelection(0);
                            } else {
                                new ToastMessageDialog(getContext(), mess).show();
                            }
                        }
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    // Builds the request with the COD flag set and the partner code "AHM". The fields hold
    // location IDs, not names.
    @NotNull
    private CalculateFeeAhaMoveParam buildParamComputeDeliveryFeeOfAhaMove() {
        CalculateFeeAhaMoveParam param = new CalculateFeeAhaMoveParam();
        param.setBranchID(MISACommon.getCachedBranchId());

        param.setCOD(true);
        param.setIntegrationApplication(2);
        param.setCompanyCode(MISACommon.getOfflineCompanyCode());
        param.setPartner("AHM");

        // Retries the name-to-ID lookup when initView's attempt left no province, e.g. when the
        // option values were not yet loaded.
        if (TextUtils.isEmpty(fromAddress.getProvinceOrCity())) {
            initFromLocation();
        }
        LocationAhaMove from = new LocationAhaMove();
        from.setProvinceId(fromAddress.getProvinceOrCity());
        from.setDistrictId(fromAddress.getDistrict());
        from.setWardId(fromAddress.getWardOrCommune());

        LocationAhaMove to = new LocationAhaMove();
        to.setProvinceId(toAddress.getProvinceOrCity());
        to.setDistrictId(toAddress.getDistrict());
        to.setWardId(toAddress.getWardOrCommune());

        param.setFrom(from);
        param.setTo(to);
        return param;
    }

    // Shows or hides the shared dialog. Hiding before it was ever created does nothing.
    private void onLoading(boolean isLoading) {
        try {
            if (isLoading) {
                // Created once, not cancelable by back or touch, so the user cannot act on the
                // form while a request is running.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(getActivity());
                    mProgressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                }

                mProgressDialog.show();
            } else if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * check valid thông tin để gọi api tính toán phí ahamove
     *
     * @param param param để gọi api tính toán phí ahamove
     * @return true: hợp lệ, false: nếu ko hợp lệ
     */
    private boolean checkValidComputeDeliveryFeeOfParamAhaMove(CalculateFeeAhaMoveParam param) {
        try {
            LocationAhaMove from = param.getFrom();
            LocationAhaMove to = param.getTo();

            // The restaurant address is checked first, so when both are incomplete only the
            // restaurant message is shown; all three IDs must be non-empty.
            if (from == null || TextUtils.isEmpty(from.getDistrictId()) || TextUtils.isEmpty(from.getProvinceId()) || TextUtils.isEmpty(from.getWardId())) {
                new ToastMessageDialog(getContext(), getString(R.string.message_error_invalid_restaurant_delivery_address)).show();
                return false;
            }
            // The customer side uses the same rule with its own message.
            if (to == null || TextUtils.isEmpty(to.getDistrictId()) || TextUtils.isEmpty(to.getProvinceId()) || TextUtils.isEmpty(to.getWardId())) {
                new ToastMessageDialog(getContext(), getString(R.string.delivery_msg_address_must_not_be_null)).show();
                return false;
            }
            // Both provinces must pass MISACommon.isAhaMoveSupportedProvince, or the address is rejected
            // for AhaMove.
            if (!MISACommon.isAhaMoveSupportedProvince(from.getProvinceId()) || !MISACommon.isAhaMoveSupportedProvince(to.getProvinceId())) {
                new ToastMessageDialog(getContext(), getString(R.string.message_error_invalid_delivery_address_ahamove)).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    // Converts the configured restaurant province, district and ward names to IDs at the city,
    // district and commune levels. A failed lookup is logged and leaves earlier values in place.
    private void initFromLocation() {
        try {
            String provinceOrCityID = SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getProvinceOrCity(), AddressLevel.CITY.getValue());
            String districtID = SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getDistrict(), AddressLevel.DISTRICT.getValue());
            String wardOrCommuneID = SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getWardOrCommune(), AddressLevel.COMMUNE.getValue());

            fromAddress.setProvinceOrCity(provinceOrCityID);
            fromAddress.setDistrict(districtID);
            fromAddress.setWardOrCommune(wardOrCommuneID);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_order_online_delivey_partner_info;
    }

    @Override
    protected String getTAG() {
        return null;
    }


    // The call order matters: binding comes first so views exist, then isTab, which gates the AHM
    // entry in the partner list; both spinners are set up last over their lists.
    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        isTab = getResources().getBoolean(R.bool.isTab);
        // Starts with the AHM-only rows hidden until a partner selection shows them.
        MISACommon.setViewsVisibility(View.GONE, llDeliveryNote, llDeliveryReturnPartner, llDeliveryService);
        initFromLocation();
        initListDeliveryPartner();
        setupSpinnerDeliveryPartner();
        setupSpinnerAhaMoveServiceType();
    }

    // The list is only appended to; index 0 is the restaurant entry, the AHM entry is added at
    // index 1 only when the connection check passes and the device is a tablet, and active
    // database partners follow.
    private void initListDeliveryPartner() {
        listDeliveryPartner.add(AddOrderBusiness.createRestaurantDeliveryPartner());
        if (PermissionManager.getInstance().isAhmConnected() && isTab) {
            listDeliveryPartner.add(AddOrderBusiness.createAhamoveDeliveryPartner());
        }
        // A null or empty result from the database adds nothing, leaving only the built-in
        // entries.
        List<DeliveryPartner> allDeliveryPartnerActive = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
        if (allDeliveryPartnerActive != null && allDeliveryPartnerActive.size() > 0) {
            listDeliveryPartner.addAll(allDeliveryPartnerActive);
        }
    }

    // Locks both spinners when an AHM order is past NOT_PROCESS or isJalbeVia is true. Otherwise
    // it leaves their enabled state unchanged.
    private void checkDisableChangePartner(Order order) {
        try {
            if (order == null) return;
            if ((TextUtils.equals(order.getDeliveryForm(), "AHM")
                    && order.getEOrderStatus() != OrderStatus.NOT_PROCESS) || order.isJalbeVia()) {
                spnDeliveryService.setEnabled(false);
                spnDeliveryPartner.setEnabled(false);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }


    }

    // Copies the note into the order after each edit; a null Editable is stored as an empty
    // string.
    @OnTextChanged(value = R.id.edtDeliveryNote, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void editDeliveryNote(Editable editable) {
        try {
            String deliveryNote = editable != null ? editable.toString() : "";
            order.setDeliveryNote(deliveryNote);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    // Copies the partner order code into the order after each edit, including the clearing done by
    // changeDeliveryPartner.
    @OnTextChanged(value = R.id.edtDeliveryPartnerCode, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void editOrderPartnerCode(Editable editable) {
        try {
            String orderPartnerCode = editable != null ? editable.toString() : "";
            order.setOrderPartnerCode(orderPartnerCode);
        } catch (Exception e) {
            MISACommon.logException(e);
        }

    }

    // Releases the ButterKnife bindings made in initView; the null check covers the case where
    // initView never ran.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    // Shows a fixed help message about the partner fee in a child dialog.
    @OnClick(R.id.ivHelpDeliveryPartnerFee)
    void showHelpForDeliveryPartnerFee() {
        try {
            MessageDialog messageDialog = MessageDialog.createWithMessage(getString(R.string.message_info_delivery_partner_amount));
            messageDialog.show(getChildFragmentManager(), "MessageDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
