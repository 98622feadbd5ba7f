/*
 * Binds ListOrderActivity's back button: the constructor looks up imgBtnBack, stores it in
 * mImgBtnBack and routes its clicks to onClickBack, and unbind reverses this. The view is also
 * kept here so that unbind can remove the click listener.
 */
package vn.com.cyretro.qlnhcom.quickservice.viewcontroller.listorder;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class ListOrderActivity_ViewBinding implements Unbinder {
  private ListOrderActivity target;

  private View imgBtnBackView;

  @UiThread
  public ListOrderActivity_ViewBinding(final ListOrderActivity target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field and method if the layout has no imgBtnBack.
    view = Utils.findRequiredView(source, R.id.imgBtnBack, "field 'mImgBtnBack' and method 'onClickBack'");
    target.mImgBtnBack = Utils.castView(view, R.id.imgBtnBack, "field 'mImgBtnBack'", ImageButton.class);
    imgBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListOrderActivity target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgBtnBack = null;

    imgBtnBackView.setOnClickListener(null);
    imgBtnBackView = null;
  }
}
