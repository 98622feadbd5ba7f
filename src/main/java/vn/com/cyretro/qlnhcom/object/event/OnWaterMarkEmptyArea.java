package vn.com.cyretro.qlnhcom.object.event;

/**
 * Xử lý hiển thị watermark khi trạng thái trống
 */
public class OnWaterMarkEmptyArea{
    /**
     * An empty marker object with no fields; receivers react to its type alone.
     */
    public OnWaterMarkEmptyArea() {
    }
}
