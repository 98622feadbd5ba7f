/*
 * Binds OrderOnlineManagementActivity to its layout. The constructor assigns the title, search
 * box, clear button and search bar to the activity's fields, adds a text watcher that calls
 * search, and sets debounced click handlers for clearing, showing and hiding the search. ivSearch
 * and btnCancelSearch only get click handlers, while their views are kept so unbind can remove
 * them. unbind releases everything once and throws if called again.
 */
package vn.com.cyretro.qlnhcom.module.orderonline.tablet;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class OrderOnlineManagementActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null means the bindings are already cleared.
   */
  private OrderOnlineManagementActivity target;

  private View edtSearchView;

  private TextWatcher edtSearchWatcher;

  private View btnClearSearchView;

  private View ivSearchView;

  private View btnCancelSearchView;

  @UiThread
  public OrderOnlineManagementActivity_ViewBinding(OrderOnlineManagementActivity target) {
    // Uses the window's decor view as the lookup root, so views from the activity's whole content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderOnlineManagementActivity_ViewBinding(final OrderOnlineManagementActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // A single lookup fills the field and carries the watcher; if the id is missing, the error
    // text names both uses.
    view = Utils.findRequiredView(source, R.id.edtSearch, "field 'etSearch' and method 'search'");
    target.etSearch = Utils.castView(view, R.id.edtSearch, "field 'etSearch'", EditText.class);
    edtSearchView = view;
    // Only afterTextChanged forwards to the activity's search; the other TextWatcher methods are
    // empty.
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
    target.btnClearSearch = Utils.castView(view, R.id.btnClearSearch, "field 'btnClearSearch'", ImageButton.class);
    btnClearSearchView = view;
    // The clicked view is passed to onClearEdittext, which takes a View parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearEdittext(p0);
      }
    });
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    // No field is assigned for ivSearch or btnCancelSearch; the views are kept only so their
    // listeners can be cleared in unbind.
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'showSearchView'");
    ivSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSearchView();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancelSearch, "method 'hideSearchView'");
    btnCancelSearchView = view;
    // Debounced like the other buttons, so rapid taps hide the search bar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideSearchView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderOnlineManagementActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields; its handlers catch and log any later access.
    target.tvTitle = null;
    target.etSearch = null;
    target.btnClearSearch = null;
    target.llSearch = null;

    ((TextView) edtSearchView).removeTextChangedListener(edtSearchWatcher);
    edtSearchWatcher = null;
    edtSearchView = null;
    // Every stored view has its listener removed before the reference is dropped, so no view keeps
    // calling back into the activity.
    btnClearSearchView.setOnClickListener(null);
    btnClearSearchView = null;
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    btnCancelSearchView.setOnClickListener(null);
    btnCancelSearchView = null;
  }
}
