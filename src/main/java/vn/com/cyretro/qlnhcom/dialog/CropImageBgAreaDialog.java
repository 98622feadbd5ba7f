/*
 * Lets the user crop an image to a 16:9 frame and hands the result back through
 * ICropImageBgAreaDialog. newInstance stores the image Uri and callback directly in fields.
 * onViewCreated configures the CropImageView, starts loading the image and creates the progress
 * dialog. Accept calls createOutputUri, which shows the progress dialog and returns a file Uri in
 * the cache directory, then starts a crop that reports a bitmap to cropListener and the saved file
 * to saveListener. Crop success passes the bitmap on and dismisses. Save success hides the
 * progress dialog and passes the Uri. Either error hides the progress dialog and shows a failure
 * toast.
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

public class CropImageBgAreaDialog extends BaseDialogFragment {

    private CropImageView cropImageView;
    private ICropImageBgAreaDialog callback;
    private Uri imageUri;
    private TextView titleView;
    private LinearLayout closeButton;
    private Button cancelButton;
    private Button acceptButton;
    /**
     * Created in onViewCreated; the show and hide helpers use it and must run after that.
     */
    private ProgressDialog loadingDialog;

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // createOutputUri is evaluated as an argument, so the progress dialog is already
                // showing when the crop starts.
                cropImageView.startCrop(createOutputUri(), cropListener, saveListener);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
    };

    /**
     * Load results are ignored; no progress dialog is shown while the image loads.
     */
    private final LoadCallback cropCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }
    };

    private final CropCallback cropListener = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
            // The dialog closes only when a callback was supplied; without one it stays open after
            // cropping.
            if (callback != null) {
                callback.onCropCallback(cropped);
                dismiss();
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
     * Reports the Uri of the saved file to the callback and does not dismiss the dialog.
     */
    private final SaveCallback saveListener = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            try {
                hideLoadingDialog();
                if (callback != null) {
                    callback.onSaveCallback(outputUri);
                }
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
     * Besides building the Uri, this shows the progress dialog. The file name is fixed, so each
     * crop writes to the same cache file.
     */
    private Uri createOutputUri() {
        showLoadingDialog();
        return Uri.fromFile(new File(getContext().getCacheDir(), "ImageCropped"));
    }

    private void setupCropView() {
        try {
            // The frame starts at 75% of the image in a fixed 16:9 ratio, and the cropped output
            // is limited to 960 by 480.
            cropImageView.setInitialFrameScale(0.75f);
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
            cropImageView.setOutputMaxSize(960, 480);
            // With a null Uri nothing is loaded into the crop view.
            if (imageUri != null) {
                cropImageView.startLoad(imageUri, cropCallback);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void hideLoadingDialog() {
        try {
            if (loadingDialog.isShowing()) {
                if (loadingDialog != null) {

                    loadingDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * The Uri and callback are kept in fields, so the arguments bundle stays empty and carries
     * neither.
     */
    public static CropImageBgAreaDialog newInstance(Uri imageUri, ICropImageBgAreaDialog callback) {
        Bundle args = new Bundle();
        CropImageBgAreaDialog fragment = new CropImageBgAreaDialog();
        fragment.imageUri = imageUri;
        fragment.callback = callback;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getDialogWidth() {
        int width = AppConfig.counter;
        // AppConfig.counter is scaled by 0.75 on every device; a counter of 1080 gives 810.
        return (int) (width * 0.75);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_crop_image;
    }

    @Override
    public String getTAG() {
        return CropImageBgAreaDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View v) {
        try {
            titleView = v.findViewById(R.id.tv_dialog_title);
            // Title text is fixed to the crop-image string resource.
            titleView.setText(getString(R.string.common_title_crop_image));
            closeButton = v.findViewById(R.id.btn_title_dialog_close);
            acceptButton = v.findViewById(R.id.dialog_key_btnAccept);
            cancelButton = v.findViewById(R.id.dialog_key_btnCancel);
            cropImageView = v.findViewById(R.id.cropImageView);
            cancelButton.setOnClickListener(cancelClickListener);
            // The title-bar close button shares the cancel listener, so both simply dismiss.
            closeButton.setOnClickListener(cancelClickListener);
            acceptButton.setOnClickListener(acceptClickListener);
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            setupCropView();
            // The crop view is set up and loading starts before the progress dialog exists.
            loadingDialog = new ProgressDialog(getActivity());
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    private void showLoadingDialog() {
        try {
            // A dialog that is already showing is left alone. Otherwise it gets the processing
            // message, shows an indeterminate spinner and ignores outside touches.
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
     * onCropCallback receives the cropped bitmap, and onSaveCallback receives the Uri of the file
     * written to the cache directory.
     */
    public interface ICropImageBgAreaDialog {
        void onCropCallback(Bitmap bitmap);

        void onSaveCallback(Uri uri);
    }
}
