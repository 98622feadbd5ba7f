/*
 * Base for the printer drivers: every command helper appends byte arrays to buffer, and
 * toBytesHybrid joins them in insertion order into one array. drawBitmap converts the bitmap to a
 * DitherBitmap, writes the requested alignment, lets the subclass encode the raster, then writes
 * Left alignment.
 */
package app.printer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

abstract class BitmapDriver implements Alignments {

    /**
     * Chunks in emission order; nothing here clears it, so repeated toBytesHybrid calls return
     * everything written so far.
     */
    List<byte[]> buffer = new ArrayList<>();

    public void applyDefaultDensity(DensityLevel level) {
        writeDensity(level, 200);
    }

    public void printBitmap(Bitmap bitmap, boolean even,
                            Alignment alignment) {
        // Passes -1 as the target size, so DitherBitmap keeps the source width, and true for
        // showBG, so the height scales with it.
        drawBitmap(bitmap, even, -1, true,
                Rotation.Normal, alignment);
    }

    protected abstract void writeRaster(DitherBitmap ditherBitmap,
                                        int orientation, boolean b,
                                        boolean even);

    /**
     * Two passes: the first sums chunk lengths, the second copies each chunk at its running
     * offset; an empty buffer gives a zero-length array.
     */
    public byte[] toBytesHybrid() {
        int currentLength = 0;
        for (byte[] bytes : buffer) {
            currentLength += bytes.length;
        }
        byte[] bytes = new byte[currentLength];
        currentLength = 0;
        for (byte[] element : buffer) {
            System.arraycopy(element, 0, bytes, currentLength, element.length);
            currentLength += element.length;
        }
        return bytes;
    }

    public abstract void writeDensity(DensityLevel level, int pixelPerLine);

    public abstract void setAlignment(Alignment alignment);

    public void drawBitmap(Bitmap bitmap, boolean isBinary,
                           int orientation, boolean showBG,
                           Rotation rotation, Alignment alignment) {
        DitherBitmap ditherBitmap = new DitherBitmap(
                bitmap, isBinary, orientation, showBG, rotation);
        // Alignment is written before the raster and reset to Left after it, so output that
        // follows is not aligned like the image.
        setAlignment(alignment);
        writeRaster(ditherBitmap, 0, false, false);
        setAlignment(Alignment.Left);
    }

}
