/*
 * Describes one subscription menu entry: an icon bitmap, a title, content text and an item id. The
 * constants 1 to 6 name the kinds of entry.
 */
package vn.com.cyretro.qlnhcom.object;

import android.graphics.Bitmap;

public class SubscriberItem {
    /**
     * These ids are plain ints, so the constructor and setmItemId accept any value, not only these
     * six.
     */
    public static final int ITEM_ID_EXTEND = 1;
    public static final int ITEM_ID_UPGRADE = 2;
    public static final int ITEM_ID_ADD_RESTAURANT = 3;
    public static final int ITEM_ID_SUBTRACT_RESTAURANT = 4;
    public static final int ITEM_ID_DECREASE = 5;
    public static final int ITEM_ID_SUBSCRIBER_INFO = 6;
    /**
     * Holds the Bitmap reference that was passed in. This class neither creates nor recycles it.
     */
    private Bitmap mIcon;
    private String mTitle;
    private String mContent;
    private int mItemId;

    public SubscriberItem(Bitmap icon, String title, String content, int itemId) {
        mIcon = icon;
        mTitle = title;
        mContent = content;
        mItemId = itemId;
    }

    public Bitmap getmIcon() {
        return mIcon;
    }

    public void setmIcon(Bitmap mIcon) {
        this.mIcon = mIcon;
    }

    public int getmItemId() {
        return mItemId;
    }

    public void setmItemId(int mItemId) {
        this.mItemId = mItemId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }
}
