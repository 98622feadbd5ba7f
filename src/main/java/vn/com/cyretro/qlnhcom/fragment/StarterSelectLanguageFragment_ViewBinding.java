/*
 * Wires the language-selection fragment's views after its layout is inflated. The constructor
 * looks up the spinner and note text by id into the fragment's fields and routes taps on the
 * continue button to onClickAccept. unbind later clears those fields and the listener.
 */
package vn.com.cyretro.qlnhcom.fragment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.com.R;

public class StarterSelectLanguageFragment_ViewBinding implements Unbinder {
  private StarterSelectLanguageFragment target;

  private View viewBtnContinue;

  @UiThread
  public StarterSelectLanguageFragment_ViewBinding(final StarterSelectLanguageFragment target,
      View source) {
    this.target = target;

    View view;
    target.spnLanguage = Utils.findRequiredViewAsType(source, R.id.spnLanguage, "field 'spnLanguage'", Spinner.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnContinue, "method 'onClickAccept'");
    viewBtnContinue = view;
    // The debouncing listener ignores further clicks until the main thread has re-enabled it, so a
    // quick double tap calls onClickAccept only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAccept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StarterSelectLanguageFragment target = this.target;
    // A second call to unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnLanguage = null;
    target.tvNote = null;

    // The listener is cleared so the button no longer holds a reference to the fragment.
    viewBtnContinue.setOnClickListener(null);
    viewBtnContinue = null;
  }
}
