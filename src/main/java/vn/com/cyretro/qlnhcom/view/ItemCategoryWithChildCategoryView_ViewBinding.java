/*
 * Connects ItemCategoryWithChildCategoryView's fields to views found by ID in the source and
 * routes header clicks to onViewClicked. The constructor looks up, casts and assigns each required
 * view. unbind reverses this by nulling the fields and removing the click listener, and it may run
 * only once.
 */
package vn.com.cyretro.qlnhcom.view;

import android.view.View;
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

public class ItemCategoryWithChildCategoryView_ViewBinding implements Unbinder {
  private ItemCategoryWithChildCategoryView target;

  /**
   * Kept separately so unbind can still remove the listener after the target's fields have been
   * nulled.
   */
  private View llParentCategoryView;

  @UiThread
  public ItemCategoryWithChildCategoryView_ViewBinding(final ItemCategoryWithChildCategoryView target,
      View source) {
    this.target = target;

    View view;
    target.tvParentCategoryLabel = Utils.findRequiredViewAsType(source, R.id.tvParentCategoryLabel, "field 'tvParentCategoryLabel'", TextView.class);
    target.ivParentCategoryLabel = Utils.findRequiredViewAsType(source, R.id.ivParentCategoryLabel, "field 'ivParentCategoryLabel'", ImageView.class);
    target.rcvCategoryChild = Utils.findRequiredViewAsType(source, R.id.rcvCategoryChild, "field 'rcvCategoryChild'", RecyclerView.class);
    // Throws if the ID is missing from the source. The description string names both the field and
    // the method in that error.
    view = Utils.findRequiredView(source, R.id.llParentCategory, "field 'llParentCategory' and method 'onViewClicked'");
    target.llParentCategory = Utils.castView(view, R.id.llParentCategory, "field 'llParentCategory'", LinearLayout.class);
    llParentCategoryView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.llParentCategoryLabel = Utils.findRequiredViewAsType(source, R.id.llParentCategoryLabel, "field 'llParentCategoryLabel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemCategoryWithChildCategoryView target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvParentCategoryLabel = null;
    target.ivParentCategoryLabel = null;
    target.rcvCategoryChild = null;
    target.llParentCategory = null;
    target.llParentCategoryLabel = null;

    llParentCategoryView.setOnClickListener(null);
    llParentCategoryView = null;
  }
}
