/*
 * A popup with choose-from-library, camera and optional delete rows. Each tap calls the matching
 * callback method with the popup as sender, and a null callback makes every tap a no-op.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BasePopupWindow;

public class PhotoPopup extends BasePopupWindow {
    public PhotoPopup(Context context, IListener callback, boolean showDelete) {
        super(context);
        setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setBackgroundDrawable(ContextCompat.getDrawable(context, 2131232370));
        contentView.findViewById(R.id.ln_choose_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onChooseFromLibraryClicked(PhotoPopup.this);
            }
        });
        contentView.findViewById(R.id.ln_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onCameraClicked(PhotoPopup.this);
            }
        });

        // When showDelete is false the delete row is removed from the layout and gets no click
        // listener.
        if (showDelete) {
            contentView.findViewById(R.id.lnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) callback.deletePhoto(PhotoPopup.this);
                }
            });
        } else {
            contentView.findViewById(R.id.lnDelete).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_photo;
    }

    @Override
    protected void initViews(View contentView) {

    }

    @Override
    protected void setupListeners(View contentView) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Receives the popup as sender so the caller can dismiss it after handling the choice.
     */
    public interface IListener {
        void onChooseFromLibraryClicked(PhotoPopup sender);

        void onCameraClicked(PhotoPopup sender);

        void deletePhoto(PhotoPopup sender);
    }
}
