/*
 * Connects TakeOverOrderDialog's view fields and click handlers to the views under a root view,
 * and undoes this in unbind. The constructor looks up each view by ID through Utils, which fails
 * if a required view is missing or of the wrong type. It then sets debouncing click listeners that
 * call onClickSearch, onClearSearchText, onAccept and onCancel. The clickable views are also kept
 * here, so unbind can clear their listeners after nulling the dialog's fields.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

public class TakeOverOrderDialog_ViewBinding implements Unbinder {

  private TakeOverOrderDialog target;

  /**
   * These are kept only so unbind can remove the listeners. The cancel button has no field in the
   * dialog, so this is its only reference.
   */
  private View imgSearch, imgBtnClearSearchText, btnOk, btnCancelView;

  @UiThread
  public TakeOverOrderDialog_ViewBinding(final TakeOverOrderDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);


    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);

    // The description text names both the field and the handler, and it appears in the error when
    // the view is not found.
    View view = Utils.findRequiredView(source, R.id.imgSearch, "field 'imgSearch' and method 'onClickSearch'");
    target.imgSearch = Utils.castView(view, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    imgSearch = view;
    // The debouncing listener ignores a click that comes right after another one, so a double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });

    view = Utils.findRequiredView(source, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText' and method 'onClearSearchText'");
    target.imgBtnClearSearchText = Utils.castView(view, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText'", ImageView.class);
    imgBtnClearSearchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchText();
      }
    });

    target.autoCompleteSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'autoCompleteSearch'", AutoCompleteForRecycleViewAllOrder.class);
    target.rcTakeOver = Utils.findRequiredViewAsType(source, R.id.rcTakeOver, "field 'rcTakeOver'", RecyclerView.class);

    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onAccept'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
    btnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onAccept can disable it for a moment.
        target.onAccept(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancel'");
    btnCancelView = view;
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
    TakeOverOrderDialog target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.tvTitle = null;

    target.imgBack = null;
    target.imgSearch = null;
    target.imgBtnClearSearchText = null;
    target.autoCompleteSearch = null;
    target.rcTakeOver = null;
    target.btnOk = null;


    // Listeners are removed so the views stop calling into the dialog once it is unbound.
    imgSearch.setOnClickListener(null);
    imgSearch = null;
    imgBtnClearSearchText.setOnClickListener(null);
    imgBtnClearSearchText = null;

    btnOk.setOnClickListener(null);
    btnOk = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
