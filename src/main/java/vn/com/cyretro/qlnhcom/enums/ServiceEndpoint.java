package vn.com.cyretro.qlnhcom.enums;

/**
 * Enum các loại service api
 */
public enum ServiceEndpoint {
    /**
     * Up api
     */
    APIUP,
    /**
     * down api
     */
    APIDOWN,
    /**
     * service api business
     */
    API_BUSINESS,
    /**
     * service api auth
     */
    COMPANY_AUTH,
    /**
     * service api custom data
     */
    COMPANY_CUSTOMDATA,
    /**
     * service api mobile
     */
    COMPANY_MOBILE,

    /**
     * service api mobile
     */
    MOBILE_SERVICE,
    /**
     * service api đăng ký
     */
    REGISTER,
    /**
     * service api public
     */
    PUBLIC_SERVICE,

    /**
     * service api version
     */
    VERSION_SERVICE,
    /**
     * service api Image
     */
    IMAGE_SERVICE,
    /**
     * Service api Common
     */
    SERVER_COMMON_SERVICE,

    /**
     * assistant
     */
    ASSISTANT,

    /**
     * 5Food
     */
    FIVEFOOD_AUTHEN,
    FIVEFOOD_COUPON,
    FIVEFOOD_MEMBERSHIP,
    FIVEFOOD_PHOTOS,

    /**
     * live update
     */
    LIVE_UPDATE,

    /**
     * MSPC
     */
    PC_SERVICE,

    /**
     * MBS
     */
    BUSINESS_SERVICE,

    /**
     * Gửi mail mời 5Food
     */
    INVITE_FIVEFOOD,

    /**
     * Gửi log
     */
    COLLECTION_LOG,

    /**
     * Tool publish config của 5food
     */
    PUBLISH_5FOOD_TOOL,

    /**
     * service api thanh toán
     */
    MISA_PAYMENT,

    /**
     * service api setting
     */
    SETTING_SERVICE,


    /**
     * api down của MSPC
     */
    PC_SERVICE_API_DOWN,
    /**
     * service api mobile (down)
     */
    MOBILE_SERVICE_DOWN,

}
