/*
 * Connects the weigh-item confirmation list fragment to its layout. The constructor fills the
 * fragment's list, empty-state text, swipe-refresh, search box and back button fields by ID, and
 * routes back-button clicks to onBack with the clicked view. unbind nulls those fields and removes
 * the listener, and may run only once.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

public class ListConfirmWeightingItemFragment_ViewBinding implements Unbinder {
  private ListConfirmWeightingItemFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's imgBtnBack field has been
   * nulled.
   */
  private View imgBtnBackView;

  @UiThread
  public ListConfirmWeightingItemFragment_ViewBinding(final ListConfirmWeightingItemFragment target,
      View source) {
    this.target = target;

    View view;
    target.rvWeighItemConfirm = Utils.findRequiredViewAsType(source, R.id.rvWeighItemConfirm, "field 'rvWeighItemConfirm'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvNoData'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.editTextSearchCondition = Utils.findRequiredViewAsType(source, R.id.editTextSearchCondition, "field 'editTextSearchCondition'", MISAAutoCompleteTextViewSearch.class);
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onBack'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageView.class);
    imgBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view so onBack can disable it and hide the keyboard from it.
        target.onBack(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListConfirmWeightingItemFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of touching fields that are
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWeighItemConfirm = null;
    target.tvNoData = null;
    target.swipeRefresh = null;
    target.editTextSearchCondition = null;
    target.imgBtnBack = null;

    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
  }
}
