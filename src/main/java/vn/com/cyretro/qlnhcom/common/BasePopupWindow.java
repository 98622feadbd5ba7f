package vn.com.cyretro.qlnhcom.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * Popup built from a layout: the constructor inflates getLayoutId into contentView and runs
 * initViews and setupListeners on it. The subclass sets contentView as the popup's content and
 * its size.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context context;

    protected View contentView;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initViews(contentView);
        setupListeners(contentView);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    protected abstract void setupListeners(View contentView);
}
