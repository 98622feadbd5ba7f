/*
 * ButterKnife binding for ListWeighItemFragment: the constructor assigns its three views by id
 * from the source view, and unbind clears them.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;
import vn.com.cyretro.qlnhcom.view.MISAViewPager;

public class ListWeighItemFragment_ViewBinding implements Unbinder {
  private ListWeighItemFragment target;

  @UiThread
  public ListWeighItemFragment_ViewBinding(ListWeighItemFragment target, View source) {
    this.target = target;

    // Throws if the view with this id is missing or has another type; the quoted field name goes
    // into the message.
    target.tlTypeWeighItem = Utils.findRequiredViewAsType(source, R.id.tlTypeWeighItem, "field 'tlTypeWeighItem'", TabLayout.class);
    target.vpTypeWeighItem = Utils.findRequiredViewAsType(source, R.id.vpTypeWeighItem, "field 'vpTypeWeighItem'", MISAViewPager.class);
    target.editTextSearchCondition = Utils.findRequiredViewAsType(source, R.id.editTextSearchCondition, "field 'editTextSearchCondition'", MISAAutoCompleteTextViewSearch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListWeighItemFragment target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTypeWeighItem = null;
    target.vpTypeWeighItem = null;
    target.editTextSearchCondition = null;
  }
}
