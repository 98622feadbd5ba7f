/*
 * Binds the views and the back button of FiveFoodSelfOrderActivity, and undoes that binding. The
 * back button's view is kept in a field so that unbind can remove its click handler. A missing
 * view or a view of the wrong type makes binding fail at once.
 */
package vn.com.cyretro.qlnhcom.mobile.controller.selforder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.LoadingHolderLayout;

public class FiveFoodSelfOrderActivity_ViewBinding implements Unbinder {
  private FiveFoodSelfOrderActivity target;

  private View btnLeftView;

  @UiThread
  public FiveFoodSelfOrderActivity_ViewBinding(final FiveFoodSelfOrderActivity target,
      View source) {
    this.target = target;

    View view;
    // Looked up once and then used both for the field and for the click handler.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    btnLeftView = view;
    // The debouncing listener ignores quick repeated taps, so back is not triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.loadingHolderLayout = Utils.findRequiredViewAsType(source, R.id.loadingHolderLayout, "field 'loadingHolderLayout'", LoadingHolderLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FiveFoodSelfOrderActivity target = this.target;
    // unbind can run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.titleToolbar = null;
    target.llContent = null;
    target.loadingHolderLayout = null;

    // The handler is removed because it holds the activity and would keep it reachable through the
    // view.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
  }
}
