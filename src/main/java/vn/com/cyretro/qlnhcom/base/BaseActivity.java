package vn.com.cyretro.qlnhcom.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;

/**
 * Base activity: onCreate sets the layout from getLayout, then runs onCreateData, initView and
 * onViewCreated in that order, so views may use the data and onViewCreated may use both.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True while an activity built on this base is in the foreground.
     */
    public static boolean isVisible;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        onCreateData();
        initView();
        onViewCreated();
    }

    /**
     * A "please wait" dialog that the user cannot close, shown while a request runs.
     */
    public void showProgress(boolean isShow) {
        if (isShow) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(getProgressMessage()));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(int messageId) {
        Toast.makeText(this, getString(messageId), Toast.LENGTH_SHORT).show();
    }

    protected int getProgressMessage() {
        return R.string.coupon_msg_please_wait;
    }

    /**
     * The header's back arrow (R.id.ivBack) closes the screen.
     */
    protected void setBackClosesScreen() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MISACommon.disableViewTemporarily(v);
                finish();
            }
        });
    }

    /**
     * Shows the dialog that is this screen's content; closing the dialog closes the screen (a
     * rebuild of the screen does not).
     */
    protected void showDialogAsScreen(final DialogFragment dialog, String tag) {
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f == dialog && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        dialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so work started from there already sees the screen as
        // hidden.
        isVisible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Id of the layout set as the content view.
     */
    public abstract int getLayout();

    /**
     * Reads the data the screen needs (intent extras, database) before the views are set up.
     */
    public void onCreateData() {
    }

    /**
     * Finds and sets up the views of the layout.
     */
    public abstract void initView();

    /**
     * Runs once the views are set up.
     */
    public void onViewCreated() {
    }
}
