package vn.com.cyretro.qlnhcom.printer.printlabelsetting;

import androidx.annotation.NonNull;

import printlabel.PrintLabelOrderData;

import vn.com.cyretro.qlnhcom.printer.object.PrintLabelInfo;

/**
 * kho tất cả thứ cần thiết để setting in
 */
public interface IPrintLabelSettingProvider {

    /**
     * Called by the preview fragment once its image view has been laid out, so the preview can be
     * sized to the view's width.
     */
    void preview();

    void savePrintInfo();

    @NonNull
    PrintLabelOrderData getPrintLabelArguments();

    @NonNull
    PrintLabelInfo getPrintInfo();
}
