/*
 * Names which side is selected: all, right, left or none.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum SideSelection {
    ALL,
    RIGHT,
    LEFT,
    NONE
}
