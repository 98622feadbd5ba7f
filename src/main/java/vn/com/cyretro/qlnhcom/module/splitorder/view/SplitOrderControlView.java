package vn.com.cyretro.qlnhcom.module.splitorder.view;

import vn.com.cyretro.mvpframework.base.MvpView;

/**
 * <b>Class: </b> SplitOrderControlView<br>
 * <b>Description: </b> SplitOrderControlView implemented.<br>
 */
public interface SplitOrderControlView extends MvpView {

    /**
     * <b>Description: </b> updateTitleSplitOrder<br>
     * Cập nhật tiêu đề tách món<br>
     *
     * @param orderNo              order No
     * @param numberSplitOrderItem number split order item
     */
    void updateTitleSplitOrder(String orderNo, int numberSplitOrderItem);


}
