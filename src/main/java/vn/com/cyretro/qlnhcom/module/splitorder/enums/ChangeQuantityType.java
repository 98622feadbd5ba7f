/*
 * Names the two directions a quantity change can take: up or down.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.enums;

public enum ChangeQuantityType {
    INCREASE,
    DECREASE
}
