package vn.com.cyretro.qlnhcom.mobile.controller;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import base.BaseFragment;
import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.NegativeInvoiceHelper;
import vn.com.cyretro.qlnhcom.business.SendKitchenBarUtils;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnhcom.dialog.MessageDialog;
import vn.com.cyretro.qlnhcom.dialog.PrintViaPcProgressDialog;
import vn.com.cyretro.qlnhcom.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.SaveType;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.PrintType;
import vn.com.cyretro.qlnhcom.enums.PushEventType;
import vn.com.cyretro.qlnhcom.fragment.selectfoodincombo.MobileSelectFoodInComboFragment;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnhcom.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnhcom.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogAddInventoryItem;
import vn.com.cyretro.qlnhcom.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnhcom.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnhcom.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.SendOrderByArea;
import vn.com.cyretro.qlnhcom.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnhcom.object.TimeSlot;
import vn.com.cyretro.qlnhcom.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnhcom.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrder;
import vn.com.cyretro.qlnhcom.object.service.SimpleOrderDetail;

public class AddOrderFragmentMobile extends BaseFragment {
	private TimeSlot timeSlot;
	Order order;
	private Order orderClone;
	List<DinningTableReference> dinningTableReferences;
	private Customer customer;
	AddOrderAdapterMobile adapter;
	private View rootView;
	private List<OrderDetail> orderDetails2;
	private DialogAddInventoryItem dialogAddInventoryItem;
	private double extraAmountOne;
	private double extraAmountTwo;
	private double extraAmountThree;

	HashMap<String, OrderDetail> orderDetailMap = new HashMap<>();
	private boolean allowAll;

	private OrderType currentOrderType;
	public Spinner orderTypeSpinner;
	private AdapterView.OnItemSelectedListener itemSelectedListener;
	private int discountQuantity = 0;
	private double discountAmount = 0;
	private AlertDialog dialog;


