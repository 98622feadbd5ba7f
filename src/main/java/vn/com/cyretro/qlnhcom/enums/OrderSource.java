package vn.com.cyretro.qlnhcom.enums;

/**
 * Where an order came from. Only names are stored here, with no numeric codes.
 */
public enum OrderSource {
    /**mời qua zalo*/
    INVITATION,
    /**Khách đặt hàng GocBep - from Cuk Cuk App*/
    BOOKING_DELIVERY,
    /**máy khác order vào cukcuk*/
    SELF_ORDER,
    /**Khách đặt hàng GocBep - from Web*/
    DELIVERY_WEB,
    /**máy Cuk Cuk to merch*/
    SELF_BOOKING,
    /* Khach dat hang qua nen tang grab */
    GRAB_ORDER
}
