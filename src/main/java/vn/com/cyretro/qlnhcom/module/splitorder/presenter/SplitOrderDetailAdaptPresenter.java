package vn.com.cyretro.qlnhcom.module.splitorder.presenter;

import java.util.List;

import vn.com.cyretro.qlnhcom.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Adapter presenter for one order detail row; moves quantity between the source order and a split
 * order.
 */
public interface SplitOrderDetailAdaptPresenter {
	OrderDetail findOrderDetailInSourceList(List<OrderDetail> listSourceDetail, OrderDetail detailSelected);

	/*
	 * cập nhật lại số lương cho detail nguồn & detail đã bị phát sinh
	 * */

	void onQuantityChange(ChangeQuantityType quantityType, OrderDetail orderDetailChanged, double quantityNew,
						  List<OrderDetail> listCompareData);
}
