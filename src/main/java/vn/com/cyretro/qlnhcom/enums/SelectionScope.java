/*
 * Selection breadth: either all items or a chosen subset.
 */
package vn.com.cyretro.qlnhcom.enums;

public enum SelectionScope {

    ALL,
    A_FEW
}
