/*
 * Connects ViewInventoryItemGuide's bound fields to the children of its inflated layout, and later
 * clears them. The constructor looks up each id under source and writes the view into the matching
 * package-private field of target. A required id missing from the layout throws during the card's
 * construction. unbind sets every field to null and forgets target, so a second call throws
 * instead of silently doing nothing.
 */
package vn.com.cyretro.qlnhcom.mobile.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.Swipe.SwipeLayout;

public class ViewInventoryItemGuide_ViewBinding implements Unbinder {
  private ViewInventoryItemGuide target;

  @UiThread
  public ViewInventoryItemGuide_ViewBinding(ViewInventoryItemGuide target, View source) {
    this.target = target;

    // layoutSelect, layoutMain and viewMore are looked up like the others even though bindData
    // never uses them.
    target.layoutSelect = Utils.findRequiredView(source, R.id.layoutSelect, "field 'layoutSelect'");
    target.tvInventoryName = Utils.findRequiredViewAsType(source, R.id.tvInventoryName, "field 'tvInventoryName'", TextView.class);
    target.tvInventoryPrice = Utils.findRequiredViewAsType(source, R.id.tvInventoryPrice, "field 'tvInventoryPrice'", TextView.class);
    target.ivImageInventoryItem = Utils.findRequiredViewAsType(source, R.id.ivImageInventoryItem, "field 'ivImageInventoryItem'", ImageView.class);
    target.layoutMain = Utils.findRequiredView(source, R.id.layoutMain, "field 'layoutMain'");
    // The typed lookup checks that the view really is a SwipeLayout, which bindData needs for
    // setSwipeListener.
    target.viewSwipeLayout = Utils.findRequiredViewAsType(source, R.id.viewSwipeLayout, "field 'viewSwipeLayout'", SwipeLayout.class);
    target.btnAccept = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept'");
    target.viewSuggestion = Utils.findRequiredView(source, R.id.viewSuggestion, "field 'viewSuggestion'");
    target.viewMore = Utils.findRequiredView(source, R.id.viewMore, "field 'viewMore'");
    // The menu ids match those in ViewChildInventoryItem, so both classes read the same four menu
    // entries.
    target.menuAddInventory = Utils.findRequiredView(source, R.id.menuAddInventory, "field 'menuAddInventory'");
    target.menuNote = Utils.findRequiredView(source, R.id.menuNote, "field 'menuNote'");
    target.menuChangeQuantity = Utils.findRequiredView(source, R.id.menuChangeQuantity, "field 'menuChangeQuantity'");
    target.menuDelete = Utils.findRequiredView(source, R.id.menuDelete, "field 'menuDelete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewInventoryItemGuide target = this.target;
    // target is cleared on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, swipe callbacks that touch btnAccept or viewSuggestion would find those fields
    // null.
    target.layoutSelect = null;
    target.tvInventoryName = null;
    target.tvInventoryPrice = null;
    target.ivImageInventoryItem = null;
    target.layoutMain = null;
    target.viewSwipeLayout = null;
    target.btnAccept = null;
    target.viewSuggestion = null;
    target.viewMore = null;
    target.menuAddInventory = null;
    target.menuNote = null;
    target.menuChangeQuantity = null;
    target.menuDelete = null;
  }
}
