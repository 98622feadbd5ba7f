/*
 * Renders views into white-backed bitmaps and draws drawable resources into square bitmaps. The
 * list variant turns each adapter row into its own view, lays it out at the list's measured width,
 * captures it through getBitmapFromView(View), and stacks the row bitmaps top to bottom in one
 * tall bitmap. Each row bitmap is recycled once it has been copied. View captures use RGB_565,
 * which has no alpha channel. The drawable capture uses ARGB_8888 and so keeps transparency.
 */
package vn.com.cyretro.util_common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class BitmapUtils {

    /**
     * Returns null when the list has no adapter, and needs the list to have been measured already.
     * For example, rows measuring 40, 60 and 40 px give a result that is the list's measured width
     * wide and 140 px high.
     */
    public static Bitmap getBitmapFromListView( ListView listView) {
        Adapter adapter = listView.getAdapter();

        if (adapter == null) {
            return null;
        }

        int itemCount = adapter.getCount();
        ArrayList<Bitmap> bitmapList = new ArrayList();
        int totalHeight = 0;

        for (int i = 0; i < itemCount; ++i) {
            // Passing null as the convertView makes the adapter supply a new row view instead of
            // reusing one from the list.
            View listItemView = adapter.getView(i, null, listView);
            listItemView.measure(
                View.MeasureSpec.makeMeasureSpec(listView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The layout call is needed because getBitmapFromView(View) sizes its bitmap from
            // getWidth and getHeight, which stay zero until the view has been laid out.
            listItemView.layout(0, 0, listView.getMeasuredWidth(), listItemView.getMeasuredHeight());

            Bitmap bitmap = getBitmapFromView(listItemView);
            bitmapList.add(bitmap);
            totalHeight += listItemView.getMeasuredHeight();
        }

        // The total height is the sum of the measured row heights, and Bitmap.createBitmap rejects
        // a zero width or height.
        Bitmap viewBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), totalHeight,  Bitmap.Config.RGB_565);

        Canvas bitmapCanvas = new Canvas(viewBitmap);
        bitmapCanvas.drawColor(Color.WHITE);
        float measuredHeight = 0.0F;
        Paint paint = new Paint();

        for (int index = 0; index < bitmapList.size(); ++index) {
            Bitmap bitmap = bitmapList.get(index);
            if (bitmap != null) {
                // Rows are drawn at a running y offset, so each row starts where the previous
                // row's bitmap ended.
                bitmapCanvas.drawBitmap(bitmap, 0.0F, measuredHeight, paint);
                measuredHeight += bitmap.getHeight();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        return viewBitmap;
    }


    /**
     * Scales the drawable to fill a width-by-width square and returns null when the resource
     * yields no drawable.
     */
    public static Bitmap getBitmapFromVectorDrawable( Context context,  int drawableId, int width) {

        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    public static Bitmap getBitmapFromView(View view) {
        // Uses the view's current laid-out size, so call it only after layout has given the view a
        // positive width and height.
        return getBitmapFromView(view,view.getWidth(),view.getHeight());
    }

    public static Bitmap getBitmapFromView( View view,  int width,  int height) {
        if (view == null) {
            return null;
        }

        Bitmap viewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas bitmapCanvas = new Canvas(viewBitmap);
        bitmapCanvas.drawColor(Color.WHITE);
        // The view is laid out again at the origin with the requested size, so what it draws fills
        // the bitmap from the top-left corner.
        view.layout(0, 0, width, height);
        view.draw(bitmapCanvas);
        return viewBitmap;
    }

    /**
     * Measures the view itself at exactly the given width and reads getLayoutParams, so the view
     * must have layout params. For example, width 720 with a params height of 200 gives a 720x200
     * bitmap.
     */
    public static Bitmap getBitmapFromView( View view, int width) {
        if (view == null) {
            return null;
        }

        // A fixed pixel height is measured exactly; MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so those heights are measured unbounded instead.
        if (view.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT
                && view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT)
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        else
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The bitmap is sized from the measured values, so with WRAP_CONTENT its height is
        // whatever the content asked for.
        Bitmap viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas bitmapCanvas = new Canvas(viewBitmap);
        bitmapCanvas.drawColor(Color.WHITE);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(bitmapCanvas);

        return viewBitmap;
    }


}
