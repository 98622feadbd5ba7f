package vn.com.cyretro.printerlib.interfaces;

/**
 * Adds no members to IPrintCallback; the print methods of StarPrintDriver take this type.
 */
public interface IPrintTextCallback extends IPrintCallback {
}
