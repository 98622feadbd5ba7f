package base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the phone screens. A screen that returns a layout from getLayoutId gets it set
 * as its content view in onCreate; a screen that keeps the default 0 sets its own.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /**
     * Id of the layout to set as the content view, or 0 when the screen sets its own.
     */
    @LayoutRes
    public int getLayoutId() {
        return 0;
    }

    /**
     * The view that holds the screen's content, or null when the screen has none to offer.
     */
    public View getContentView() {
        return null;
    }

    /**
     * The title bar of the screen, or null when the screen has none to offer.
     */
    public View getTitleView() {
        return null;
    }
}
