/*
 * Groups one OrderDetail with three lists of OrderDetail objects, plus flags for selection and the
 * send-kitchen-bar button. The accessors return and store the same references without copying. The
 * lists start null rather than empty, so readers must handle null.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

public class OrderDetailWrapper {
	private OrderDetail orderDetail;
	private List<OrderDetail> listChild;
	private List<OrderDetail> listChildMerged;
	private List<OrderDetail> listOrderDetailMergedCheckOut;
	private int SortOrder;
	/**
	 * SortOrder and TimesSendKitchenBar are plain ints, 0 until set; nothing derives them from the
	 * held OrderDetail or its lists.
	 */
	private int TimesSendKitchenBar;


	public boolean isEnableSendKitchenBarButton() {
		return isEnableSendKitchenBarButton;
	}

	public void setEnableSendKitchenBarButton(boolean enableSendKitchenBarButton) {
		isEnableSendKitchenBarButton = enableSendKitchenBarButton;
	}

	/**
	 * Declared after its accessors, which Java allows; it stays false until
	 * setEnableSendKitchenBarButton(true) is called.
	 */
	private boolean isEnableSendKitchenBarButton;

	public List<OrderDetail> getListChildMerged() {
		return listChildMerged;
	}

	public void setListChildMerged(List<OrderDetail> listChildMerged) {
		this.listChildMerged = listChildMerged;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	/**
	 * Starts false, so a new wrapper reports isSelected() as false until it is set.
	 */
	private boolean isSelected;

	public OrderDetail getOrderDetail() {
		return orderDetail;
	}


	public void setOrderDetail(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	public List<OrderDetail> getListChild() {
		return listChild;
	}

	public void setListChild(List<OrderDetail> listChild) {
		this.listChild = listChild;
	}



	public int getSortOrder() {
		return SortOrder;
	}

	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
	}

	public List<OrderDetail> getListOrderDetailMergedCheckOut() {
		return listOrderDetailMergedCheckOut;
	}

	public void setListOrderDetailMergedCheckOut(List<OrderDetail> listOrderDetailMergedCheckOut) {
		this.listOrderDetailMergedCheckOut = listOrderDetailMergedCheckOut;
	}

	public int getTimesSendKitchenBar() {
		return TimesSendKitchenBar;
	}

	public void setTimesSendKitchenBar(int timesSendKitchenBar) {
		TimesSendKitchenBar = timesSendKitchenBar;
	}
}
