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
import androidx.fragment.app.e_2;

import g3.a_2;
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
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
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
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

/**
 * Class: Màn hình giao hàng
 */
public class DeliveryInfoDialog extends e_2 implements View.OnClickListener {
    private CAReceipt caReceipt;
    private TextView totalAmountText;
    private ProgressDialog progressDialog;
    private BADeposit deposit;
    private Spinner partnerSpinner;
    private EditText kitchenNoteEditText;
    private Spinner ahaMoveSpinner;
    private Customer customer;
    private LinearLayout addressLayout;
    private LinearLayout deliveryAddressLayout;
    private IDeliveryInfoArgs args;
    private LinearLayout deliveryFeeLayout;
    private LinearLayout deliveryNoteLayout;
    private TextView deliveryFeeView;
    private Button acceptButton;
    private TextView deliveryPartnerAmountText;
    private Button cancelButton;
    private TextView deliveryReturnPartnerText;
    private Button takeDepositButton;
    private TextView driverInfoLabel;
    private LinearLayout noteKitchenLayout;
    private LinearLayout deliveryContent;
    private LinearLayout ahaMoveLayout;
    private LinearLayout cityLayout;
    private LinearLayout deliveryPartnerLayout;
    private LinearLayout districtLayout;
    private LinearLayout deliveryDetailLayout;
    private LinearLayout wardLayout;
    private ImageView addCustomerImage;
    private Spinner citySpinner;
    private DepositTakeMoneyObject depositObject;
    private Spinner districtSpinner;
    private String depositNote;
    private Spinner wardSpinner;
    private EditText addressEditText;
    private Spinner streetSpinner;
    private EditText noteEditText;
    private UnitSpinnerAdapter3 provinceAdapter;
    private Order originalOrder;
    private UnitSpinnerAdapter3 districtAdapter;
    private LinearLayout nameLayout;
    private UnitSpinnerAdapter3 wardAdapter;
    private MISAAutoCompleteTextViewSearch customerSearchView;
    private UnitSpinnerAdapter3 streetAdapter;
    private ShiftRecord shiftRecord;
    private List<ItemSpinner> cityItems;
    private List<ItemSpinner> districtItems;
    private List<ItemSpinner> wardItems;
    private ListviewSearchCustomerAdapter customerAdapter;
    private List<ItemSpinner> serviceItems;
    private boolean isEditMode;
    private a_2 disposable;
    private List<Location> locationList;
    private String cityId;
    private String districtCode;
    private String selectedWardID;
    private InputCouponCodeView couponCodeView;
    private DeliveryAddress deliveryAddress;
    private LinearLayout couponLayout;
    private AhaMoveService selectedService;
    private TextView titleText;
    private List<AhaMoveService> ahaMoveServices;
    private TextView dateText;
    private TextView deliveryPartnerByChannelText;
    private DeliveryAddress customerDeliveryAddress;
    private Spinner partnerAllSpinner;
    private TextView timeText;
    private TextView couponMessageText;
    private LinearLayout depositLayout;
    private EditText nameEditText;
    private LinearLayout bankLayout;
    private EditText phoneEditText;
    private LinearLayout cardLayout;
    private RadioGroup deliveryTypeRadioGroup;
    private LinearLayout optionalLayout;
    private RadioButton atRestaurantRadio;
    private LinearLayout cashLayout;
    private RadioButton deliveryRadio;
    private LinearLayout codLayout;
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
    private boolean hasMembership5Food = true;
    private List<Customer> customerList = new ArrayList<>();
    private int depositType = 0;
    private double depositAmount = 0.0;
    private int customerPage = 0;
    private Handler handler = new Handler();
    private boolean isSearching = false;
    private boolean isLoaded = false;
    private boolean customerAddedFlag = false;
    private boolean isAhaMoveEnabled = false;
    private int selectedPartnerPosition = -1;
    private boolean isPartnerChanged = false;
    private DeliveryPartner defaultDeliveryPartner = null;
    private final a_2 compositeDisposable = new a_2();
    /**
     * Picking a customer from search sets the customer, copies its ID and name onto any open
     * deposit, and, for delivery orders only, loads that customer's default address.
     */
    private ListviewSearchCustomerAdapter.ICustomerClick customerClickListener = new ListviewSearchCustomerAdapter.ICustomerClick() {
        @Override
        public void onItemClick(Customer customer) {
            try {
                customerAddedFlag = true;
                MISACommon.hideKeyboardFromViewAndContext(customerSearchView, context);
                DeliveryInfoDialog.this.customer = customer;
                selectCustomer(DeliveryInfoDialog.this.customer);
                if (depositObject != null) {
                    depositObject.setCustomerId(DeliveryInfoDialog.this.customer.getCustomerID());
                    depositObject.setCustomerName(DeliveryInfoDialog.this.customer.getCustomerName());
                }
                // Posted so the focus clear, the dropdown close and the keyboard hide run after
                // the click event is done; the pending search callbacks on the handler are dropped
                // here so a late search cannot reopen the dropdown.
                customerSearchView.post(new Runnable() {
                    @Override
                    public void run() {
                        customerSearchView.clearFocus();
                        customerSearchView.hideDropDown();
                        handler.removeCallbacksAndMessages(null);
                        KeyboardUtils.hideSoftInputDelayed(getActivity(), customerSearchView);
                    }
                });
                if (deliveryRadio.isChecked()) {
                    deliveryAddress = SQLiteDeliveryAddressBL.getInstance().getDeliveryAddressDefault(DeliveryInfoDialog.this.customer.getCustomerID());
                    fillDeliveryAddress(deliveryAddress);
                }
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                handleActionClick();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    private View.OnClickListener viewClickListener = view -> handleViewClick(view);
    /**
     * An admin with no open shift must open one before the deposit amount changes; the new shift
     * record is stored so the deposit can be tied to it.
     */
    private View.OnClickListener btnSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    // If the shift dialog is cancelled, nothing happens and the deposit change is
                    // dropped.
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
     * Taking more deposit checks first: an admin with no open shift goes through the admin confirm
     * path, and everyone else through the normal delivery confirm.
     */
    private View.OnClickListener addDepositListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    confirmAdminDepositAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                } else {
                    confirmDeliveryAction(DepositAction.TAKE_MORE_DEPOSIT_MONEY);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Same routing as taking more deposit, but for a refund.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.hideKeyboardFromViewAndContext(v, getContext());
                if (AppController.currentRole == LoginRoleType.ADMIN && !AppController.isShiftOpened()) {
                    confirmAdminDepositAction(DepositAction.REFUND_DEPOSIT_MONEY);
                } else {
                    confirmDeliveryAction(DepositAction.REFUND_DEPOSIT_MONEY);
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        }
    };
    /**
     * Deleting the deposit also needs an open shift for an admin; the deletion runs only after the
     * shift dialog is accepted.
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
    private OrderActionType2 bookingType = OrderActionType2.EDIT_ORDER;
    private Context context;
    private Calendar calendar;
    private Order order;
    private String orderId;
    private String memberCardNo;
    private String customerTel;
    private String customerId;
    private String customerName;
    private OrderType eOrderType;

    /**
     * Opens the add or edit dialog for the current customer, so customer must not be null here. On
     * success the saved address becomes the selected one and the delivery fees are fetched again,
     * since they depend on the address.
     */
    private void saveDeliveryAddress(DeliveryAddress deliveryAddres) {
        try {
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
     * Runs listener.onCredentialSuccess() straight away unless the action is something other than
     * TAKE_DEPOSIT_MONEY and both manager-confirm permissions are on; in that case the change
     * first goes to a manager for approval and the listener is handed to that confirm dialog.
     */
    private void confirmDepositChange(DepositTakeMoneyObject deposit, DepositAction typeDeposit, double deposit2, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (typeDeposit != DepositAction.TAKE_DEPOSIT_MONEY
                    && PermissionManager.getInstance().isConfirmDeleteDeposit()
                    && PermissionManager.getInstance().isConfirmOnAppManagerVietnam()) {
                // Stays 0 for any action without a case below, so the manager sees the deposit
                // going to zero.
                double newDeposit = 0;
                switch (typeDeposit) {
                    case EDIT_DEPOSIT_MONEY:
                        // Editing replaces the amount, so the new deposit is the entered value
                        // itself: 500,000 becomes whatever was typed, say 300,000.
                        newDeposit = deposit2;
                        break;
                    case TAKE_MORE_DEPOSIT_MONEY:
                        // Taking more adds to the current deposit: 500,000 plus 200,000 gives
                        // 700,000.
                        newDeposit = PreciseNumber.add2(deposit.getAmount(), deposit2).getValue();
                        break;
                    case REFUND_DEPOSIT_MONEY:
                        // A refund lowers the current deposit: 500,000 minus 200,000 gives
                        // 300,000.
                        newDeposit = PreciseNumber.subtract2(deposit.getAmount(), deposit2).getValue();
                        break;
                    case DELETE_DEPOSIT:
                        // Deleting is worked out the same way as a refund, with the amount passed
                        // in subtracted from the current deposit.
                        newDeposit = PreciseNumber.subtract2(deposit.getAmount(), deposit2).getValue();
                        break;
                }
                // The request carries the order with the old and new amounts and is sent as JSON,
                // so both sides of the change are on record for the manager.
                RequestConfirmManagerParam.RequestConfirmEditDeposit requestConfirmEditDeposit = new RequestConfirmManagerParam.RequestConfirmEditDeposit(order, deposit.getAmount(), newDeposit);
                RequestManagerConfirmDialog confirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_DEPOSIT, GsonHelper.getGson().toJson(requestConfirmEditDeposit));
                // The waiting message shows the old amount, the new amount and the order number,
                // in the order the string resource expects.
                confirmDialog.setFormatArgsArray(R.string.request_manager_confirm_waiting_msg_confirm_edit_deposit_order, MISACommon.formatAmount(deposit.getAmount()), MISACommon.formatAmount(newDeposit), order.getOrderNo());
                confirmDialog.setConfirmOrderListener(listener);
                confirmDialog.show(getChildFragmentManager());
            } else {
                listener.onCredentialSuccess();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * An address list needs a customer, so without one only a toast is shown. An empty ID means no
     * address is selected yet.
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
                    showAddCustomerDialog();
                }

                @Override
                public void onSelectDone(DeliveryAddress deliveryAddress) {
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
     * The optional section is shown only when hasMembership5Food is set; the payment layouts are
     * always shown, and the final call decides which delivery fields are visible.
     */
    private void showDeliveryDetails() {
        try {
            deliveryDetailLayout.setVisibility(View.VISIBLE);
            if (hasMembership5Food) {
                optionalLayout.setVisibility(View.VISIBLE);
            }
            cashLayout.setVisibility(View.VISIBLE);
            codLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.VISIBLE);
            updateDeliveryFieldsVisibility();
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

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
     * Wraps OpenShiftDialog so the caller's accept runs only after a successful open. The shift is
     * marked open and the dialog closed before the callback, so a check inside the callback sees
     * the open shift.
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
                        // A failed open leaves the dialog showing and does not call the caller's
                        // listener.
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong));
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    try {
                        // The caller is told first, and the dialog is dismissed afterwards.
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
     * Starts the keyboard from the text already shown, with 0.0 as the default. Only an accepted
     * value is formatted as money and written back, and cancel leaves the text as it was.
     */
    private void showReturnPartnerKeyboard() {
        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(context, MISACommon.getTextViewValue(deliveryReturnPartnerText), 0.0, context.getString(R.string.label_delivery_return_partner),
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
        // The toast is pushed down by a dimension resource so it sits below the top of the
        // delivery screen.
        int topMargin = (int) getResources().getDimension(R.dimen.toast_delivery_margin_top);
        MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), text, topMargin);
        messageDialog2.show();
    }
}
