/*
 * Eleven bare enum constants naming kinds of login error; they carry no fields, so only identity
 * and ordinal tell them apart.
 */
package vn.com.cyretro.qlnhcom.login;

public enum LoginErrorCode {
    INVALID_USER_NAME,
    INVALID_PIN,
    INVALID_PASSWORD,
    EXCEPTION,
    OVER_DAY,
    SYNC_DATA_FAIL,
    INVALID_IP_ADDRESS_CASHIER,
    NOT_ALLOW_QUICK_SERVICE,
    NOT_ALLOW_QUICK_SERVICE_OFFLINE,
    LOGIN_MODE,
    INVALID_DOMAIN,
}
