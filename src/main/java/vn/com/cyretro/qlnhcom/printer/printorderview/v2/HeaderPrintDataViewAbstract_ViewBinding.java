/*
 * ButterKnife view binding for HeaderPrintDataViewAbstract. The constructor looks up each header
 * view in source by ID, checks its type, and stores it in the target's field; unbind later clears
 * those fields. ButterKnife locates binding classes by the _ViewBinding suffix on the target class
 * name. The assignments here must match the @BindView fields one for one, because a field declared
 * there but not assigned here stays null after binding.
 */
package vn.com.cyretro.qlnhcom.printer.printorderview.v2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class HeaderPrintDataViewAbstract_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; null afterwards marks the binding as cleared.
     */
    private HeaderPrintDataViewAbstract target;

    /**
     * Must run on the UI thread. Each required lookup throws IllegalStateException naming the
     * quoted field when the ID is missing from source or the view has another type. A layout
     * lacking any required header view therefore fails here rather than later.
     */
    @UiThread
    public HeaderPrintDataViewAbstract_ViewBinding(HeaderPrintDataViewAbstract target, View source) {
        this.target = target;

        // The quoted "field '…'" text is used only in the error message when the lookup fails.
        target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
        target.tvReceipt = Utils.findRequiredViewAsType(source, R.id.tvReceipt, "field 'tvReceipt'", TextView.class);
        target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
        target.lnWaitingNumber = Utils.findRequiredViewAsType(source, R.id.lnWaitingNumber, "field 'lnWaitingNumber'", LinearLayout.class);
        target.tvWaitingNumber = Utils.findRequiredViewAsType(source, R.id.tvWaitingNumber, "field 'tvWaitingNumber'", TextView.class);
        target.tvPrintCount = Utils.findRequiredViewAsType(source, R.id.tvPrintCount, "field 'tvPrintCount'", TextView.class);
        target.lnTable = Utils.findRequiredViewAsType(source, R.id.lnTable, "field 'lnTable'", LinearLayout.class);
        target.tvTable = Utils.findRequiredViewAsType(source, R.id.tvTable, "field 'tvTable'", TextView.class);
        target.llOrderNoCenter = Utils.findRequiredViewAsType(source, R.id.llOrderNoCenter, "field 'llOrderNoCenter'", LinearLayout.class);
        target.tvOrderNoCenter = Utils.findRequiredViewAsType(source, R.id.tvOrderNoCenter, "field 'tvOrderNoCenter'", TextView.class);
        target.lnOrderNo = Utils.findRequiredViewAsType(source, R.id.lnOrderNo, "field 'lnOrderNo'", LinearLayout.class);
        target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
        target.lnOrderEmployee = Utils.findRequiredViewAsType(source, R.id.lnOrderEmployee, "field 'lnOrderEmployee'", LinearLayout.class);
        target.tvOrderEmployee = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployee, "field 'tvOrderEmployee'", TextView.class);
        target.lnNumberCustomer = Utils.findRequiredViewAsType(source, R.id.lnNumberCustomer, "field 'lnNumberCustomer'", LinearLayout.class);
        target.tvNumberCustomer = Utils.findRequiredViewAsType(source, R.id.tvNumberCustomer, "field 'tvNumberCustomer'", TextView.class);
        target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
        target.lnFromTime = Utils.findRequiredViewAsType(source, R.id.lnFromTime, "field 'lnFromTime'", LinearLayout.class);
        target.tvFromTime = Utils.findRequiredViewAsType(source, R.id.tvFromTime, "field 'tvFromTime'", TextView.class);
        target.lnDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDateReceipt, "field 'lnDeliveryDateReceipt'", LinearLayout.class);
        target.tvDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateReceipt, "field 'tvDeliveryDateReceipt'", TextView.class);
        target.lnCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.lnCustomerReceipt, "field 'lnCustomerReceipt'", LinearLayout.class);
        target.tvCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvCustomerReceipt, "field 'tvCustomerReceipt'", TextView.class);
        // The only optional lookup, matching the Nullable field: a missing lnTelephoneReceipt
        // yields null instead of an exception.
        target.lnTelephoneReceipt = Utils.findOptionalViewAsType(source, R.id.lnTelephoneReceipt, "field 'lnTelephoneReceipt'", LinearLayout.class);
        // The telephone text view stays required, so a layout must still contain
        // tvTelephoneReceipt even when the row around it is absent.
        target.tvTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceipt, "field 'tvTelephoneReceipt'", TextView.class);
        target.lnNoteReceipt = Utils.findRequiredViewAsType(source, R.id.lnNoteReceipt, "field 'lnNoteReceipt'", LinearLayout.class);
        target.tvNoteReceipt = Utils.findRequiredViewAsType(source, R.id.tvNoteReceipt, "field 'tvNoteReceipt'", TextView.class);
        target.tvKitchenName = Utils.findRequiredViewAsType(source, R.id.tvKitchenName, "field 'tvKitchenName'", TextView.class);
        target.lnSender = Utils.findRequiredViewAsType(source, R.id.lnSender, "field 'lnSender'", LinearLayout.class);
        target.tvSender = Utils.findRequiredViewAsType(source, R.id.tvSender, "field 'tvSender'", TextView.class);
        target.lnReSender = Utils.findRequiredViewAsType(source, R.id.lnReSender, "field 'lnReSender'", LinearLayout.class);
        target.tvReSender = Utils.findRequiredViewAsType(source, R.id.tvReSender, "field 'tvReSender'", TextView.class);
        // The lookup uses the layout ID frag_layout_title_listview for lnTitleListView, and the
        // next line likewise uses a differently named ID for the times-sent header.
        target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
        target.lnTitleListViewTimesSendKitchen = Utils.findRequiredViewAsType(source, R.id.frag_layout_header_listview_times_send_kitchen, "field 'lnTitleListViewTimesSendKitchen'", LinearLayout.class);
        target.lnOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.lnOrderPartnerCode, "field 'lnOrderPartnerCode'", LinearLayout.class);
        target.tvOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.tvOrderPartnerCode, "field 'tvOrderPartnerCode'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HeaderPrintDataViewAbstract target = this.target;
        // A second unbind on the same binding throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the guard above trips on any later call.
        this.target = null;

        target.tvReceiptDate = null;
        target.tvReceipt = null;
        target.tvDeliveryReceipt = null;
        target.lnWaitingNumber = null;
        target.tvWaitingNumber = null;
        target.tvPrintCount = null;
        target.lnTable = null;
        target.tvTable = null;
        target.llOrderNoCenter = null;
        target.tvOrderNoCenter = null;
        target.lnOrderNo = null;
        target.tvOrderNo = null;
        target.lnOrderEmployee = null;
        target.tvOrderEmployee = null;
        target.lnNumberCustomer = null;
        target.tvNumberCustomer = null;
        target.lnReceiptDate = null;
        target.lnFromTime = null;
        target.tvFromTime = null;
        target.lnDeliveryDateReceipt = null;
        target.tvDeliveryDateReceipt = null;
        target.lnCustomerReceipt = null;
        target.tvCustomerReceipt = null;
        // Set to null like the required fields, whether or not the optional lookup found the view.
        target.lnTelephoneReceipt = null;
        target.tvTelephoneReceipt = null;
        target.lnNoteReceipt = null;
        target.tvNoteReceipt = null;
        target.tvKitchenName = null;
        target.lnSender = null;
        target.tvSender = null;
        target.lnReSender = null;
        target.tvReSender = null;
        target.lnTitleListView = null;
        target.lnTitleListViewTimesSendKitchen = null;
        target.lnOrderPartnerCode = null;
        target.tvOrderPartnerCode = null;
    }
}
