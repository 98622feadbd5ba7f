/*
 * Holds a fixed table of attribute ids for the ZoomEngine styleable together with named index
 * constants into that table. In the usual Android pattern, the array is passed to
 * obtainStyledAttributes and the constants then pick values from the result. Each constant must
 * therefore equal the position of its id in the array.
 */
package ui.zoom;

public final class ZoomEngineAttrs {

    /**
     * Attribute ids of the ZoomEngine styleable; the ZoomEngine_* constants are indexes into this array.
     */
    public static final int[] ZoomEngine = {
        2130968628,
        2130968629,
        2130968641,
        2130969118,
        2130969176,
        2130969197,
        2130969444,
        2130969445,
        2130969464,
        2130969465,
        2130969560,
        2130969561,
        2130969562,
        2130969563,
        2130969667,
        2130969898,
        2130969971,
        2130969972,
        2130969982,
        2130969990,
        2130970021
    };

    /**
     * The indexes run from 0 to 20, one for each of the 21 array entries in order, so adding or
     * removing an id shifts every later index.
     */
    public static final int ZoomEngine_alignment = 0;
    public static final int ZoomEngine_allowFlingInOverscroll = 1;
    public static final int ZoomEngine_animationDuration = 2;
    public static final int ZoomEngine_flingEnabled = 3;
    public static final int ZoomEngine_hasClickableChildren = 4;
    public static final int ZoomEngine_horizontalPanEnabled = 5;
    public static final int ZoomEngine_maxZoom = 6;
    public static final int ZoomEngine_maxZoomType = 7;
    public static final int ZoomEngine_minZoom = 8;
    public static final int ZoomEngine_minZoomType = 9;
    public static final int ZoomEngine_oneFingerScrollEnabled = 10;
    public static final int ZoomEngine_overPinchable = 11;
    public static final int ZoomEngine_overScrollHorizontal = 12;
    public static final int ZoomEngine_overScrollVertical = 13;
    public static final int ZoomEngine_scrollEnabled = 14;
    public static final int ZoomEngine_threeFingersScrollEnabled = 15;
    public static final int ZoomEngine_transformation = 16;
    public static final int ZoomEngine_transformationGravity = 17;
    public static final int ZoomEngine_twoFingersScrollEnabled = 18;
    public static final int ZoomEngine_verticalPanEnabled = 19;
    public static final int ZoomEngine_zoomEnabled = 20;
}
