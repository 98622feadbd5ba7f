/*
 * Builds new order-related entities by copying fields from source objects. It creates an order
 * from a booking, order lines from inventory items, child lines for combos, materials and
 * additions, table references from map objects, a delivery request with its items, and spinner and
 * location lists. Every order line and table reference built here gets a fresh UUID and
 * EditMode.ADD, so callers receive unsaved rows. Child lines point to their parent through
 * ParentID, taken from the parent's OrderDetailID, so the parent line must exist before its
 * children are built. The price-aware variants call the plain builders first and then overwrite
 * price and tax for a given order type.
 */
package vn.com.cyretro.qlnhcom.mobile.common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnhcom.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnhcom.enums.OrderDetailStatus;
import vn.com.cyretro.qlnhcom.enums.AddressLevel;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.OrderStatus;
import vn.com.cyretro.qlnhcom.enums.OrderType;
import vn.com.cyretro.qlnhcom.enums.InventoryItemType;
import vn.com.cyretro.qlnhcom.enums.OrderRefType;
import vn.com.cyretro.qlnhcom.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.LocationBase;
import vn.com.cyretro.qlnhcom.object.Booking;
import vn.com.cyretro.qlnhcom.object.DinningTableReference;
import vn.com.cyretro.qlnhcom.object.InventoryItem;
import vn.com.cyretro.qlnhcom.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnhcom.object.InventoryItemMaterial;
import vn.com.cyretro.qlnhcom.object.ItemSpinner;
import vn.com.cyretro.qlnhcom.object.Location;
import vn.com.cyretro.qlnhcom.object.MapObject;
import vn.com.cyretro.qlnhcom.object.Order;
import vn.com.cyretro.qlnhcom.object.OrderDetail;
import vn.com.cyretro.qlnhcom.object.OrderDetailWrapper;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.service.CommonParam;
import vn.com.cyretro.qlnhcom.service.entites.OrderAhamove;
import vn.com.cyretro.qlnhcom.service.entites.OrderDetailAhamove;

/**
 * API cho các công việc tạo entity đặt món
 */
