package vn.com.cyretro.qlnhcom.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Consumer;

import imaging.ImageUtils;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.GlideRequestsProvider;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.dialog.CropImageDialog;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.object.InventoryItem;

/**
 * Ảnh của ứng dụng: quyền camera/đọc ảnh, chọn ảnh từ thư viện, file ảnh tạm, logo và ảnh chân
 * trang của phiếu in (lưu trong thư mục riêng của ứng dụng), ảnh món.
 * Mã yêu cầu quyền: 121 = đọc ảnh (thư viện), 122 = camera (kèm ghi bộ nhớ trước Android 11).
 */
public final class ImageHelper {

    /**
     * Mã yêu cầu quyền đọc ảnh
     */
    public static final int REQUEST_READ_STORAGE = 121;

    /**
     * Mã yêu cầu quyền camera
     */
    public static final int REQUEST_CAMERA = 122;

    /**
     * Mã startActivityForResult khi chọn ảnh trong thư viện
     */
    public static final int REQUEST_PICK_IMAGE = 1001;

    private static final String PRINT_SETTING_FOLDER = "printsetting";

    private static final String LOGO_FILE = "logo.png";

    private static final String FOOTER_FILE = "footer.png";

    /**
     * Dùng bộ cắt ảnh mới (máy tính bảng)
     */
    public static boolean useNewCropper;

    private ImageHelper() {
    }

    // region quyền

    public static boolean hasCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    /**
     * Có quyền camera và ghi bộ nhớ (Android 11 trở lên chỉ cần camera)
     */
    public static boolean hasCameraAndStoragePermission(Context context) {
        return hasAll(context, getPermissions(REQUEST_CAMERA));
    }

    /**
     * Có quyền đọc ảnh (Android 13 trở lên: READ_MEDIA_IMAGES)
     */
    public static boolean hasReadStoragePermission(Context context) {
        return hasAll(context, getPermissions(REQUEST_READ_STORAGE));
    }

    /**
     * Xin quyền theo mã requestCode từ fragment (kết quả về onRequestPermissionsResult của fragment)
     */
    public static void requestPermissionWithDialog(AppCompatActivity activity, Fragment fragment, int requestCode,
                                                   boolean rationaleShown) {
        fragment.requestPermissions(getPermissions(requestCode), requestCode);
    }

