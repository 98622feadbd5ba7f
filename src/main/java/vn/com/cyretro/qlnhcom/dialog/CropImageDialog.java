/*
 * Lets the user crop an image loaded from a URI and returns both the cropped bitmap and the URI of
 * the saved file to a listener supplied by the caller. newInstance stores the source URI and the
 * listener on the fragment. initView binds the views and buttons, and onViewCreated chooses the
 * crop mode, starts loading the image and creates the progress dialog. Pressing accept shows
 * progress, then crops and saves to a fixed cache file. cropCallback forwards the bitmap,
 * saveCallback hides progress and forwards the URI, and either failure shows a failure toast.
 */
package vn.com.cyretro.qlnhcom.dialog;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.AppConfig;
import vn.com.cyretro.qlnhcom.common.BaseDialogFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.view.ToastMessageDialog;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

public class CropImageDialog extends BaseDialogFragment {
    private TextView titleView;//chữ hiển thị tiêu đề
    private LinearLayout closeView;//Nút đóng
    private Button acceptButton;//Button đồng ý cắt ảnh
    private Button cancelButton;//Button hủy
    private CropImageView cropImageView;
    private Uri imageUri;
    private ProgressDialog loadingDialog;
    /**
     * Chooses the crop mode in onViewCreated; while it stays false, the 4:3 ratio mode is used.
     */
    private boolean squareCrop = false;
    private ICropImageDialog callback;

    /**
     * onCropCallback receives the cropped bitmap in memory, and onSaveCallback receives the URI of
     * the file written to the cache directory.
     */
    public interface ICropImageDialog {
        void onCropCallback(Bitmap croppedImage);

        void onSaveCallback(Uri imageUri);
    }

    /**
     * Shared by the cancel button and the title-bar close view, so both simply dismiss without
     * cropping.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // getOutputUri runs before startCrop, so the progress dialog is already visible
                // when cropping begins; crop and save results arrive through the two callbacks.
                cropImageView.startCrop(getOutputUri(),
                        cropCallback, saveCallback);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Has a side effect: it shows the loading dialog. Every crop targets the same cache file name,
     * so each save uses the path of the previous one.
     */
    private Uri getOutputUri() {
        showLoadingDialog();
        return Uri.fromFile(new File(getContext().getCacheDir(), "ImageCropped"));
    }

    @Override
    protected int getDialogWidth() {
        // The width is three quarters of AppConfig.counter; for example, 1080 gives (int) 810.0 =
        // 810.
        return (int) (AppConfig.counter * 0.75);
    }

    @Override
    public String getTAG() {
        return CropImageDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            //khởi tạo view.
            titleView = view.findViewById(R.id.tv_dialog_title);
            // cropImageView, assigned below, is the view that the setup methods in onViewCreated
            // configure.
            titleView.setText(getString(R.string.common_title_crop_image));
            closeView = view.findViewById(R.id.btn_title_dialog_close);
            acceptButton = view.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = view.findViewById(R.id.dialog_key_btnCancel);
            cropImageView = view.findViewById(R.id.cropImageView);
            //sự kiện cho các button
            cancelButton.setOnClickListener(dismissListener);
            closeView.setOnClickListener(dismissListener);
            acceptButton.setOnClickListener(acceptListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Each setup method also starts the image load, so the frame scale, mode and maximum
            // size are set before the image arrives.
            if (squareCrop)
                setupSquareCrop();
            else
                setupCropRatio43();
            // showLoadingDialog and hideLoadingDialog both act on this instance.
            loadingDialog = new ProgressDialog(getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupCropRatio43() {
        try {
            // The crop frame starts at 75% of the displayed image.
            cropImageView.setInitialFrameScale(0.75F);
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
            // setOutputMaxSize is called with 400 and 400 in both crop modes, keeping the two setups identical
            // apart from the crop mode.
            cropImageView.setOutputMaxSize(400, 400);
            // Without a source URI, nothing is loaded and the crop view stays empty.
            if (imageUri != null) {
                cropImageView.startLoad(imageUri, loadCallback);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void setupSquareCrop() {
        try {
            cropImageView.setInitialFrameScale(0.75F);
            cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
            cropImageView.setOutputMaxSize(400, 400);
            if (imageUri != null) {
                cropImageView.startLoad(imageUri, loadCallback);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }



    /**
     * The load result is ignored in both cases.
     */
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    };

    private final CropCallback cropCallback = new CropCallback() {
        /**
         * Khi crop bitmap thành công thì sẽ trả về bitmap đã crop
         * @param cropped : bitmap đã crop
         */
        @Override
        public void onSuccess(Bitmap cropped) {
            // The fragment dismisses itself only when a listener is present; the progress dialog
            // is hidden later by saveCallback.
            if (callback != null) {
                callback.onCropCallback(cropped);
                dismiss();
            }
        }

        /**
         * Khi crop bitmap lỗi thì tắt loading dialog
         * hiển thị thông báo lỗi
         */
        @Override
        public void onError() {
            try {
                hideLoadingDialog();
                // Exceptions from building or showing the toast, such as a detached fragment with
                // no context, are caught and logged.
                ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_failed));
                messageDialog.show();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Success hides the progress dialog here rather than in cropCallback, because saving finishes
     * after cropping.
     */
    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri uri) {
            try {
                hideLoadingDialog();
                if (callback != null)
                    callback.onSaveCallback(uri);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }

        @Override
        public void onError() {
            try {
                hideLoadingDialog();
                ToastMessageDialog messageDialog = new ToastMessageDialog(getContext(), getString(R.string.common_msg_failed));
                messageDialog.show();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Dismisses only when the dialog is currently showing, so calling it twice is harmless;
     * exceptions are logged.
     */
    private void hideLoadingDialog() {
        try {
            if (loadingDialog.isShowing()) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The URI and listener are kept in plain fields; the bundle passed to setArguments is empty.
     */
    public static CropImageDialog newInstance(Uri imageUri, ICropImageDialog callback) {
        Bundle args = new Bundle();
        CropImageDialog fragment = new CropImageDialog();
        fragment.imageUri = imageUri;
        fragment.callback = callback;
        fragment.setArguments(args);
        return fragment;
    }

    private void showLoadingDialog() {
        try {
            // Configures and shows the dialog only when it is not already showing, so repeated
            // accept taps don't show it again. The dialog is indeterminate and can't be cancelled
            // by touching outside it.
            if (!loadingDialog.isShowing()) {
                if (loadingDialog != null) {
                    loadingDialog.setMessage(getContext().getString(R.string.common_msg_processing));
                    loadingDialog.setIndeterminate(true);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Clicks are handled by the dedicated listeners instead, so this override does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayout() {
        // The layout must contain every view ID that initView looks up.
        return R.layout.dialog_crop_image;
    }
}
