package vn.com.cyretro.qlnhcom.event;

/**
 *Sự kiện thay đổi dạng layout trên màn hình
 */
public class OnEventChangeMenuLayoutColumn {
    /**
     * Carries no data. Listeners read the current layout setting themselves.
     */
    public OnEventChangeMenuLayoutColumn() {

    }
}
