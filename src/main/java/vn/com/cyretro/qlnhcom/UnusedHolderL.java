/*
 * Declares an empty final class with no members beyond its implicit default constructor.
 */
package vn.com.cyretro.qlnhcom;

public final class UnusedHolderL {
}
