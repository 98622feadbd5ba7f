package vn.com.cyretro.qlnhcom.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.enums.TableShape;
import vn.com.cyretro.qlnhcom.object.MapObject;

public class TableDrawables {

    /**
     * Shared static state set by getTableDrawable and read by decodeScaledBitmap, so concurrent
     * calls with different scales can interfere.
     */
    private static float tableScale;

    /**
     * Lấy ID tài nguyên từ tên, trả về ID mặc định nếu không tìm thấy
     *
     * @return Int
     */
    private static int getDrawableResId(String drawableName) {
        try {
            int resourceId = MyApplication.getAppContext().getResources().getIdentifier(
                    drawableName,
                    "drawable",
                    MyApplication.getAppContext().getPackageName()
            );
            // Unknown names fall back to the free six-seat square table image; 0 is returned only
            // when the lookup throws.
            return resourceId == 0 ? R.drawable.ic_1_square_free_6 : resourceId;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return 0;
    }

    /**
     * Xây dựng tên tài nguyên dựa trên đối tượng bản đồ
     * Ví dụ: Nếu là bàn tròn, hiển thị ảnh bàn tròn và khi đang phục vụ, hiển thị ảnh bàn tròn đang phục vụ
     *
     * @return String
     */
    private static String buildDrawableName(MapObject mapObject, boolean isSelected) {
        StringBuilder drawableNameBuilder = new StringBuilder();
        drawableNameBuilder.append("ic_");

        // Thêm tiền tố cho template
        switch (mapObject.getTemplateID()) {
            case 1:
                drawableNameBuilder.append("1_");
                break;
            case 2:
                drawableNameBuilder.append("2_");
                break;
            default:
                drawableNameBuilder.append("1_");
                break;
        }

        // Định dạng loại bàn
        if (mapObject.getETableType() == TableShape.CIRCLE) {
            drawableNameBuilder.append("circle_");
        } else {
            drawableNameBuilder.append("square_");
        }

        // Định dạng trạng thái
        switch (mapObject.getEStatus()) {
            case EMPTY:
                drawableNameBuilder.append("free_");
                break;
            case SERVING:
                drawableNameBuilder.append("serving_");
                break;
            case BOOKING:
                drawableNameBuilder.append("booking_");
                break;
            default:
                drawableNameBuilder.append("free_");
                break;
        }

        // Thêm số chỗ ngồi
        drawableNameBuilder.append(mapObject.getCapacity());

        // Nếu bàn được chọn
        if (isSelected && mapObject.getTemplateID() == 1) {
            drawableNameBuilder.append("_selected");
        }

        return drawableNameBuilder.toString();
    }

    /**
     * Lấy hình ảnh từ ID tài nguyên
     *
     * @return Drawable hoặc null nếu có lỗi
     */
    public static Drawable getDrawable(int resId) {
        try {
            Context context = MyApplication.getAppContext();
            return ContextCompat.getDrawable(context, resId);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Giải mã hình ảnh với kích thước theo tỷ lệ
     *
     * @return Bitmap đã được định kích thước theo tỷ lệ
     */
    public static Bitmap decodeScaledBitmap(int resId) {
        try {
            Bitmap originalBitmap = BitmapFactory.decodeResource(
                    MyApplication.getAppContext().getResources(),
                    resId
            );
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            // Example: scale 1.456 rounds to 1.46 and is capped at 1, so bitmaps are only ever
            // shrunk, never enlarged.
            float scaleRatio = MISACommon.roundFloat(tableScale, 2);
            if (scaleRatio > 1) {
                scaleRatio = 1;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleRatio, scaleRatio);
            // A decode failure makes originalBitmap null, the call throws, and null is returned.
            return Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Tạo StateListDrawable: trên tablet dùng bitmap đã co theo tỷ lệ, ngược lại dùng drawable gốc
     *
     * @return Drawable
     */
    private static StateListDrawable createStateDrawable(int normalResId, int selectedResId) {
        Context context = MyApplication.getAppContext();
        boolean isTabletView = context.getResources().getBoolean(R.bool.isTab);

        // Phones use the drawable as is; only tablets decode and rescale bitmaps.
        if (!isTabletView) {
            Drawable normalDrawable = getDrawable(normalResId);
            Drawable selectedDrawable = getDrawable(selectedResId);
            return createStateListDrawable(normalDrawable, selectedDrawable);
        } else {
            Bitmap normalBitmap = decodeScaledBitmap(normalResId);
            Bitmap selectedBitmap = decodeScaledBitmap(selectedResId);
            return createBitmapStateDrawable(normalBitmap, selectedBitmap);
        }
    }

    /**
     * Tạo StateListDrawable với drawable đã chọn, bình thường và nhấn xuống
     *
     * @return Drawable
     */
    private static StateListDrawable createStateListDrawable(Drawable normalDrawable, Drawable selectedDrawable) {
        try {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_selected},
                    selectedDrawable
            );
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_pressed},
                    selectedDrawable
            );
            // The empty state set matches everything, so it must be added last or it would hide
            // the selected and pressed states.
            stateListDrawable.addState(new int[]{}, normalDrawable);
            return stateListDrawable;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * Lấy StateListDrawable cho bàn với drawable đã chọn, bình thường và nhấn
     *
     * @return Drawable
     */
    private static StateListDrawable getTableStateDrawable(MapObject mapObject) {
        int normalResId = getDrawableResId(buildDrawableName(mapObject, false));
        int selectedResId = getDrawableResId(buildDrawableName(mapObject, true));
        return createStateDrawable(normalResId, selectedResId);
    }

    /**
     * Tạo StateListDrawable từ các bitmap đã chọn và bình thường
     *
     * @return Drawable
     */
    private static StateListDrawable createBitmapStateDrawable(Bitmap normalBitmap, Bitmap selectedBitmap) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(
                new int[]{android.R.attr.state_selected},
                new BitmapDrawable(MyApplication.getAppContext().getResources(), selectedBitmap)
        );
        stateListDrawable.addState(
                new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(MyApplication.getAppContext().getResources(), selectedBitmap)
        );
        stateListDrawable.addState(
                new int[]{},
                new BitmapDrawable(MyApplication.getAppContext().getResources(), normalBitmap)
        );
        return stateListDrawable;
    }

    /**
     * Lấy StateListDrawable cho bàn dựa trên đối tượng bản đồ và tỷ lệ bàn
     *
     * @return Drawable
     */
    public static StateListDrawable getTableDrawable(MapObject mapObject, float scale) {
        try {
            // Must be set before building the drawables, since decodeScaledBitmap reads it.
            tableScale = scale;
            return TableDrawables.getTableStateDrawable(mapObject);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }
}
