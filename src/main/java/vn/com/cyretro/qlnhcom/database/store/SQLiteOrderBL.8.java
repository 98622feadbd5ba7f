package vn.com.cyretro.qlnhcom.database.store;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.com.R;
import vn.com.cyretro.qlnhcom.business.AddOrderBusiness;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.common.MobileCommonUtils;
import vn.com.cyretro.qlnhcom.mobile.db.OrderDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnhcom.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnhcom.object.Customer;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.PrepareOrderData;
import vn.com.cyretro.qlnhcom.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnhcom.object.PrepareSplitOrder;
import vn.com.cyretro.qlnhcom.object.SaveDinningTableReferenceResult;
import vn.com.cyretro.qlnhcom.object.SplitOrderBaseWrapper;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;

/**
 * Turns in-memory orders and their details into the base entities that are written locally and
 * synced. Each prepare method sets the refresh flag and rounds the order total before any mapping.
 */
public class SQLiteOrderBL {

	/**
	 * Decides whether the order counts as changed, rounds the total, prepares details and tables,
	 * and may create a new customer. When oldState is true the change flag is always cleared and
	 * no lookup is made.
	 */
	public PrepareOrderData prepareOrderDataBeforeSaveForMobile(boolean oldState, Order order,
														 List<OrderDetail> listOrderDetail, List<DinningTableReference> listDinningTableReference)
			throws Exception {
		if (oldState) {
			order.setChangeInforOrder(false);
		} else {
			List<OrderDetail> listOfOrderDetail = getOrderDetailIsKitchenBarByOrderID(order.getOrderID());
			if (MISACommon.dbOptionValues.isSaveDataForChangeOrder()) {
				// Both conditions must hold. Otherwise the flag depends only on whether merge or
				// transfer history exists for this order.
				if ((listOfOrderDetail != null) && order.isPrintOrderChanged()) {
					// This checks the incoming detail list, not the one loaded from the database.
					// If every detail is still unsent, nothing counts as changed yet.
					if (AddOrderBusiness.areAllDetailsUnsent(listOrderDetail)) {
						order.setChangeInforOrder(false);
					} else {
						order.setChangeInforOrder(true);
					}
					// xet them cac mon da chuyen ban vao don
				} else {
					List<OrderHistory> listOrderHistoryMergeTranfer = SQLiteOrderHistoryBL.getInstance()
							.getAllOrderMergeTranferHistoryByRefID(order.getOrderID());
					if (listOrderHistoryMergeTranfer != null && !listOrderHistoryMergeTranfer.isEmpty()) {
						order.setChangeInforOrder(true);
					} else {
						order.setChangeInforOrder(false);
					}
				}
			} else {
				order.setChangeInforOrder(false);
			}
		}
		order.setRefreshSAInvoice(true);
		order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
		PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderDetailData(listOrderDetail);
		SaveDinningTableReferenceResult saveDinningTableReferenceResult = null;
		// A null table list is skipped, and the result then holds a null table reference result.
		if(listDinningTableReference != null){
			saveDinningTableReferenceResult = saveDinningTableReference(listDinningTableReference, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
		}

		Customer customer = null;
		// A customer record is only created for a name with no customer ID. The order gets the new
		// ID here, so the copy below already carries it.
		if (order.getCustomerName() != null && order.getCustomerName().length() > 0
				&& (order.getCustomerID() == null || order.getCustomerID().length() == 0)) {
			customer = new Customer();
			customer.setCustomerID(MISACommon.generateUuid());
			customer.setCustomerName(order.getCustomerName());
			customer.setTel(order.getCustomerTel());
			customer.setAddress(order.getShippingAddress());
			order.setCustomerID(customer.getCustomerID());
		}
		OrderBase orderCacheBase = new OrderBase();
		// The copy is made after every setter has run, so it reflects the final state of the
		// order.
		EntityMapper.copyProperties(orderCacheBase, order);
		return new PrepareOrderData(order, orderCacheBase, prepareOrderDetailDataResult,saveDinningTableReferenceResult, customer);
	}

	/**
	 * Any exception is logged and swallowed. The caller then gets a result whose lists may never
	 * have been set, so it cannot tell a failure from empty input.
	 */
	PrepareOrderDetailDataResult prepareOrderDetailData(List<OrderDetail> listDataOrderDetailTemp) {
		PrepareOrderDetailDataResult prepareOrderDetailDataResult = new PrepareOrderDetailDataResult();
		try {
			boolean isAllowMultiServe = PermissionManager.getInstance().isAllowMultiServeDish();
			boolean isSelectPrintOrder = MISACommon.isSelectPrintOrder();
			boolean isPrintOrderViaPc = MISACommon.isPrintOrderViaPc();
			boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
			boolean isCreateReprintHistory = isCreateReprintHistory();
			List<OrderDetailBase> listOrderDetailLocal  = new ArrayList<>();
			List<OrderDetailBase> listOrderDetailMaster = new ArrayList<>();
			List<OrderDetailBase> listOrderDetailDeleteLocal = new ArrayList<>();
			List<ReprintHistoryBase> listReprintHistoryMaster = new ArrayList<>();

			if (listDataOrderDetailTemp != null) {
				for (OrderDetail orderDetail : listDataOrderDetailTemp) {
					// Recomputed for every detail, unchanged ones included, because the input list
					// is handed back as the local list with its amounts set.
					updateAmountOrderDetail(orderDetail);
					// Items of type OTHER_DIFFERENT keep their own amount. Others become the
					// rounded quantity times unit price, for example 3 × 12500 = 37500.
					if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
						orderDetail.setAmount(MISACommon.roundAmount(orderDetail.getQuantity() * orderDetail.getUnitPrice()));
					}
					// Unchanged details are not saved, but their amounts were still recalculated
					// above.
					if (orderDetail.getEEditMode() == EditMode.NONE) {
						continue;
					}
					OrderDetailBase orderDetailMaster = EntityMapper.copyProperties(new OrderDetailBase(), orderDetail);

					// Deleted details go only to the local delete list. They still land in the
					// master list below, where the status test decides whether they are synced as
					// an update or a delete.
					if (orderDetail.getEEditMode() == EditMode.DELETE) {
						listOrderDetailDeleteLocal.add(orderDetailMaster);
					} else {
						// The print flag chosen here only goes into local storage. The second loop
						// chooses its own flag for sync, and on several branches the two choices
						// differ.
						if ((orderDetailMaster.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() ||
								orderDetailMaster.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) && !orderDetailMaster.isPrintStatus()) {
							if (isSelectPrintOrder) {
								if (isAllowMultiServe) {
									if (isPrintOrderViaPc) {
										orderDetailMaster.setPrintStatus(false);
									} else {
										orderDetailMaster.setPrintStatus(false);
									}
								} else {
									if (isTab) {
										orderDetailMaster.setPrintStatus(false);
									} else {
										orderDetailMaster.setPrintStatus(true);
									}
								}
							} else {
								orderDetailMaster.setPrintStatus(true);
							}
						} else {
							//Cập nhật name cho bản ghi ở listOrderDetailLocal
							orderDetailMaster.setItemName(orderDetail.getItemName());
							// A unit price that is zero or below is taken again from the source
							// detail.
							if(orderDetailMaster.getUnitPrice() <= 0){
								orderDetailMaster.setUnitPrice(orderDetail.getUnitPrice());
							}
						}
						listOrderDetailLocal.add(orderDetailMaster);
					}
					listOrderDetailMaster.add(orderDetailMaster);
					// Reprint history is collected only when creating it is enabled and the device
					// may not use the feature locally.
					if (isCreateReprintHistory && !PermissionManager.getInstance().canUseOnDevice() && orderDetail.getReprintHistoryBase() != null) {
						listReprintHistoryMaster.add(orderDetail.getReprintHistoryBase());
					}
				}
			}
			//Câp nhật trạng thái được phép in bếp
			List<OrderDetailBase> listOrderDetailUpdateLocal = new ArrayList<>();
			listOrderDetailUpdateLocal.addAll(listOrderDetailLocal);

			List<OrderDetailBase> listOrderDetailUpdateMaster = new ArrayList<>();
			List<OrderDetailBase> listOrderDetailDeleteMaster = new ArrayList<>();
			CommonParam commonParam = MobileCommonUtils.getCommonParam();
			// Each item is copied again so that changes made for sync leave the local entries
			// untouched.
			for (OrderDetailBase item : listOrderDetailMaster) {
				OrderDetailBase orderDetailTempMaster = new OrderDetailBase();
				EntityMapper.copyProperties(orderDetailTempMaster, item);
				if ((orderDetailTempMaster.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() ||
						orderDetailTempMaster.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) &&
						!orderDetailTempMaster.isPrintStatus()) {
					if (isSelectPrintOrder) {
						if (isAllowMultiServe) {
							if (isPrintOrderViaPc) {
								orderDetailTempMaster.setPrintStatus(false);
							} else {
								orderDetailTempMaster.setPrintStatus(true);
							}
						} else {
							if (isTab) {
								orderDetailTempMaster.setPrintStatus(true);
							} else {
								orderDetailTempMaster.setPrintStatus(false);
							}
						}
					} else {
						orderDetailTempMaster.setPrintStatus(true);
					}
				}

				// Cancelled details go to the delete sync list together with order number and
				// employee from the stored order, plus the cancelling user and branch. If the
				// lookup fails or finds no row, those three fields are left as they were.
				if (orderDetailTempMaster.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
					try {
						String sql = "SELECT OrderID,OrderNo,EmployeeName,EmployeeID FROM [Order] where OrderID = '"
								+ orderDetailTempMaster.getOrderID() + "'";
						List listOrder = OrderDB.getInstance().getAll(sql);
						if (listOrder != null && listOrder.size() > 0) {
							try {
								OrderBase order = (OrderBase) listOrder.get(0);
								orderDetailTempMaster.setOrderNo(order.getOrderNo());
								orderDetailTempMaster.setEmployeeID(order.getEmployeeID());
								orderDetailTempMaster.setEmployeeName(order.getEmployeeName());
							} catch (Exception e) {
								MISACommon.logException(e);
							}
						}
					} catch (Exception e) {
						MISACommon.logException(e);
					}
					orderDetailTempMaster.setCancelEmployeeID(commonParam.getUserID());
					orderDetailTempMaster.setCancelEmployeeName(commonParam.getFullName());
					orderDetailTempMaster.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
					listOrderDetailDeleteMaster.add(orderDetailTempMaster);
				} else {
					listOrderDetailUpdateMaster.add(orderDetailTempMaster);
				}
			}
			prepareOrderDetailDataResult.setDetailUpdateSyncList(listOrderDetailUpdateMaster);
			prepareOrderDetailDataResult.setDetailDeleteSyncList(listOrderDetailDeleteMaster);
			prepareOrderDetailDataResult.setDetailUpdateLocalList(listOrderDetailUpdateLocal);
			prepareOrderDetailDataResult.setDetailDeleteLocalList(listOrderDetailDeleteLocal);
			prepareOrderDetailDataResult.setReprintHistoryUpdateSyncList(listReprintHistoryMaster);
			prepareOrderDetailDataResult.setOrderDetailLocalList(listDataOrderDetailTemp);

		} catch (Exception e) {
			MISACommon.logException(e);
		}
		return prepareOrderDetailDataResult;
	}

