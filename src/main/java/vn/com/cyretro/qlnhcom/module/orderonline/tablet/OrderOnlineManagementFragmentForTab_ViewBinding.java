/*
 * Assigns each view field of the fragment from the given root by id and wires two listeners: text
 * changes in the search field call search, and clicks on the clear button call onClearEdittext.
 * Unbind reverses this by setting every bound field to null and removing both listeners, and it
 * runs once only, because a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.tablet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class OrderOnlineManagementFragmentForTab_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null target marks bindings already released.
   */
  private OrderOnlineManagementFragmentForTab target;

  /**
   * The search field, kept so unbind can detach the same watcher from it after the fragment's
   * field is cleared.
   */
  private View view7f0902ce;

  private TextWatcher view7f0902ceTextWatcher;

  /**
   * Clear button, kept so unbind can remove its click listener.
   */
  private View view7f0900b0;

  @UiThread
  public OrderOnlineManagementFragmentForTab_ViewBinding(
      final OrderOnlineManagementFragmentForTab target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails, naming the quoted field, when the id is missing or the view has
    // the wrong type.
    target.ragViewType = Utils.findRequiredViewAsType(source, R.id.ragViewType, "field 'ragViewType'", RadioGroup.class);
    target.rbUnConfirm = Utils.findRequiredViewAsType(source, R.id.rbUnConfirm, "field 'rbUnConfirm'", RadioButton.class);
    target.rbConfirm = Utils.findRequiredViewAsType(source, R.id.rbConfirm, "field 'rbConfirm'", RadioButton.class);
    target.rbComplete = Utils.findRequiredViewAsType(source, R.id.rbComplete, "field 'rbComplete'", RadioButton.class);
    target.spnTime = Utils.findRequiredViewAsType(source, R.id.spnTime, "field 'spnTime'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.edtSearch, "field 'edtSearch' and method 'search'");
    target.edtSearch = Utils.castView(view, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    view7f0902ce = view;
    // Only afterTextChanged forwards; the other two callbacks do nothing.
    view7f0902ceTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.search(s);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0902ceTextWatcher);
    view = Utils.findRequiredView(source, R.id.btnClearSearch, "field 'btnClearSearch' and method 'onClearEdittext'");
    target.btnClearSearch = view;
    view7f0900b0 = view;
    // Debounced, so a rapid second click is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearEdittext();
      }
    });
    target.frmState = Utils.findRequiredView(source, R.id.frmState, "field 'frmState'");
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.lnNoData = Utils.findRequiredView(source, R.id.lnNoData, "field 'lnNoData'");
    target.prgLoading = Utils.findRequiredView(source, R.id.prgLoading, "field 'prgLoading'");
    target.lnDataContent = Utils.findRequiredView(source, R.id.lnDataContent, "field 'lnDataContent'");
    target.swipeRefreshingLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshingLayout, "field 'swipeRefreshingLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOnlineManagementFragmentForTab target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ragViewType = null;
    target.rbUnConfirm = null;
    target.rbConfirm = null;
    target.rbComplete = null;
    target.spnTime = null;
    target.edtSearch = null;
    target.btnClearSearch = null;
    target.frmState = null;
    target.tvEmpty = null;
    target.lnNoData = null;
    target.prgLoading = null;
    target.lnDataContent = null;
    target.swipeRefreshingLayout = null;

    ((TextView) view7f0902ce).removeTextChangedListener(view7f0902ceTextWatcher);
    view7f0902ceTextWatcher = null;
    view7f0902ce = null;
    view7f0900b0.setOnClickListener(null);
    view7f0900b0 = null;
  }
}
