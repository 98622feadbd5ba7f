/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

public final class EmptyMobileControllerHolder {
}
