/*
 * Binds the activity's annotated view fields to views found by ID in the given root, by default
 * the window's decor view. Each lookup is required, so a missing or wrongly typed view fails at
 * bind time. unbind clears every field and the target, and a second unbind throws.
 */
package vn.com.cyretro.qlnhcom.module.philippines.ui.phone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.module.philippines.ui.tab.PreviewCloseBookView;

public class MobileCloseBookDetailActivity_ViewBinding implements Unbinder {
  private MobileCloseBookDetailActivity target;

  @UiThread
  public MobileCloseBookDetailActivity_ViewBinding(MobileCloseBookDetailActivity target) {
    // The single-argument form searches the whole window, so it must run after the activity's
    // layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileCloseBookDetailActivity_ViewBinding(MobileCloseBookDetailActivity target,
      View source) {
    this.target = target;

    target.previewCloseBookView = Utils.findRequiredViewAsType(source, R.id.previewCloseBookView, "field 'previewCloseBookView'", PreviewCloseBookView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_result_error_or_empty, "field 'tvNoData'", TextView.class);
    target.btnPrintCloseBook = Utils.findRequiredViewAsType(source, R.id.btnPrintCloseBook, "field 'btnPrintCloseBook'", Button.class);
    target.ivChoosePrint = Utils.findRequiredViewAsType(source, R.id.img_choose_print, "field 'ivChoosePrint'", ImageView.class);
    target.tvStateConnect = Utils.findRequiredViewAsType(source, R.id.tv_state_connect, "field 'tvStateConnect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileCloseBookDetailActivity target = this.target;
    // Clearing target first makes unbind a one-shot call; a repeat call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewCloseBookView = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvNoData = null;
    target.btnPrintCloseBook = null;
    target.ivChoosePrint = null;
    target.tvStateConnect = null;
  }
}
