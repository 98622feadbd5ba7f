/*
 * Wires the hand-over screen's widgets to HandOverOrderMobileActivity: the constructor looks up
 * each required view in the given root, stores it in the activity's fields and attaches click
 * listeners that call the activity's handlers, and unbind reverses this. The six view-typed fields
 * keep the clicked views so unbind can detach their listeners after the activity's own references
 * are cleared. Binding must happen after the activity's layout is set, and unbind may run only
 * once per instance.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

public class HandOverOrderMobileActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value here is how a second unbind call is detected.
     */
    private HandOverOrderMobileActivity target;

    /**
     * Each of these holds one clickable view bound below, kept only so unbind can remove its
     * listener; imgBtnBack and btnCancel have no activity field, so these are their only
     * references.
     */
    private View view7f0904c6;
    private View view7f090459;
    private View view7f090e21;
    private View view7f0900e3;
    private View view7f09044e;
    private View view7f0900a9;

    @UiThread
    public HandOverOrderMobileActivity_ViewBinding(HandOverOrderMobileActivity target) {
        // Uses the window's decor view as the search root, so every id below must be in the
        // activity's inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HandOverOrderMobileActivity_ViewBinding(final HandOverOrderMobileActivity target, View source) {
        this.target = target;

        View view;
        target.spnOrderStatus = Utils.findRequiredViewAsType(source, R.id.spnOrderStatus, "field 'spnOrderStatus'", Spinner.class);
        target.spnSearchType = Utils.findRequiredViewAsType(source, R.id.spnSearchType, "field 'spnSearchType'", Spinner.class);
        target.viewDividerSpinner = Utils.findRequiredView(source, R.id.view_divider_spinner, "field 'viewDividerSpinner'");
        // findRequiredView throws IllegalStateException naming this description when the id is
        // absent, so a layout missing any of these ids fails at bind time rather than later with a
        // null field.
        view = Utils.findRequiredView(source, R.id.imgSearch, "field 'imgSearch' and method 'onClickSearch'");
        target.imgSearch = Utils.castView(view, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
        view7f0904c6 = view;
        // Debouncing ignores a repeat tap that arrives before the previous one has been handled,
        // so a quick double tap runs onClickSearch once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText' and method 'onClearSearchText'");
        target.imgBtnClearSearchText = Utils.castView(view, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText'", ImageView.class);
        view7f090459 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearSearchText();
            }
        });
        target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", AutoCompleteForRecycleViewAllOrder.class);
        view = Utils.findRequiredView(source, R.id.tvCheckAll, "field 'tvCheckAll' and method 'checkAll'");
        target.tvCheckAll = Utils.castView(view, R.id.tvCheckAll, "field 'tvCheckAll'", TextView.class);
        view7f090e21 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkAll();
            }
        });
        target.rcHandOver = Utils.findRequiredViewAsType(source, R.id.rcHandOver, "field 'rcHandOver'", RecyclerView.class);
        target.tvTotalSelected = Utils.findRequiredViewAsType(source, R.id.tvTotalSelected, "field 'tvTotalSelected'", TextView.class);
        // The view with id btnOk is stored as btnHandOver and triggers onHandOver; the field and
        // id names differ here.
        view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnHandOver' and method 'onHandOver'");
        target.btnHandOver = Utils.castView(view, R.id.btnOk, "field 'btnHandOver'", Button.class);
        view7f0900e3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHandOver();
            }
        });
        // Both the back image and the cancel button run onCancel; neither is stored on the
        // activity.
        view = Utils.findRequiredView(source, R.id.imgBtnBack, "method 'onCancel'");
        view7f09044e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancel'");
        view7f0900a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HandOverOrderMobileActivity target = this.target;
        // A second unbind fails here instead of dereferencing null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spnOrderStatus = null;
        target.spnSearchType = null;
        target.viewDividerSpinner = null;
        target.imgSearch = null;
        target.imgBtnClearSearchText = null;
        target.edSearch = null;
        target.tvCheckAll = null;
        target.rcHandOver = null;
        target.tvTotalSelected = null;
        target.btnHandOver = null;

        // Listeners are removed so the views no longer hold the anonymous classes that capture the
        // activity.
        view7f0904c6.setOnClickListener(null);
        view7f0904c6 = null;
        view7f090459.setOnClickListener(null);
        view7f090459 = null;
        view7f090e21.setOnClickListener(null);
        view7f090e21 = null;
        view7f0900e3.setOnClickListener(null);
        view7f0900e3 = null;
        view7f09044e.setOnClickListener(null);
        view7f09044e = null;
        view7f0900a9.setOnClickListener(null);
        view7f0900a9 = null;
    }
}
