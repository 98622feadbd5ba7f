/*
 * Reacts to the result of the invoice save started after the membership step. On failure it only
 * hides progress. On success it may update a booking or an online order, sends the invoice out at
 * most once (for a coupon or for a membership), caches the chosen bank account, reloads the map
 * and settles any self order. It then hands over to printing or to applyInvoiceData.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.payment;

import android.text.TextUtils;

import vn.com.cyretro.qlnhcom.business.SelfOrderHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnhcom.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnhcom.mobile.controller.MapMainFragment;
import vn.com.cyretro.qlnhcom.object.SAInvoiceData;

class SaveInvoiceListener implements SaveSAInvoiceListener {
    final MembershipPaymentListener parent;

    SaveInvoiceListener(MembershipPaymentListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailed() {
        try {
            parent.fragment.hideProgressDialog();
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData data) {
        try {
            // Set when a coupon send has started, so the membership check further down does not
            // send the invoice a second time.
            boolean isFiveFoodService = false;
            // The branches are exclusive and checked in order. A booking-delivery order only
            // updates its booking, even when it has a coupon. An online order is marked delivered
            // and is sent only if it has a coupon. Any other order is sent only when it has a
            // coupon.
            if (!TextUtils.isEmpty(parent.fragment.order.getBookingDeliveryID())) {
                parent.fragment.updateBookingDelivery(data);
            } else if (!TextUtils.isEmpty(parent.fragment.order.getOrderOnlineID())) {
                parent.fragment.updateOrderOnlineStatus(parent.fragment.order.getOrderOnlineID(), DeliveryConfirmStatus.DoneDelivery);
                if (parent.fragment.coupon != null) {
                    isFiveFoodService = true;
                    parent.fragment.sendFiveFoodInvoice(data, new FiveFoodReloadListener(this, data));
                }
            } else if (parent.fragment.coupon != null) {
                isFiveFoodService = true;
                parent.fragment.sendFiveFoodInvoice(data, new OrderServiceListener(this, data));
            }

            // The bank account ID is cached under a fixed key only when one is set, so an empty
            // selection keeps the earlier value.
            if (!MISACommon.isNullOrEmpty(parent.fragment.bankAccountId))
                CukcukCache.getInstance().putString("LAST_BANKACCOUNT_ID", parent.fragment.bankAccountId);
            parent.fragment.hideProgressDialog();
            // The map reload and the self-order handling each have their own try block, so a
            // failure there is logged and the printing step still runs.
            try {
                if (MapMainFragment.instance != null)
                    MapMainFragment.instance.reloadCurrentMap();
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            try {
                SelfOrderHelper.paySelfOrder(parent.fragment.order);
                if (!isFiveFoodService && parent.fragment.order.getMemberShipID() > 0
                        && PermissionManager.getInstance().isMemberShipAllowed()) {
                    parent.fragment.sendFiveFoodInvoice(data, new MembershipServiceListener(this, data));
                }
            } catch (Exception e) {
                MISACommon.logException(e);
            }

            // When printInvoice is false only the waiting note is printed and the activity finishes
            // afterwards; otherwise the paid invoice is printed.
            if (!parent.printInvoice) {
                parent.fragment.printWaitingNote(data.getSaInvoice(), new FinishOnDoneListener(this));
            } else {
                parent.fragment.applyInvoiceData(data);
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }
}
