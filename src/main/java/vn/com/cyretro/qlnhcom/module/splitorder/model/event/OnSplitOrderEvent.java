/*
 * Empty class with no members; an instance carries only its type.
 */
package vn.com.cyretro.qlnhcom.module.splitorder.model.event;

public class OnSplitOrderEvent {
}
