/*
 * Binds the views of a CloseBookActivity to its fields by resource id, and clears them again. The
 * two-argument constructor looks up each view under the given root and casts it to the field's
 * type. The one-argument form uses the activity window's decor view as that root. unbind first
 * clears the stored target and then sets every bound field back to null, so the target is released
 * and a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnhcom.module.philippines.ui.tab;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.view.MISAAutoCompleteTextViewSearch;

public class CloseBookActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it stays set until unbind, and null means the bindings were
   * already cleared.
   */
  private CloseBookActivity target;

  @UiThread
  public CloseBookActivity_ViewBinding(CloseBookActivity target) {
    // Using the decor view as root lets the lookups reach every view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloseBookActivity_ViewBinding(CloseBookActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under the root or the view is not of the requested
    // class; the quoted text names the field in that error message.
    target.imgBtnBack = Utils.findRequiredViewAsType(source, R.id.imgBtnBack, "field 'imgBtnBack'", ImageButton.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.layoutCloseBook = Utils.findRequiredViewAsType(source, R.id.layoutCloseBook, "field 'layoutCloseBook'", LinearLayout.class);
    target.lnFromDate = Utils.findRequiredViewAsType(source, R.id.lnFromDate, "field 'lnFromDate'", RelativeLayout.class);
    target.lnToDate = Utils.findRequiredViewAsType(source, R.id.lnToDate, "field 'lnToDate'", RelativeLayout.class);
    target.spnCloseBookFilter = Utils.findRequiredViewAsType(source, R.id.spnCloseBookFilter, "field 'spnCloseBookFilter'", Spinner.class);
    target.atcSearchCloseBook = Utils.findRequiredViewAsType(source, R.id.atcSearchCloseBook, "field 'atcSearchCloseBook'", MISAAutoCompleteTextViewSearch.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rvData, "field 'rvData'", RecyclerView.class);
    target.previewCloseBookView = Utils.findRequiredViewAsType(source, R.id.previewCloseBookView, "field 'previewCloseBookView'", PreviewCloseBookView.class);
    target.btnPrint = Utils.findRequiredViewAsType(source, R.id.btnPrint, "field 'btnPrint'", Button.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tvFromDate, "field 'tvFromDate'", TextView.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tvToDate, "field 'tvToDate'", TextView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", LinearLayout.class);
    // layoutDivide is looked up without a cast, so any View type satisfies it.
    target.layoutDivide = Utils.findRequiredView(source, R.id.layoutDivide, "field 'layoutDivide'");
    target.layoutPreview = Utils.findRequiredViewAsType(source, R.id.layoutPreview, "field 'layoutPreview'", RelativeLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.tvPreviewError = Utils.findRequiredViewAsType(source, R.id.tvPreviewError, "field 'tvPreviewError'", TextView.class);
    target.swRefresh = Utils.findRequiredViewAsType(source, R.id.swRefresh, "field 'swRefresh'", SwipeRefreshLayout.class);
    target.tvCloseBooktypeTitle = Utils.findRequiredViewAsType(source, R.id.tvCloseBooktypeTitle, "field 'tvCloseBooktypeTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloseBookActivity target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of an activity no
    // longer tracked here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so this binding object no longer references the
    // activity.
    this.target = null;

    // Nulling each field drops the activity's references to its views once the bindings are no
    // longer used.
    target.imgBtnBack = null;
    target.tvTitle = null;
    target.layoutCloseBook = null;
    target.lnFromDate = null;
    target.lnToDate = null;
    target.spnCloseBookFilter = null;
    target.atcSearchCloseBook = null;
    target.ivSearch = null;
    target.rvData = null;
    target.previewCloseBookView = null;
    target.btnPrint = null;
    target.tvFromDate = null;
    target.tvToDate = null;
    target.layoutTitle = null;
    target.layoutDivide = null;
    target.layoutPreview = null;
    target.tvNoData = null;
    target.tvPreviewError = null;
    target.swRefresh = null;
    target.tvCloseBooktypeTitle = null;
  }
}
