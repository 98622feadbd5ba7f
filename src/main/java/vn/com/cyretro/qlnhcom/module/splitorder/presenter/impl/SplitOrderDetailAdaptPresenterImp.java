package vn.com.cyretro.qlnhcom.module.splitorder.presenter.impl;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.module.splitorder.business.SplitBusinessCommon;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.module.splitorder.presenter.SplitOrderDetailAdaptPresenter;
import vn.com.cyretro.qlnhcom.module.splitorder.view.OrderDetailViewVH;
import vn.com.cyretro.qlnhcom.object.OrderDetail;

/**
 * Keeps the source order so every change to a split detail is mirrored back into the matching
 * source detail.
 */
public class SplitOrderDetailAdaptPresenterImp implements SplitOrderDetailAdaptPresenter {
	private SplitOrderWrapper mOrderSplitSource;
	private OrderDetailViewVH mView;

	public SplitOrderDetailAdaptPresenterImp(SplitOrderWrapper orderSplitSource, OrderDetailViewVH view) {
		this.mOrderSplitSource = orderSplitSource;
		this.mView = view;
	}

	@Override
	public OrderDetail findOrderDetailInSourceList(List<OrderDetail> listSourceDetail, OrderDetail detailSelected) {
		for (OrderDetail orderDetail : listSourceDetail) {
			if (TextUtils.equals(orderDetail.getOrderDetailID(), detailSelected.getOrderDetailID())) {
				return orderDetail;
			}
		}
		return null;
	}

	/*
	 * cập nhật lại số lượng cho gói phát sinh truờng hợp:
	 * - Thay đổi số lương cho món chính
	 * */

	private void calculateAdditionItemQuantity(OrderDetail orderDetailCompare,
											   OrderDetail orderDetailSource, List<OrderDetail> listCompareData,
											   List<OrderDetail> listSourceDetail, double quantityNew,
											   double quantityOld,
											   double quantityOldInit) {
		// lấy thông tin detail compare sau đó cập nhật luôn số lượng cho các level con
		if (orderDetailCompare.isHaveAddition()) {
			for (OrderDetail detailCompare : listCompareData) {
				if (!detailCompare.isChild(orderDetailCompare)) {
					continue;
				}
				// chỉ xử lý các detail thuộc gói phát sinh
				if (!MISACommon.isNullOrEmpty(detailCompare.getInventoryItemAdditionID())) {
					for (OrderDetail detailSource : listSourceDetail) {
						if (!detailSource.isChild(orderDetailSource)) {
							continue;
						}
						if (TextUtils.equals(detailCompare.getInventoryItemAdditionID(),
											 detailSource.getInventoryItemAdditionID())) {
							double quantityOldPhatSinh = detailSource.getQuantity();
							double quantityNewPhatSinh;
							double quantityOrderSource;
							// With no source quantity left before the change, the ratio comes from
							// the split side. For example, addition 4 for old quantity 2 and new
							// quantity 3 gives 6.
							if (quantityOldInit <= 0 && quantityOld > 0) {
								quantityNewPhatSinh = detailCompare.getQuantity() * quantityNew / quantityOld;
							} else {
								// Otherwise the addition scales with the source ratio. For
								// example, new 1, source addition 6, source quantity 3 gives 2.
								// This divides by quantityOldInit, which is positive on this
								// branch only if quantityOld is not.
								quantityNewPhatSinh = quantityNew * quantityOldPhatSinh / quantityOldInit;
							}

							// cập nhật lại số lượng cho detail source sau khi split -> phục vụ cho việc view thay đổi lên
							quantityOrderSource = quantityOldInit + quantityOld - quantityNew;

							// cập nhật số lượng phát sinh cho order source
							if (quantityOldInit <= 0 && quantityOld > 0) {
								quantityOldPhatSinh = (quantityOrderSource * detailCompare.getQuantity()) / quantityOld;
							} else {
								quantityOldPhatSinh = (quantityOrderSource * quantityOldPhatSinh) / quantityOldInit;
							}

							// dò thông tin -> set số lượng cho các bên detail
							orderDetailSource.setQuantity(quantityOrderSource);
							detailSource.setQuantity(quantityOldPhatSinh);
							detailCompare.setQuantity(quantityNewPhatSinh);

							// cập nhật lại trạng thái cho detail phát sinh theo order source
							detailSource.setEOrderDetailStatus(orderDetailSource.getEOrderDetailStatus());
							detailCompare.setEOrderDetailStatus(orderDetailCompare.getEOrderDetailStatus());
							// Only the first source addition with the same addition ID is updated
							// for each split addition.
							break;
						}

					}
				}
			}
		}
	}

