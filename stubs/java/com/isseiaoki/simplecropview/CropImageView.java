/*
 * Offers only three frame ratios, corner and move gestures, and PNG output. SimpleCropView also
 * has free, circle and portrait modes, guide and handle styling, image rotation, and a choice of
 * output format and quality.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, not served), used by
 * CropImageActivity, CropImageDialog and CropImageBgAreaDialog. Loads an image from a Uri, shows it
 * fitted in the view with a crop frame of the chosen ratio (drag inside the frame to move it, drag
 * a corner to resize it), and on startCrop cuts that part of the bitmap, scales it down to the
 * output maximum size, hands it to the CropCallback and writes it as PNG to the given Uri.
 * Loading, cropping and saving run on a background thread; callbacks come on the main thread.
 */
public class CropImageView extends ImageView {

    /** The frame ratios the callers choose. */
    public enum CropMode {
        /**
         * SimpleCropView's CropMode also has FREE, FIT_IMAGE, CIRCLE and portrait ratios such as
         * RATIO_3_4, so only these three can be passed to this stub.
         */
        RATIO_4_3(4, 3), RATIO_16_9(16, 9), SQUARE(1, 1);

        private final int ratioX;
        private final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    private static final int MAX_DECODE_SIZE = 2048;
    private static final float HANDLE_TOUCH_DP = 24f;
    private static final float MIN_FRAME_DP = 32f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();

    private Bitmap sourceBitmap;
    private CropMode cropMode = CropMode.SQUARE;
    private float initialFrameScale = 1f;
    private int outputMaxWidth;
    private int outputMaxHeight;

    /** Crop frame in bitmap pixels. */
    private RectF frame;
    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    private int touchMode;
    private float lastX;
    private float lastY;
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlayPaint.setColor(0xBB000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setInitialFrameScale(float initialFrameScale) {
        this.initialFrameScale = Math.max(0.01f, Math.min(1f, initialFrameScale));
        resetFrame();
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        resetFrame();
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        this.outputMaxWidth = maxWidth;
        this.outputMaxHeight = maxHeight;
    }

    /**
     * Reads the image at the Uri (sampled down to at most 2048 px a side) and shows it.
     */
    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(() -> {
            final Bitmap bitmap = decode(sourceUri);
            mainHandler.post(() -> {
                if (bitmap == null) {
                    if (callback != null) callback.onError();
                    return;
                }
                sourceBitmap = bitmap;
                resetFrame();
                if (callback != null) callback.onSuccess();
            });
        }).start();
    }

    /**
     * Crops the frame out of the loaded image, passes it to cropCallback, then writes it to
     * saveUri and passes saveUri to saveCallback.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = sourceBitmap;
        final RectF area = frame == null ? null : new RectF(frame);
        new Thread(() -> {
            final Bitmap cropped = crop(source, area);
            if (cropped == null) {
                mainHandler.post(() -> {
                    if (cropCallback != null) cropCallback.onError();
                });
                return;
            }
            mainHandler.post(() -> {
                if (cropCallback != null) cropCallback.onSuccess(cropped);
            });
            final boolean saved = save(cropped, saveUri);
            mainHandler.post(() -> {
                if (saveCallback == null) return;
                if (saved) saveCallback.onSuccess(saveUri);
                else saveCallback.onError();
            });
        }).start();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception ex) {
            return null;
        }
    }

    private Bitmap crop(Bitmap source, RectF area) {
        try {
            if (source == null || area == null) return null;
            int left = Math.max(0, Math.round(area.left));
            int top = Math.max(0, Math.round(area.top));
            int width = Math.min(source.getWidth() - left, Math.round(area.width()));
            int height = Math.min(source.getHeight() - top, Math.round(area.height()));
            if (width <= 0 || height <= 0) return null;
            Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
            if (outputMaxWidth > 0 && outputMaxHeight > 0
                    && (width > outputMaxWidth || height > outputMaxHeight)) {
                float ratio = Math.min((float) outputMaxWidth / width, (float) outputMaxHeight / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * ratio)),
                        Math.max(1, Math.round(height * ratio)), true);
            }
            return cropped;
        } catch (Exception ex) {
            return null;
        }
    }

    private boolean save(Bitmap bitmap, Uri uri) {
        if (uri == null) return false;
        // a file Uri (the app's crops go to its cache) is written directly
        try (OutputStream out = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                : getContext().getContentResolver().openOutputStream(uri)) {
            // This stub always writes PNG at quality 100 and has no setter for the format or
            // quality, unlike SimpleCropView, which lets callers choose JPEG or PNG and a
            // compression quality.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ex) {
            return false;
        }
    }

    /** Centres a frame of the crop ratio, initialFrameScale of the largest that fits the image. */
    private void resetFrame() {
        if (sourceBitmap == null) {
            frame = null;
            return;
        }
        float imageWidth = sourceBitmap.getWidth();
        float imageHeight = sourceBitmap.getHeight();
        float ratio = (float) cropMode.ratioX / cropMode.ratioY;
        float width = imageWidth;
        float height = width / ratio;
        if (height > imageHeight) {
            height = imageHeight;
            width = height * ratio;
        }
        width *= initialFrameScale;
        height *= initialFrameScale;
        float left = (imageWidth - width) / 2f;
        float top = (imageHeight - height) / 2f;
        frame = new RectF(left, top, left + width, top + height);
        invalidate();
    }

