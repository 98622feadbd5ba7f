/*
 * Loading placeholder that inflates layout_loading into itself and keeps references to its retry
 * button, progress bar and text. All three constructors go through initViews, so the same children
 * exist whether the view is built in code or from XML. setOnClickBtnTry only forwards the listener
 * to the retry button.
 */
package vn.com.cyretro.qlnhcom.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.com.R;

/**
 * Class view loading
 */
public class ViewLoading extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private View loadingView;
    private View btnTry;
    private View progressBar;
    private TextView tvLoading;

    public ViewLoading(Context context) {
        super(context);
        this.initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        //inflate view loading từ layout
        this.inflater = LayoutInflater.from(context);
        // Attached to this view, so the returned loadingView is this LinearLayout and the lookups
        // below search its new children.
        this.loadingView = inflater.inflate(R.layout.layout_loading, this, true);
        this.btnTry = loadingView.findViewById(R.id.btnTry);
        this.progressBar = loadingView.findViewById(R.id.progressBar);
        // The cast fails at construction if the tvLoading id is not a TextView.
        this.tvLoading = (TextView) loadingView.findViewById(R.id.tvLoading);
    }

    public void setOnClickBtnTry(OnClickListener listener) {
        // If the layout had no btnTry, btnTry is null and this call throws.
        this.btnTry.setOnClickListener(listener);

    }

    /**
     * Used when the view is declared in XML.
     */
    public ViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public ViewLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }
}
