/*
 * Binds a BookingDeliveryDetailFragment to its inflated layout. The constructor looks up each
 * required view by id in the source view, casts it to the field's type and stores it on the
 * fragment. Five of those views also get debounced click listeners that call fragment methods:
 * accept, reject, edit booking, edit order and total amount info. Its own references to those five
 * views let unbind detach the listeners after the fragment's fields are cleared. unbind may run
 * once; a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnhcom.module.bookingdelivery.ui.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.IconButton;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

public class BookingDeliveryDetailFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private BookingDeliveryDetailFragment target;

    /**
     * The five clickable views are kept here as well as on the fragment, because unbind nulls the
     * fragment's fields before it removes the listeners.
     */
    private View viewBtnAccept;

    private View viewBtnReject;

    private View viewIbEdit;

    private View viewIbEditOrder;

    private View viewImbTotalAmount;

    @UiThread
    public BookingDeliveryDetailFragment_ViewBinding(final BookingDeliveryDetailFragment target, View source) {
        this.target = target;

        View view;
        target.viewAction = Utils.findRequiredViewAsType(source, R.id.layout_two_button, "field 'viewAction'", LinearLayout.class);
        // Looked up once, then used both for the btnAccept field and as the click target. castView
        // checks that the view really is a Button.
        view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'confirmBookingDelivery'");
        target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
        viewBtnAccept = view;
        // A DebouncingOnClickListener drops clicks that follow too quickly, so a fast double tap
        // on Accept leads to a single confirmBookingDelivery call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmBookingDelivery();
            }
        });
        // The view with the cancel-button id fills the btnReject field. Its click calls
        // openRejectBookingDeliveryDialog.
        view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnReject' and method 'openRejectBookingDeliveryDialog'");
        target.btnReject = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnReject'", Button.class);
        viewBtnReject = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openRejectBookingDeliveryDialog();
            }
        });
        // Same pattern for the edit icon: the view is cast to IconButton, stored, and wired to
        // onEditBookingDeliveryViewClick.
        view = Utils.findRequiredView(source, R.id.ibEdit, "field 'ibEdit' and method 'onEditBookingDeliveryViewClick'");
        target.ibEdit = Utils.castView(view, R.id.ibEdit, "field 'ibEdit'", IconButton.class);
        viewIbEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditBookingDeliveryViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibEditOrder, "field 'ibEditOrder' and method 'onEditOrderViewClick'");
        target.ibEditOrder = Utils.castView(view, R.id.ibEditOrder, "field 'ibEditOrder'", IconButton.class);
        viewIbEditOrder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditOrderViewClick();
            }
        });
        // The total amount control is an ImageView, not a button. It still gets a debounced click
        // that calls onViewTotalAmountInfo.
        view = Utils.findRequiredView(source, R.id.imbTotalAmount, "field 'imbTotalAmount' and method 'onViewTotalAmountInfo'");
        target.imbTotalAmount = Utils.castView(view, R.id.imbTotalAmount, "field 'imbTotalAmount'", ImageView.class);
        viewImbTotalAmount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewTotalAmountInfo();
            }
        });
        // The views from here on have no listener, so each one is only looked up and cast to its
        // field type.
        target.rvOrderDetailList = Utils.findRequiredViewAsType(source, R.id.rvOrderDetailList, "field 'rvOrderDetailList'", RecyclerView.class);
        target.vLoadingHolder = Utils.findRequiredViewAsType(source, R.id.vLoadingHolder, "field 'vLoadingHolder'", LoadingHolderLayout.class);
        target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tvCustomerName, "field 'tvCustomerName'", TextView.class);
        target.tvCustomerNumberPhone = Utils.findRequiredViewAsType(source, R.id.tvCustomerNumberPhone, "field 'tvCustomerNumberPhone'", TextView.class);
        target.tvCustomerAddress = Utils.findRequiredViewAsType(source, R.id.tvCustomerAddress, "field 'tvCustomerAddress'", TextView.class);
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
        target.tvTimeLabel = Utils.findRequiredViewAsType(source, R.id.tvTimeLabel, "field 'tvTimeLabel'", TextView.class);
        target.tvDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tvDeliveryTime, "field 'tvDeliveryTime'", TextView.class);
        target.tvPaymentTypeName = Utils.findRequiredViewAsType(source, R.id.tvPaymentTypeName, "field 'tvPaymentTypeName'", TextView.class);
        target.llAddress = Utils.findRequiredViewAsType(source, R.id.llAddress, "field 'llAddress'", LinearLayout.class);
        target.tvPaymentStatus = Utils.findRequiredViewAsType(source, R.id.tvPaymentStatus, "field 'tvPaymentStatus'", TextView.class);
        target.llPaymentType = Utils.findRequiredViewAsType(source, R.id.llPaymentType, "field 'llPaymentType'", LinearLayout.class);
        target.llTotalAmount = Utils.findRequiredViewAsType(source, R.id.llTotalAmount, "field 'llTotalAmount'", LinearLayout.class);
        target.tvTotalAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountLabel, "field 'tvTotalAmountLabel'", TextView.class);
        target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied to a local before this.target is cleared. The fields can still be
        // nulled through the local, while any later unbind sees null and throws.
        BookingDeliveryDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view references means the fragment no longer holds the old view hierarchy
        // once its view is destroyed.
        target.viewAction = null;
        target.btnAccept = null;
        target.btnReject = null;
        target.ibEdit = null;
        target.ibEditOrder = null;
        target.imbTotalAmount = null;
        target.rvOrderDetailList = null;
        target.vLoadingHolder = null;
        target.tvCustomerName = null;
        target.tvCustomerNumberPhone = null;
        target.tvCustomerAddress = null;
        target.tvNote = null;
        target.tvTimeLabel = null;
        target.tvDeliveryTime = null;
        target.tvPaymentTypeName = null;
        target.llAddress = null;
        target.tvPaymentStatus = null;
        target.llPaymentType = null;
        target.llTotalAmount = null;
        target.tvTotalAmountLabel = null;
        target.tvTotalAmount = null;

        // Listeners are removed through the held views because the fragment's fields were already
        // cleared above. Each listener captures target, so a listener left in place would keep the
        // fragment reachable from the view.
        viewBtnAccept.setOnClickListener(null);
        viewBtnAccept = null;
        viewBtnReject.setOnClickListener(null);
        viewBtnReject = null;
        viewIbEdit.setOnClickListener(null);
        viewIbEdit = null;
        viewIbEditOrder.setOnClickListener(null);
        viewIbEditOrder = null;
        viewImbTotalAmount.setOnClickListener(null);
        viewImbTotalAmount = null;
    }
}
