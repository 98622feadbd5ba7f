/*
 * Connects AddVATInvoiceFragment's form views and buttons to its fields and click handlers. The
 * constructor looks up each view by id in the supplied root, checks its type and stores it on the
 * fragment. The five clickable views (back, ref-number search, cancel, save-and-print, save) also
 * get a listener that forwards to the matching fragment method, and they are kept here so unbind
 * can detach them. unbind clears every fragment field and listener, and the fragment must not use
 * those views afterwards.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.addvatinvoice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.IconButton;

public class AddVATInvoiceFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and uses that to detect a repeated call.
     */
    private AddVATInvoiceFragment target;

    /**
     * Raw references to the clickable views, held apart from the fragment fields so their
     * listeners can still be removed after those fields are nulled.
     */
    private View btnLeftView;
    private View btnSearchRefNoView;
    private View btnCancelView;
    private View btnSaveAndPrintView;
    private View btnSaveView;

    /**
     * Must run on the UI thread after the fragment's view is inflated, with source as that root
     * view. A missing id makes the lookup throw with the quoted field and method names in the
     * message, so a layout that drops or renames any of these ids fails here at bind time.
     */
    @UiThread
    public AddVATInvoiceFragment_ViewBinding(final AddVATInvoiceFragment target, View source) {
        this.target = target;

        View view;
        // One view object serves as both the typed fragment field and the click target; castView
        // throws if btnLeft in the layout is not an ImageView.
        view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
        btnLeftView = view;
        // The debouncing listener drops a quick second tap, so a double tap runs onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TextView.class);
        target.tvRefNo = Utils.findRequiredViewAsType(source, R.id.tvRefNo, "field 'tvRefNo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnSearchRefNo, "field 'btnSearchRefNo' and method 'onViewSearchRefNoClicked'");
        // The type check here is against the project's IconButton class, so a plain button with
        // this id fails the cast.
        target.btnSearchRefNo = Utils.castView(view, R.id.btnSearchRefNo, "field 'btnSearchRefNo'", IconButton.class);
        btnSearchRefNoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewSearchRefNoClicked();
            }
        });
        target.edtTaxCode = Utils.findRequiredViewAsType(source, R.id.edtTaxCode, "field 'edtTaxCode'", EditText.class);
        target.edtCustomerName = Utils.findRequiredViewAsType(source, R.id.edtCustomerName, "field 'edtCustomerName'", EditText.class);
        target.edtCustomerPhone = Utils.findRequiredViewAsType(source, R.id.edtCustomerPhone, "field 'edtCustomerPhone'", EditText.class);
        target.edtAddress1 = Utils.findRequiredViewAsType(source, R.id.edtAddress1, "field 'edtAddress1'", EditText.class);
        target.edtAddress2 = Utils.findRequiredViewAsType(source, R.id.edtAddress2, "field 'edtAddress2'", EditText.class);
        // spnNational is the only Spinner among the address and contact inputs; the rest are
        // EditTexts.
        target.spnNational = Utils.findRequiredViewAsType(source, R.id.spnNational, "field 'spnNational'", Spinner.class);
        target.edtProvince = Utils.findRequiredViewAsType(source, R.id.edtProvince, "field 'edtProvince'", EditText.class);
        target.edtCity = Utils.findRequiredViewAsType(source, R.id.edtCity, "field 'edtCity'", EditText.class);
        target.edtZipCode = Utils.findRequiredViewAsType(source, R.id.edtZipCode, "field 'edtZipCode'", EditText.class);
        target.edtNote = Utils.findRequiredViewAsType(source, R.id.edtNote, "field 'edtNote'", EditText.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
        target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnCancelClicked();
            }
        });
        // Save-and-print and save each have their own fragment handler, so each button keeps a
        // separate listener and a separate stored view.
        view = Utils.findRequiredView(source, R.id.btnSaveAndPrint, "field 'btnSaveAndPrint' and method 'onBtnSaveAndPrintClicked'");
        target.btnSaveAndPrint = Utils.castView(view, R.id.btnSaveAndPrint, "field 'btnSaveAndPrint'", Button.class);
        btnSaveAndPrintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnSaveAndPrintClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onBtnSaveClicked'");
        target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
        btnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnSaveClicked();
            }
        });
        // llBottom has no click handler and is bound only as a field.
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the fragment's fields can still be cleared after this.target is
        // reset.
        AddVATInvoiceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the views be released together with the fragment's view
        // hierarchy, and any fragment code that runs after unbind sees null here.
        target.btnLeft = null;
        target.titleToolbar = null;
        target.tvRefNo = null;
        target.btnSearchRefNo = null;
        target.edtTaxCode = null;
        target.edtCustomerName = null;
        target.edtCustomerPhone = null;
        target.edtAddress1 = null;
        target.edtAddress2 = null;
        target.spnNational = null;
        target.edtProvince = null;
        target.edtCity = null;
        target.edtZipCode = null;
        target.edtNote = null;
        target.scrollView = null;
        target.btnCancel = null;
        target.btnSaveAndPrint = null;
        target.btnSave = null;
        target.llBottom = null;

        // Removing the listeners stops the views from calling back into the fragment once it is
        // unbound.
        btnLeftView.setOnClickListener(null);
        btnLeftView = null;
        btnSearchRefNoView.setOnClickListener(null);
        btnSearchRefNoView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnSaveAndPrintView.setOnClickListener(null);
        btnSaveAndPrintView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
    }
}
