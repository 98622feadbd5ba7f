/*
 * Binds the views of an inventory-item screen to fields of the given activity, and sends clicks on
 * four buttons to its delete, save, backAtTop and cancel methods. The constructor looks up each
 * view by id in the source view. Lookups for the typed fields also check the view's class, and a
 * missing view makes the lookup throw. It keeps each clickable view so that unbind can later
 * detach its listener. Call unbind at most once after construction: it clears the activity's
 * fields and the listeners, and a second call throws.
 */
package vn.com.cyretro.qlnhcom;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.com.R;

public class AddInventoryItemActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings are already cleared.
   */
  private AddInventoryItemActivity target;

  private View btnDeleteView;

  private View btnSaveView;

  private View imgBtnBackView;

  private View btnCancelView;

  @UiThread
  public AddInventoryItemActivity_ViewBinding(final AddInventoryItemActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.tabViewPager = Utils.findRequiredViewAsType(source, R.id.tabViewPager, "field 'tabViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'delete'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", Button.class);
    btnDeleteView = view;
    // The debouncing listener ignores clicks that follow too quickly, so a double tap does not run
    // delete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'save'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.save();
      }
    });
    // imgBtnBack and btnCancel only get click handlers, because the activity has no fields for
    // them.
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "method 'backAtTop'");
    imgBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backAtTop();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'cancel'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddInventoryItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later call stop at the check above.
    this.target = null;

    target.tvTitle = null;
    target.tabLayout = null;
    target.tabViewPager = null;
    target.btnDelete = null;
    target.btnSave = null;

    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
