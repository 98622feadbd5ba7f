/*
 * Connects the ExchangeItemDialog to the views inside the source layout. The constructor looks up
 * each required id and fills the dialog's fields: the two order tabs, the title, the minus and
 * plus buttons, the quantity text, the item name, the source table and the pager. It also attaches
 * click handlers that forward to the dialog's methods. The local view references are kept so that
 * unbind() can remove those handlers later. unbind() may run only once per binding.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ExchangeItemDialog_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(), which sets this to null and uses that as its already-unbound marker.
   */
  private ExchangeItemDialog target;

  /**
   * One view reference is kept for each clicked view, so unbind() can remove its click listener.
   */
  private View viewTabExistsOrder;

  private View viewTabNewOrder;

  private View viewQuantity;

  private View viewRemovePage;

  private View viewAddPage;

  private View viewClose;

  private View viewCancel;

  private View viewAccept;

  @UiThread
  public ExchangeItemDialog_ViewBinding(final ExchangeItemDialog target, View source) {
    // Store the target first: unbind() depends on it being non-null.
    this.target = target;

    View view;
    // The description string appears in the error raised when the id is missing from the layout,
    // naming both the field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.tvTabExistsOrder, "field 'mTvTabExistsOrder' and method 'onClickTabExitsOrder'");
    target.mTvTabExistsOrder = Utils.castView(view, R.id.tvTabExistsOrder, "field 'mTvTabExistsOrder'", TextView.class);
    viewTabExistsOrder = view;
    // The debouncing listener filters out rapid repeated clicks, so a double tap fires the dialog
    // method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTabExitsOrder(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvTabNewOrder, "field 'mTvTabNewOrder' and method 'onClickTabNewOrder'");
    target.mTvTabNewOrder = Utils.castView(view, R.id.tvTabNewOrder, "field 'mTvTabNewOrder'", TextView.class);
    viewTabNewOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTabNewOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgRemovePage, "field 'imgRemovePage' and method 'onClickMinus'");
    target.imgRemovePage = Utils.castView(view, R.id.imgRemovePage, "field 'imgRemovePage'", ImageView.class);
    viewRemovePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMinus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvQuantity, "field 'tvQuantity' and method 'onClickQuantity'");
    target.tvQuantity = Utils.castView(view, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    viewQuantity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuantity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAddPage, "field 'imgAddPage' and method 'onClickPlus'");
    target.imgAddPage = Utils.castView(view, R.id.imgAddPage, "field 'imgAddPage'", ImageView.class);
    viewAddPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, onClickPlus takes no argument, so the clicked view is dropped
        // here.
        target.onClickPlus();
      }
    });
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", TextView.class);
    target.tvFromTable = Utils.findRequiredViewAsType(source, R.id.tvFromTable, "field 'tvFromTable'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // Close, cancel and accept bind only a click method and no field, so this class's own
    // references are the only way to reach them.
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'onClickCloseDialog'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseDialog(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'onClickCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "method 'onClickAccept'");
    viewAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccept(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeItemDialog target = this.target;
    // A second call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a call that re-enters also takes the exception
    // path.
    this.target = null;

    target.mTvTabExistsOrder = null;
    target.tvTitle = null;
    target.mTvTabNewOrder = null;
    target.imgRemovePage = null;
    target.tvQuantity = null;
    target.imgAddPage = null;
    target.tvItemName = null;
    target.tvFromTable = null;
    target.mViewPager = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold the
    // anonymous listeners that capture the dialog.
    viewTabExistsOrder.setOnClickListener(null);
    viewTabExistsOrder = null;
    viewTabNewOrder.setOnClickListener(null);
    viewTabNewOrder = null;
    viewRemovePage.setOnClickListener(null);
    viewRemovePage = null;
    viewQuantity.setOnClickListener(null);
    viewQuantity = null;
    viewAddPage.setOnClickListener(null);
    viewAddPage = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewAccept.setOnClickListener(null);
    viewAccept = null;
  }
}
