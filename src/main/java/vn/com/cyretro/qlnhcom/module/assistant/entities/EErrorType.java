/*
 * Defines two error kinds as constants: NO_CONNECT and HAS_ERROR.
 */
package vn.com.cyretro.qlnhcom.module.assistant.entities;

public enum EErrorType {
    NO_CONNECT,
    HAS_ERROR
}
