/*
 * Binds the views of an ExchangeItemDialogUsingService layout to that dialog's fields and connects
 * clicks to its handler methods, using ButterKnife's Unbinder and helper classes. The constructor
 * finds each required view by id, assigns the typed field on the target and keeps its own
 * reference to every clickable view. unbind undoes this exactly once: it clears the target's
 * fields and detaches each listener.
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

/**
 * Implements Unbinder, so the owner can release the bound views by calling unbind.
 */
public class ExchangeItemDialogUsingService_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private ExchangeItemDialogUsingService target;

  /**
   * Each clickable view is kept here so unbind can remove its listener; the save, cancel and close
   * views have no field on the target.
   */
  private View viewTvQuantity;

  private View viewImgRemovePage;

  private View viewImgAddPage;

  private View viewTvTabExistsOrder;

  private View viewTvTabNewOrder;

  private View viewImageTitleSave;

  private View viewBtnCancel;

  private View viewImgCloseDialog;

  @UiThread
  public ExchangeItemDialogUsingService_ViewBinding(final ExchangeItemDialogUsingService target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type; the quoted text names the field in that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", TextView.class);
    // A view that has both a field and a click handler is looked up once, cast to its type, and
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.tvQuantity, "field 'tvQuantity' and method 'onClickQuantity'");
    target.tvQuantity = Utils.castView(view, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    viewTvQuantity = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap calls onClickQuantity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuantity();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgRemovePage, "field 'imgRemovePage' and method 'onClickMinus'");
    target.imgRemovePage = Utils.castView(view, R.id.imgRemovePage, "field 'imgRemovePage'", ImageView.class);
    viewImgRemovePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAddPage, "field 'imgAddPage' and method 'onClickPlus'");
    target.imgAddPage = Utils.castView(view, R.id.imgAddPage, "field 'imgAddPage'", ImageView.class);
    viewImgAddPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlus();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTabExistsOrder, "field 'mTvTabExistsOrder' and method 'onClickTabExitsOrder'");
    target.mTvTabExistsOrder = Utils.castView(view, R.id.tvTabExistsOrder, "field 'mTvTabExistsOrder'", TextView.class);
    viewTvTabExistsOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTabExitsOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTabNewOrder, "field 'mTvTabNewOrder' and method 'onClickTabNewOrder'");
    target.mTvTabNewOrder = Utils.castView(view, R.id.tvTabNewOrder, "field 'mTvTabNewOrder'", TextView.class);
    viewTvTabNewOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTabNewOrder();
      }
    });
    target.tvFromTable = Utils.findRequiredViewAsType(source, R.id.tvFromTable, "field 'tvFromTable'", TextView.class);
    // Binding for a handler only: the view must exist, but no target field receives it, and
    // onClickAccept gets the clicked view.
    view = Utils.findRequiredView(source, R.id.image_title_save, "method 'onClickAccept'");
    viewImageTitleSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccept(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClickCancel'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_dialog, "method 'onClickCloseDialog'");
    viewImgCloseDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeItemDialogUsingService target = this.target;
    // unbind may run only once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the bindings count as released even if a later
    // step fails.
    this.target = null;

    target.mViewPager = null;
    target.tvItemName = null;
    target.tvQuantity = null;
    target.tvTitle = null;
    target.imgRemovePage = null;
    target.imgAddPage = null;
    target.mTvTabExistsOrder = null;
    target.mTvTabNewOrder = null;
    target.tvFromTable = null;

    // Removing the listeners stops the views from reaching the target through their click handlers
    // once its fields have been cleared.
    viewTvQuantity.setOnClickListener(null);
    viewTvQuantity = null;
    viewImgRemovePage.setOnClickListener(null);
    viewImgRemovePage = null;
    viewImgAddPage.setOnClickListener(null);
    viewImgAddPage = null;
    viewTvTabExistsOrder.setOnClickListener(null);
    viewTvTabExistsOrder = null;
    viewTvTabNewOrder.setOnClickListener(null);
    viewTvTabNewOrder = null;
    viewImageTitleSave.setOnClickListener(null);
    viewImageTitleSave = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewImgCloseDialog.setOnClickListener(null);
    viewImgCloseDialog = null;
  }
}
