/*
 * Converts an Android bitmap into a padded ARGB grid for the raster encoders. The constructor
 * scales the bitmap, copies its pixels into pixels in a layout chosen by rotation, and can dither
 * them to pure black and white. Encoders then read the grid through getWidth, getHeight and
 * isBlack, where the first index runs up to height and the second up to width.
 */
package app.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

class DitherBitmap {

    /**
     * Sized height+7 by width+7; the extra rows and columns stay 0, which has alpha 0, so isBlack
     * reads them as white.
     */
    private int[][] pixels;
    private int width;
    private int height;

    public DitherBitmap(
            Bitmap bitmap, boolean isBinary, int orientation,
            boolean showBG, Alignments.Rotation rotation
    ) {
        // Scale to the target size; showBG keeps the aspect ratio
        switch (rotation) {
            case Left90:
            case Right90: {
                // Here orientation is the target height; zero or negative keeps the source height.
                // E.g. a 300-wide, 400-high bitmap scaled to 200 with showBG becomes 150 wide,
                // because integer division truncates.
                if (orientation <= 0) {
                    orientation = bitmap.getHeight();
                }
                int sourceWidth = bitmap.getWidth();
                // The bitmap.getHeight() in the width expression is read from the unscaled bitmap,
                // because arguments are evaluated before the assignment.
                bitmap = Bitmap.createScaledBitmap(
                        bitmap, showBG ?
                                sourceWidth * orientation / bitmap.getHeight()
                                : sourceWidth,
                        orientation,
                        false);
                break;
            }
            default: {
                // Here orientation is the target width. E.g. a 400-wide, 300-high bitmap with
                // orientation 200 and showBG becomes 200 by 150; without showBG it stays 300 high.
                if (orientation <= 0) {
                    orientation = bitmap.getWidth();
                }
                int sourceHeight = bitmap.getHeight();
                bitmap = Bitmap.createScaledBitmap(
                        bitmap, orientation,
                        showBG ?
                                sourceHeight * orientation / bitmap.getWidth()
                                : sourceHeight,
                        false);
                break;
            }
        }
        switch (rotation) {
            case Right90:
            case Left90:
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                break;
            // For all other rotations the dimensions are swapped: width is the scaled bitmap's
            // height and height is its width, matching the transposed copy below.
            default:
                width = bitmap.getHeight();
                height = bitmap.getWidth();
                break;
        }
        pixels = new int[height + 7][width + 7];
        // Row-major with stride bitmap.getWidth(); in every branch its length equals the scaled
        // bitmap's pixel count.
        int[] ditherPixels = new int[height * width];
        bitmap.getPixels(ditherPixels, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());

        switch (rotation) {
            // Left90 keeps source rows on the first index and reverses the column order along the
            // second.
            case Left90:
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        pixels[y][x] = ditherPixels[
                                y * bitmap.getWidth()
                                        + (bitmap.getWidth() - 1 - x)];
                    }
                }
                break;
            // Right90 reverses the row order on the first index and keeps source columns on the
            // second.
            case Right90:
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        pixels[y][x] = ditherPixels[(bitmap.getHeight() - 1 - y)
                                * bitmap.getWidth() + x];
                    }
                }
                break;
            case Rotate180:
                // n counts down through the flat array while x is the outer loop, so pixels[y][x]
                // gets the source pixel at row H-1-x, column W-1-y, with W and H the bitmap's
                // width and height.
                int n = bitmap.getWidth() * bitmap.getHeight() - 1;
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        pixels[y][x] = ditherPixels[n--];
                    }
                }
                break;
            default:
                // Here height equals the bitmap width, so x*height + y is source row x, column y:
                // the grid is the transpose of the image.
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        pixels[y][x] = ditherPixels[x * height + y];
                    }
                }
                break;
        }
        // Without dithering, pixels keep their colours and isBlack thresholds them instead.
        if (isBinary) applyDither();
    }

    /**
     * Takes the first-index coordinate first, as pixels[x][y]. Transparent pixels count as white
     * (255); otherwise the RGB mean is scaled by 1.5 and capped, e.g. mean 100 gives 150 and mean
     * 200 gives 255.
     */
    private int pixelGray(int x, int y) {
        int totalLight = 0;
        int pixel;
        if (Color.alpha(pixels[x][y]) == 0) {
            pixel = 255;
        } else {
            totalLight = Color.red(pixels[x][y])
                    + Color.green(pixels[x][y])
                    + Color.blue(pixels[x][y]);
            pixel = (int) ((float) (totalLight / 3.0) * 1.5f);
            if (pixel > 255) pixel = 255;
        }
        return pixel;
    }

    // Serpentine error diffusion into pure black and white pixels
    private void applyDither() {
        int x, y;
        int[][] err = new int[height][width];
        int tempErr;
        // Columns are walked in order, alternating direction along y: even x goes up from y 0, odd
        // x comes down, and the 7/16 share always goes to the next pixel in the walking direction.
        for (x = 0; x < width; x++) {
            if ((x & 1) == 0) {
                for (y = 0; y < height; y++) {
                    // Error holds accumulated darkness: 255 minus gray, plus what earlier pixels
                    // pushed in. A pixel turns black once this reaches 255 and keeps the excess;
                    // otherwise it turns white and keeps all of it.
                    err[y][x] += 255 - pixelGray(y, x);
                    if (err[y][x] >= 255) {
                        pixels[y][x] = 0xFF000000;
                        err[y][x] = err[y][x] - 255;
                    } else {
                        pixels[y][x] = 0xFFffffff;
                    }
                    // Integer division drops the remainder: error 127 gives 7, which spreads 49,
                    // 35, 21 and 7, so 112 in total. Shares that would land outside the grid are
                    // dropped.
                    tempErr = err[y][x] / 16;
                    if (y < height - 1)
                        err[y + 1][x] += 7 * tempErr;
                    if (x < width - 1) {
                        err[y][x + 1] += 5 * tempErr;
                        if (y > 0)
                            err[y - 1][x + 1] += 3 * tempErr;
                        if (y < height - 1)
                            err[y + 1][x + 1] += tempErr;
                    }
                }
            } else {
                for (y = height - 1; y >= 0; y--) {
                    err[y][x] += 255 - pixelGray(y, x);
                    if (err[y][x] >= 255) {
                        pixels[y][x] = 0xFF000000;
                        err[y][x] = err[y][x] - 255;
                    } else {
                        pixels[y][x] = 0xFFffffff;
                    }
                    tempErr = err[y][x] / 16;
                    if (y > 0)
                        err[y - 1][x] += 7 * tempErr;
                    if (x < width - 1) {
                        err[y][x + 1] += 5 * tempErr;
                        if (y < height - 1)
                            err[y + 1][x + 1] += 3 * tempErr;
                        if (y > 0)
                            err[y - 1][x + 1] += tempErr;
                    }
                }
            }
        }
    }

    /**
     * Transparent pixels are never black; otherwise the integer RGB mean must be below 127, so
     * dithered pixels are black for 0xFF000000 and white for 0xFFffffff.
     */
    boolean isBlack(int y, int x) {
        if (Color.alpha(pixels[y][x]) == 0) return false;
        return ((Color.red(pixels[y][x]) +
                Color.green(pixels[y][x]) +
                Color.blue(pixels[y][x])) / 3) < 127;
    }

    /**
     * In the default rotations this is the scaled bitmap's height, because the constructor swaps
     * the dimensions.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
