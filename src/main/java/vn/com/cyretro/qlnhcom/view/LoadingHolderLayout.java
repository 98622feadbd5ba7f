/*
 * An overlay that switches between loading, empty and error states. Each public show method first
 * makes the layout visible, with an optional fade. It then sets the visibility of the progress
 * indicator, message, retry text and empty image, and installs the root click handler. hide
 * disables root clicks and hides the overlay. setUseAnimation affects only later show and hide
 * calls.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.util_common.ViewUtils;

public class LoadingHolderLayout extends RelativeLayout {
    /**
     * False by default, so visibility changes are immediate unless setUseAnimation(true) is
     * called.
     */
    private boolean useAnimation = false;

    private View rootView;
    private ProgressBar loadingIndicator;
    private TextView messageText;
    private TextView retryButton;
    private AppCompatImageView emptyImage;

    public LoadingHolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Attaches the inflated layout into this RelativeLayout, so findViewById below searches
        // it.
        View.inflate(getContext(), R.layout.view_loading_holder, this);
        // bindings
        rootView = findViewById(R.id.root);
        loadingIndicator = (ProgressBar) findViewById(R.id.prbLoadingIndicator);
        messageText = (TextView) findViewById(R.id.tvMessage);
        retryButton = (TextView) findViewById(R.id.tvRetry);
        emptyImage = (AppCompatImageView) findViewById(R.id.ivEmpty);
    }

    /**
     * Does nothing when already visible, so switching between states never replays the fade-in.
     */
    private void show() {
        if (getVisibility() != View.VISIBLE) {
            if (useAnimation) {
                ViewUtils.visibleWithFadeAnimation(this, 0.5f);
            } else {
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Without animation the overlay becomes INVISIBLE and still takes up layout space. Unlike
     * show, it runs even when already hidden.
     */
    public void hide() {
        rootView.setClickable(false);
        if (useAnimation) {
            ViewUtils.goneWithFadeAnimation(this, 0.5f);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The retry text appears only when a handler is given.
     */
    public void showEmpty(String message, OnClickListener retryHandler) {
        show();
        // configuring message display
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        // showing the empty image
        emptyImage.setVisibility(View.VISIBLE);
        // hiding progress indicator
        loadingIndicator.setVisibility(View.INVISIBLE);
        // configuring retry button
        if (retryHandler != null) {
            // we allow the retry button to be shown only if there is retry handler provided
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.INVISIBLE);
        }
        // The whole root area, not just the retry text, triggers retryHandler.
        rootView.setClickable(true);
        rootView.setOnClickListener(retryHandler);
    }

    /**
     * The retry text is always shown here, even when retryHandler is null.
     */
    public void showError(String message, OnClickListener retryHandler) {
        show();

        rootView.setClickable(true);
        loadingIndicator.setVisibility(View.INVISIBLE);
        messageText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.INVISIBLE);
        // configuring texts
        messageText.setText(message);
        rootView.setOnClickListener(retryHandler);
    }

    /**
     * Clearing the root's handler and clickability means taps during loading do nothing.
     */
    public void showLoading() {
        show();

        rootView.setClickable(false);
        messageText.setText(null);
        rootView.setOnClickListener(null);
        messageText.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        emptyImage.setVisibility(View.INVISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Exposed so callers can change the image shown in the empty state.
     */
    public AppCompatImageView getIvEmpty() {
        return emptyImage;
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }
}
