package vn.com.cyretro.qlnhcom.fragment;

import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;

import app.kitchen.KitchenRemindHelper;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnhcom.adapter.OrderTypeTabAdapter;
import vn.com.cyretro.qlnhcom.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnhcom.common.BaseFragment;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.OrderConverter;
import vn.com.cyretro.qlnhcom.controller.OnClickDialogListener;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnhcom.dialog.KeyboardNumberPersonPhilippinesDialog;
import vn.com.cyretro.qlnhcom.dialog.LoadingDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.OrderActionType;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderActionType2;
import vn.com.cyretro.qlnhcom.listener.OnKeySearchChange;
import vn.com.cyretro.qlnhcom.mobile.broadcasts.NetWorkChangeReceiver;
import vn.com.cyretro.qlnhcom.object.Category;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnhcom.object.TypeOrder;
import vn.com.cyretro.qlnhcom.object.event.OnOrderSaved;
import vn.com.cyretro.qlnhcom.view.MessageDialog2;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
	@BindView(R.id.iv_no_data)
	ImageView ivNoData;
	@BindView(R.id.layout_notice_empty_data)
	LinearLayout layoutNoticeEmptyData;
	@BindView(R.id.tv_content_nodata)
	TextView tvContentNoData;
	@BindView(R.id.rv_suggest_product)
	RecyclerView rvSuggestProduct;
	@BindView(R.id.spinnerOrderType)
	Spinner spOrderType;
	@BindView(R.id.rvOrderDetail)
	RecyclerView rvOrderDetail;
	boolean hasOrderChanged;
	boolean isPrintPending;
	RecycleViewDetailBillAdapter detailBillAdapter;
	private InventoryItemRVAdapter inventoryItemAdapter;
	private String currentOrderId;
	private boolean addMoreOrder;
	private boolean isPaymentPending;
	boolean isOrderLoaded;
	private double totalAmount2;
	private OrderTypeTabAdapter categoryAdapter2;
	private String lastSearchKey;
	private List<OrderDetail> orderDetails;
	private List<Category> categories;
	private OrderActionType2 currentAction;
	private int selectedPosition = 0;
	private AdapterView.OnItemSelectedListener itemSelectedListener;
	private NetWorkChangeReceiver networkChangeReceiver;
	int numberOfPeople;
	Order order;
	private String orderId;
	private int timesToSendKitchen;
	private boolean hasBookingChanges;

	/**
	 * Decides how switching to a delivery-style order type proceeds: directly, or only after the
	 * user confirms a price change. needConfirm false, or an order already being confirmed as a
	 * delivery booking or online order, always skips the prompt.
	 */
	private void handleOrderTypeChange(TypeOrder typeOrder, boolean needConfirm) {
		TypeOrder currentType = (TypeOrder) spOrderType.getItemAtPosition(selectedPosition);

		if (!needConfirm) {
			changeToDelivery(false, false, typeOrder);
			return;
		}

		boolean needReconfirm =
				currentAction == OrderActionType2.CONFIRM_BOOKING_DELIVERY ||
						currentAction == OrderActionType2.CONFIRM_ORDER_ONLINE;

		if (needReconfirm) {
			changeToDelivery(false, false, typeOrder);
			return;
		}

		// The prompt is needed when leaving an at-restaurant order that still has a pending print,
		// so the switch is confirmed before the order is moved.
		boolean changeToDeliveryFirst = isPrintPending &&
				currentType.getEnumOrderType() == OrderType.AT_RESTAURANT;

		// Orders of this delivery partner change type without asking
		boolean isMoMo = TextUtils.equals(typeOrder.getDeliveryPartnerCode(), "AHM");

		// When orders are managed by sales channel, old and new ids both come from the order, so
		// they are equal and this comparison cannot flag a price change by itself.
		String oldChannelId = PermissionManager.getInstance().isManageBySaleChannel()
				? order.getSaleChanelID()
				: currentType.getDeliveryPartnerID();

		String newChannelId = PermissionManager.getInstance().isManageBySaleChannel()
				? order.getSaleChanelID()
				: typeOrder.getDeliveryPartnerID();

		// A channel counts as having its own price policy only if at least one inventory item has
		// a sale price for it; an empty or null id never does.
		boolean newHasPolicy = !MISACommon.isNullOrEmpty(newChannelId)
				&& SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newChannelId) > 0;

		boolean oldHasPolicy = !MISACommon.isNullOrEmpty(oldChannelId)
				&& SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(oldChannelId) > 0;

		// Prices are recalculated only when the channel really changes and at least one side has a
		// policy. For example, moving from a partner with 5 policy prices to one with none is a
		// change, but two partners without policies are not.
		boolean changePrice = (newHasPolicy || oldHasPolicy) && !StringUtils.equals(oldChannelId, newChannelId);

		if (isMoMo || (!changeToDeliveryFirst && !changePrice)) {
			changeToDelivery(false, false, typeOrder);

			if (MISACommon.dbOptionValues.isEnterShippingInformationWhenAddingOrder()) {
				// The shipping info dialog is posted 300 ms later so it opens after the type
				// change has refreshed the screen.
				new Handler().postDelayed(this::showDeliveryInfoDialog, 300);
			}
		} else {
			final boolean finalChangeFirst = changeToDeliveryFirst;
			final boolean finalChangePrice = changePrice;

			confirmChangePriceOnMove(new OnClickDialogListener() {
				@Override
				public void clickButtonNegative(int pos) {
					// The listener is detached while the spinner is reset to the previous
					// position; otherwise setSelection would fire the selection handler again and
					// re-enter this flow.
					spOrderType.setOnItemSelectedListener(null);
					spOrderType.setSelection(selectedPosition);
					changeOrderType(selectedPosition, false);
					spOrderType.setOnItemSelectedListener(itemSelectedListener);
				}

				@Override
				public void clickButtonPositive(int pos) {
					try {
						changeToDelivery(finalChangeFirst, finalChangePrice, typeOrder);

						if (MISACommon.dbOptionValues.isEnterShippingInformationWhenAddingOrder()) {
							new Handler().postDelayed(() -> showDeliveryInfoDialog(), 300);
						}
					} catch (Exception e) {
						MISACommon.logException(e);
					}
				}
			});
		}
	}
	/**
	 * Does nothing unless isDetailRemind is true. The order is saved before the customer-count
	 * check, so it stays saved even when the check fails and nothing is sent.
	 */
	private void sendToKitchen(boolean isDetailRemind) {
		if (isDetailRemind) {
			if (!isValidatePrintSettingSuccess()) return;

			SaveType saveType = SaveType.SENT_KITCHEN;
			saveOrder8(saveType);
			if (checkCustomerNumber()) {
				sendOrder(saveType, true);
			}
		}
	}

	/**
	 * Reloads product suggestions when connectivity returns and shows the no-internet notice when
	 * it is lost. The receiver is registered on the activity, so the same instance has to be
	 * unregistered there.
	 */
	private void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkChangeReceiver = new NetWorkChangeReceiver();
		networkChangeReceiver.setNetworkChangeCallback(new NetWorkChangeReceiver.NetworkChangeCallback() {
			@Override
			public void networkChange(boolean isNetworkConnected) {
				// The callback argument is ignored; the state is queried again from the context.
				if (MISACommon.isNetworkConnected(getContext())) {
					// Without a previous search key there is nothing to reload, so only the
					// no-data message is shown.
					if (MISACommon.isNullOrEmpty(lastSearchKey)) {
						tvContentNoData.setText(getString(R.string.add_order_suggest_nodata));
						ivNoData.setImageResource(R.drawable.ic_light_nodata);
						return;
					}
					loadSuggestInventory(joinInventoryItemIds(detailBillAdapter.getNonPromotionDetails()), lastSearchKey, currentOrderId);
					rvSuggestProduct.setVisibility(View.VISIBLE);
					layoutNoticeEmptyData.setVisibility(View.GONE);
				} else {
					rvSuggestProduct.setVisibility(View.GONE);
					layoutNoticeEmptyData.setVisibility(View.VISIBLE);
					tvContentNoData.setText(getString(R.string.add_order_suggest_no_internet));
					ivNoData.setImageResource(R.drawable.ic_light_nointernet);
				}
			}
		});
		getActivity().registerReceiver(networkChangeReceiver, intentFilter);
	}

	private void showNumberOfPeopleDialog2() {
		new KeyboardNumberPersonPhilippinesDialog(getContext(), order, new KeyboardNumberPersonPhilippinesDialog.IResult() {
			@Override
			public void accept(int numberOfPeople, int numberOfStudent, int numberOfPWD) {
				try {
					// Each count is capped at 9999, so an entry of 12000 is stored as 9999.
					if (numberOfPeople > 9999) {
						numberOfPeople = 9999;
					}
					if (numberOfStudent > 9999) {
						numberOfStudent = 9999;
					}
					if (numberOfPWD > 9999) {
						numberOfPWD = 9999;
					}
					// The fragment field is updated before updateCustomerQuantity, which runs
					// before the order itself receives the new counts.
					isOrderLoaded = true;
					AddOrderFragment.this.numberOfPeople = numberOfPeople;
					updateCustomerQuantity();

					order.setNumberOfPeople(AddOrderFragment.this.numberOfPeople);
					order.setNumberOfPWD(numberOfPWD);
					order.setNumberOfStudent(numberOfStudent);
					refreshOrderState();
					updateRemindKitchenState();
				} catch (Exception e) {
					MISACommon.logException(e);
				}
			}
		}).show(getChildFragmentManager(), "KeyboardNumberPersonPhilippinesDialog");

	}

	private void checkPromotionAndSave() {
		try {
			if (PermissionManager.getInstance().isOnlyOrderOnline()) {
				hidePromotionButton();
				return;
			}
			int countPromotionOnDay = SQLitePromotionBL.getInstance().getCountPromotionOnDay();
			if (countPromotionOnDay == 0) {
				hidePromotionButton();
				return;
			}
			showPromotionButton();
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Adds an item to the bill and returns the main detail for a dish made from materials; for
	 * other item types the return value is always null. A dish already on the bill is matched and
	 * its quantity increased by 1, while plain items are merged per material by that material's
	 * quantity.
	 */
	private OrderDetail addInventoryItemToOrder(List<InventoryItemMaterial> materials, InventoryItem item) {
		checkAutoSendKitchen();
		OrderDetail mainDetail = null;
		if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
			boolean found = false;
			// Weighing-scale staff never merge lines, so each dish is always added as a new line.
			if (!PermissionManager.getInstance().isWeightingBalanceStaff()) {
				for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
					OrderDetail temp = detailBillAdapter.getItem(i);
					// A line may be merged only when it belongs to the current kitchen send round:
					// the same round when there are booking changes, otherwise round 0 or no round
					// set.
					boolean isCheckSection = (this.hasBookingChanges
							&& this.timesToSendKitchen == temp.getTimesToSendKitchenInOrder())
							|| (this.timesToSendKitchen == 0 && !this.hasBookingChanges)
							|| (temp.getTimesToSendKitchenInOrder() == 0 && !this.hasBookingChanges);
					if (!temp.isApplyingPromotion() && temp.equalInventoryItem(item.getInventoryItemID()) && temp.isNotSend()
							&& !temp.isChildServed() && TextUtils.isEmpty(temp.getSplitOrderDescription())
							&& !temp.isTakeAwayItem() && isCheckSection){
						// For Germany every addition gets its own line, even when a match is
						// found.
						if (!PermissionManager.getInstance().isGermanyNational()) {
							found = true;
							temp.setQuantity(temp.getQuantity() + 1);
							detailBillAdapter.notifyItemChanged(i);
							rvOrderDetail.smoothScrollToPosition(i);
							mainDetail = temp;
							break;
						}
					}

				}
			}
			if (!found) {
				mainDetail = OrderConverter.createOrderDetailWithQuantityAndPrice(item, orderId, item.getQuantity(), order.getEOrderType());
				// A new line goes into the current send round only when there are booking changes;
				// otherwise it uses round 0.
				mainDetail.setTimesToSendKitchenInOrder(hasBookingChanges ? timesToSendKitchen : 0);
				detailBillAdapter.add(mainDetail);
				applyTimesToSendKitchen(mainDetail);

				// Both the old and the new selected positions are saved so that both rows are
				// redrawn.
				int previousPosition = detailBillAdapter.getSelectedPosition();
				int currentPosition = detailBillAdapter.getItemCount() - 1;
				detailBillAdapter.setSelectedPosition(currentPosition);
				InventoryItemMaterial material;
				for (int i = 0; i < materials.size(); i++) {
					material = materials.get(i);
					//Tạo nguyên vật liệu cho detail:
					OrderDetail childDetail = new OrderDetail();
					childDetail.setEEditMode(EditMode.ADD);
					childDetail.setOrderID(orderId);
					childDetail.setOrderDetailID(MISACommon.generateUuid());
					childDetail.setItemID(material.getChildItemID());
					childDetail.setOrderDetailID(MISACommon.generateUuid());
					childDetail.setUnitID(material.getUnitID());
					childDetail.setUnitName(material.getUnitName());
					if (material.getNote() != null) {
						childDetail.setDescription(material.getNote());
					}
					childDetail.setItemName(material.getInventoryItemName());
					childDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
					childDetail.setInventoryItemCode(material.getChildItemCode());
					// Each material becomes a child line with price 0, linked to the dish through
					// ParentID and in the same send round, so only the parent carries the amount.
					childDetail.setParentID(mainDetail.getOrderDetailID());
					childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
					childDetail.setInventoryItemID(material.getChildItemID());
					childDetail.setEInventoryItemType(item.getEInventoryItemType());
					childDetail.setQuantity(material.getQuantity());
					childDetail.setUnitPrice(0);
					childDetail.setPrice(0);
					childDetail.setTimesToSendKitchenInOrder(mainDetail.getTimesToSendKitchenInOrder());
					detailBillAdapter.add(childDetail);
					applyTimesToSendKitchen(childDetail);
					detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
				}
				updateSortOrder(detailBillAdapter.getNonPromotionDetails());
				// Reload UI
				detailBillAdapter.notifyItemChanged(previousPosition);
				detailBillAdapter.notifyItemChanged(currentPosition);

				// The full refresh and scroll are delayed 100 ms so they run after the inserts
				// above have been laid out.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							detailBillAdapter.notifyDataSetChanged();
							rvOrderDetail.smoothScrollToPosition(currentPosition);
						} catch (Exception ex) {
							MISACommon.logException(ex);
						}
					}
				}, 100);
			}

		} else {
			for (InventoryItemMaterial material: materials) {
				boolean found = false;
				for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
					OrderDetail temp = detailBillAdapter.getItem(i);
					boolean isCheckSection = (this.hasBookingChanges
							&& this.timesToSendKitchen == temp.getTimesToSendKitchenInOrder())
							|| (this.timesToSendKitchen == 0 && !this.hasBookingChanges)
							|| (temp.getTimesToSendKitchenInOrder() == 0 && !this.hasBookingChanges);
					// Only top-level, non-material, unsent lines without additions can absorb more
					// quantity from a material.
					if (!temp.isApplyingPromotion() && temp.isParent() && temp.equalInventoryItem(material.getChildItemID())
							&& !temp.isTakeAwayItem() && temp.isNotSend()
							&& !temp.isHadAddition() && temp.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL &&
							TextUtils.isEmpty(temp.getSplitOrderDescription()) && isCheckSection) {
						if (!PermissionManager.getInstance().isGermanyNational()) {
							found = true;
							temp.setQuantity(temp.getQuantity() + material.getQuantity());
							// A line that is already new stays ADD; a saved line is marked EDIT so
							// that the quantity change gets persisted.
							if (temp.getEEditMode() != EditMode.ADD) {
								temp.setEEditMode(EditMode.EDIT);
							}
							int previousPosition2 = detailBillAdapter.getSelectedPosition();
							detailBillAdapter.setSelectedPosition(i);
							detailBillAdapter.notifyItemChanged(previousPosition2);
							detailBillAdapter.notifyItemChanged(i);
							final int position = i;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										rvOrderDetail.smoothScrollToPosition(position);
									} catch (Exception e) {
										MISACommon.logException(e);
									}
								}
							}, 100);
							break;
						}
					}
				}

				if (!found) {
					OrderDetail detail = new OrderDetail();
					detail.setOrderID(orderId);
					detail.setItemID(material.getChildItemID());
					detail.setOrderDetailID(MISACommon.generateUuid());
					detail.setItemName(material.getInventoryItemName());
					detail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
					detail.setInventoryItemCode(material.getChildItemCode());
					detail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
					detail.setInventoryItemID(material.getChildItemID());
					detail.setInventoryItemType(material.getInventoryItemType());
					detail.setEEditMode(EditMode.ADD);
					detail.setUnitID(material.getUnitID());
					detail.setUnitName(material.getUnitName());
					detail.setQuantity(material.getQuantity());
					// The price comes from the time-based or order-type price and is rounded; unit
					// price and price start out equal.
					double price = MISACommon.roundAmount(material.getUnitPriceByTimeOrOrderType(order.getEOrderType()));
					detail.setPrice(price);
					detail.setUnitPrice(price);
					detail.setTaxRate(material.getTaxRateByTimeOrOrderType(order.getEOrderType()));
					detail.setAllowAdjustPrice(material.isAllowAdjustPrice());
					detail.setTimesToSendKitchenInOrder(hasBookingChanges ? timesToSendKitchen : 0);

					detailBillAdapter.add(detail);
					applyTimesToSendKitchen(detail);
					updateSortOrder(detailBillAdapter.getNonPromotionDetails());
					detailBillAdapter.notifyItemInserted(detailBillAdapter.getItemCount() - 1);
					int position = detailBillAdapter.getItemCount() - 1;
					selectDetailItem(position);
				}
			}

		}
		updateView();
		return mainDetail;
	}

	/**
	 * Marks matching details as DELETE, adds them to orderDetails for saving, and removes them
	 * from the adapter. Only rows after index are searched, from the end backward, so removing
	 * rows does not shift the rows still to be checked; each id removes at most one row.
	 */
	private void deleteOrderDetails(List<String> orderDetailIds, int index) {
		try {
			if (orderDetailIds == null || orderDetailIds.isEmpty()) {
				return;
			}
			for (String orderDetailId : orderDetailIds) {
				for (int i = detailBillAdapter.getItemCount() - 1; i > index; i--) {
					OrderDetail detail = detailBillAdapter.getItem(i);
					if (orderDetailId.equals(detail.getOrderDetailID())) {
						detail.setEEditMode(EditMode.DELETE);
						orderDetails.add(detail);
						detailBillAdapter.delete(i);
						break;
					}
				}
			}

		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Works like the delivery check when switching to take-home. A price change is flagged only
	 * when leaving a delivery order whose channel has policy prices for a different channel.
	 */
	private void checkDeliveryPolicyChange(boolean needConfirm) {
		try {
			if (!needConfirm) {
				changeToBringHome(false, false);
				return;
			}
			TypeOrder currentOrderType = (TypeOrder) spOrderType.getItemAtPosition(selectedPosition);
			boolean changeToDeliveryFirst = isPrintPending && currentOrderType.getEnumOrderType() == OrderType.AT_RESTAURANT;

			String oldDeliveryChannelId = "";
			if (PermissionManager.getInstance().isManageBySaleChannel()) {
				oldDeliveryChannelId = order.getSaleChanelID();
			} else {
				oldDeliveryChannelId = currentOrderType.getDeliveryPartnerID();
			}

			// The new channel always comes from the order's sales channel, whatever the management
			// mode.
			String deliveryChannelId = order.getSaleChanelID();
			boolean changePrice = currentOrderType.getEnumOrderType().getValue() == OrderType.DELIVERY.getValue()
					&& !MISACommon.isNullOrEmpty(oldDeliveryChannelId)
					&& SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(oldDeliveryChannelId) > 0
					&& !oldDeliveryChannelId.equals(deliveryChannelId);

			if (!changeToDeliveryFirst && !changePrice) {
				changeToBringHome(false, false);
				return;
			}
			boolean finalChangeToDeliveryFirst = changeToDeliveryFirst;
			boolean finalChangePrice = changePrice;
			confirmChangePriceOnMove(new OnClickDialogListener() {
				@Override
				public void clickButtonNegative(int pos) {
					spOrderType.setOnItemSelectedListener(null);
					spOrderType.setSelection(selectedPosition);
					changeOrderType(selectedPosition, false);
					spOrderType.setOnItemSelectedListener(itemSelectedListener);
				}

				@Override
				public void clickButtonPositive(int pos) {
					try {
						changeToBringHome(finalChangeToDeliveryFirst, finalChangePrice);
						// The pending print flag is cleared only after the user accepts the
						// switch.
						isPrintPending = false;
					} catch (Exception ex) {
						MISACommon.logException(ex);
					}
				}
			});
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * Finishes a kitchen reminder: it saves the details and reports success or failure. The
	 * loading dialog is dismissed on every path that does not throw.
	 */
	private void saveAndRemindKitchen(boolean isRemindOrder, List<OrderDetail> inventoryItems, LoadingDialog loadingDialog, int itemCount, boolean isSuccess) {
		try {
			if (isSuccess) {
				// When a single child line is reminded, its sibling details are added so that the
				// whole dish is saved.
				if (isRemindOrder && inventoryItems.size() == 1
						&& !TextUtils.isEmpty(inventoryItems.get(0).getParentID())) {
					inventoryItems.addAll(KitchenRemindHelper.getChildDetails(inventoryItems,
							detailBillAdapter.getNonPromotionDetails()));
				}
				SaveOrderDetailResult saveResult = SQLiteOrderBL.getInstance()
						.saveListOderDetail(inventoryItems, true, true);
				loadingDialog.dismiss();
				if (saveResult.isResult()) {
					if (isRemindOrder) {
						if (!inventoryItems.isEmpty()) {
							MessageDialog2 messageDialog = new MessageDialog2(getContext(), String.format(getString(R.string.message_remind_kitchen_order_detail_success)
									, inventoryItems.get(0).getItemName(), itemCount + "", order.getOrderNo()));
							messageDialog.show();
						}
					} else {
						MessageDialog2 messageDialog = new MessageDialog2(getContext(), String.format(getString(R.string.message_remind_kitchen_success), itemCount + "", order.getOrderNo()));
						messageDialog.show();
					}
					detailBillAdapter.notifyDataSetChanged();
				} else {
					MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail));
					messageDialog.show();
				}
			} else {
				loadingDialog.dismiss();
				MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail));
				messageDialog.show();
			}

		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
	}

	/**
	 * If the dashboard fragment is not present it is opened by type; nothing is saved.
	 */
	private void saveOrderAndNotify(OrderFirstFragment orderFragment, OrderActionType type) {
		AllOrderCashierFragment dashboardFragment = orderFragment.findAllOrderCashierFragment();
		if (dashboardFragment == null) {
			orderFragment.showAllOrderCashierByType(type);
			return;
		}

		if (order != null) {
			// A booking, or an order without changes, only switches the dashboard type. A changed
			// non-booking order is rebuilt from its details and posted through EventBus.
			boolean shouldSave = order.getEOrderType() == OrderType.BOOKING || !hasOrderChanged;

			if (!shouldSave) {
				Order updatedOrder = MISACommon.updateOrderFromDetails(order, detailBillAdapter.getNonPromotionDetails());
				EventBus.getDefault().post(new OnOrderSaved(updatedOrder, type, addMoreOrder));
			} else {
				dashboardFragment.selectOrderType(type);
			}
		}
	}
}