	public PrepareSplitOrder prepareSplitOrder(List<SplitOrderWrapper> listWrapper){
		List<SplitOrderBaseWrapper> listSplitOrderBaseWrapper = new ArrayList<>();
		for (SplitOrderWrapper splitOrderWrapper : listWrapper) {
			// Only the root order with no status, or any order marked EDITED_ORDER, gets through.
			// All other wrappers are skipped.
			if(splitOrderWrapper.getStatus() != null || !splitOrderWrapper.isRootOrder())
			{
				if(splitOrderWrapper.getStatus() != SplitOrderStatusType.EDITED_ORDER){
					continue;
				}
			}
			Order order = splitOrderWrapper.getOrder();
			List<OrderDetail> listOrderDetail = splitOrderWrapper.getOrderDetailList();
			List<DinningTableReference> listDinningTableReference = splitOrderWrapper.getDinningTableReferenceList();
			order.setRefreshSAInvoice(true);
			order.setTotalAmount(MISACommon.roundAmount(order.getTotalAmount()));
			OrderBase order_base = new OrderBase();
			try {
				// If mapping fails, the error is logged and a partly filled base object is still
				// added.
				EntityMapper.copyProperties(order_base, order);
			} catch (Exception e) {
				MISACommon.logException(e);
			}
			PrepareOrderDetailDataResult prepareOrderDetailData = prepareOrderDetailData(listOrderDetail);
			// Unlike the single-order path, this has no null check. A null table list reaches
			// saveDinningTableReference, and the result is dereferenced below.
			SaveDinningTableReferenceResult saveDinningTableReferenceResult = saveDinningTableReference(listDinningTableReference, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
			updateRefreshSAInvoice(order.getOrderID());
			listSplitOrderBaseWrapper.add(new SplitOrderBaseWrapper(splitOrderWrapper.isRootOrder(), order_base,
					prepareOrderDetailData.getDetailUpdateSyncList(), prepareOrderDetailData.getDetailDeleteSyncList(), saveDinningTableReferenceResult.getDinningTableReferenceList()));
		}
		return new PrepareSplitOrder(listSplitOrderBaseWrapper);
	}
}
