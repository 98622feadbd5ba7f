package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.business.KitchenPrintBusiness;
import vn.com.cyretro.qlnhcom.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnhcom.common.AppCache;
import vn.com.cyretro.qlnhcom.common.DateUtils2;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.enums.PriceConflictType;
import vn.com.cyretro.qlnhcom.mobile.common.CommonBussiness;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderChangedHistory;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderHistory;
import vn.com.cyretro.qlnhcom.object.ReprintHistory;
import vn.com.cyretro.qlnhcom.object.ReprintKitchenBar;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistory;
import vn.com.cyretro.qlnhcom.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnhcom.object.SendKitchenResult;
import vn.com.cyretro.qlnhcom.object.auditing.OrderAuditing;
import vn.com.cyretro.qlnhcom.object.auditing.OrderDetailAuditing;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;

/**
 * Data access for orders and their detail lines: each method passes positional string parameters
 * to a named stored procedure through baseDao and maps result rows to the given entity class.
 * Parameter order must match the procedure's signature exactly.
 */
public class SQLiteOrderBL {
	private volatile IDAL baseDao;
	public List<ReprintHistory> getReprintHistory(Date fromDate, Date toDate) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		// Both bounds are formatted as "yyyy-MM-dd HH:mm:ss", for example 2 March 2024 at 14:05:09
		// becomes "2024-03-02 14:05:09"; the procedure receives text, not a date value.
		lstParams.add(DateUtils2.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss"));
		lstParams.add(DateUtils2.formatDate(toDate, "yyyy-MM-dd HH:mm:ss"));
		return  baseDao.excuteDataTable("dbo.Proc_GetReprintHistorySent",lstParams, ReprintHistory.class);
	}

