package vn.com.cyretro.qlnhcom.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * Popup built in its constructor: onCreate runs first, then getLayout is inflated into
 * contentView, initView finds its views, the view becomes the popup's content and
 * onViewCreated finishes the set-up.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context context;

    protected View contentView;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        onCreate();
        contentView = LayoutInflater.from(context).inflate(getLayout(), null);
        initView(contentView);
        setContentView(contentView);
        onViewCreated(contentView);
    }

    /**
     * Prepares what the views need, before the layout is inflated.
     */
    protected void onCreate() {
    }

    @LayoutRes
    protected abstract int getLayout();

    protected abstract void initView(View contentView);

    /**
     * Runs once contentView is the popup's content.
     */
    protected void onViewCreated(View contentView) {
    }
}
