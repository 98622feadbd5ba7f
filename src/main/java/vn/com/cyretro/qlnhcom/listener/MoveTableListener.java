package vn.com.cyretro.qlnhcom.listener;

/**
 * Interface callback để giao tiếp order state giữa MoveTableDialog và AreaFragment
 */
public interface MoveTableListener {

    /**
     * Hàm được gọi khi việc chuyển bàn thành công
     */
    void onSuccess();
}
