/*
 * Extends PopupWindow so a popup can be placed relative to an anchor view using vertical and
 * horizontal position codes. showOnAnchor measures the content at the window's set width and
 * height and derives x and y offsets from the content and anchor sizes. With clipping on, it shows
 * the popup as a drop-down of the anchor; with clipping off, it shows it at absolute window
 * coordinates. The two IntDef annotations list the accepted codes.
 */
package vn.com.cyretro.qlnhcom.popup.popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RelativePopupWindow extends PopupWindow {
    /**
     * Added to the measured content height. Nothing in this class changes it, so the measured
     * height is used as it is.
     */
    private int verticalOffset = 0;

    public RelativePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }


    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, int x, int y, boolean isClip) {

        setClippingEnabled(isClip);

        View contentView = getContentView();
        // The popup is not laid out yet, so the content is measured here; every offset below
        // depends on these measured sizes.
        contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));

        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight() + verticalOffset;

        // With clipping off, x and y become window coordinates that start at the anchor's
        // bottom-left corner. With clipping on, they stay relative, because showAsDropDown already
        // starts below the anchor.
        if (!isClip) {
            int[] location_p = new int[2];
            anchor.getLocationInWindow(location_p);
            x += location_p[0];
            y += location_p[1] + anchor.getHeight();
        }

        switch (vertPos) {
            case VerticalPosition.CENTER: {
                // Centres the popup on the anchor. Example: y=240 (anchor top 200, height 40) and
                // content 100 gives y=240-50-20=170, so the popup centre is at 220, the anchor's
                // centre.
                y -= contentHeight / 2 + anchor.getHeight() / 2;
                break;
            }
            case VerticalPosition.ABOVE: {
                int locationAnchor[] = new int[2];
                anchor.getLocationInWindow(locationAnchor);
                // The anchor's top in the window is the room available above it.
                int screenHeight = locationAnchor[1];
                // Example: anchor top 200, height 40, content 300. The height is capped to 175 and
                // then grows to 215, so y=240-215=25 and the popup ends at 200, just above the
                // anchor.
                if (contentHeight > screenHeight) {
                    contentHeight = screenHeight - 25;
                }

                // Changes this window's height, and the new height stays for later shows.
                setHeight(contentHeight);
                contentHeight += anchor.getHeight();

                y -= contentHeight;
                break;
            }
            case VerticalPosition.BELOW: {
                // Nothing to do
                break;
            }

            case VerticalPosition.ALIGN_TOP: {
                // Moves up by the anchor height, so the popup's top lines up with the anchor's
                // top.
                y -= anchor.getHeight();
                break;
            }

            case VerticalPosition.ALIGN_BOTTOM: {
                // The popup's bottom lines up with the anchor's bottom.
                y -= contentHeight;
                break;
            }
        }

        switch (horizPos) {
            case HorizontalPosition.CENTER: {
                // Example: anchor 100 wide and content 160 give x += 50-80, so x moves 30 left of
                // the anchor's left edge.
                x += anchor.getWidth() / 2 - contentWidth / 2;
                break;
            }
            case HorizontalPosition.LEFT: {
                // The popup ends at the anchor's left edge.
                x -= contentWidth;
                break;
            }
            case HorizontalPosition.RIGHT: {
                x += anchor.getWidth();
                break;
            }
            case HorizontalPosition.ALIGN_LEFT: {
                // Nothing to do
                break;
            }
            case HorizontalPosition.ALIGN_RIGHT: {
                // The right edges line up. Example: anchor 100 and content 160 give x -= 60.
                x -= contentWidth - anchor.getWidth();
                break;
            }

            case HorizontalPosition.OUTSIDE_RIGHT: {
                // Same shift as RIGHT: the popup starts at the anchor's right edge.
                x += anchor.getWidth();
                break;
            }
        }

        if (isClip) {
            PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * Same as the six-argument form with no extra offset.
     */
    public void showOnAnchor(@NonNull View anchor, int vertPos, int horizPos, boolean isClip) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, isClip);
    }

    private static int toMeasureSpec(int value) {
        // Turns a layout size into a MeasureSpec for measuring the content.
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(value), toMeasureMode(value));
    }

    private static int toMeasureMode(int value) {
        switch (value) {
            case ViewGroup.LayoutParams.MATCH_PARENT:
                return View.MeasureSpec.EXACTLY;

            case ViewGroup.LayoutParams.WRAP_CONTENT:
                // Wrap-content measures the content at its natural size; a fixed pixel size falls
                // to the default and is measured exactly.
                return View.MeasureSpec.UNSPECIFIED;

            default:
                return View.MeasureSpec.EXACTLY;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VerticalPosition.ABOVE, VerticalPosition.ALIGN_BOTTOM, VerticalPosition.ALIGN_TOP, VerticalPosition.BELOW,
            VerticalPosition.CENTER})
    public @interface VerticalPosition {
        int CENTER = 0;
        int ABOVE = 1;
        int BELOW = 2;
        int ALIGN_TOP = 3;
        int ALIGN_BOTTOM = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HorizontalPosition.ALIGN_LEFT, HorizontalPosition.ALIGN_RIGHT, HorizontalPosition.CENTER, HorizontalPosition.LEFT,
            HorizontalPosition.OUTSIDE_RIGHT, HorizontalPosition.RIGHT})
    public @interface HorizontalPosition {
        int CENTER = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int ALIGN_LEFT = 3;
        int ALIGN_RIGHT = 4;
        int OUTSIDE_RIGHT = 5;
    }
}
