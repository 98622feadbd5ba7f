/*
 * Assigns the three views that ListNotWeighItemFragment marks with @BindView to its fields, and
 * clears them again on unbind; the constructor runs when ButterKnife.bind is called in initView.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListNotWeighItemFragment_ViewBinding implements Unbinder {
  private ListNotWeighItemFragment target;

  @UiThread
  public ListNotWeighItemFragment_ViewBinding(ListNotWeighItemFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and it names the field in the message.
    target.rvNoteWeighItem = Utils.findRequiredViewAsType(source, R.id.rvNoteWeighItem, "field 'rvNoteWeighItem'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvNoData'", TextView.class);
    target.swRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swRefreshLayout, "field 'swRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListNotWeighItemFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvNoteWeighItem = null;
    target.tvNoData = null;
    target.swRefreshLayout = null;
  }
}