	/**
	 * gui bep
	 *
	 * @param saveType    luu va gui bep hay luu
	 * @param orderDetail doi tuong order detail vua them vao
	 */
	private void printKitchenByTimeSend(SaveType saveType, TimeSendKitchenInfo timeSend, List<OrderDetail> orderDetail, IPrintOrderResultListener listener) {
		// Kitchen tickets are filtered and sent through the cashier PC only when multi-serve is
		// enabled on the device, allowed, and PC printing is on. Every other combination hands
		// control back through the listener without printing here.
		if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
			if (PermissionManager.getInstance().isAllowMultiServeDish()) {
				if (MISACommon.isPrintOrderViaPc()) {
					List<OrderDetail> lstSend = null;
					// With a send-time window, details whose send time is later than its upper
					// bound are held back. For example, with getToTime() = 2, details at times 1
					// and 2 go now and time 3 waits. A null window sends the whole list.
					if (timeSend != null) {
						lstSend = new ArrayList<>();
						for (OrderDetail orderDetail1 : orderDetail) {
							if (orderDetail1.getTimesToSendKitchenInOrder() > timeSend.getToTime()) continue;
							lstSend.add(orderDetail1);
						}
						printKitchenViaCashierPc(saveType, lstSend, listener);
					} else {
						lstSend = orderDetail;
						printKitchenViaCashierPc(saveType, lstSend, listener);
					}
				} else if (MISACommon.isDirectPrintOrder()) {
					listener.onPrintDirectAndContinue();
				} else {
					listener.onNoPrintActionAndContinue();
				}
			} else {
				listener.onPrintDirectAndContinue();
			}
		} else {
			listener.onPrintDirectAndContinue();
		}
	}

	/**
	 * xu ly cap nhat sentKitchenBarGroupID & send to area service Id (neu co)
	 *
	 * @param timeSendOrderDetail thoi diem gui bep
	 */
	private void prepareOrderDetailsBeforeSend(int timeSendOrderDetail) {
		// Marks every row in the adapter before saving. It numbers sort order, stamps order and
		// branch IDs, records the kitchen area, flags sendable children as SENT, and finally marks
		// removed rows for deletion.
		String branchID = MobileCommonUtils.getCommonParam().getBranchID();
		int k = 0;
		// One GUID and one date are shared by every item sent in this pass, so they all fall into
		// the same kitchen send group and reprint history.
		SendOrderByArea sendOrderByArea = MISACommon.dbOptionValues.getSettingSendOrderByArea();
		String sendKitchenGuid = MISACommon.generateUuid();
		Date sendKitchenDate = MISACommon.getCurrentDate();
		boolean isMultiServeDish = PermissionManager.getInstance().isMultiServeDishOnDevice();
		boolean isAllowMultiServeDish = PermissionManager.getInstance().isAllowMultiServeDish();
		boolean isSaveReprintHistory = true;
		// Reprint history is skipped only when multi-serve is on and allowed and tickets go
		// through the cashier PC. Every other combination keeps it.
		if (isMultiServeDish && isAllowMultiServeDish) {
			isSaveReprintHistory = !MISACommon.isPrintOrderViaPc();
		}
		boolean isCanSend = true;
		String areaKitchenServiceId = KitchenPrintBusiness.getKitchenAreaServiceId();
		boolean isAllowChoosingTimePrintKitchen = PermissionManager.getInstance().isSendTimeChoosable();
		for (OrderDetailWrapper orderDetailWrapper : adapter.getData()) {
			// parent
			OrderDetail parent = orderDetailWrapper.getOrderDetail();
			boolean isSetSendToAreasStatus = false;
			// k runs across parents and children alike. A parent with two children, followed by
			// another parent, gets the sort orders 1, 2, 3 and then 4.
			parent.setSortOrder(++k);
			parent.setOrderID(order.getOrderID());
			parent.setBranchID(branchID);
			// isCanSend is never set back to true. Once a parent is scheduled later than
			// timeSendOrderDetail, that row and every row after it in the adapter are not sent in
			// this pass.
			if (isAllowChoosingTimePrintKitchen) {//chi can xet neu dia phuong cho phep chon thoi diem gui bep
				if (parent.getTimesToSendKitchenInOrder() > timeSendOrderDetail) {
					isCanSend = false;
				}
			}
			// The area is recorded for unsent parents and for sent but unprinted ones. Weighed
			// items and items charged by time are excluded, because they have no fixed quantity
			// yet.
			if ((parent.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || (parent.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !parent.getPrintStatus())) &&
					!parent.isRequireWeighingItem() && !parent.isItemByTime()) {
				// ghi nhan thong tin gui bep theo area service id
				parent.setAreaServiceID(areaKitchenServiceId);
				isSetSendToAreasStatus = true;
			}
			if (isCanSend) {
				sendOrderDetailToKitchen(sendOrderByArea, sendKitchenGuid, sendKitchenDate, orderDetailWrapper, isSaveReprintHistory, isMultiServeDish);
			}
			// ghi nhan lai edit mode cho orderdetail
			if (parent.getEEditMode() != EditMode.ADD)
				parent.updateEditMode();
			List<OrderDetail> listChild = orderDetailWrapper.getListChild();
			if (listChild != null) {
				for (OrderDetail item : listChild) {
					item.setOrderID(order.getOrderID());
					item.setSortOrder(++k);
					item.setParentID(parent.getOrderDetailID());
					item.setInventoryItemType(parent.getInventoryItemType());
					// Children take the parent's area only when the parent qualified for one
					// above.
					if (isSetSendToAreasStatus) {
						item.setAreaServiceID(areaKitchenServiceId);
					}
					boolean isSendFoodPrintKitchen = item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(item.getPrintKitchenBarID());
					if (isCanSend) {
						// Children of an OTHER_DIFFERENT parent are sent only when they have their
						// own kitchen/bar printer.
						if (parent.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isSendFoodPrintKitchen) {
							if (!parent.isRequireWeighingItem() && (item.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND || item.getOrderDetailStatus() == 0) && !parent.isItemByTime()) {
								if (PermissionManager.getInstance().isWeightingBalanceStaff() && parent.isRequireWeighingItem()) {
									item.setRequireWeighingItem(true);
								}
								CommonBussiness.updateParentSendStatus(parent);
								item.setEOrderDetailStatus(OrderDetailStatus.SENT);
								item.setSendKitchenBarDate(MISACommon.getCurrentDate());
								// not multi serve -> save sendKitchenBarGroupID
								if (!isMultiServeDish) {
									SQLiteOrderBL.getInstance().updateSendKitchenToArea(item, sendOrderByArea);
									item.setSendKitchenBarGroupID(sendKitchenGuid);
								}
								if (isSaveReprintHistory) {
									item.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenGuid, order, item, sendKitchenDate));
								}
								// The map may have been cleared to null elsewhere, so it is
								// recreated before the child is recorded as sent in this pass.
								if (orderDetailMap == null) {
									orderDetailMap = new HashMap<>();
								}
								orderDetailMap.put(item.getOrderDetailID(), item);
							} else if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
								// truong hop mon huy van add vao SendGroup
								if (isSaveReprintHistory) {
									item.setReprintHistoryBase(SendKitchenBarUtils.createDefaultOrderReprint(sendKitchenGuid, order, item, sendKitchenDate));
								}
							} else {
								if (parent.isRequireWeighingItem()) {
									item.setRequireWeighingItem(true);
								}
							}
						}
					}
					//ghi nhan branch id cho orderdetail
					item.setBranchID(branchID);
					if (item.getEEditMode() != EditMode.ADD)
						item.updateEditMode();
				}
			}
		}
		// Deleted rows are not in adapter.getData(). They are only flagged DELETE here so the save
		// removes them.
		List<OrderDetail> deletedDetails = adapter.getDeletedDetails();
		if (deletedDetails != null) {
			for (OrderDetail deletedDetail : deletedDetails) {
				deletedDetail.setEEditMode(EditMode.DELETE);
			}
		}
	}


	private void showOrderInfoDialog() {
		try {
			calculateQuantityTotals(); // Tính lại tổng số lượng sau thay đổi

			String a1;
			// The per-unit average is shown only when discountQuantity is non-zero, which avoids
			// division by zero. For example, a total of 300000 over 3 units shows 100000.
			// Otherwise null is passed.
			if (discountQuantity != 0) {
				discountAmount = order.getTotalAmount();
				a1 = MISACommon.formatPriceShort(discountAmount / discountQuantity);
			} else {
				a1 = null;
			}

			// Hiển thị dialog với tổng mới
			DialogUtils.showOrderInfoDialogWithCallback(
					getActivity(),
					a1,
					(int) extraAmountOne,
					(int) extraAmountTwo,
					(int) extraAmountThree,
					new DialogUtils.ICreateDialog() {
						@Override
						public void onCreateDialog(AlertDialog dialogreturn) {
							// The created dialog is kept so it can be reached later.
							dialog = dialogreturn;
						}
					});
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}


	private void printKitchenByTimeSendWithManualHandle(boolean isUpdate, final Order order, List<OrderDetailBase> orderDetail,
					final IPrintOrderWithSaveOrderByManualHandleResultListener listener,
					final PrepareOrderData orderData, TimeSendKitchenInfo timeSend) {
		// This follows the same gating and send-time filter as printKitchenByTimeSend, but for
		// OrderDetailBase lists and the manual-handle save listener.
		if (PermissionManager.getInstance().isMultiServeDishOnDevice()) {
			if (PermissionManager.getInstance().isAllowMultiServeDish()) {
				if (MISACommon.isPrintOrderViaPc()) {
					List<OrderDetailBase> lstSend = null;
					if (timeSend != null) {
						lstSend = new ArrayList<>();
						for (OrderDetailBase orderDetail1 : orderDetail) {
							if (orderDetail1.getTimesToSendKitchenInOrder() > timeSend.getToTime()) continue;
							lstSend.add(orderDetail1);
						}
						sendOrderToKitchen(isUpdate, order, lstSend, listener, orderData);
					} else {
						lstSend = orderDetail;
						sendOrderToKitchen(isUpdate, order, lstSend, listener, orderData);
					}

				} else if (MISACommon.isDirectPrintOrder()) {
					listener.onPrintDirectAndContinue();
				} else {
					listener.onNoPrintActionAndContinue();
				}
			} else {
				listener.onPrintDirectAndContinue();
			}
		} else {
			listener.onPrintDirectAndContinue();
		}
	}

	private PrepareOrderData prepareOrderData(boolean isUpdate, List<OrderDetail> orderDetail) throws Exception {
		PrepareOrderData orderData;
		// When editing an existing order, returned-invoice quantities are reset to 0 before the
		// amounts are recalculated.
		if (order.getEEditMode() != EditMode.ADD)
			for (OrderDetail detail : orderDetail) {
				detail.setReturnSAInvoiceQuantity(0);
			}
		calculateDetailAmounts(orderDetail);
		if (hasUnsavedChanges()) {
			// chuyen tu yeu cau thanh toan sang order them mon/sua mon
			if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
				order.setEOrderStatus(OrderStatus.ADD_MORE);
			}
		}

		// Take-away and delivery orders carry no table, so the table name and table links are
		// cleared before the references are applied.
		if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
			order.setTableName(null);
			if (dinningTableReferences != null) {
				dinningTableReferences.clear();
			}
		}
		order.setAllowStoreDinningInOrderTemp(MISACommon.dbOptionValues.isAllowDiningList());
		CommonBussiness.applyTableReferences(order, dinningTableReferences);


		Order orderClone1 = null;
		List<OrderDetail> lstOrderDetailClone1 = null;


		// The audit snapshot is read from the database before prepareOrderDataBeforeSaveForMobile.
		// This keeps the before-change state for the comparison. New orders have no stored version
		// to snapshot.
		if (PermissionManager.getInstance().isDefaultAllowed() && order.getEditMode() != EditMode.ADD.getValue()) {

			orderClone1 = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
			lstOrderDetailClone1 = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
		}

		orderData = SQLiteOrderBL.getInstance().prepareOrderDataBeforeSaveForMobile(isUpdate, order, orderDetail, null);
		if (PermissionManager.getInstance().isDefaultAllowed() && order.getEditMode() != EditMode.ADD.getValue()) {
			orderData.setOrderBeforeChange(orderClone1);
			orderData.setListOrderDetailBeforeChange(lstOrderDetailClone1);
		}
		return orderData;
	}

	/**
	 * Show dialog yeu cau quan ly xac nhan sua order
	 */
	private void showRequestConfirmEditOrderDialog(Order order, List<OrderDetail> orderDetail, final ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
		try {
			// Builds a draft holding the current order and details together with orderClone and
			// orderDetails2, then asks a manager to confirm the edit. Failures are only logged,
			// and no dialog is shown.
			RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft requestConfirmEditOrderSaveDraft = NegativeInvoiceHelper.buildEditOrderSaveDraft(timeSlot,
					order,
					orderDetail,
					orderClone,
					orderDetails2);
			RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_ORDER,
					GsonHelper.getGson().toJson(requestConfirmEditOrderSaveDraft));
			requestManagerConfirmDialog.setWaitingMessage(R.string.request_manager_confirm_waiting_msg_confirm_edit_order_save_draft, order.getOrderNo());
			requestManagerConfirmDialog.setConfirmOrderListener(listener);
			requestManagerConfirmDialog.show(getChildFragmentManager());
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}


	/**
	 * @param time Thời điểm gửi bếp đang được check
	 * @return index của item cuối cùng có cùng thời điểm gửi bếp, -1 nếu không có
	 */
	private int findIndexByTimeSend(int time, List<OrderDetail> orderDetails) {
		// The loop keeps overwriting index, so the last match wins. For times [1, 2, 2, 3] and
		// time = 2, it returns 2. An empty or null list, or no match, returns -1.
		int index = -1;
		if (orderDetails != null && orderDetails.size() > 0) {
			for (int i = 0; i < orderDetails.size(); i++) {
				OrderDetail item = orderDetails.get(i);
				if (item.getTimesToSendKitchenInOrder() == time) {
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * Kiem tra order da duoc thanh toan boi thiet bi khac
	 */
	private void checkOrderPaidByOther() {
		// Applies only to an existing order whose status is now PAID. Either button leaves the
		// screen, so the paid order cannot be edited further.
		if (order.getEditMode() != EditMode.ADD.getValue() && order.getEOrderStatus() == OrderStatus.PAID) {
			MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(getActivity(),
					PushEventType.ORDER_PAID_BY_OTHER,
					order.getOrderNo(),
					new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
						@Override
						public void onCancel(PushEventType pushEventType) {
							getActivity().onBackPressed();
						}

						@Override
						public void onOK(PushEventType pushEventType) {
							getActivity().onBackPressed();
						}
					});
			concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
		}
	}

	/**
	 * Thông báo kiểm tra bàn khi áp dụng chính sách theo khu vực
	 */
	private void showValidateTableDialog() {
		// Informational only: both the OK and close callbacks do nothing.
		MessageDialog dialog = MessageDialog.createWithButton(getString(R.string.common_btn_yes),
				getString(R.string.validate_table_when_apply_policy_area,
						order.getOrderNo()),
				false);
		dialog.setOKListener(new MessageDialog.IOKListener() {
			@Override
			public void onClose() {
			}


			@Override
			public void onOK() {
			}
		});
		dialog.show(getChildFragmentManager(), "MessageDialog");
	}

	/**
	 * Load spinner order type
	 */
	private void initOrderTypeSpinner() {
		currentOrderType = order.getEOrderType();
		// The current type is recorded before the listener is attached, so the first selection can
		// be compared against it.
		orderTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
	}

	final void logSaveOrderServerException(SaveType saveType) {
		// This is kept in a separate try block from the concurrency handling below, so a failure
		// while building or logging the event still lets the server-exception dialog run.
		try {
			Bundle extras = new Bundle();
			//Domain
			extras.putString("Domain", MISACommon.getOfflineCompanyCode());
			extras.putBoolean("IsPhone", true);
			extras.putString("DeviceName", MISACommon.getDeviceManufacturerAndModel());
			extras.putString("AppVersion", MISACommon.getAppVersionName(getContext(), true));
			extras.putString("OSVersion", Build.VERSION.RELEASE);
			extras.putString("TimeError", DateUtils2.formatDate(MISACommon.getCurrentDate(), "dd/MM/yyyy hh:mm a"));
			extras.putBoolean("IsAddOrder", order.getEEditMode() == EditMode.ADD);
			if (saveType != null) {
				extras.putString("ActionSave", saveType.getSaveTypeName());
			}
			MyApplication.getInstance().getAppHelper().logEvent("SaveOrderErrorTypeServerException", extras);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
		try {
			// currentInstance may be null. Any exception here is logged instead of propagating.
			OrderPagerFragmentMobile.currentInstance.handleConcurrencyEvent(PushEventType.SERVER_EXCEPTION);
		} catch (Exception e) {
			MISACommon.logException(e);
		}

	}


	final void printKitchenViaCashierPc(final SaveType saveType, List<OrderDetail> orderDetail, final IPrintOrderResultListener listener) {
		ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();
		SimpleOrder simpleOrder = KitchenPrintBusiness.toSimpleOrder(order);
		Date printDate = MISACommon.getCurrentDate();
		List<OrderDetail> kitchenItems = new ArrayList<>();
		// SENT_KITCHEN prints sendable items. Any other save type prints only the canceled items.
		if (saveType == SaveType.SENT_KITCHEN) {//truong hop luu va gui bep

			List<OrderDetail> sendKitchenItems = KitchenPrintBusiness.getSendableOrderDetailsWithWeighing(orderDetail);
			if (MobileTabMainActivity.checkKitchenAndBar()) {
				// cập nhật trạng thái gửi bếp
				for (OrderDetail orderDetail1 : sendKitchenItems) {
					boolean isSendFoodPrintKitchen = orderDetail1.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail1.getPrintKitchenBarID());
					if (orderDetail1.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isSendFoodPrintKitchen)
						continue;
					if (orderDetail1.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND && !orderDetail1.isRequireWeighingItem() && !orderDetail1.isItemByTime()) {
						orderDetail1.setEOrderDetailStatus(OrderDetailStatus.SENT);
						orderDetail1.setSendKitchenBarDate(printDate);
					}
				}
			}

			// Weighing-balance staff do not print weighed or time-charged items, except canceled
			// ones, so the cancellation still reaches the kitchen.
			if (PermissionManager.getInstance().isWeightingBalanceStaff()) {
				List<OrderDetail> orderDetailToPrint = new ArrayList<>();
				// bo qua mon can va mon tinh gio, tru mon da huy
				for (OrderDetail detail : orderDetail) {
					if (detail.isRequireWeighingItem() || detail.isItemByTime()) {
						if (detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue())
							orderDetailToPrint.add(detail);
						continue;
					}
					orderDetailToPrint.add(detail);
				}
				sendKitchenItems = orderDetailToPrint;
			} else {
				sendKitchenItems = orderDetail;
			}
			kitchenItems.addAll(sendKitchenItems);
		} else {//truong hop chi huy mon
			List<OrderDetail> cancelItems = KitchenPrintBusiness.getCanceledOrderDetails(orderDetail);
			kitchenItems.addAll(cancelItems);
		}
		// Nothing to print means the flow continues without a progress dialog or a PC request.
		if (kitchenItems.isEmpty() && listener != null) {
			listener.onNoPrintActionAndContinue();
			return;
		}
		List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintBusiness.toSimpleOrderDetails(order.getOrderID(), kitchenItems);
		objectKitchenOrder.setOrderMaster(simpleOrder);
		objectKitchenOrder.setListOrderDetail(simpleOrderDetails);
		// The host activity of OrderMainFragment is preferred when it exists. Otherwise this
		// fragment's activity is used.
		OrderMainFragment yourFragment = OrderMainFragment.instance;
		FragmentActivity activity = getActivity();
		if (yourFragment != null) {
			activity = yourFragment.getActivity();
		}
		PrintViaPcProgressDialog progressDialog = new PrintViaPcProgressDialog(activity);
		progressDialog.show();

		boolean hasOrderHistoryStorage = MISACommon.dbOptionValues.isHasOrderHistoryStorage();
		boolean canUseOnDevice = PermissionManager.getInstance().canUseOnDevice();
		// The handler receives the print date and flags captured here, so the result is applied
		// with the same values used when sending.
		KitchenPrintBusiness.printOrderToCashierPC(objectKitchenOrder, PrintType.KITCHEN,
				new PrintViaCashierPcHandler(this, kitchenItems, saveType, printDate, hasOrderHistoryStorage, canUseOnDevice, progressDialog, listener, yourFragment, orderDetail));
	}

	/**
	 * xu ly rang buoc khi sua mon trong combo tinh tien
	 *
	 * @param orderDetailWrapper orderdetailwrapper cần sửa
	 */
	private void editComboDetail(OrderDetailWrapper orderDetailWrapper) {
		try {
			InventoryWrapper inventoryWrapper = new InventoryWrapper();
			InventoryItem inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetailWrapper.getOrderDetail().getInventoryItemID());
			// A missing item or material list falls back to an empty object, so the combo editor
			// always gets a non-null wrapper.
			if (inventoryItem == null) {
				inventoryItem = new InventoryItem();
			}
			List<InventoryItemMaterial> listMaterial = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetailWrapper.getOrderDetail().getInventoryItemID());
			if (listMaterial == null) {
				listMaterial = new ArrayList<>();
			}
			inventoryWrapper.setInventoryItem(inventoryItem);
			inventoryWrapper.setListChild(listMaterial);
			updateMaterialQuantities(inventoryWrapper, orderDetailWrapper);
			inventoryWrapper.setOrderDetailWrapper(orderDetailWrapper);
			IPutContentToFragment iPutContentToFragment = (IPutContentToFragment) OrderPagerFragmentMobile.currentInstance.getActivity();
			MobileSelectFoodInComboFragment instance = new MobileSelectFoodInComboFragment();
			instance.setInventoryWrapper(inventoryWrapper);
			instance.setEditMode(true);
			instance.setCloseViewListener(new MobileSelectFoodInComboFragment.ICloseView() {
				@Override
				public void onResult(InventoryWrapper inventoryWrapper) {
					// A null result leaves the combo detail unchanged.
					if (inventoryWrapper != null) {
						updateInventoryDetail(inventoryWrapper, orderDetailWrapper.getOrderDetail());
					}
				}

				@Override
				public void onCancel() {

				}
			});
			iPutContentToFragment.putContentToFragment(instance);
		} catch (Exception e) {
			MISACommon.logException(e);
		}
	}


}
