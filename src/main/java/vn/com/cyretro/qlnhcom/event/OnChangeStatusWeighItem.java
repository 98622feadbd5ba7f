package vn.com.cyretro.qlnhcom.event;

/**
 * Sự kiện bàn đó dã hoàn thành hay bị hủy khi bồi
 */
public class OnChangeStatusWeighItem {
    /**
     * Sự kiện thay đổi
     */
    public OnChangeStatusWeighItem() {

    }
}
