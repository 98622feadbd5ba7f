/*
 * EditText that debounces typing: each text change cancels the pending Timer and schedules a new
 * task 300 ms later, so the listener set through setCustomOnKeyListener gets the text length and
 * content only after input pauses. Every constructor installs the watcher.
 */
package vn.com.cyretro.qlnhcom.mobile.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;

public class TextViewSearch extends EditText {
  /**
   * Replaced on every text change; only the most recent timer's task can still run.
   */
  private Timer searchTimer = new Timer();
  private OnKeySearchChange searchListener;

  public TextViewSearch(Context context) {
    super(context);
    setupTextWatcher();
  }

  private void setupTextWatcher() {
    this.addTextChangedListener(
        new TextWatcher() {

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {}

          @Override
          public void afterTextChanged(final Editable s) {
            try {
              // Debounce: only report the text once typing pauses
              searchTimer.cancel();
              // A cancelled Timer cannot schedule again, so a new one is created for each
              // keystroke.
              searchTimer = new Timer();
              searchTimer.schedule(
                  new TimerTask() {
                    @Override
                    public void run() {
                      // Runs on the Timer's own thread, not the UI thread, and reads the text as
                      // it stands when the delay ends.
                      try {
                        if (searchListener != null) {
                          searchListener.textSearchAction(s.length(), s.toString());
                        }
                      } catch (Exception ex) {
                        MISACommon.logException(ex);
                      }
                    }
                  },
                  300);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }

  public TextViewSearch(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupTextWatcher();
  }

  public TextViewSearch(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupTextWatcher();
  }

  public void setCustomOnKeyListener(OnKeySearchChange onKeyListener) {
    this.searchListener = onKeyListener;
  }
}
