/*
 * Resumes saving order data after serve-item printing. It passes whether to complete and save the
 * order, and which print action was chosen.
 */
package vn.com.cyretro.qlnhcom.listener;

import vn.com.cyretro.qlnhcom.printer.PrintCommon;

public interface IPrintServeItemOrderResult {

    void onContinueProcessSaveOrderData(boolean isCompleteOrder,
                                        boolean isSaveOrder,
                                        PrintCommon.PrintAction printAction);
}