public class OrderFactory {
    /**
     * Returns null when order is null. Otherwise it fills a delivery request in which cash on
     * delivery is always on, with moneyCod as its amount. The partner code is set twice, through
     * setShippingPartnerID and setPartner. The pick date is the moment of the call.
     */
    public static OrderAhamove toOrderAhamove(Order order, List<SAInvoiceDetail> lstOrderDetails, double moneyCod) {
        if (order == null) return null;
        OrderAhamove entity = new OrderAhamove();
        entity.setOrderID(order.getOrderID());
        entity.setOrderNo(order.getOrderNo());
        entity.setShippingPartnerID("AHM");
        entity.setCOD(true);
        entity.setCODAmount(moneyCod);
        entity.setShippingServiceID(order.getServiceType());
        // The sender's province, district and ward IDs are looked up by name from the restaurant's
        // stored address, each at its own address level.
        entity.setFromProvinceOrCityID(SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getProvinceOrCity(),
                AddressLevel.CITY.getValue()));
        entity.setFromDistrictID(SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getDistrict(),
                AddressLevel.DISTRICT.getValue()));
        entity.setFromWardOrCommuneID(SQLiteLocationBL.getInstance().getLocationIDByLocationName(MISACommon.dbOptionValues.getWardOrCommune(),
                AddressLevel.COMMUNE.getValue()));
        // The receiver's location fields are copied as they stand from the order, with no lookup,
        // unlike the sender side.
        entity.setToProvinceOrCityID(order.getProvinceOrCity());
        entity.setToDistrictID(order.getDistrict());
        entity.setToWardOrCommuneID(order.getWardOrCommune());
        entity.setClientName(MISACommon.getRestaurantName());
        entity.setClientAddress(MISACommon.getRestaurantAddress());
        entity.setClientPhone(MISACommon.dbOptionValues.getRestaurantTel());
        entity.setCustomerName(order.getCustomerName());
        entity.setCustomerPhone(order.getCustomerTel());
        entity.setCustomerAddress(order.getShippingAddress());
        entity.setEmployeeName(MISACommon.getCachedUserFullName());
        // Items come from the invoice lines passed in, not from the order itself. A null or empty
        // list yields an empty item list rather than null.
        entity.setOrderItems(toOrderDetailAhamoveList(lstOrderDetails));
        entity.setIntegrationApplication(2);
        entity.setCompanyCode(MISACommon.getOfflineCompanyCode());
        entity.setBranchID(MISACommon.getCachedBranchId());
        entity.setPartner("AHM");
        entity.setPickDate(new Date());
        return entity;
    }

    /**
     * Starts a new dine-in order in SERVING status, with a fresh ID, the next reference number
     * from the order store and the current time as order date. It copies table, customer, request,
     * deposit, people-count and booking fields from mBooking, which is dereferenced without a null
     * check.
     */
    public static Order createOrderFromBooking(Booking mBooking) {
        Order order = new Order();
        order.setOrderID(MISACommon.generateUuid());
        order.setEOrderType(OrderType.AT_RESTAURANT);
        order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
        order.setEOrderStatus(OrderStatus.SERVING);
        order.setOrderDate(Calendar.getInstance().getTime());
        order.setTableName(mBooking.getTableName());
        order.setCustomerID(mBooking.getCustomerID());
        order.setCustomerName(mBooking.getCustomerName());
        order.setCustomerTel(mBooking.getCustomerTel());

        order.setFromTime(mBooking.getFromTime());
        order.setRequestMeal(mBooking.getRequestMeal());
        // The booking's kitchen/bar request becomes the order's request description.
        order.setRequestDescription(mBooking.getRequestKitchenBar());
        order.setDepositAmount(mBooking.getDepositAmount());
        order.setRequestOther(mBooking.getRequestOther());
        order.setPaymentDescription(mBooking.getPaymentDescription());
        order.setDepositRefID(mBooking.getDepositRefID());
        order.setDepositRefType(mBooking.getDepositRefType());
        // If reading the common parameters throws, the error is logged and the employee ID and
        // name stay unset. The order is still built and returned.
        try {
            CommonParam commonParam = MobileCommonUtils.getCommonParam();
            order.setEmployeeID(commonParam.getUserID());
            order.setEmployeeName(commonParam.getUserName());
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        order.setNumberOfPeople(mBooking.getNumberOfPeople());
        order.setBookingID(mBooking.getBookingID());
        // The branch comes from the cached branch ID, not from the booking.
        order.setBranchID(CukcukCache.getInstance().getString("Cache_BranchID"));
        order.setCreatedDate(MISACommon.getCurrentDate());
        order.setMACAddress(MISACommon.getAndroidId());
        return order;
    }

    /**
     * Creates a new line for inventoryItem under orderId. Quantity is the item's temporary
     * quantity, and both UnitPrice and Price start at the item's base price. ItemID and
     * InventoryItemID both hold the item's ID. No tax rate is set here, and the modified date uses
     * the device clock while the created date comes from the shared current-date helper.
     */
    public static OrderDetail createOrderDetail(InventoryItem inventoryItem, String orderId) {
        OrderDetail newOrderDetail = new OrderDetail();
        newOrderDetail.setOrderID(orderId);
        newOrderDetail.setOrderDetailID(MISACommon.generateUuid());
        newOrderDetail.setItemID(inventoryItem.getInventoryItemID());
        newOrderDetail.setItemName(inventoryItem.getInventoryItemName());
        newOrderDetail.setInventoryItemNameForKitchen(inventoryItem.getInventoryItemNameForKitchen());
        newOrderDetail.setInventoryItemType(inventoryItem.getInventoryItemType());
        newOrderDetail.setEInventoryItemType(inventoryItem.getEInventoryItemType());
        newOrderDetail.setInventoryItemID(inventoryItem.getInventoryItemID());
        newOrderDetail.setQuantity(inventoryItem.getQuantityTemp());
        newOrderDetail.setUnitPrice(inventoryItem.getPrice());
        newOrderDetail.setPrice(inventoryItem.getPrice());
        newOrderDetail.setOriginalPrice(inventoryItem.getOriginalPrice());
        newOrderDetail.setUnitID(inventoryItem.getUnitID());
        newOrderDetail.setUnitName(inventoryItem.getUnitName());
        newOrderDetail.setEEditMode(EditMode.ADD);
        newOrderDetail.setModifiedDate(Calendar.getInstance().getTime());
        newOrderDetail.setCreatedDate(MISACommon.getCurrentDate());
        newOrderDetail.setAllowAdjustPrice(inventoryItem.isAllowAdjustPrice());
        newOrderDetail.setInventoryItemCode(inventoryItem.getInventoryItemCode());
        newOrderDetail.setApplyPLTTax(inventoryItem.isApplyPLTTax());
        newOrderDetail.setPLTTaxRate(inventoryItem.getPLTTaxRate());
        return newOrderDetail;
    }

    /**
     * Builds the plain line, then replaces both unit price and price with the item's price for
     * orderType. It also sets the tax rate, which createOrderDetail leaves unset.
     */
    public static OrderDetail createOrderDetailWithPrice(InventoryItem inventoryItem, String orderId, OrderType orderType) {
        OrderDetail od = createOrderDetail(inventoryItem, orderId);
        if (od != null) {
            double unitPrice = inventoryItem.getUnitPriceByTimeOrOrderType(orderType);
            od.setUnitPrice(unitPrice);
            od.setPrice(unitPrice);
            od.setTaxRate(inventoryItem.getTaxRateByTimeOrOrderType(orderType));
        }
        return od;
    }

    /**
     * Produces one reference per wrapper, in list order, all tied to the same order. A null list
     * throws.
     */
    public static List<DinningTableReference> createTableReferences(List<MapObjectWrapper> lstMapObject, Order mOder) {
        List<DinningTableReference> result = new ArrayList<>();
        for (int i = 0; i < lstMapObject.size(); i++) {
            result.add(createTableReference(lstMapObject.get(i).getMapObject(), mOder));
        }
        return result;
    }

    /**
     * Links a table to an order. DinningTableID and MapObjectID both take the map object's ID, and
     * RefID is the order's ID. The order status and branch are read from mOder at the time of the
     * call. The reference date is the current device time.
     */
    public static DinningTableReference createTableReference(MapObject mapObject, Order mOder) {
        DinningTableReference dinningTableReference = new DinningTableReference();
        dinningTableReference.setDinningTableReferenceID(MISACommon.generateUuid());
        dinningTableReference.setDinningTableID(mapObject.getMapObjectID());
        dinningTableReference.setDinningTableName(mapObject.getMapObjectName());
        dinningTableReference.setAreaID(mapObject.getAreaID());
        dinningTableReference.setAreaName(mapObject.getAreaName());
        dinningTableReference.setERefType(OrderRefType.ORDER);
        dinningTableReference.setEEditMode(EditMode.ADD);
        dinningTableReference.setCapacity(mapObject.getCapacity());
        dinningTableReference.setRefDate(Calendar.getInstance().getTime());
        dinningTableReference.setRefID(mOder.getOrderID());
        dinningTableReference.setEOrderStatus(mOder.getEOrderStatus());
        dinningTableReference.setMapObjectID(mapObject.getMapObjectID());
        dinningTableReference.setBranchID(mOder.getBranchID());
        dinningTableReference.setCreatedDate(MISACommon.getCurrentDate());
        dinningTableReference.setDescription(mapObject.getDescription());
        return dinningTableReference;
    }

    /**
     * Unwraps the map object and delegates to createTableReference.
     */
    public static DinningTableReference createTableReferenceFromWrapper(MapObjectWrapper mapWrapper, Order mOder) {
        return createTableReference(mapWrapper.getMapObject(), mOder);
    }

    public static List<OrderDetail> createComboDetails(List<InventoryItemMaterial> listChild, InventoryItem comboItem, OrderDetail parent) {
        // Prices the children as a dine-in order.
        return createComboDetailsWithType(listChild, comboItem, parent, OrderType.AT_RESTAURANT);
    }

    /**
     * Returns null for a null list, otherwise a new list. When comboItem is a combo, every
     * material becomes a child line. Each child inherits the parent's weighing flag when it is
     * set, and always inherits the parent's kitchen-send count. For any other item type, only
     * checked materials are kept. A combo needs a non-null parent, since its fields are read here
     * and in createMaterialDetail.
     */
    public static List<OrderDetail> createComboDetailsWithType(List<InventoryItemMaterial> listChild, InventoryItem comboItem, OrderDetail parent, OrderType newOrderType) {
        if (listChild == null) return null;
        List<OrderDetail> result = new ArrayList<>();
        for (InventoryItemMaterial ivtmMaterial : listChild) {
            // Lọc ra các nguyên liệu được check và giữ nguyên nếu là combo
            if (comboItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                OrderDetail childOrder = createMaterialDetail(ivtmMaterial, comboItem, newOrderType, parent);
                if (parent.isRequireWeighingItem()) {
                    childOrder.setRequireWeighingItem(true);
                }
                childOrder.setTimesToSendKitchenInOrder(parent.getTimesToSendKitchenInOrder());
                // A custom combo drops children whose scaled quantity is zero or less, while a
                // fixed combo keeps them all. For example, a child with quantity 0 in a custom
                // combo produces no line, but the same child in a fixed combo gives a
                // zero-quantity line.
                if (comboItem.isCustomCombo()) {
                    if (childOrder.getQuantity() > 0) {
                        result.add(childOrder);
                    }
                } else {
                    result.add(childOrder);
                }
            } else {
                if (ivtmMaterial.isChecked()) {
                    OrderDetail childOrder = createMaterialDetail(ivtmMaterial, comboItem, newOrderType, parent);
                    result.add(childOrder);
                }
            }
        }
        return result;
    }

    /**
     * Builds one child line from a material. The order ID and ParentID are set only when parent is
     * given. The detail ID is generated twice, and the second value is the one kept. SortOrder is
     * always 1, and the material's note becomes the description.
     */
    public static OrderDetail createMaterialDetail(InventoryItemMaterial ivtmMaterial, InventoryItem comboItem, OrderType orderType, OrderDetail parent) {
        OrderDetail childOrder = new OrderDetail();
        if (parent != null) {
            childOrder.setOrderID(parent.getOrderID());
        }
        childOrder.setOrderDetailID(MISACommon.generateUuid());
        childOrder.setItemID(ivtmMaterial.getChildItemID());
        childOrder.setOrderDetailID(MISACommon.generateUuid());
        childOrder.setItemName(ivtmMaterial.getInventoryItemName());
        childOrder.setInventoryItemNameForKitchen(ivtmMaterial.getInventoryItemNameForKitchen());
        if (parent != null) {
            childOrder.setParentID(parent.getOrderDetailID());
        }
        childOrder.setInventoryItemID(ivtmMaterial.getChildItemID());
        childOrder.setEInventoryItemType(ivtmMaterial.getEInventoryItemType());
        // For a combo, quantity is the material's quantity times the parent's quantity. For
        // example, 0.5 per set with 4 sets gives 2. The child type is forced to COMBO whatever the
        // material's own type, overriding the value set just above. Otherwise the material's
        // quantity is used unscaled.
        if (comboItem.getEInventoryItemType() == InventoryItemType.COMBO) {
            childOrder.setQuantity(ivtmMaterial.getQuantity() * parent.getQuantity());
            childOrder.setEInventoryItemType(InventoryItemType.COMBO);
            // Trong trường hợp item cha là combo thì item cũ trong child chính là nguyên liệu đó
            childOrder.setOriginalItemID(ivtmMaterial.getChildItemID());
        } else {
            childOrder.setQuantity(ivtmMaterial.getQuantity());
        }
        // Children of a dish-by-material item carry no price. All other children take the
        // material's price for orderType, while OriginalPrice always keeps the material's base
        // price.
        if (comboItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            childOrder.setUnitPrice(0);
            childOrder.setPrice(0);
        } else {
            double unitPrice = ivtmMaterial.getUnitPriceByTimeOrOrderType(orderType);
            childOrder.setUnitPrice(unitPrice);
            childOrder.setPrice(unitPrice);
        }
        childOrder.setOriginalPrice(ivtmMaterial.getPrice());
        childOrder.setUnitID(ivtmMaterial.getUnitID());
        childOrder.setUnitName(ivtmMaterial.getUnitName());
        childOrder.setEEditMode(EditMode.ADD);
        childOrder.setAcceptExchange(ivtmMaterial.isAcceptExchange());
        childOrder.setSortOrder(1);
        childOrder.setCreatedDate(MISACommon.getCurrentDate());
        childOrder.setAllowAdjustPrice(ivtmMaterial.isAllowAdjustPrice());
        childOrder.setDescription(ivtmMaterial.getNote());
        childOrder.setInventoryItemCode(ivtmMaterial.getChildItemCode());
        return childOrder;
    }

    /**
     * Maps only name, unit price and quantity for each invoice line, in input order. Null or empty
     * input gives an empty list.
     */
    public static List<OrderDetailAhamove> toOrderDetailAhamoveList(List<SAInvoiceDetail> lstSAInvoiceDetails) {
        List<OrderDetailAhamove> lstOrderDetailAhamove = new ArrayList<>();
        if (lstSAInvoiceDetails == null || lstSAInvoiceDetails.isEmpty()) {
            return lstOrderDetailAhamove;
        }
        for (SAInvoiceDetail saInvoiceDetail : lstSAInvoiceDetails) {
            OrderDetailAhamove orderDetailAhamove = new OrderDetailAhamove();
            orderDetailAhamove.setName(saInvoiceDetail.getItemName());
            orderDetailAhamove.setPrice(saInvoiceDetail.getUnitPrice());
            orderDetailAhamove.setQuantity(saInvoiceDetail.getQuantity());
            lstOrderDetailAhamove.add(orderDetailAhamove);
        }
        return lstOrderDetailAhamove;
    }

    /**
     * Turns each location into a spinner item of its ID and name, in input order. Null or empty
     * input gives an empty list.
     */
    public static List<ItemSpinner> toItemSpinners(List<Location> lstCities) {
        List<ItemSpinner> result = new ArrayList<>();
        if (lstCities == null || lstCities.isEmpty()) return result;
        for (Location locationID : lstCities) {
            ItemSpinner item = new ItemSpinner(locationID.getLocationID(), locationID.getLocationName());
            result.add(item);
        }
        return result;
    }

    /**
     * Copies each location's properties into a new LocationBase. Any exception is logged and the
     * items copied before it are returned, so the result can be shorter than the input. Null or
     * empty input gives an empty list.
     */
    public static List<LocationBase> toLocationBases(List<Location> lstLocation) {
        List<LocationBase> baseList = new ArrayList<>();
        try {
            if (lstLocation != null && !lstLocation.isEmpty()) {
                for (Location location : lstLocation) {
                    LocationBase item = new LocationBase();
                    EntityMapper.copyProperties(item, location);
                    baseList.add(item);
                }
            }
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return baseList;
    }


    /**
     * Builds one addition line per entry, in order, by calling createAdditionDetail. listChild and
     * parent are dereferenced without null checks.
     */
    @Deprecated
    public static List<OrderDetail> createAdditionDetails(List<InventoryItemDetailAddition> listChild, String orderID, OrderDetail parent) {
        List<OrderDetail> listChildOrder = new ArrayList<>();
        for (InventoryItemDetailAddition ivtmAddition : listChild) {
            OrderDetail childOrder = createAdditionDetail(ivtmAddition, orderID, parent);
            listChildOrder.add(childOrder);
        }
        return listChildOrder;
    }

    /**
     * Creates an unsent addition line under parent. ItemID is null and InventoryItemAdditionID
     * points to the addition. The type and kitchen-send count are the parent's. Price is the
     * addition's base price, and tax is not set.
     */
    @Deprecated
    public static OrderDetail createAdditionDetail(InventoryItemDetailAddition ivtmAddition, String orderID, OrderDetail parent) {
        OrderDetail childOrder = new OrderDetail();
        childOrder.setOrderID(orderID);
        childOrder.setParentID(parent.getOrderDetailID());
        childOrder.setItemID(null);
        childOrder.setOrderDetailID(MISACommon.generateUuid());
        childOrder.setInventoryItemAdditionID(ivtmAddition.getInventoryItemDetailAdditionID());
        childOrder.setItemName(ivtmAddition.getDescription());
        childOrder.setInventoryItemNameForKitchen(ivtmAddition.getInventoryItemNameForKitchen());
        childOrder.setInventoryItemID(ivtmAddition.getInventoryItemID());
        childOrder.setEEditMode(EditMode.ADD);
        childOrder.setDescription(ivtmAddition.getNote());
        childOrder.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        childOrder.setEInventoryItemType(parent.getEInventoryItemType());
        childOrder.setUnitPrice(ivtmAddition.getPrice());
        childOrder.setPrice(ivtmAddition.getPrice());
        // Lấy số lượng của cha
        childOrder.setQuantity(parent.getQuantity());
        childOrder.setCreatedDate(MISACommon.getCurrentDate());
        childOrder.setMenu(ivtmAddition.isMenu());
        // The unit name is set only when the addition has a non-empty one.
        if (!MISACommon.isNullOrEmpty(ivtmAddition.getUnitName())) {
            childOrder.setUnitName(ivtmAddition.getUnitName());
        }
        childOrder.setInventoryItemCode(ivtmAddition.getInventoryItemCode());
        childOrder.setTimesToSendKitchenInOrder(parent.getTimesToSendKitchenInOrder());
        return childOrder;
    }

    /**
     * Builds the addition line, then replaces both unit price and price with the addition's price
     * for newOrderType and sets its tax rate.
     */
    public static OrderDetail createAdditionDetailWithPrice(InventoryItemDetailAddition ivtmAddition, String orderID, OrderDetail parent, OrderType newOrderType) {
        OrderDetail childOrder = createAdditionDetail(ivtmAddition, orderID, parent);
        if (childOrder != null) {
            double unitPrice = ivtmAddition.getUnitPriceByTimeOrOrderType(newOrderType);
            childOrder.setUnitPrice(unitPrice);
            childOrder.setPrice(unitPrice);
            childOrder.setTaxRate(ivtmAddition.getTaxRateByTimeOrOrderType(newOrderType));
        }
        return childOrder;
    }

    /**
     * Creates an unsent material line under parent. Unlike createMaterialDetail, quantity is the
     * material's own and is not scaled by the parent. No price is set, the description is an empty
     * string, and the type is copied from parent.
     */
    public static OrderDetail createMaterialNotSentDetail(InventoryItemMaterial ivtmMaterial, String orderID, OrderDetail parent) {
        OrderDetail childOrder = new OrderDetail();
        childOrder.setOrderID(orderID);
        childOrder.setParentID(parent.getOrderDetailID());
        childOrder.setItemID(ivtmMaterial.getChildItemID());
        childOrder.setOrderDetailID(MISACommon.generateUuid());
        childOrder.setItemName(ivtmMaterial.getInventoryItemName());
        childOrder.setInventoryItemNameForKitchen(ivtmMaterial.getInventoryItemNameForKitchen());
        childOrder.setInventoryItemID(ivtmMaterial.getChildItemID());
        childOrder.setEEditMode(EditMode.ADD);
        childOrder.setDescription("");
        childOrder.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        childOrder.setEInventoryItemType(parent.getEInventoryItemType());
        childOrder.setUnitName(ivtmMaterial.getUnitName());
        childOrder.setUnitID(ivtmMaterial.getUnitID());
        childOrder.setQuantity(ivtmMaterial.getQuantity());
        childOrder.setCreatedDate(MISACommon.getCurrentDate());
        childOrder.setAllowAdjustPrice(ivtmMaterial.isAllowAdjustPrice());
        childOrder.setInventoryItemCode(ivtmMaterial.getChildItemCode());
        return childOrder;
    }

    /**
     * Builds one unsent material line per entry, in order. listChild and parent must be non-null.
     */
    public static List<OrderDetail> createMaterialNotSentDetails(List<InventoryItemMaterial> listChild, String orderID, OrderDetail parent) {
        List<OrderDetail> listChildOrder = new ArrayList<>();
        for (InventoryItemMaterial ivtmMaterial : listChild) {
            OrderDetail childOrder = createMaterialNotSentDetail(ivtmMaterial, orderID, parent);
            listChildOrder.add(childOrder);
        }
        return listChildOrder;
    }

    /**
     * Flattens the wrappers into one list, each wrapper's own detail first and then its children,
     * so a parent always comes before its own children. Null wrappers, null details and null child
     * lists are skipped. Entries inside a child list are added without checks, so any null entries
     * there are kept.
     */
    public static List<OrderDetail> flattenOrderDetails(List<OrderDetailWrapper> options) {
        List<OrderDetail> listOrderDetail = new ArrayList<>();
        if (options != null) {
            for (OrderDetailWrapper orderDetail : options) {
                if (orderDetail != null && orderDetail.getOrderDetail() != null) {
                    listOrderDetail.add(orderDetail.getOrderDetail());
                }
                if (orderDetail != null && orderDetail.getListChild() != null) {
                    for (OrderDetail orderDetail1 : orderDetail.getListChild()) {
                        listOrderDetail.add(orderDetail1);
                    }
                }
            }
        }
        return listOrderDetail;
    }

}