	/**
	 * Recomputes statuses for combo and dish-by-material children after a quantity move; quantity
	 * counters are read only for dish-by-material children.
	 */
	private void updateStatusInventoryItemForDishMaterial(OrderDetail orderDetailCompare, OrderDetail orderDetailSource) {
		if (orderDetailSource.getInventoryItemType() == InventoryItemType.COMBO.getValue() ||
			orderDetailSource.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {

			List<OrderDetail> listDetailSource = orderDetailSource.getChildOrderDetailList();
			List<OrderDetail> listDetailCompare = orderDetailCompare.getChildOrderDetailList();
			for (OrderDetail detailCompare : listDetailCompare) {
				for (OrderDetail detailSource : listDetailSource) {

					if (TextUtils.equals(detailSource.getOrderDetailID(), detailCompare.getOrderDetailID())) {
						// lấy ra số lượng trước đó cho detail sorce
						double sourceQuantity = 0;
						double sourceServeQuantity = 0;
						double sourceCookingQuantity = 0;
						double sourceCookedQuantity = 0;

						if (detailCompare.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
							sourceQuantity = detailSource.getQuantity();
							sourceServeQuantity = detailSource.getServedQuantity();
							sourceCookingQuantity = detailSource.getCookingQuantity();
							sourceCookedQuantity = detailSource.getCookedQuantity();
						}
						//nếu detail = combo hoặc 2B -> kiểm tra thuộc tính bên detail -> set thông tin lại cho tất cả con
						// nếu combo thì không cần tính lại

						if (orderDetailCompare.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
							detailCompare.setEOrderDetailStatus(detailSource.getEOrderDetailStatusInitial());
							if (sourceCookedQuantity > 0) {
								// nếu detail đã pha  -> cập nhật luôn trạng thái đã pha
								detailCompare.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
							}
							// A child with zero cooking and zero quantity is not marked processing.
							if (sourceCookingQuantity > 0) {
								// nếu detail đang pha ->  trạng thái đang pha
								detailCompare.setEOrderDetailStatus(OrderDetailStatus.PROCESSING);
							}
							// pha hết số lượng => pha xong
							if (sourceCookedQuantity > 0 && sourceCookedQuantity == sourceQuantity) {
								detailCompare.setEOrderDetailStatus(OrderDetailStatus.RETURNED);
							}

							if (sourceServeQuantity > 0 && sourceServeQuantity == sourceQuantity) {
								detailCompare.setEOrderDetailStatus(OrderDetailStatus.SERVED);
							}

							if (detailSource.getServedQuantity() == sourceQuantity) {
								detailSource.setEOrderDetailStatus(OrderDetailStatus.SERVED);
							}
						}
					}
				}
			}

			// nếu detail compare = 2b -> check trang thai tất cả con đã pha chưa
			if (orderDetailCompare.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
				// cập nhật trạng thái cho detail dựa theo order detail source
				orderDetailCompare.setEOrderDetailStatus(orderDetailSource.getEOrderDetailStatusInitial());
				List<OrderDetail> childOrderDetailList = orderDetailCompare.getChildOrderDetailList();
				// The parent is marked served only when every child is served; an empty child list
				// leaves the initial status.
				if (!childOrderDetailList.isEmpty()) {
					boolean isServed = true;
					for (OrderDetail detail : childOrderDetailList) {
						if (detail.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
							isServed = false;
						}
					}
					if (isServed)
						orderDetailCompare.setEOrderDetailStatus(OrderDetailStatus.SERVED);
				}
				// A split detail with zero quantity falls back to not sent, after all the other
				// rules have run.
				if (orderDetailCompare.getQuantity() == 0) {
					orderDetailCompare.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
				}
			}
		}
	}

	/*
	 * xử lý sự kiện change quantity trên view
	 * */
	@Override
	public void onQuantityChange(ChangeQuantityType quantityType, OrderDetail orderDetailCompare,
								 double quantityNew,
								 List<OrderDetail> listCompareData) {
		if (orderDetailCompare == null) {
			return;
		}

		if (mOrderSplitSource == null) {
			return;
		}

		List<OrderDetail> listSourceDetail = mOrderSplitSource.getOrderDetailList();

		// lấy ra orderDetail tương ứng trong source
		OrderDetail orderDetailSource = findOrderDetailInSourceList(listSourceDetail, orderDetailCompare);
		if (orderDetailSource == null) {
			return;
		}

		// Nothing is left to move from the source, so the row is refreshed back to its old value
		// instead of being increased.
		if (orderDetailSource.getQuantity() == 0 && quantityType == ChangeQuantityType.INCREASE) {
			if (mView != null) {
				mView.onNotifyOrderDetailChanged(orderDetailCompare);
			}
			return;
		}

		// tách đơn -> source trừ
		double quantityOrderSource = orderDetailSource.getQuantity();

		double quantityChanged;

		quantityChanged = quantityNew - orderDetailCompare.getQuantity();

		// Refuses a change that would drive the source negative and redraws the row with its
		// unchanged value.
		if (quantityOrderSource - quantityChanged < 0 && quantityType == ChangeQuantityType.INCREASE) {
			if (mView != null) {
				mView.onNotifyOrderDetailChanged(orderDetailCompare);
			}
			return;
		}
		if (orderDetailCompare.getQuantity() == quantityNew) {
			return;
		}
		double quantityBeforeChange = orderDetailCompare.getQuantity();
		// Negative input is clamped to 0. The original split quantity is kept first because the
		// source delta and the addition ratios both need it.
		orderDetailCompare.setQuantity(quantityNew > 0 ? quantityNew : 0);

		// lấy ra số lượng trước đó của order detail source
		double quantityOldOrderSource = orderDetailSource.getQuantity();
		// cập nhật lại số lượng detail source -> trả ra -> báo cho view update lại số lượng
		double quantitySourceNew = orderDetailSource.getQuantity();
		// nếu tăng số lượng -> bên source trừ đi so lượng đã tăng -> ngược laị
		if (quantityType == ChangeQuantityType.INCREASE) {
			quantitySourceNew = quantityOrderSource - (orderDetailCompare.getQuantity() - quantityBeforeChange);
		} else if (quantityType == ChangeQuantityType.DECREASE) {
			quantitySourceNew = quantityOrderSource + (quantityBeforeChange - orderDetailCompare.getQuantity());
		}

		// The source is clamped at 0 as well; with no matching type, the source keeps its
		// quantity.
		orderDetailSource.setQuantity(quantitySourceNew > 0 ? quantitySourceNew : 0);

		// update status
		SplitBusinessCommon.updateQuantityAndDetailStatus(orderDetailSource, orderDetailCompare);

		// cập nhật lại số lượng của gói phát sinh theo số lượng món chính
		calculateAdditionItemQuantity(orderDetailCompare, orderDetailSource, listCompareData, listSourceDetail,
									  quantityNew,
									  quantityBeforeChange, quantityOldOrderSource);

		// cập nhật lại trạng thái chế biến cho combo và 2b.
		updateStatusInventoryItemForDishMaterial(orderDetailCompare, orderDetailSource);

		// notify data

		if (mView != null) {
			mView.onQuantityOrderDetailChanged(orderDetailCompare);
		}
	}
}
