/*
 * Loads the image whose URI string arrives in the ImageUri intent extra into a crop view with a
 * 4:3 frame, and lets the user crop it with either of two crop buttons. A crop writes its result
 * to a file named ImageCropped in the app cache directory while a progress dialog shows. After a
 * successful save the activity returns RESULT_OK with that file's URI as the intent data and
 * finishes; a crop or save error only closes the progress dialog. The layout comes from getLayout,
 * and the views are bound in initView.
 */
package vn.com.cyretro.qlnhcom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.base.BaseActivity;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

public class CropImageActivity extends BaseActivity {

	private ImageView backButton;

	private ImageView cropButton;

	private CropImageView cropImageView;

	private Button cropBottomButton;

	private ProgressDialog progressDialog;

	private Uri imageUri;

	@Override
	public void initView() {
		backButton = this.findViewById(R.id.btnBack);
		cropButton = this.findViewById(R.id.btnCropImage);
		cropImageView = this.findViewById(R.id.cropImageView);
		cropBottomButton = this.findViewById(R.id.btnCropImageBottom);
		setClickListeners();
		setupCropView();
		progressDialog = new ProgressDialog(this);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_crop_image;
	}

	/**
	 * Thiết lập sự kiện cho màn hình
	 */
	private void setClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CropImageActivity.this.finish();
			}
		});
		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCrop();
			}
		});
		cropBottomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCrop();
			}
		});

	}

	/**
	 * Thiết lập layout cho CropView
	 */
	private void setupCropView() {
		try {
			// The starting frame covers 75% of the image, the frame keeps a 4:3 ratio, and the
			// saved output is limited to 400 by 400 pixels.
			cropImageView.setInitialFrameScale(0.75f);
			cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
			cropImageView.setOutputMaxSize(400, 400);
			String imageUriString = getIntent().getStringExtra("ImageUri");
			imageUri = Uri.parse(imageUriString);
			// loadCallback ignores both outcomes, so a failed load leaves the view empty with no
			// message.
			if (imageUri != null)
				cropImageView.startLoad(imageUri, loadCallback);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * progressDialog dùng khi load hình
	 */
	private void showProgress() {
		try {
			if (!progressDialog.isShowing())
				if (progressDialog != null) {
					progressDialog.setMessage(getString(R.string.common_msg_processing));
					progressDialog.setIndeterminate(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show(); // Display Progress Dialog
				}
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}
	/**
	 * Dismiss progress Dialog
	 */
	private void dismissProgress() {
		try {
			if (progressDialog.isShowing() && progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}

	/**
	 * bắt đầu CropImage
	 */
	private void startCrop() {
		try {
			cropImageView.startCrop(getOutputUri(), bitmapCallback, cropCallback);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Lấy url
	 */
	private Uri getOutputUri() {
		// Showing progress here ties it to each crop start, since startCrop calls this just before
		// passing the URI to the crop view; every crop overwrites the same cache file.
		showProgress();
		return Uri.fromFile(new File(this.getCacheDir(), "ImageCropped"));
	}

	/**
	 * Sự kiện khi load hình từ urli
	 */
	private final LoadCallback loadCallback = new LoadCallback() {
		@Override
		public void onSuccess() {

		}

		@Override
		public void onError() {

		}
	};

	/**
	 * Sự kiện crop hình ảnh
	 */
	private final CropCallback bitmapCallback = new CropCallback() {
		// A successful crop does nothing here; the result is handled once it has been saved, in
		// cropCallback.
		@Override
		public void onSuccess(Bitmap cropped) {
		}

		@Override
		public void onError() {
			dismissProgress();

		}
	};

	/**
	 * Sự kiện sau khi crop hình ảnh, lưu vào cache
	 */
	private final SaveCallback cropCallback = new SaveCallback() {
		@Override
		public void onSuccess(Uri outputUri) {
			try {
				dismissProgress();
				// The saved file's URI goes back to the caller as the data of the result intent.
				Intent intent = new Intent();
				intent.setData(outputUri);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				MISACommon.logException(e);
			}
		}

		@Override
		public void onError() {
			dismissProgress();
		}
	};
}
