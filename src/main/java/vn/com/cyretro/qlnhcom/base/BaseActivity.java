package vn.com.cyretro.qlnhcom.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity: onCreate sets the layout from getLayout, then runs onCreateData, initView and
 * onViewCreated in that order, so views may use the data and onViewCreated may use both.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True while an activity built on this base is in the foreground.
     */
    public static boolean isVisible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        onCreateData();
        initView();
        onViewCreated();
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
