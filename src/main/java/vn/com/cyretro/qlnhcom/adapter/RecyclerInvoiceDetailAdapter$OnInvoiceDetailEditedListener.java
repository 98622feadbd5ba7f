/*
 * Callbacks that report edits to the invoice detail row at a given position: a giveaway quantity
 * with a reason, a typed discount with a reason, or removal.
 */
package vn.com.cyretro.qlnhcom.adapter;

import vn.com.cyretro.qlnhcom.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnhcom.object.Reason;

public interface RecyclerInvoiceDetailAdapter$OnInvoiceDetailEditedListener {

    void onGiveawayTaken(int position, double quantityGiveaway, Reason reason);

    void onDiscountTaken(int position, PaymentPromotionDiscountDialog.DiscountType type, double discount, Reason reason);

    void onRemoved(int position);

}
