/*
 * Binds the views of OtherOrderItemsFragment's layout to its fields in the ButterKnife style and
 * detaches them again. The constructor looks up each required view in source, assigns it to the
 * fragment, and attaches debouncing click listeners that call five of the fragment's handlers.
 * Those clickable views are kept here so unbind can clear their listeners, and unbind may run only
 * once.
 */
package vn.com.cyretro.qlnhcom.fragment;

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
import vn.com.cyretro.qlnhcom.view.AutoCompleteForRecycleViewAllOrder;

public class OtherOrderItemsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private OtherOrderItemsFragment target;

  /**
   * The raw clickable views are held apart from the fragment's fields so unbind can still reach
   * them after nulling those fields.
   */
  private View imgBackView;

  private View btnOkView;

  private View btnCancelView;

  private View imgClearView;

  private View imgAddItemView;

  @UiThread
  public OtherOrderItemsFragment_ViewBinding(final OtherOrderItemsFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Views with a click handler use two steps: find as a plain View, then cast for the field,
    // keeping the plain view for unbind.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onClickClose'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    // The btnOk id fills the btnAccept field and routes to onClickAccept.
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnAccept' and method 'onClickAccept'");
    target.btnAccept = Utils.castView(view, R.id.btnOk, "field 'btnAccept'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccept();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClickCancel'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    // Views without a handler are found and cast in one call, with nothing kept for unbind.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvOtherItems, "field 'recyclerView'", RecyclerView.class);
    target.autoCompleteSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'autoCompleteSearch'", AutoCompleteForRecycleViewAllOrder.class);
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imgClear, "field 'imgClear' and method 'onClear'");
    target.imgClear = Utils.castView(view, R.id.imgClear, "field 'imgClear'", ImageView.class);
    imgClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAddItem, "field 'imgAddItem' and method 'onAddItem'");
    target.imgAddItem = Utils.castView(view, R.id.imgAddItem, "field 'imgAddItem'", ImageView.class);
    imgAddItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddItem();
      }
    });
    target.vEmptyAdditionHolder = Utils.findRequiredViewAsType(source, R.id.vEmptyAdditionHolder, "field 'vEmptyAdditionHolder'", LinearLayout.class);
    target.imgLogoCukCuk = Utils.findRequiredViewAsType(source, R.id.imgLogoCukCuk, "field 'imgLogoCukCuk'", ImageView.class);
    target.tvContentHint = Utils.findRequiredViewAsType(source, R.id.tvContentHint, "field 'tvContentHint'", TextView.class);
    target.rvCategoryAddition = Utils.findRequiredViewAsType(source, R.id.rvCategoryAddition, "field 'rvCategoryAddition'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherOrderItemsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views from the released layout.
    target.tvTitle = null;
    target.imgBack = null;
    target.btnAccept = null;
    target.btnCancel = null;
    target.recyclerView = null;
    target.autoCompleteSearch = null;
    target.imgSearch = null;
    target.imgClear = null;
    target.imgAddItem = null;
    target.vEmptyAdditionHolder = null;
    target.imgLogoCukCuk = null;
    target.tvContentHint = null;
    target.rvCategoryAddition = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the fragment.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    imgClearView.setOnClickListener(null);
    imgClearView = null;
    imgAddItemView.setOnClickListener(null);
    imgAddItemView = null;
  }
}
