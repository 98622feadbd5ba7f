package vn.com.cyretro.qlnhcom.lanprint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Scales the printer logo and turns it grey for the print settings previews and prints.
 */
public class LogoBitmapUtils {

    /**
     * The height of the bitmap scaled to the width, keeping its aspect ratio: a 400x200 logo at
     * width 300 gives 150.
     */
    public static int scaleHeight(Bitmap bitmap, int width) {
        return Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A grey-scale copy of the bitmap.
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
