/*
 * Lets the user enter or pick a server address and check it by running the system ping command,
 * with a trimmed form of the ping output shown under the field. On creation the field is
 * pre-filled from the login cache, and a cashier discovery run fills it with a found address only
 * while it is still empty. The scan button opens a dialog of servers filtered by the current text.
 * The check button validates the field, shows a blocking progress dialog, then pings on a worker
 * thread, which writes the result and closes the dialog on the main thread.
 */
package vn.com.cyretro.qlnhcom;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.CashierFinder;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.mobile.adapter.ScanIPAdaper;
import vn.com.cyretro.qlnhcom.mobile.dialog.ScanIPDialog;
import vn.com.cyretro.qlnhcom.object.ServerIP;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

public class CheckServerActivity extends BaseActivity implements View.OnClickListener {
  private EditText etAddress;
  private ImageView ivScanIP;
  private TextView tvCheck, tvResultDetail;
  private ImageButton imbClearDomain;
  private ImageView btnBack;
  /**
   * Progress dialog of the current check; showLoading replaces it with a new instance on each
   * check and hideLoading dismisses whichever instance is stored last.
   */
  private ProgressDialog pb;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_check_server);
    try {
      etAddress = findViewById(R.id.etAddress);
      imbClearDomain = findViewById(R.id.imbClearDomain);
      ivScanIP = findViewById(R.id.ivScanIP);
      tvCheck = findViewById(R.id.tvCheck);
      tvResultDetail = findViewById(R.id.tvResultDetail);
      btnBack = findViewById(R.id.btnBack);

      imbClearDomain.setOnClickListener(this);
      ivScanIP.setOnClickListener(this);
      tvCheck.setOnClickListener(this);
      btnBack.setOnClickListener(this);

      try {
        // A cached login type of -1 takes the online company code and turns it into a suggested
        // domain; any other value takes the offline code and shows only the text before its first
        // colon.
        int typeConnection = CukcukCache.getInstance().getInt("Cache_LoginType");
        if (typeConnection == -1)
          fillDomainSuggestion(CukcukCache.getInstance().getString("Cache_CompanyCode_Online"));
        else {
          String[] domainArr = CukcukCache.getInstance().getString("Cache_CompanyCode_Offline").split(":");
          if (domainArr != null && domainArr.length > 0)
            etAddress.setText(domainArr[0]);
        }
      } catch (Exception ex) {
        MISACommon.logException(ex);
      }

     // Only onIpFound is used. It changes the field through runOnUiThread because views may only
     // be touched on the main thread, and the empty-field check means a cached or typed address is
     // never overwritten; once one found address fills the field, later finds leave it alone
     // unless the field is emptied again.
     new CashierFinder().startDiscovery(new CashierFinder.OnCompletedListener() {
        @Override
        public void onIpFound(ServerIP serverIP) {
          try {
            runOnUiThread(new Runnable() {
              public void run() {
                try {
                  if (etAddress.getText().toString().length() == 0)
                    etAddress.setText(serverIP.getServerAddress());
                } catch (Exception e) {
                  MISACommon.logException(e);
                }
              }
            });
          } catch (Exception e) {
            MISACommon.logException(e);
          }
        }

        @Override
        public void onCompleted(List<ServerIP> result) {
        }
      });
      etAddress.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          try {
            // The clear button is visible only while the field holds text, so it hides itself
            // again after the clear action empties the field.
            imbClearDomain.setVisibility(!MISACommon.isNullOrEmpty(s.toString()) ? View.VISIBLE : View.GONE);
          } catch (Exception ex) {
            MISACommon.logException(ex);
          }
        }
      });
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }



  /**
   * Lowercases a bare company code and appends the cached sub-domain suffix, or the fixed default
   * when none is cached. An empty value, or one already containing a dot, leaves the field
   * untouched. Because the code has no dot, the split returns it whole, so "ABC" becomes "abc"
   * followed by the suffix.
   */
  private void fillDomainSuggestion(String email) {
    try {
      // A bare company code gets the cached sub-domain suffix appended
      if (!TextUtils.isEmpty(email) && !email.contains(".")) {
        String[] domainArr = StringUtils.split(email.toLowerCase(), ".");
        email = String.format("%s%s", domainArr[0], CukcukCache.getInstance().getStringOrDefault("CACHED_LOGIN_SUGGEST_SUB_DOMAIN", ".shopdomain.example"));
        etAddress.setText(email);
      }
    } catch (Exception e) {
      MISACommon.logException(e);
    }
  }

  /**
   * Check domain
   */
  private boolean validateDomain() {
    // An empty trimmed address shows a toast and moves focus back to the field. An exception also
    // counts as invalid, so the ping is not started.
    try {
      String domain = etAddress.getText().toString().trim();
      if (MISACommon.isNullOrEmpty(domain)) {
        new ToastMessageDialog(this, getString(R.string.login_msg_domain_must_not_be_null)).show();
        etAddress.requestFocus();
        return false;
      }
    } catch (Exception ex) {
      MISACommon.logException(ex);
      return false;
    }
    return true;
  }
  private void showLoading(String status) {
    try {
      // A new dialog is built on every call and cannot be cancelled by the user, so it is closed
      // only by hideLoading in pingServer's finally block.
      pb = new ProgressDialog(this);
      pb.setMessage(status);
      pb.setCancelable(false);
      pb.show();
    } catch (Exception ex) {
      MISACommon.logException(ex);
    }
  }

  private void hideLoading() {
    try {
      if (pb != null)
        pb.dismiss();
    } catch (Exception ex) {
      MISACommon.logException(ex);
    }
  }
  /**
   * Runs ping with 5 packets and blocks until the process output ends, so the calling thread waits
   * about five seconds or longer; the screen is updated on the main thread.
   */
  public void pingServer(final String url) {
    Runtime runtime = Runtime.getRuntime();
    Process process;
    StringBuilder s = new StringBuilder();

    char[] buffer = new char[4096];
    BufferedReader stdInput = null;
    try {
      // The command is given as an argument array, so the address reaches ping as a single
      // argument with no shell involved; -c 5 makes ping stop after five replies, so its output
      // stream ends.
      process = runtime.exec(new String[]{"/system/bin/ping", "-c", "5", url});
      stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));

      // reading output stream of the command
      StringBuffer output = new StringBuffer();
      int read;
      // read returns -1 once ping exits and its output is drained, which ends the loop.
      while ((read = stdInput.read(buffer)) > 0) {
        output.append(buffer, 0, read);
      }
      // Ping output is cut at its "---" separators: items[0] holds the echo lines, items[1] the
      // statistics header and items[2] the summary after it. From each echo line only the text
      // after its first colon is kept, so "64 bytes from host: icmp_seq=1 time=1.2 ms" adds "
      // icmp_seq=1 time=1.2 ms".
      String items[] = output.toString().split("---");
      String lines[] = items[0].split("\n");
      s.append("PING to: " + url).append("\n");
      for (String line : lines) {
        if (line.contains(":")) {
          String temp = line.split(":")[1];
          s.append(temp).append("\n");
        }
      }
      // Appends the packet-loss and round-trip summary that follows the statistics header.
      s.append(items[2]);
      if(!MISACommon.isNullOrEmpty(s.toString()))
          runOnUiThread(() -> tvResultDetail.setText(s.toString()));
          else {
        runOnUiThread(() -> tvResultDetail.setText("ping: unknown host " + url));
      }
    } catch (IOException e) {
      MISACommon.logException(e);
      runOnUiThread(() -> tvResultDetail.setText("ping: unknown host " + url));
    } catch (Exception ex) {
      MISACommon.logException(ex);
      runOnUiThread(() -> tvResultDetail.setText("ping: unknown host " + url));
    }finally {
      if (stdInput != null) {
        try {
          stdInput.close();
        } catch (IOException exception) {

        }
      }
      // This runs in finally, so the non-cancellable progress dialog also closes when a failure is
      // caught.
      runOnUiThread(() -> hideLoading());
    }
  }

  @Override
  public void onClick(View v) {
    try {
      switch (v.getId()) {
        case R.id.imbClearDomain:
          etAddress.setText("");
          etAddress.requestFocus();
          MISACommon.showKeyboard(v, this);
          break;
        case R.id.btnBack:
          finish();
          break;
        case R.id.ivScanIP:
          final ScanIPDialog dialog = new ScanIPDialog();
          // The dialog receives the current text as its server filter; picking a server writes
          // that server's address into the field and closes the dialog.
          dialog.setServerFilter(etAddress.getText().toString());
          dialog.setItemClickListener(new ScanIPAdaper.IClickItem() {
            @Override
            public void onClickView(ServerIP ip, int position) {
              try {
                etAddress.setText(ip.getServerAddress());
                dialog.dismiss();
              } catch (Exception e) {
                MISACommon.logException(e);
              }
            }
          });
          dialog.setContext(this);
          dialog.show(getSupportFragmentManager(), "ScanIPDialog");
          break;
        case R.id.tvCheck:
          if (validateDomain()) {
            MISACommon.hideKeyboardFromViewAndContext(etAddress, this);
            tvResultDetail.setText("");
            String pingURL=etAddress.getText().toString().trim();
            showLoading("PING to: " +pingURL);
            // The ping starts 500 ms later from the main thread's Handler, so the loading dialog can
            // appear first, and runs on its own thread, which posts its result back. The field is
            // read again when the ping starts, not at click time.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                try {
                  String url = etAddress.getText().toString().trim();
                  new Thread(() -> pingServer(url)).start();
                }catch (Exception ex){
                  MISACommon.logException(ex);
                }

              }
            }, 500);

          }
          break;
        default:
          break;
      }
    } catch (Exception ex) {
      MISACommon.logException(ex);
    }
  }
}
