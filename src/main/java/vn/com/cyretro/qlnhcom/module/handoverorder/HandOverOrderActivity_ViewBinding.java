/*
 * Wires the hand-over-order screen's views into the activity's fields and routes their clicks to
 * the activity's handler methods, then undoes that wiring on unbind. The constructor finds each
 * required view in the source hierarchy and casts it to the expected widget type before assigning
 * it to the target. Each clickable view is also stored in a private field and given a debounced
 * listener. unbind must be called only once after binding: it clears the target's fields, detaches
 * every listener and drops the stored views.
 */
package vn.com.cyretro.qlnhcom.module.handoverorder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

public class HandOverOrderActivity_ViewBinding implements Unbinder {
  private HandOverOrderActivity target;

  /**
   * Clickable views are kept here so unbind can detach their listeners, including back and cancel,
   * which the activity has no field for.
   */
  private View clickImgSearch;

  private View clickImgBtnClearSearchText;

  private View clickCbCheckAll;

  private View clickBtnHandOver;

  private View clickImgBtnBack;

  private View clickBtnCancel;

  @UiThread
  public HandOverOrderActivity_ViewBinding(HandOverOrderActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HandOverOrderActivity_ViewBinding(final HandOverOrderActivity target, View source) {
    this.target = target;

    target.spnOrderStatus = Utils.findRequiredViewAsType(source, R.id.spnOrderStatus, "field 'spnOrderStatus'", Spinner.class);
    target.spnSearchType = Utils.findRequiredViewAsType(source, R.id.spnSearchType, "field 'spnSearchType'", Spinner.class);
    target.viewDividerSpinner = Utils.findRequiredView(source, R.id.view_divider_spinner, "field 'viewDividerSpinner'");
    View view;
    view = Utils.findRequiredView(source, R.id.imgSearch, "field 'imgSearch' and method 'onClickSearch'");
    target.imgSearch = Utils.castView(view, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    clickImgSearch = view;
    // A debounced listener ignores a second click that arrives before the first has been handled,
    // so a rapid double tap calls onClickSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText' and method 'onClearSearchText'");
    target.imgBtnClearSearchText = Utils.castView(view, R.id.imgBtnClearSearchText, "field 'imgBtnClearSearchText'", ImageView.class);
    clickImgBtnClearSearchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearSearchText();
      }
    });
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", AutoCompleteForRecycleViewAllOrder.class);
    // The check-all box is bound through a click listener rather than a checked-change listener,
    // so only user taps reach checkAll, not programmatic setChecked calls.
    view = Utils.findRequiredView(source, R.id.cbCheckAll, "field 'cbCheckAll' and method 'checkAll'");
    target.cbCheckAll = Utils.castView(view, R.id.cbCheckAll, "field 'cbCheckAll'", CheckBox.class);
    clickCbCheckAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkAll();
      }
    });
    target.rcHandOver = Utils.findRequiredViewAsType(source, R.id.rcHandOver, "field 'rcHandOver'", RecyclerView.class);
    target.tvTotalSelected = Utils.findRequiredViewAsType(source, R.id.tvTotalSelected, "field 'tvTotalSelected'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnHandOver, "field 'btnHandOver' and method 'onHandOver'");
    target.btnHandOver = Utils.castView(view, R.id.btnHandOver, "field 'btnHandOver'", Button.class);
    clickBtnHandOver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHandOver();
      }
    });
    // The back image and the cancel button both call onCancel and are only looked up for their
    // clicks, so they leave no field on the activity.
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "method 'onCancel'");
    clickImgBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancel'");
    clickBtnCancel = view;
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
    HandOverOrderActivity target = this.target;
    // The target is cleared right after this check, so a second unbind call fails here instead of
    // dereferencing null views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnOrderStatus = null;
    target.spnSearchType = null;
    target.viewDividerSpinner = null;
    target.imgSearch = null;
    target.imgBtnClearSearchText = null;
    target.edSearch = null;
    target.cbCheckAll = null;
    target.rcHandOver = null;
    target.tvTotalSelected = null;
    target.btnHandOver = null;

    // Each listener is detached before its reference is dropped, so the view no longer holds an
    // anonymous listener that refers back to the activity.
    clickImgSearch.setOnClickListener(null);
    clickImgSearch = null;
    clickImgBtnClearSearchText.setOnClickListener(null);
    clickImgBtnClearSearchText = null;
    clickCbCheckAll.setOnClickListener(null);
    clickCbCheckAll = null;
    clickBtnHandOver.setOnClickListener(null);
    clickBtnHandOver = null;
    clickImgBtnBack.setOnClickListener(null);
    clickImgBtnBack = null;
    clickBtnCancel.setOnClickListener(null);
    clickBtnCancel = null;
  }
}
