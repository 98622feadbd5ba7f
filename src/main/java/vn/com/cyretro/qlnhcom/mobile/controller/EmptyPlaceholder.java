/*
 * Declares an empty final class with no members and no behaviour.
 */
package vn.com.cyretro.qlnhcom.mobile.controller;

public final class EmptyPlaceholder {}
