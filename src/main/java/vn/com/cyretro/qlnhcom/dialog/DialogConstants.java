/*
 * Declares an empty final class with no members.
 */
package vn.com.cyretro.qlnhcom.dialog;

public final class DialogConstants {
}
