/*
 * Paints the view's drawable as a centre-cropped circle inside the padded area, with an optional
 * border ring. Every image setter turns the current drawable into a cached bitmap and invalidates
 * the view. On each draw, onDraw builds a shader that scales and centres that bitmap into the
 * circle, then strokes the ring if the border width is positive.
 */
package vn.com.cyretro.qlnhcom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import vn.com.cyretro.qlnhcom.ResourceStyleables;

/**
 * Image view that draws its image cropped to a circle (centre-crop), with an optional border
 * ring (border_color, border_width; border_overlay draws the ring over the image instead of
 * around it).
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private boolean borderOverlay = false;

    private Bitmap bitmap;

    public CircleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The XML border attributes are read only when attrs exist; otherwise the defaults stay: a
     * black colour, zero width and no overlay.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.CircleImageView, 0, 0);
            borderColor = a.getColor(ResourceStyleables.CircleImageView_border_color, Color.BLACK);
            borderOverlay = a.getBoolean(ResourceStyleables.CircleImageView_border_overlay, false);
            borderWidth = a.getDimensionPixelSize(ResourceStyleables.CircleImageView_border_width, 0);
            a.recycle();
        }
        // The ring is drawn as a stroke, so only its outline is painted and the image beneath
        // shows through the middle.
        borderPaint.setStyle(Paint.Style.STROKE);
        // This refreshes the cached bitmap from whatever drawable the view holds once construction
        // finishes.
        initBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // super runs first so getDrawable inside initBitmap returns the new drawable and not the
        // old one.
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initBitmap();
    }

    private void initBitmap() {
        // A null drawable leaves the bitmap null, and onDraw then paints only the border.
        bitmap = getBitmapFromDrawable(getDrawable());
        invalidate();
    }

    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Sizes are clamped to at least 2 because drawables with no intrinsic size report -1. Such
        // a drawable is rendered into a 2x2 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        int height = Math.max(drawable.getIntrinsicHeight(), 2);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With padding larger than the view, nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float outerRadius = Math.min(width, height) / 2f;
        // Take a 100x80 view with no padding and a border width of 4. The outer radius is 40, and
        // the image radius is 36, or 40 if the ring overlays the image.
        float imageRadius = borderOverlay ? outerRadius : outerRadius - borderWidth;

        if (bitmap != null && imageRadius > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centre-crop the bitmap into the image circle.
            float diameter = imageRadius * 2;
            // The larger ratio makes the bitmap cover the whole circle. For a diameter of 72 and a
            // 200x100 bitmap, the ratios are 0.36 and 0.72, so 0.72 gives a 144x72 image whose
            // sides are cropped.
            float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
            shaderMatrix.reset();
            shaderMatrix.setScale(scale, scale);
            // This centres the scaled bitmap on the circle. In the example above, x = 50 - 72 =
            // -22.
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius is reduced by half the width. The
            // ring at radius 38 then spans 36 to 40 and stays inside the view.
            canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, borderPaint);
        }
    }
}