	public List<ReprintKitchenBar> getRePrintKitchenBarUnSend(Date fromDate, Date toDate, boolean isPrintInExpiredTime) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(DateUtils2.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss"));
		lstParams.add(DateUtils2.formatDate(toDate, "yyyy-MM-dd HH:mm:ss"));
		// Booleans travel as "1" or "0" strings because the parameter list holds only strings;
		// true gives "1".
		String strIsPrintInExpiredTime = (isPrintInExpiredTime)?"1":"0";
		lstParams.add(strIsPrintInExpiredTime);
		return  baseDao.excuteDataTable("dbo.Proc_GetReprintKitchenBarUnSend",lstParams, ReprintKitchenBar.class);
	}
	public List<SendKitchenHistory> getSendKitchenHistory(Date fromDate, Date toDate) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(DateUtils2.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss"));
		lstParams.add(DateUtils2.formatDate(toDate, "yyyy-MM-dd HH:mm:ss"));
		return  baseDao.excuteDataTable("dbo.Proc_GetSendKitchenHistorySent",lstParams, SendKitchenHistory.class);
	}
	public List<SendKitchenHistory> getRemindKitchenListHistory(Date fromDate, Date toDate) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(DateUtils2.formatDate(fromDate, "yyyy-MM-dd HH:mm:ss"));
		lstParams.add(DateUtils2.formatDate(toDate, "yyyy-MM-dd HH:mm:ss"));
		return  baseDao.excuteDataTable("dbo.Proc_GetRemindKitchenHistory", lstParams, SendKitchenHistory.class);
	}
	/**
	 * Returns the first matching order, or null when nothing matches or the query throws; the
	 * exception is logged and not rethrown, so callers cannot tell a failure from no match.
	 */
	public Order getOrderByFoodOrderDeliveryID(String foodOrderDeliveryID) {
		try {
			List<String> lstParams = new ArrayList<String>();
			lstParams.add(foodOrderDeliveryID);
			List<Order> lstQuery = baseDao.excuteDataTable("dbo.Proc_SelectOrder_ByFoodOrderDeliveryID", lstParams,
                    Order.class);
			// Only the first row is used; extra rows for the same delivery ID are ignored.
			if (lstQuery.size() > 0)
				return lstQuery.get(0);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
		return null;
	}
	public Order getOrderByOrderID(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		// The second parameter tells the procedure whether print-via-PC is on, so the returned
		// order can differ with that setting; it is read at call time, not cached here.
		String strIsPrintOrderViaPCEnabled = (KitchenPrintBusiness.isPrintOrderViaPCEnabled())?"1":"0";
		lstParams.add(strIsPrintOrderViaPCEnabled);
		List<Order> lstQuery = baseDao.excuteDataTable("dbo.Proc_GetOrderByOrderID", lstParams,
                Order.class);
		// Unlike the null-checked variants below, this assumes excuteDataTable never returns null.
		if (lstQuery.size() > 0)
			return lstQuery.get(0);
		return null;
	}
	/**
	 * Lay order chi tiet by orderID chi thong tin can thiet cho viec in Process Or Cancelled
	 */
	public Order getOrderByOrderIDForPrintProcessOrCancelled(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<Order> lstQuery = baseDao.excuteDataTable(StoreConfig.GetOrderByOrderIDForPrintProcessOrCancelled, lstParams,
                Order.class);
		if (lstQuery!= null && lstQuery.isEmpty() == false)
			return lstQuery.get(0);
		return null;
	}
	/**
	 * Same contract as getOrderByFoodOrderDeliveryID: null on no match or on any error, which is
	 * logged.
	 */
	public Order getOrderByOrderOnlineID(String orderOnlineID) {
		try {
			List<String> lstParams = new ArrayList<String>();
			lstParams.add(orderOnlineID);
			List<Order> lstQuery = baseDao.excuteDataTable("dbo.Proc_SelectOrder_ByOrderOnlineID", lstParams,
                    Order.class);
			if (lstQuery.size() > 0)
				return lstQuery.get(0);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
		return null;
	}
	public List<OrderDetail> getOrderDetailAndChildByOrderDetailID(
			String orderDetailID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderDetailID);
		return  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailAndChildByOrderDetailID", lstParams,
                OrderDetail.class);
	}
	public List<OrderDetail> getOrderDetailAndChildByOrderDetailIDForPrint(
			String orderDetailID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderDetailID);
		return  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailAndChildByOrderDetailIDForPrint, lstParams,
                OrderDetail.class);
	}

	public List<OrderDetail> getOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen(
			String orderDetailID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderDetailID);
		return  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen, lstParams,
				OrderDetail.class);
	}

	public List<OrderDetailBase> getOrderDetailBaseByOrderID(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		return baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByOrderID", lstParams,
                OrderDetailBase.class);
	}
	/**
	 * Returns null for both a null and an empty result, so the first row is returned only when one
	 * exists.
	 */
	public OrderDetail getOrderDetailByOrderDetailID(String orderDetailID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderDetailID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailByOrderDetailID", lstParams,
                OrderDetail.class);
		if (lstResult==null || lstResult.isEmpty())
			return null;
		return lstResult.get(0);
	}
	/**
	 * Loads all lines of the order in one query, then attaches each parent's children from that
	 * same list, so children are found only if the procedure returns them alongside their parent.
	 */
	public List<OrderDetail> getOrderDetailByOrderID(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailByOrderID", lstParams,
                OrderDetail.class);

		// Children stay in the returned list as well as inside their parent; callers that total
		// the list must not count them twice.
		for (OrderDetail parentOrderDetail : lstResult) {
			//neu mon an la mon an co mon con thi tra lai danh sach mon an
			if (parentOrderDetail.isParent()) {
				List<OrderDetail> lstOrderDetailChild = SQLiteSAInvoiceBL.getInstance().getListChildByOrderDetail(lstResult, parentOrderDetail);
				parentOrderDetail.setListChildInParent(lstOrderDetailChild);
			}
		}
		return lstResult;
	}
	public List<OrderDetail> getOrderDetailByOrderIDForPrintLabelMultiKitchenQuickService(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailByOrderIDForPrintLabelMultiKitchenQuickService", lstParams,
						OrderDetail.class);
		return lstResult;
	}

	public List<OrderDetail> getOrderDetailByOrderIDForPrintLabelQuickService(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailByOrderIDForPrintLabelQuickService, lstParams,
                OrderDetail.class);
		return lstResult;
	}

	public List<OrderDetail> getOrderDetailByOrderIDForPrintProcessOrCancelled(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailByOrderIDForPrintProcessOrCancelled, lstParams,
                OrderDetail.class);
		return lstResult;
	}

	public List<OrderDetail> getOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen", lstParams,
						OrderDetail.class);
		return lstResult;
	}
	public List<OrderDetail> getOrderDetailByOrderIDForPrintReturnOrderMultiKitchen(
			String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_GetOrderDetailByOrderIDForPrintReturnOrderMultiKitchen", lstParams,
						OrderDetail.class);
		return lstResult;
	}
	public List<OrderDetail> getOrderDetailByOrderIDWhenCancelOrder(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailByOrderIDWhenCancelOrder, lstParams,
                OrderDetail.class);
		return lstResult;
	}

	public List<OrderDetail> getOrderDetailByOrderIDWhenCancelOrderMultiKitchen(
			String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				StoreConfig.GetOrderDetailByOrderIDWhenCancelOrderMultiKitchen, lstParams,
						OrderDetail.class);
		return lstResult;
	}
	/**
	 * Lay het danh sach mon thuoc parent
	 * @param parentOrderDetailID
	 */
	public List<OrderDetail> getOrderDetailByParentID(
			String parentOrderDetailID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(parentOrderDetailID);
		return  baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByParentID", lstParams,
                OrderDetail.class);
	}
	/**
	 * Lay danh sach Order_Detail cho ghi log
	 * @param strOrderID
	 */
	public List<OrderDetail> getOrderDetailForLogAuditingByOrderID(String strOrderID) throws Exception{
		ArrayList<String> lstParam = new ArrayList<String>();
		lstParam.add(strOrderID);
		// Same procedure as getOrderDetailByOrderID, but the extra class limits which fields are
		// mapped to those declared for auditing; the cast relies on the rows being built as
		// OrderDetail.
		return (List<OrderDetail>) baseDao.excuteDataTableWithDefineField("dbo.Proc_GetOrderDetailByOrderID", lstParam, OrderDetail.class, OrderDetailAuditing.class);	
	}
	public List<OrderDetail> getOrderDetailForPaymentByOrderID(
			String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable("dbo.Proc_GetOrderDetailForPaymentByOrderID", lstParams,
                OrderDetail.class);
		return lstResult;
	}
	/**
	 * Returns null instead of an empty list when no zero-price addition lines exist, so callers
	 * must null-check.
	 */
	public List<OrderDetail> getOrderDetailIsAdditionZeroPriceByOrderID(
			String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable(
				"dbo.Proc_SelectOrderDetailIsAdditionZeroPriceByOrderID",
				lstParams, OrderDetail.class);
		if(lstResult == null || lstResult.isEmpty()){
			return null;
		}
		return lstResult;
	}
	public List<OrderDetail> getOrderDetailIsKitchenBarByOrderID(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderDetail> lstResult =  baseDao.excuteDataTable("dbo.Proc_GetOrderDetailIsKitchenBarByOrderID", lstParams,
                OrderDetail.class);
		return lstResult;
	}
	/**
	 * Lay danh sach mon dung de gui bep
	 * @param orderID
	 */
	public List<OrderDetail> getOrderDetailListForSendKitchenBar(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		String strIsPrintOrderViaPCEnabled = (KitchenPrintBusiness.isPrintOrderViaPCEnabled())?"1":"0";
		lstParams.add(strIsPrintOrderViaPCEnabled);
		lstParams.add(orderID);
		List<OrderDetail> lstSendKitchen = baseDao.excuteDataTable("dbo.Proc_GetOrderDetailByOrderIDNeedSendToKitchen", lstParams,
                OrderDetail.class);
		return lstSendKitchen;
	}

	/**
	 * The option is read on every call. When it is on, the user ID from commonParam is appended as
	 * a second parameter and a different procedure returns only that user's returned lines;
	 * otherwise commonParam is not used and may be null.
	 */
	public List<OrderDetail> getOrderDetailReturned(String orderID, CommonParam commonParam) throws Exception {
		boolean isNotifyOnlyMeWhenReturnFood = SQLiteDBOptionBL.getInstance().getHasNotifyOnlyMeWhenReturnFood();
		List<String> lstParam = new ArrayList<>();
		lstParam.add(orderID);
		if (isNotifyOnlyMeWhenReturnFood) {
			lstParam.add(commonParam.getUserID());
			List<OrderDetail> lstReturnOrderDetail = baseDao.excuteDataTable("dbo.Proc_GetOrderDetailReturned_MyOrder", lstParam,OrderDetail.class);
			return lstReturnOrderDetail;
		} else {
			List<OrderDetail> lstReturnOrderDetail = baseDao.excuteDataTable("dbo.Proc_GetOrderDetailReturned", lstParam,OrderDetail.class);
			return lstReturnOrderDetail;
		}
	}
	public OrderExtensionBase getOrderExtensionByOrderID(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderExtensionBase> lstResult =  baseDao.excuteDataTable("dbo.Proc_GetOrderExtensionByOrderID", lstParams,
                OrderExtensionBase.class);
		if (lstResult != null && !lstResult.isEmpty())
			return lstResult.get(0);
		return null;
	}
	public Order getOrderForLogAuditingByOrderID(String OrderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(OrderID);
		// Same parameters as getOrderByOrderID, but mapping is limited to the fields declared on
		// OrderAuditing.
		String strIsPrintOrderViaPCEnabled = (KitchenPrintBusiness.isPrintOrderViaPCEnabled())?"1":"0";
		lstParams.add(strIsPrintOrderViaPCEnabled);
		List<Order> lstQuery = (List<Order>)baseDao.excuteDataTableWithDefineField("dbo.Proc_GetOrderByOrderID", lstParams,Order.class,OrderAuditing.class);
		if (lstQuery.size() > 0)
			return lstQuery.get(0);
		return null;
	}
	public Order getOrderForPaymentByOrderID(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<Order> lstResult = baseDao.excuteDataTable(
				"dbo.Proc_GetOrderForPaymentByOrderID", lstParams,
                Order.class);
		// Both conditions test the same thing; the list is assumed non-null.
		if (!lstResult.isEmpty()||lstResult.size()>0)
			return lstResult.get(0);
		return null;
	}
	public List<OrderHistory> getOrderHistoryByOrderIDList(String orderID) throws Exception {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(orderID);
		List<OrderHistory> lstResult = baseDao.excuteDataTable(
				StoreConfig.GetOrderHistoryByOrderIDList, lstParams,
                OrderHistory.class);
		return lstResult;
	}

	/**
	 * Returns -1 when the query fails, including when the scalar is null or not an Integer and the
	 * cast throws, so -1 must not be a valid status value.
	 */
	public int getOrderStatusByOrderID(String orderID) {
		try {
			List<String> lstParams = new ArrayList<String>();
			lstParams.add(orderID);
			int nOrderStatus = (int) baseDao.excuteScalar("dbo.GetOrderStatusByOrderID", lstParams, null);
			return nOrderStatus;
		} catch (Exception ex) {
			return -1;
		}
	}
	public List<OrderDetail> getRecipesItemsByOrderIDForPrint(String OrderID) throws Exception {
		return getOrderDetailByOrderIDForPrintReturnOrder(OrderID);
	}

	/**
	 * Requests the next reference number for the cached user, using the fixed code "502".
	 * checkResetAutoID runs first with the same parameters, before the number is read. Returns
	 * null on failure, with the error logged.
	 */
	public String getRefNo() {
		List<String> lstParams = new ArrayList<String>();
		lstParams.add(AppCache.getInstance().getString("Cache_UserID"));
		lstParams.add("502");
		checkResetAutoID(lstParams);
		try {
			return (String) baseDao.excuteScalar("dbo.Proc_GetNewRefNo", lstParams,
                    null);
		} catch (Exception ex) {
			MISACommon.logException(ex);
		}
		return null;
	}
	public String getTableNameIsServing(String orderableID, String kitchenBarType) throws Exception {
		List<String> lstParams = new ArrayList<String>();

		// The current time string is the first parameter and goes ahead of the orderable ID and
		// kitchen/bar type.
		String strTime = MISACommon.getDateTimeStringByMode();
		lstParams.add(strTime);
		lstParams.add(orderableID);
		lstParams.add(kitchenBarType);
		String temp = (String)baseDao.excuteScalar("dbo.Proc_GetTableNameIsServing", lstParams, null);
		return temp;
	}
	/**
	 * Khoi tao lich su ve bep neu can thiet de tra ve client
	 * @param sendKitchenResult
	 */
	public SendKitchenHistoryPropertyChanged initSendKitchenHistoryForSendKitchenBarResult(SendKitchenResult sendKitchenResult, OrderChangedHistory orderHistory) {
		SendKitchenHistoryPropertyChanged sendKitchenHistoryPropertyChanged = null;
		//neu co lich su ve bep thi khoi tao lai lich su ve bep
		if (MISACommon.dbOptionValues.isHasOrderHistoryStorage()) {
			if (sendKitchenResult.getOrder() != null && sendKitchenResult.getOrderDetailList() != null) {
				sendKitchenHistoryPropertyChanged = SendKitchenHistoryBusiness.createOrderChangeResult(sendKitchenResult.getOrder(), sendKitchenResult.getOrderDetailList(), orderHistory, false);
			} else if(sendKitchenResult.getBooking() != null && sendKitchenResult.getBookingDetailList() !=null) {
				sendKitchenHistoryPropertyChanged = SendKitchenHistoryBusiness.createBookingChangeResult(sendKitchenResult.getBooking(), sendKitchenResult.getBookingDetailList(), orderHistory, false);
			}
			if (sendKitchenHistoryPropertyChanged != null && sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList() != null && !sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList().isEmpty()) {
				SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(sendKitchenHistoryPropertyChanged.getSendKitchenHistoryList());
			}

		}
		return sendKitchenHistoryPropertyChanged;
	}

	/**
	 * Decides whether merging child orders (or moving from tables) onto the parent conflicts with
	 * area-based pricing. A move source that spans several areas can never be priced. With
	 * children, the parent area comes from the move source when one exists, otherwise from the
	 * parent order, and is returned with the confirm result as the area to price by.
	 */
	public CheckDifferentByAreaResult isApplyDifferentByArea(Order orderParent, List<Order> lstOrderChild, List<DinningTableReference> lstDinningTableReferenceMoveFrom) throws Exception{

		//co ban ghe moi
		if (lstDinningTableReferenceMoveFrom != null && lstDinningTableReferenceMoveFrom.isEmpty() == false && CommonBussiness.isSameArea(lstDinningTableReferenceMoveFrom) == false){
			return new CheckDifferentByAreaResult(PriceConflictType.ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER);
		} else if (lstOrderChild != null && lstOrderChild.isEmpty() == false){
			String strAreaIDOfOrderParent = orderParent.getAreaID();
			if (lstDinningTableReferenceMoveFrom != null && lstDinningTableReferenceMoveFrom.isEmpty() == false){
				strAreaIDOfOrderParent = lstDinningTableReferenceMoveFrom.get(0).getAreaID();
			}
			List<DinningTableReference> lstDinningTableReference = new ArrayList<>();
			for (Order order : lstOrderChild) {
				List<DinningTableReference> lstTemp = getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
				if (lstTemp != null && lstTemp.isEmpty() == false){
					lstDinningTableReference.addAll(lstTemp);
				}
			}
			// The child tables share a single area, so their area is compared first with the
			// parent area and then with the area of the parent's own tables.
			if (lstDinningTableReference.isEmpty() == false){

				if (CommonBussiness.isSameArea(lstDinningTableReference)) {
					//neu dong sau co khu vuc khac dong truoc
					if (TextUtils.equals(strAreaIDOfOrderParent,lstDinningTableReference.get(0).getAreaID()) == false) {
						return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
					} else {
						List<DinningTableReference> DinningTableReferenceOrderGroup = getInstance().getDinningTableReferenceByOrderID(orderParent.getOrderID());
						if (DinningTableReferenceOrderGroup != null && DinningTableReferenceOrderGroup.isEmpty() == false && CommonBussiness.isSameArea(DinningTableReferenceOrderGroup)) {
							//neu don gop khong cung khu vuc so voi don dong truoc
							if (TextUtils.equals(DinningTableReferenceOrderGroup.get(0).getAreaID(),lstDinningTableReference.get(0).getAreaID()) == false){
								return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
							} else {
								return new CheckDifferentByAreaResult(PriceConflictType.NO_CONFLICT);
							}
						} else {
							// Also reached when the parent has no tables or its tables span
							// several areas.
							return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
						}
					}
				} else {
					//co ban dong truoc co nhieu khu vuc> dong sau moi
					if (lstDinningTableReferenceMoveFrom != null && lstDinningTableReferenceMoveFrom.isEmpty() == false){
						return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
					} else {
						return new CheckDifferentByAreaResult(PriceConflictType.ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER);
					}
				}
			} else {
				if (lstDinningTableReferenceMoveFrom != null && lstDinningTableReferenceMoveFrom.isEmpty() == false){
					return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
				} else if (MISACommon.isNullOrEmpty(strAreaIDOfOrderParent) == false){
					return new CheckDifferentByAreaResult(PriceConflictType.CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,strAreaIDOfOrderParent);
				} else {
					//khong co ban
					return new CheckDifferentByAreaResult(PriceConflictType.NO_CONFLICT);
				}
			}
		} else {
			return new CheckDifferentByAreaResult(PriceConflictType.NO_CONFLICT);
		}
	}

	public boolean isHaveKitchen() throws Exception {
		ArrayList<String> lstParam = new ArrayList<>();
		// The cast assumes the procedure returns an Integer; a null result throws rather than
		// returning false.
		int countKitchen = (int) baseDao.excuteScalar("dbo.Proc_GetCountKitchen", lstParam,null);
		if (countKitchen > 0) {
			return true;
		}
		return false;
	}

	public boolean isKitchenAndBar() throws Exception {
		ArrayList<String> lstParam = new ArrayList<>();
		int countKitchenAndBar = (int) baseDao.excuteScalar("dbo.Proc_GetCountKitchenAndBar", lstParam,null);
		if (countKitchenAndBar > 0) {
			return true;
		}
		return false;
	}
}
