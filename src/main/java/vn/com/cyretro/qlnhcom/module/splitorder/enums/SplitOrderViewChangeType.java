/*
 * The states the presenter pushes to the split view: finished, or editing again.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.enums;

public enum SplitOrderViewChangeType {
    DONE, EDIT
}
