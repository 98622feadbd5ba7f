/*
 * Connects SearchRefNoDialog's fields and click handling to the views of an inflated layout. The
 * constructor looks up each id in source, fails if a view is missing or of the wrong type, stores
 * it in the dialog's field, and gives the close icon, cancel button and search button a listener
 * that forwards to onViewClicked. unbind reverses this once: it drops the dialog reference, nulls
 * every bound field and removes the three listeners.
 */
package vn.com.cyretro.qlnhcom.module.vatinvoice.searchrefno;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class SearchRefNoDialog_ViewBinding implements Unbinder {
  private SearchRefNoDialog target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * dialog's fields are cleared.
   */
  private View viewIvClose;

  private View viewBtnCancel;

  private View viewBtnSearch;

  @UiThread
  public SearchRefNoDialog_ViewBinding(SearchRefNoDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // The debouncing listener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // edtInput, tvMessageError and progressBar take no clicks, so no listener or view reference is
    // kept for them.
    target.edtInput = Utils.findRequiredViewAsType(source, R.id.edtInput, "field 'edtInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", Button.class);
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvMessageError = Utils.findRequiredViewAsType(source, R.id.tvMessageError, "field 'tvMessageError'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRefNoDialog target = this.target;
    // A second unbind throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.edtInput = null;
    target.btnCancel = null;
    target.btnSearch = null;
    target.tvMessageError = null;
    target.progressBar = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
  }
}
