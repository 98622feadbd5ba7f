/*
 * Looks up each @BindView view of MobileAddCloseBookByDayActivity by id, assigns it to the
 * matching activity field, and clears those fields again on unbind. The one-argument constructor
 * searches the window's decor view, and the two-argument one searches a given root view.
 */
package vn.com.cyretro.qlnhcom.module.philippines.ui.phone;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.PreviewCloseBookView;

public class MobileAddCloseBookByDayActivity_ViewBinding implements Unbinder {
  private MobileAddCloseBookByDayActivity target;

  @UiThread
  public MobileAddCloseBookByDayActivity_ViewBinding(MobileAddCloseBookByDayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileAddCloseBookByDayActivity_ViewBinding(MobileAddCloseBookByDayActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if an id is missing or has the
    // wrong view type, so the layout must contain all seven ids.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'imgBack'", ImageView.class);
    target.previewCloseBookView = Utils.findRequiredViewAsType(source, R.id.previewCloseBookView, "field 'previewCloseBookView'", PreviewCloseBookView.class);
    target.cbPrint = Utils.findRequiredViewAsType(source, R.id.cbPrint, "field 'cbPrint'", CheckBox.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.layoutActionButton = Utils.findRequiredViewAsType(source, R.id.layoutActionButton, "field 'layoutActionButton'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileAddCloseBookByDayActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views after unbinding.
    target.imgBack = null;
    target.previewCloseBookView = null;
    target.cbPrint = null;
    target.btnCancel = null;
    target.btnAdd = null;
    target.tvNoData = null;
    target.layoutActionButton = null;
  }
}
