/*
 * Callback that receives the updated PrintInfo when a print setting changes.
 */
package vn.com.cyretro.qlnhcom.printer.printcheckitemsetting;

import vn.com.cyretro.qlnhcom.printer.object.PrintInfo;

/**
 * Thay đổi setting
 */
public interface OnChangePrintSettingListener {
    void onSettingChange(PrintInfo printerInfo);
}
