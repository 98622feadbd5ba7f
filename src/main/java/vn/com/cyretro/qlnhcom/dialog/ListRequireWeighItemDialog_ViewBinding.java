/*
 * Connects ListRequireWeighItemDialog's fields to its layout. It looks up the back image and the
 * container by id, casts them and routes back clicks to onBack through a debouncing listener.
 * unbind clears those fields and the listener, and it throws if it is called a second time.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListRequireWeighItemDialog_ViewBinding implements Unbinder {
  private ListRequireWeighItemDialog target;

  /**
   * Kept so that unbind can detach the click listener from this view.
   */
  private View imgBtnBackView;

  @UiThread
  public ListRequireWeighItemDialog_ViewBinding(ListRequireWeighItemDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the text names the field and method for that
    // error.
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'imgBtnBack' and method 'onBack'");
    target.imgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'imgBtnBack'", ImageView.class);
    imgBtnBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so onBack runs
    // once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'layoutContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListRequireWeighItemDialog target = this.target;
    // A null target means unbind already ran, so a second call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBtnBack = null;
    target.layoutContainer = null;

    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
  }
}