    private void updateMatrix() {
        if (sourceBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min(availableWidth / sourceBitmap.getWidth(), availableHeight / sourceBitmap.getHeight());
        offsetX = getPaddingLeft() + (availableWidth - sourceBitmap.getWidth() * scale) / 2f;
        offsetY = getPaddingTop() + (availableHeight - sourceBitmap.getHeight() * scale) / 2f;
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(offsetX, offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null || frame == null) {
            super.onDraw(canvas);
            return;
        }
        updateMatrix();
        canvas.drawBitmap(sourceBitmap, imageMatrix, null);
        RectF image = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        RectF shownImage = new RectF();
        imageMatrix.mapRect(shownImage, image);
        RectF shownFrame = new RectF();
        imageMatrix.mapRect(shownFrame, frame);
        Path overlay = new Path();
        overlay.setFillType(Path.FillType.EVEN_ODD);
        overlay.addRect(shownImage, Path.Direction.CW);
        overlay.addRect(shownFrame, Path.Direction.CW);
        canvas.drawPath(overlay, overlayPaint);
        canvas.drawRect(shownFrame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sourceBitmap == null || frame == null || !isEnabled()) return false;
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                if (touchMode != TOUCH_NONE) getParent().requestDisallowInterceptTouchEvent(true);
                return touchMode != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE) {
                    moveFrame(x - lastX, y - lastY);
                } else if (touchMode != TOUCH_NONE) {
                    resizeFrame(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return false;
        }
    }

    private int hitTest(float x, float y) {
        float reach = HANDLE_TOUCH_DP * getResources().getDisplayMetrics().density / scale;
        if (near(x, y, frame.left, frame.top, reach)) return TOUCH_LEFT_TOP;
        if (near(x, y, frame.right, frame.top, reach)) return TOUCH_RIGHT_TOP;
        if (near(x, y, frame.left, frame.bottom, reach)) return TOUCH_LEFT_BOTTOM;
        if (near(x, y, frame.right, frame.bottom, reach)) return TOUCH_RIGHT_BOTTOM;
        if (frame.contains(x, y)) return TOUCH_MOVE;
        return TOUCH_NONE;
    }

    private static boolean near(float x, float y, float px, float py, float reach) {
        return Math.abs(x - px) <= reach && Math.abs(y - py) <= reach;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(sourceBitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(sourceBitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Resizes from the touched corner, keeping the ratio, the opposite corner fixed. */
    private void resizeFrame(float x, float y) {
        float ratio = (float) cropMode.ratioX / cropMode.ratioY;
        boolean left = touchMode == TOUCH_LEFT_TOP || touchMode == TOUCH_LEFT_BOTTOM;
        boolean top = touchMode == TOUCH_LEFT_TOP || touchMode == TOUCH_RIGHT_TOP;
        float anchorX = left ? frame.right : frame.left;
        float anchorY = top ? frame.bottom : frame.top;
        float maxWidth = left ? anchorX : sourceBitmap.getWidth() - anchorX;
        float maxHeight = top ? anchorY : sourceBitmap.getHeight() - anchorY;
        float width = Math.abs(x - anchorX);
        width = Math.max(width, Math.abs(y - anchorY) * ratio);
        width = Math.min(width, Math.min(maxWidth, maxHeight * ratio));
        float minWidth = MIN_FRAME_DP * getResources().getDisplayMetrics().density / scale;
        width = Math.max(width, Math.min(minWidth, Math.min(maxWidth, maxHeight * ratio)));
        float height = width / ratio;
        frame.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
    }
}
