/*
 * Hosts the order editing fragment in its own screen and guards the ways out of it. onCreateData
 * reads the order and invoice IDs, the cancel reason and two flags from the intent. onViewCreated
 * builds the fragment from those values, so it needs onCreateData to have run first. It then gives
 * the fragment the toolbar views through IQSToolbarArgs and adds it to the layout. Back, from the
 * toolbar or from the system, goes through showConfirmBeforeBack. The fragment field is
 * package-visible so ConfirmDialogListener and OpenShiftListener can check its items and call
 * saveAndNavigate.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.editorder;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import anypos.AnyPosChecker;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.business.OrderInvoiceBusiness;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.ConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.OrderListMode;
import vn.com.cyretro.qlnhcom.fragment.PaymentFragment;
import vn.com.cyretro.qlnhcom.mobile.common.KeyboardUtils;
import vn.com.cyretro.qlnhcom.quickservice.IQSToolbarArgs;
import vn.com.cyretro.qlnhcom.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnhcom.quickservice.viewcontroller.order.QSAddOrderFragment;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnhcom.view.OrderTypeToggleButton;

public class EditOrderActivity extends BaseActivity {

    private ImageView backButton;
    private ImageView clearSearchButton;
    private AutoCompleteForGrridView searchTextView;
    private Spinner sortSpinner;
    private TextView titleToolbar;
    private LinearLayout mainButtonLayout;
    private OrderTypeToggleButton orderTypeToggle;

    /**
     * Filled from the intent in onCreateData. A missing string extra leaves the field null.
     */
    private String orderId;
    private String refId;
    private String cancelReason;
    /**
     * When true, leaving always asks for confirmation and never offers to save.
     */
    private boolean isEditCancelledInvoice = false;
    private boolean isFromDeliveryBook = false;

    /**
     * Does nothing while the fragment is missing or not visible, so back presses are ignored then.
     * For a normal edit, it prompts only when there are unsaved changes and otherwise calls
     * onNothingChanged at once. For a cancelled-invoice edit, it always asks, and Yes finishes the
     * activity without saving.
     */
    private void showConfirmBeforeBack(final QSAddOrderActivity.IAddOrderNavigate navigate) {
        if (addOrderFragment == null || !addOrderFragment.isVisible()) {
            return;
        }
        if (!isEditCancelledInvoice) {
            if (addOrderFragment.hasUnsavedChanges()) {
                ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.qs_edit_order_save_before_back_to_list_order),
                        getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new ConfirmDialogListener(this, navigate));
                dialog.setTitle(getString(R.string.url_app));
                dialog.show(getSupportFragmentManager());
            } else {
                navigate.onNothingChanged();
            }
        } else {
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.payment_dialog_are_you_sure_cancel_edit_bill),
                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            try {
                                finish();
                            } catch (Exception ex) {
                                MISACommon.logException(ex);
                            }
                        }

                        // Declining keeps the editor open, and nothing else happens.
                        @Override
                        public void clickButtonNegative(int id) {

                        }
                    });
            dialog.setTitle(getString(R.string.url_app));
            dialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Expects addOrderFragment to be non-null, since it is used without a check. If the order info
     * is incomplete, it shows the delivery-info dialog and calls itself again when input
     * completes, so the check repeats until the info is complete. The invoice and the after-paid
     * flag then go to continueSavePaymentIfPermitted, and only onContinueSavePayment acts on the
     * result.
     */
    final void saveAndNavigate(final QSAddOrderActivity.IAddOrderNavigate navigate) {
        if (!addOrderFragment.isOrderInfoComplete()) {
            addOrderFragment.showDeliveryInfoDialog(new QSAddOrderFragment.onInputDeliveryInfoCallback() {
                @Override
                public void onInputCompleted() {
                    try {
                        saveAndNavigate(navigate);
                    } catch (Exception ex) {
                        MISACommon.logException(ex);
                    }
                }
            });
            return;
        }
        OrderInvoiceBusiness.continueSavePaymentIfPermitted(this, addOrderFragment.getOrderWrapper().getSaInvoice(), addOrderFragment.isEditInvoiceAfterPaid(), new PaymentFragment.IPaymentCallback() {
            public void onContinuePaymentWithContinuousRefNo() {
            }

            public void onSavePaymentBillDraft(boolean isQSOrderDraft) {
            }

            @Override
            public void onContinueSavePayment(boolean fromPayment) {
                try {
                    addOrderFragment.setFromOrderList(fromPayment);
                    addOrderFragment.saveOrder(false, null, false, false, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigate.onNothingChanged();
                        }
                    }, 200L);
                } catch (Exception ex) {
                    MISACommon.logException(ex);
                }
            }

            public void onConflictWhenGetRefNo() {
            }

            public void onGetPaymentContinuousError() {
            }
        });
    }

    /**
     * Package-visible and created in onViewCreated. It stays null before that, or if creation
     * throws.
     */
    QSAddOrderFragment addOrderFragment;

    @Override
    public void initView() {
        try {
            backButton = findViewById(R.id.ibnOpenDrawerNavigation);
            searchTextView = findViewById(R.id.frag_add_order_txtSearch);
            sortSpinner = findViewById(R.id.frag_order_first_spinner);
            clearSearchButton = findViewById(R.id.frag_add_order_imgClear);
            titleToolbar = findViewById(R.id.tvTitleToolbar);
            mainButtonLayout = findViewById(R.id.llQSMainButton);
            orderTypeToggle = findViewById(R.id.tbChangeOrderType);

            // Hides the main button bar when the layout has one.
            if (mainButtonLayout != null) {
                mainButtonLayout.setVisibility(View.GONE);
            }
            // Reuses the drawer button as a back button.
            backButton.setImageResource(R.drawable.back_button);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Hides the keyboard before any confirmation dialog appears.
                        KeyboardUtils.hideKeyboardDelayed(EditOrderActivity.this);
                        showConfirmBeforeBack(new QSAddOrderActivity.IAddOrderNavigate() {
                            @Override
                            public void onNothingChanged() {
                                // Leaving from the toolbar finishes the activity, while system
                                // back calls super.onBackPressed instead.
                                finish();
                            }

                            @Override
                            public void onOK(int id) {

                            }

                            @Override
                            public void onCancel(int id) {

                            }
                        });
                    } catch (Exception e) {
                        MISACommon.logException(e);
                    }
                }
            });
            // When only online ordering is permitted, the order-type toggle offers just take-away
            // and delivery.
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                orderTypeToggle.setElements(new String[]{getString(R.string.order_list_spn_take_away), getString(R.string.order_list_spn_delivery)});
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            showConfirmBeforeBack(new QSAddOrderActivity.IAddOrderNavigate() {
                @Override
                public void onNothingChanged() {
                    // Calls the superclass directly; calling onBackPressed would re-enter this
                    // override and prompt again.
                    EditOrderActivity.super.onBackPressed();
                }

                @Override
                public void onOK(int id) {

                }

                @Override
                public void onCancel(int id) {

                }
            });
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onCreateData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("QSOrderID");
        refId = intent.getStringExtra("QSRefID");
        cancelReason = intent.getStringExtra("sa_cancel_reason");
        // Both flags default to false when the extra is absent.
        isEditCancelledInvoice = intent.getBooleanExtra("KEY_EDIT_INVOICE_CANCELLED", false);
        isFromDeliveryBook = intent.getBooleanExtra("KEY_IS_FROM_ACTION_DELIVERING_DELIVERY_BOOK", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the checker only when it reports itself active.
        if (AnyPosChecker.isActive()) {
            AnyPosChecker.release();
        }
    }

    @Override
    public void onViewCreated() {
        try {
            // A cancelled-invoice edit opens the fragment in the cancelled-invoice list mode, and
            // every other edit uses the order list mode.
            OrderListMode mode = isEditCancelledInvoice ? OrderListMode.LIST_INVOICE_CANCELLED : OrderListMode.LIST_ORDER;
            addOrderFragment = QSAddOrderFragment.newInstanceWithRef(orderId, refId, mode, cancelReason, isFromDeliveryBook);

            // The fragment reaches the activity's toolbar views through these getters, which
            // return the fields set in initView.
            addOrderFragment.setToolbarArgs(new IQSToolbarArgs() {
                @Override
                public AutoCompleteForGrridView getAutoCompleteForGrridViewRef() {
                    return searchTextView;
                }

                @Override
                public Spinner getSpinnerSortTypeRef() {
                    return sortSpinner;
                }

                @Override
                public ImageView getClearSearchButton() {
                    return clearSearchButton;
                }

                @Override
                public TextView getTitleToolbar() {
                    return titleToolbar;
                }

                @Override
                public OrderTypeToggleButton getChangeOrderTypeToggle() {
                    return orderTypeToggle;
                }
            });
            // Tagged with the class's simple name. commit schedules the add rather than running it
            // at once, and until the fragment is visible, showConfirmBeforeBack ignores back.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frmEditOrderMain, addOrderFragment, QSAddOrderFragment.class.getSimpleName())
                    .commit();

        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_qs_edit_order;
    }

}
