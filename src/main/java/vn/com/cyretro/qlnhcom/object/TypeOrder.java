/*
 * Describes how an order is served: the order type from the enum, an optional delivery partner
 * given by ID, code and name, and that partner's promotion value and promotion type. It is a plain
 * holder, apart from the starting values that the constructor gives the two promotion fields.
 */
package vn.com.cyretro.qlnhcom.object;

import vn.com.cyretro.qlnhcom.enums.OrderType;

public class TypeOrder {
    private OrderType EnumOrderType;
    private String DeliveryPartnerID;
    private String DeliveryPartnerCode;
    private String DeliveryPartnerName;
    /**
     * A double whose meaning depends on DeliveryPromotionType.
     */
    private double DeliveryPromotionValue;//giá trị khuyến mại đối tác giao hàng
    private int DeliveryPromotionType;//loại khuyến mại đối tác giao hàng

    /**
     * The partner values are stored as given, so null is allowed for orders that have no delivery
     * partner.
     */
    public TypeOrder(OrderType enumOrderType, String deliveryPartnerID, String deliveryPartnerCode, String deliveryPartnerName) {
        EnumOrderType = enumOrderType;
        DeliveryPartnerID = deliveryPartnerID;
        DeliveryPartnerCode = deliveryPartnerCode;
        DeliveryPartnerName = deliveryPartnerName;
        // Both promotion fields start at -10 instead of 0, so until setDeliveryPromotionValue or
        // setDeliveryPromotionType is called, the getters return -10.
        DeliveryPromotionValue = -10;
        DeliveryPromotionType = -10;
    }

    public String getDeliveryPartnerCode() {
        return DeliveryPartnerCode;
    }

    public String getDeliveryPartnerID() {
        return DeliveryPartnerID;
    }

    public String getDeliveryPartnerName() {
        return DeliveryPartnerName;
    }

    public double getDeliveryPromotionValue() {
        return DeliveryPromotionValue;
    }
    public int getDeliveryPromotionType() {
        return DeliveryPromotionType;
    }

    public OrderType getEnumOrderType() {
        return EnumOrderType;
    }

    public void setDeliveryPartnerCode(String deliveryPartnerCode) {
        DeliveryPartnerCode = deliveryPartnerCode;
    }

    public void setDeliveryPartnerID(String deliveryPartnerID) {
        DeliveryPartnerID = deliveryPartnerID;
    }

    public void setDeliveryPartnerName(String deliveryPartnerName) {
        DeliveryPartnerName = deliveryPartnerName;
    }
    public void setDeliveryPromotionValue(double deliveryPromotionValue) {
        DeliveryPromotionValue = deliveryPromotionValue;
    }

    public void setDeliveryPromotionType(int deliveryPromotionType) {
        DeliveryPromotionType = deliveryPromotionType;
    }
    public void setEnumOrderType(OrderType enumOrderType) {
        EnumOrderType = enumOrderType;
    }

}
