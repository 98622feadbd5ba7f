/*
 * Drives the done and edit actions of one split order card against a shared source order wrapper.
 * On done, checks run in a fixed order: the source still keeps a real item, the source's weighing
 * items, the split has a chosen item, then the split's weighing items. Only when all checks pass
 * are zero-quantity rows moved into the wrapper's unselected list, quantities snapshotted and the
 * view switched to DONE. On edit, those hidden rows are appended back and the view is switched to
 * EDIT.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.presenter.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderValidateMessageType;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderViewChangeType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderItemAdaptPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.view.SplitOrderItemViewVH;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

public class SplitOrderItemAdaptPresenterImp implements SplitOrderItemAdaptPresenter {
	private SplitOrderItemViewVH mvpView;
	/**
	 * The source order's wrapper, supplied at construction; every done re-checks it for remaining
	 * items and weighing items.
	 */
	private SplitOrderWrapper mSplitOrderSource;

	public SplitOrderItemAdaptPresenterImp(SplitOrderItemViewVH view, SplitOrderWrapper splitOrderSourceWrapper) {
		this.mvpView = view;
		this.mSplitOrderSource = splitOrderSourceWrapper;
	}

	/**
	 * Appends the hidden rows back without clearing the unselected list; the next done clears that
	 * list before refilling it, so rows are not duplicated.
	 */
	private void addDetailUnSelectToListSelect(SplitOrderWrapper splitOrderWrapper) {
		List<OrderDetail> listDetailSelect = splitOrderWrapper.getOrderDetailList();
		List<OrderDetail> listDetailUnSelect = splitOrderWrapper.getOrderDetailUnSelectList();
		if (listDetailUnSelect != null && !listDetailUnSelect.isEmpty()) {
			listDetailSelect.addAll(listDetailUnSelect);
		}
	}

	/**
	 * Hides a zero-quantity row unless its parent row is in the list with quantity above zero.
	 * Example: a zero-quantity child of a combo with quantity 2 stays, while a top-level row with
	 * quantity 0 is moved. The existing unselected list is cleared and reused, or a new one is
	 * created.
	 */
	private void addOrderDetailUnSelectToList(SplitOrderWrapper splitOrderWrapper) {
		List<OrderDetail> listDetailSelect = splitOrderWrapper.getOrderDetailList();
		List<OrderDetail> listDetailUnSelect = splitOrderWrapper.getOrderDetailUnSelectList();
		if (listDetailUnSelect == null) {
			listDetailUnSelect = new ArrayList<>();
		} else {
			listDetailUnSelect.clear();
		}

		// An explicit iterator is needed to remove rows while traversing; removing inside a
		// for-each would throw ConcurrentModificationException.
		Iterator<OrderDetail> iterator = listDetailSelect.iterator();
		while (iterator.hasNext()) {
			OrderDetail orderDetail = iterator.next();

			if (orderDetail.getQuantity() == 0) {
				if (!isParentQuantityThanZero(listDetailSelect, orderDetail)) {
					listDetailUnSelect.add(orderDetail);
					iterator.remove();
				}

			}
		}

		splitOrderWrapper.setOrderDetailUnSelectList(listDetailUnSelect);
	}

	/**
	 * Returns true only when the checked row has a ParentID and a row with that ID has quantity
	 * above zero. A row without a parent always gives false.
	 */
	private boolean isParentQuantityThanZero(List<OrderDetail> listDetailSelect, OrderDetail orderDetailCheck) {
		for (OrderDetail orderDetail : listDetailSelect) {
			if (!TextUtils.isEmpty(orderDetailCheck.getParentID())) {
				if (TextUtils.equals(orderDetailCheck.getParentID(), orderDetail.getOrderDetailID())) {
					if (orderDetail.getQuantity() > 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/*
	 * kiểm tra xem order nguồn còn sản phẩm không
	 * */

	private boolean isValidateQuantityOrderSource(SplitOrderWrapper splitOrderWrapper) {
		// A null wrapper or an empty list gives false. Addition-package rows do not count, so a
		// source whose only remaining quantity is in addition packages fails.
		if (splitOrderWrapper == null) {
			return false;
		}

		List<OrderDetail> listDetail = splitOrderWrapper.getOrderDetailList();
		if (listDetail == null || listDetail.isEmpty()) {
			return false;
		}

		for (OrderDetail orderDetail : listDetail) {
			if (orderDetail.getQuantity() > 0) {
				// bỏ qua gói phát sinh
				if (MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the comma-joined names of top-level, non-addition, dish-by-material rows that
	 * require weighing and are only partly split. An empty string means no problem; it is also
	 * returned without the weighing permission or for a null wrapper.
	 */
	private String isValidateWeighItem(SplitOrderWrapper splitOrderWrapper) {
		String itemNameWeight = "";
		if (!PermissionManager.getInstance().isWeightingBalanceStaff() || splitOrderWrapper == null) {
			return itemNameWeight;
		}

		List<OrderDetail> listDetail = splitOrderWrapper.getOrderDetailList();
		if (listDetail == null || listDetail.isEmpty()) {
			return itemNameWeight;
		}
		for (OrderDetail orderDetail : listDetail) {
			if (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
				// check món cha mới được tách
				if (!MISACommon.isNullOrEmpty(orderDetail.getParentID())) {
					continue;
				}
				// bỏ qua gói phát sinh
				if (!MISACommon.isNullOrEmpty(orderDetail.getInventoryItemAdditionID())) {
					continue;
				}

				if (!orderDetail.isRequireWeighingItem()) {
					continue;
				}

				// Example: with an initial quantity of 3, a quantity of 1 is reported, while 0 or
				// 3 is not.
				if (orderDetail.getQuantity() > 0 &&
					orderDetail.getQuantity() < orderDetail.getQuantityInitial()) {
					if (!MISACommon.isNullOrEmpty(itemNameWeight)) {
						itemNameWeight += ", " + orderDetail.getItemName();
					} else {
						itemNameWeight += orderDetail.getItemName();
					}
				}
			}
		}

		return itemNameWeight;
	}

	/*
	 * sau khi done edit -> cập nhật lại số lượng đã tính để so sánh xem có thay đổi về số lượng không
	 * */
	private void updateQuantityToCompareChange(SplitOrderWrapper splitOrderWrapper) {
		// Rows already moved to the unselected list keep their earlier snapshot, because done
		// calls this after hiding them.
		List<OrderDetail> listDetail = splitOrderWrapper.getOrderDetailList();
		if (listDetail == null || listDetail.isEmpty()) {
			return;
		}

		for (OrderDetail orderDetail : listDetail) {
			orderDetail.setQuantityAfterDone(orderDetail.getQuantity());
		}
	}

	/**
	 * The first failing check reports its message type and returns, leaving the lists untouched.
	 * mvpView is used without a null check here, so callers must ensure it is set, as
	 * onDoneSplitOrder does.
	 */
	private void validateDataBeforeDone(SplitOrderWrapper splitOrderWrapper) {
		// kiểm tra bên order gốc
		if (!isValidateQuantityOrderSource(mSplitOrderSource)) {
			mvpView.onValidateErrorWhenDoneEdit(
					SplitOrderValidateMessageType.ORDER_SOURCE_NO_DETAIL_REMAIN, null);
			return;
		}

		// kiểm tra nếu có quyền cân hàng thì kiểm tra xem đã được chọn đủ chưa

		if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
			// dont have weigh item -> continue
			String itemName = isValidateWeighItem(mSplitOrderSource);
			// A non-empty result carries the item names into the error message.
			if (!MISACommon.isNullOrEmpty(itemName)) {
				mvpView.onValidateErrorWhenDoneEdit(
						SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, itemName);
				return;
			}
		}

		// kiểm tra bên order tách -> phải tồn tại đc ít nhất 1 món
		if (!isValidateOrderDetail(splitOrderWrapper)) {
			mvpView.onValidateErrorWhenDoneEdit(SplitOrderValidateMessageType.ORDER_SPLIT_NO_ITEM_CHOOSE, null);
			return;
		}

		// kiểm tra nếu có quyền cân hàng thì kiểm tra xem đã được chọn đủ chưa
		if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
			// dont have weigh item -> continue
			String itemName = isValidateWeighItem(splitOrderWrapper);
			if (!MISACommon.isNullOrEmpty(itemName)) {
				mvpView.onValidateErrorWhenDoneEdit(
						SplitOrderValidateMessageType.WEIGHT_ITEM_SPLIT_NOT_ALL, itemName);
				return;
			}
		}

		// Hiding zero rows must come before the snapshot so only the rows that stay visible are
		// recorded.
		addOrderDetailUnSelectToList(splitOrderWrapper);
		updateQuantityToCompareChange(splitOrderWrapper);
		mvpView.onSplitOrderViewChanged(SplitOrderViewChangeType.DONE);
	}

	@Override
	public boolean isValidateOrderDetail(SplitOrderWrapper splitOrderWrapper) {
		// The wrapper must be non-null. Unlike the source check, any row with quantity above zero
		// passes here, addition packages included.
		List<OrderDetail> listDetail = splitOrderWrapper.getOrderDetailList();
		if (listDetail == null || listDetail.isEmpty()) {
			return false;
		}

		for (OrderDetail orderDetail : listDetail) {
			if (orderDetail.getQuantity() > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDoneSplitOrder(SplitOrderWrapper splitOrderWrapper) {
		// kiểm tra dữ liệu đúng không
		// nếu false -> thông báo được
		// neeus true -> chuyển sang done mode
		if (mvpView == null) {
			return;
		}

		// A null wrapper returns silently, without any validation message.
		if (splitOrderWrapper == null) {
			return;
		}

		validateDataBeforeDone(splitOrderWrapper);
	}

	@Override
	public void onEditSplitOrder(SplitOrderWrapper splitOrderWrapper) {
		// Without a view nothing happens, and hidden rows stay hidden.
		if (mvpView != null) {
			addDetailUnSelectToListSelect(splitOrderWrapper);
			mvpView.onSplitOrderViewChanged(SplitOrderViewChangeType.EDIT);
		}
	}

	@Override
	public void onAddNewSplitOrder() {

	}

	@Override
	public void onDeleteSplitOrder() {

	}
}
