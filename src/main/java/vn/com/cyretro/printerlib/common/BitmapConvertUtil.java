package vn.com.cyretro.printerlib.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Turns bitmaps into the monochrome bytes that the printers take: rows of 8 dots per byte, the
 * leftmost dot in the high bit. A pixel darker than the middle grey is a printed dot.
 */
public class BitmapConvertUtil {

    private static final int THRESHOLD = 128;

    /**
     * Raster bytes for ESC/POS (GS v 0): (width + 7) / 8 bytes per row, bit set = black dot.
     */
    public static byte[] convert(Bitmap bitmap) {
        return toRaster(bitmap, false);
    }

    /**
     * Raster bytes for the TSPL BITMAP command, where a cleared bit prints a dot.
     */
    public static byte[] convertForTSPL(Bitmap bitmap) {
        return toRaster(bitmap, true);
    }

    /**
     * Data of one image for FS q (define NV bit image): ((width + 7) / 8) * 8 columns, each column
     * (height + 7) / 8 bytes from top to bottom, the top dot in the high bit.
     */
    public static byte[] getNVLogoByte(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int columns = (width + 7) / 8 * 8;
        int bytesPerColumn = (height + 7) / 8;
        byte[] data = new byte[columns * bytesPerColumn];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (isDark(bitmap.getPixel(x, y))) {
                    data[x * bytesPerColumn + y / 8] |= (byte) (0x80 >> (y % 8));
                }
            }
        }
        return data;
    }

    /**
     * The bitmap scaled down, keeping its aspect ratio, so it fits reqWidth x reqHeight; a bitmap
     * that already fits is returned as it is.
     */
    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= reqWidth && height <= reqHeight) {
            return bitmap;
        }
        float scale = Math.min(reqWidth / (float) width, reqHeight / (float) height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * The image stored at the path, or null when it can't be read.
     */
    public static Bitmap returnBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A black and white copy: each pixel becomes black or white by the same threshold the printer
     * bytes use, so the preview shows what prints.
     */
    public static Bitmap convertToBnW(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = isDark(pixels[i]) ? Color.BLACK : Color.WHITE;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * A grey-scale copy of the bitmap.
     */
    public static Bitmap bitmap2Gray(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    private static byte[] toRaster(Bitmap bitmap, boolean dotIsZero) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[bytesPerRow * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < bytesPerRow * 8; x++) {
                // The padding dots at the end of a row stay blank.
                boolean dot = x < width && isDark(row[x]);
                if (dot != dotIsZero) {
                    data[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    /**
     * Transparent pixels count as white paper.
     */
    private static boolean isDark(int color) {
        if (Color.alpha(color) < THRESHOLD) {
            return false;
        }
        int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return gray < THRESHOLD;
    }
}