    /**
     * Giải thích vì sao cần quyền rồi xin quyền theo mã requestCode từ fragment; người dùng bỏ qua
     * thì gọi onCancel (có thể null)
     */
    public static void requestPermissionWithDialog(AppCompatActivity activity, final Fragment fragment, final int requestCode,
                                                   boolean rationaleShown, final Runnable onCancel) {
        DialogUtils.showConfirmDialogWithCallback(activity, activity.getString(R.string.permission_required),
                activity.getString(R.string.common_msg_permission_camera_require), null, null,
                new DialogUtils.IConfirmDialog() {
                    @Override
                    public void onClickAccept() {
                        fragment.requestPermissions(getPermissions(requestCode), requestCode);
                    }

                    @Override
                    public void onClickCancel() {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                });
    }

    /**
     * Xin quyền camera từ fragment
     */
    public static void requestCameraPermission(AppCompatActivity activity, Fragment fragment, int requestCode,
                                               boolean rationaleShown) {
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * Hiển thị hộp thoại xin quyền của hệ thống (kết quả về onRequestPermissionsResult của activity)
     */
    public static void showPermissionDialog(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, getPermissions(requestCode), requestCode);
    }

    /**
     * Sau khi người dùng từ chối quyền: nếu hệ thống không còn hỏi lại (đã chọn "không hỏi lại")
     * thì mở hộp thoại hướng dẫn vào cài đặt ứng dụng để cấp quyền
     */
    public static void promptPermission(Activity activity, int requestCode, boolean rationaleShown) {
        promptPermissionIfAllowed(activity, requestCode, rationaleShown, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings(activity);
            }
        });
    }

    /**
     * Như promptPermission, nút đồng ý gọi onAccept
     */
    public static void promptPermissionIfAllowed(Activity activity, int requestCode, boolean rationaleShown,
                                                 View.OnClickListener onAccept) {
        if (activity == null || rationaleShown) {
            return;
        }
        for (String permission : getPermissions(requestCode)) {
            if (!isGranted(activity, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showPermissionSettingsDialog(activity, requestCode, onAccept);
                return;
            }
        }
    }

    /**
     * Hộp thoại báo cần cấp quyền, nút đồng ý gọi onAccept (thường mở cài đặt ứng dụng)
     */
    public static void showPermissionSettingsDialog(Activity activity, int requestCode, View.OnClickListener onAccept) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.permission_required),
                activity.getString(R.string.common_msg_permission_camera_require), onAccept);
    }

    // endregion

    // region chọn ảnh, file ảnh

    /**
     * Mở thư viện ảnh, kết quả về onActivityResult của activity với mã REQUEST_PICK_IMAGE
     */
    public static void openImagePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_IMAGE);
    }

    /**
     * Kết quả chọn ảnh (REQUEST_PICK_IMAGE) hoặc chụp ảnh vào cameraFile (mã 1003): mở khung cắt ảnh,
     * ảnh đã cắt được lưu và trả về onCropped
     */
    public static void cropPickedImage(FragmentActivity activity, int requestCode, int resultCode, Intent data,
                                       File cameraFile, final Consumer<Uri> onCropped) {
        Uri imageUri = null;
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE && data != null) {
            imageUri = data.getData();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1003 && cameraFile != null) {
            imageUri = Uri.fromFile(cameraFile);
        }
        if (imageUri == null) {
            return;
        }
        CropImageDialog.newInstance(imageUri, new CropImageDialog.ICropImageDialog() {
            @Override
            public void onCropCallback(Bitmap croppedImage) {
            }

            @Override
            public void onSaveCallback(Uri croppedUri) {
                onCropped.accept(croppedUri);
            }
        }).show(activity.getSupportFragmentManager(), CropImageDialog.class.getSimpleName());
    }

    /**
     * Tạo file ảnh tạm (JPEG) trong thư mục ảnh riêng của ứng dụng
     */
    public static File createTempImageFile() throws IOException {
        Context context = MyApplication.getAppContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + "_";
        return File.createTempFile(name, ".jpg", dir);
    }

    /**
     * Lưu ảnh ra file tạm (JPEG, chất lượng 90)
     */
    public static File saveBitmapTemp(Bitmap bitmap) throws IOException {
        File file = createTempImageFile();
        try (OutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        }
        return file;
    }

    /**
     * Phần mở rộng của file (không có dấu chấm), ví dụ "jpg"; không có trả về chuỗi rỗng
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    public static byte[] readFileBytes(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream input = new FileInputStream(file)) {
            int offset = 0;
            while (offset < bytes.length) {
                int read = input.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
        }
        return bytes;
    }

    /**
     * Kích thước ảnh tối đa nên giải mã để hiển thị trên màn hình của activity
     */
    public static int getScreenMaxSize(AppCompatActivity activity) {
        int screen = ImageUtils.getScreenSize();
        if (activity != null) {
            android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            screen = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
        return Math.min(screen, ImageUtils.getMaxTextureSize());
    }

    /**
     * Ảnh món: tải theo FileResourceID của món, món không có ảnh thì để trống
     */
    public static void loadItemImage(ImageView imageView, InventoryItem inventoryItem) {
        if (inventoryItem == null || TextUtils.isEmpty(inventoryItem.getFileResourceID())) {
            imageView.setImageDrawable(null);
            return;
        }
        GlideRequestsProvider.withContext(imageView.getContext())
                .load(CommonHelper.getMapImageUrl(inventoryItem.getFileResourceID(), inventoryItem.getExtension()))
                .into(imageView);
    }

    // endregion

    // region logo, chân trang phiếu in

    /**
     * Tạo thư mục lưu logo và ảnh chân trang của phiếu in
     */
    public static void preparePrintSettingImages() {
        File dir = getPrintSettingDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean hasLogoPrintSetting() {
        return getPrintSettingFile(LOGO_FILE).exists();
    }

    public static Bitmap loadLogoPrintSetting() {
        return loadBitmap(getPrintSettingFile(LOGO_FILE));
    }

    /**
     * Logo phiếu in thu về đúng kích thước width x height (px); không có logo trả về null
     */
    public static Bitmap loadLogoPrintSettingScaled(int width, int height) {
        Bitmap logo = loadLogoPrintSetting();
        if (logo == null || width <= 0 || height <= 0) {
            return logo;
        }
        return Bitmap.createScaledBitmap(logo, width, height, true);
    }

    public static void saveLogoPrintSetting(Bitmap bitmap) {
        saveBitmap(getPrintSettingFile(LOGO_FILE), bitmap);
    }

    public static void deleteLogoPrintSetting() {
        File file = getPrintSettingFile(LOGO_FILE);
        if (file.exists()) {
            file.delete();
        }
    }

    public static Bitmap loadFooterImage() {
        return loadBitmap(getPrintSettingFile(FOOTER_FILE));
    }

    public static void saveFooterImage(Bitmap bitmap) {
        saveBitmap(getPrintSettingFile(FOOTER_FILE), bitmap);
    }

    public static void deleteFooterImage() {
        File file = getPrintSettingFile(FOOTER_FILE);
        if (file.exists()) {
            file.delete();
        }
    }

    // endregion

    private static File getPrintSettingDir() {
        return new File(MyApplication.getAppContext().getFilesDir(), PRINT_SETTING_FOLDER);
    }

    private static File getPrintSettingFile(String name) {
        return new File(getPrintSettingDir(), name);
    }

    private static Bitmap loadBitmap(File file) {
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private static void saveBitmap(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        preparePrintSettingImages();
        try (OutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (IOException e) {
            MISACommon.logException(e);
        }
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private static String[] getPermissions(int requestCode) {
        if (requestCode == REQUEST_READ_STORAGE) {
            return Build.VERSION.SDK_INT >= 33
                    ? new String[]{"android.permission.READ_MEDIA_IMAGES"}
                    : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return Build.VERSION.SDK_INT >= 30
                ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private static boolean hasAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
