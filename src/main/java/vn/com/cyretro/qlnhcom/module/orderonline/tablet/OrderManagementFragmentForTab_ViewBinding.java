/*
 * Binds OrderManagementFragmentForTab to its layout. The constructor looks up five required views
 * in the source view, assigns them to the fragment's fields, and wires the search text watcher and
 * the clear-button click to the fragment's search and onClearEdittext. unbind undoes all of this
 * once; a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.tablet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class OrderManagementFragmentForTab_ViewBinding implements Unbinder {
  /**
   * Non-null between the constructor and unbind; setting it to null marks the bindings as cleared.
   */
  private OrderManagementFragmentForTab target;

  /**
   * The view, watcher and button are kept so unbind can remove exactly the listeners added here.
   */
  private View edtSearchView;

  private TextWatcher edtSearchWatcher;

  private View btnClearSearchView;

  @UiThread
  public OrderManagementFragmentForTab_ViewBinding(final OrderManagementFragmentForTab target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type; the description
    // string is used in that error message.
    target.ragViewType = Utils.findRequiredViewAsType(source, R.id.ragViewType, "field 'ragViewType'", RadioGroup.class);
    target.rbTakeAway = Utils.findRequiredViewAsType(source, R.id.rbTakeAway, "field 'rbTakeAway'", RadioButton.class);
    target.rbDelivery = Utils.findRequiredViewAsType(source, R.id.rbDelivery, "field 'rbDelivery'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.edtSearch, "field 'edtSearch' and method 'search'");
    target.edtSearch = Utils.castView(view, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    edtSearchView = view;
    // Only afterTextChanged forwards to the fragment, matching the AFTER_TEXT_CHANGED callback;
    // the other two methods are empty because TextWatcher requires them.
    edtSearchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.search(p0);
      }
    };
    ((TextView) view).addTextChangedListener(edtSearchWatcher);
    view = Utils.findRequiredView(source, R.id.btnClearSearch, "field 'btnClearSearch' and method 'onClearEdittext'");
    target.btnClearSearch = view;
    btnClearSearchView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a burst of taps clears the box
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearEdittext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderManagementFragmentForTab target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the views from the fragment; its handlers already wrap view access in try blocks
    // and log failures.
    target.ragViewType = null;
    target.rbTakeAway = null;
    target.rbDelivery = null;
    target.edtSearch = null;
    target.btnClearSearch = null;

    ((TextView) edtSearchView).removeTextChangedListener(edtSearchWatcher);
    edtSearchWatcher = null;
    edtSearchView = null;
    // Drops the click listener so the button no longer calls back into the fragment.
    btnClearSearchView.setOnClickListener(null);
    btnClearSearchView = null;
  }
}
