package imaging;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Đọc ảnh từ Uri: góc xoay theo EXIF, giải mã ảnh thu nhỏ vừa kích thước tối đa, kích thước ảnh
 * tối đa thiết bị hiển thị được.
 */
public final class ImageUtils {

    /**
     * Kích thước tối đa dùng khi không đọc được giới hạn texture của GPU
     */
    private static final int DEFAULT_MAX_SIZE = 2048;

    private static int maxTextureSize;

    private ImageUtils() {
    }

    /**
     * Góc xoay (0, 90, 180, 270 độ) của ảnh theo EXIF; không đọc được trả về 0
     */
    public static int getExifOrientation(Context context, Uri uri) {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(input);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Ma trận xoay theo góc (độ)
     */
    public static Matrix getRotationMatrix(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return matrix;
    }

    /**
     * Giải mã ảnh, thu nhỏ (theo lũy thừa 2) để cạnh dài không vượt maxSize
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream input = open(context, uri)) {
            BitmapFactory.decodeStream(input, null, options);
        }
        int sampleSize = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        while (maxSize > 0 && longSide / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream input = open(context, uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + uri);
            }
            return bitmap;
        }
    }

    /**
     * Decodes as decodeSampledBitmap does, with the rotation (degrees, as from getExifOrientation)
     * applied to the pixels, so the bitmap and any file saved from it are upright.
     */
    public static Bitmap decodeUprightBitmap(Context context, Uri uri, int maxSize, int degrees) throws IOException {
        Bitmap bitmap = decodeSampledBitmap(context, uri, maxSize);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), getRotationMatrix(degrees), true);
    }

    /**
     * Cạnh dài của màn hình (px)
     */
    public static int getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Kích thước texture tối đa của GPU (px), mặc định 2048 nếu không đọc được
     */
    public static synchronized int getMaxTextureSize() {
        if (maxTextureSize == 0) {
            int size = 0;
            try {
                EGL10 egl = (EGL10) EGLContext.getEGL();
                EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl.eglInitialize(display, new int[2]);
                int[] count = new int[1];
                egl.eglGetConfigs(display, null, 0, count);
                EGLConfig[] configs = new EGLConfig[count[0]];
                egl.eglGetConfigs(display, configs, count[0], count);
                int[] value = new int[1];
                for (EGLConfig config : configs) {
                    egl.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, value);
                    size = Math.max(size, value[0]);
                }
                egl.eglTerminate(display);
            } catch (Throwable ignored) {
                size = 0;
            }
            maxTextureSize = size > 0 ? size : DEFAULT_MAX_SIZE;
        }
        return maxTextureSize;
    }

    /**
     * Kích thước ảnh tối đa nên giải mã: nhỏ hơn giữa màn hình và texture của GPU
     */
    public static int getMaxImageSize() {
        return Math.min(getScreenSize(), getMaxTextureSize());
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        return input;
    }
}
