/*
 * Shows a popup with two image-source choices, the photo library and the camera. The constructor
 * sets the content, makes the width wrap the content and takes the height from a dimension
 * resource. It then wires each choice to the listener and passes the popup itself along. The
 * base-class hooks are left empty because all the wiring happens in the constructor.
 */
package vn.com.cyretro.qlnhcom.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.BasePopupWindow;

public class UploadImageOrderPopup extends BasePopupWindow {

    public UploadImageOrderPopup(Context context, IUploadImageOrderPopup listener) {
        super(context);
        // contentView is inherited from BasePopupWindow and must already be set here, because both
        // findViewById calls below depend on it.
        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(context.getResources().getDimensionPixelSize(R.dimen.height_popup_upload_image));
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, 2131232370));
        contentView.findViewById(R.id.ln_choose_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps on either choice do nothing and the popup stays open.
                if (listener != null) {
                    listener.onChooseFromLibraryClicked(UploadImageOrderPopup.this);
                }
            }
        });

        contentView.findViewById(R.id.ln_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCameraClicked(UploadImageOrderPopup.this);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_popup_upload_image_order;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void setupListeners(View view) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both callbacks receive this popup as a PopupWindow, so the handler can act on it, for
     * example by dismissing it.
     */
    public interface IUploadImageOrderPopup {
        void onChooseFromLibraryClicked(PopupWindow popupWindow);
        void onCameraClicked(PopupWindow popupWindow);
    }
}
