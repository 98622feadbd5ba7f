package vn.com.cyretro.qlnhcom.fragment;

import vn.com.cyretro.qlnhcom.IInvoiceDetailProvider;
import vn.com.cyretro.qlnhcom.BaseFragment;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceCoupon;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider,
        TaxInventoryItemListDialog.ITaxDataProvider {

    public boolean isEditMode = false;
    String orderId;
    String invoiceCode;
    private boolean hasApplyManyVatRate = false;

    @Override
    public void initData() {
        try {
            hasApplyManyVatRate = MISACommon.dbOptionValues.isHasApplyManyVATRate();

            canApplyQuantityChanges = PermissionManager.getInstance().isPrintKitchenBarCheck();
            cancelReason = getArguments().getString("sa_cancel_reason");
            isEditMode = getArguments().getBoolean("KEY_EDIT_INVOICE_CANCELLED");

            // Only a Germany login editing a cancelled invoice takes the invoice from arguments;
            // every other case needs an order id.
            if (PermissionManager.getInstance().isGermanyLoggedIn() && isEditMode) {
                String invoiceJSON = getArguments().getString("KEY_SAINVOICE");
                if (MISACommon.isNullOrEmpty(invoiceJSON))
                    throw new NullPointerException("invoice is NULL");
                // The whole invoice comes from the serialized argument, so a blank string or a
                // JSON null both abort setup through the catch below.
                invoice2 = GsonHelper.getGson().fromJson(invoiceJSON, SAInvoice.class);
                if (invoice2 == null)
                    throw new NullPointerException("invoice is NULL");
            } else {
                orderId = getArguments().getString("order_id");
                invoiceCode = getArguments().getString("sa_ref_id");

                // Open Invoice From Order
                if (orderId == null) throw new NullPointerException("order-id is NULL");
            }

            // Lists and calculated details are cleared before loading so a reused fragment does
            // not mix old rows into the new invoice.
            clearInvoiceLists();
            clearCalculatedDetails();

            loadInvoiceData();

            // Coupon re-check runs only for new invoices on non-online orders that are not
            // edit-locked.
            if (!isEditMode) {
                if (MISACommon.isNullOrEmpty(order.getOrderOnlineID()) && !isEditLocked) {
                    SAInvoiceCoupon coupon = invoiceCoupon;
                    if (coupon != null) {
                        checkCouponCode(coupon.getCouponCode());
                    }
                }
            }

        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    private boolean canApplyQuantityChanges;
    Order order;
    String cancelReason;
    private SAInvoice invoice2;
    SAInvoiceCoupon invoiceCoupon;
    private boolean isEditLocked;

}
