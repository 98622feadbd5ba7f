/*
 * Holds one printer's configuration and derives printing values from it. The configuration covers
 * name, model, connection address, paper type, template, output type, scale and receipt-content
 * flags. Most settings are stored as int codes, which Java serialization keeps. The matching enum
 * fields are transient; the setters and the enum getters rebuild them from the ints. getPaperSize
 * combines page type, model, printer name and ratioPercent into a width. isAlwaysBitmap,
 * isCambodia and isSkipPrint check the model, the app language, a permission singleton and the
 * address.
 */
package vn.com.cyretro.qlnhcom.printer.object;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.printerlib.star.StarPrinterModel;
import vn.com.cyretro.qlnhcom.common.LanguageManager;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.ConnectType;
import vn.com.cyretro.qlnhcom.enums.PageType;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;

/**
 * Mô tả cấu hình máy in
 */
public class PrintInfoBase implements Serializable {
    /**
     * Danh-sách tên máy-in
     */
    protected String printerName;
    /**
     * Tên máy in
     */
    protected String ModelName;

    /**
     * PageType: kiểu khổ giấy
     */
    protected int pageType;
    /**
     * Transient enum copy of pageType; it is null after deserialization until setPageType,
     * setEPageType or getEPageType fills it again.
     */
    protected transient PageType EPageType;

    /**
     * PrintTemplate: mẫu in
     */
    protected int printTemplate;

    /**
     * PrintType: loại in
     */
    protected int printType;

    /**
     * IPMac: IP hoặc Mac Address của máy in - tùy theo kiểu kết nối
     */
    protected String ipMac;

    /**
     * là cờ để đánh dấu trạng thái kết nối máy in
     */
    protected boolean isConnected;

    /**
     * Int code of the connection type, and the value that is serialized; getEConnectType converts
     * this int on every call and never reads EConnectType.
     */
    protected int connectType;
    protected transient ConnectType EConnectType;

    /**
     * Port nếu kết nối qua wifi
     */
    protected int port = getDefaultPort();
    protected boolean isShowOrderPartnerCode;
    protected boolean isShowDeliveryPartnerName;
    private boolean isPrintQROrderOnline;

    /**
     * returns default printing port
     *
     * @return printing port
     */
    public static int getDefaultPort() {
        // Used as the initial value of the port field and as the only value getPort ever returns.
        return 9100;
    }

    /**
     * đánh dấu đâu là máy in được chọn
     */
    protected boolean isSelected;


    /**
     * ti lệ in
     */
    protected int ratioPercent = 100;
    private boolean isPrintQROrderDelivery5Food;
    private boolean isBoldCompanyName;
    private boolean isBoldCompanyInfo;
    private boolean isBoldCompanyTaxCode;
    private String mCompanyName;
    private String mCompanyInfo;
    private String mCompanyTaxCode;

    /**
     * Converts pageType on each call and refreshes the transient EPageType as a side effect, so it
     * gives a result even right after deserialization.
     */
    public PageType getEPageType() {
        return EPageType = PageType.getPageType(pageType);
    }

    /**
     * @return khổ in đã nhân theo tỉ lệ in.
     */
    public int getPaperSize() {
        // Base width by page type: K80 gives 570, and every other code, unknown ones included,
        // gives 380.
        int size;
        if (pageType == PageType.K80.getValue()) {
            size = 570;
        } else {
            size = 380;
        }
        // Star models replace the base with StarPrinterModel's default for the printer name. The
        // width is then forced to 384 unless the page is K80. A non-K80 Star printer therefore
        // always gets 384, while a K80 Star printer keeps whatever StarPrinterModel returned.
        if (StarPrintDriver.isStarPrinter(ModelName)) {
            size = StarPrinterModel.getDefaultPaperSize(printerName);
            if (pageType != PageType.K80.getValue() || size == 384) {
                size = 384;
            }
        }
        // Integer scaling truncates. For a non-Star K80 printer at 90 percent, 570 * 90 / 100 =
        // 513. For 380 at 95 percent, 36100 / 100 = 361. A ratio of 0 gives 0.
        return size * ratioPercent / 100;
    }

    public int getPrintTemplate() {
        // A stored template of 0 or below counts as none chosen, and the value of PRINT_TEMPLATE_2
        // is reported instead; the field itself stays unchanged.
        return printTemplate <= 0 ? PrintTemplate.PRINT_TEMPLATE_2.getValue() : printTemplate;
    }

    public void setPrintTemplate(int _printTemplate) {
        printTemplate = _printTemplate;
        // Keeps the int and its transient enum in step.
        EPrintTemplate = PrintTemplate.getPrintTemplate(printTemplate);
    }

    protected transient PrintTemplate EPrintTemplate;

    /**
     * Builds the enum from the int on every call instead of reading EPrintTemplate, with the same
     * fallback for values of 0 or below as getPrintTemplate.
     */
    public PrintTemplate getEPrintTemplate() {
        if (printTemplate <= 0) {
            return PrintTemplate.PRINT_TEMPLATE_2;
        }
        return PrintTemplate.getPrintTemplate(printTemplate);
    }

    /**
     * Sets only the transient enum, so printTemplate keeps its value and so do getPrintTemplate
     * and getEPrintTemplate.
     */
    public void setEPrintTemplate(PrintTemplate ePrintTemplate) {
        EPrintTemplate = ePrintTemplate;
    }

    public int getPrintType() {
        // The bitmap fallback depends on printTemplate, not printType. With no template stored (0
        // or below), bitmap is reported whatever printType holds; otherwise printType is returned
        // as stored.
        if (printTemplate <= 0) {
            return PrintOutputType.PRINT_BITMAP.getValue();
        }
        return printType;
    }

    public void setPrintType(int _printType) {
        printType = _printType;
        EPrintType = PrintOutputType.getPrintType(printType);
    }

    protected transient PrintOutputType EPrintType;

    public PrintOutputType getEPrintType() {
        // Same rule as getPrintType, with the int converted to the enum on each call.
        if (printTemplate <= 0) {
            return PrintOutputType.PRINT_BITMAP;
        }
        return PrintOutputType.getPrintType(printType);
    }

    /**
     * Like setEPrintTemplate, this changes only the transient field, so getPrintType and
     * getEPrintType are not affected.
     */
    public void setEPrintType(PrintOutputType ePrintType) {
        EPrintType = ePrintType;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int _pageType) {
        pageType = _pageType;
        EPageType = PageType.getPageType(pageType);
    }

    public void setEPageType(PageType ePageType) {
        EPageType = ePageType;
        // Unlike setEPrintTemplate and setEPrintType, this also writes the int code, so the choice
        // survives serialization and getPaperSize sees it; ePageType must not be null.
        pageType = ePageType.getValue();
    }

    public String getIpMac() {
        return ipMac;
    }

    public void setIpMac(String ipMac) {
        this.ipMac = ipMac;
    }


    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int _connectType) {
        connectType = _connectType;
        EConnectType = ConnectType.getConnectType(connectType);
    }

    public ConnectType getEConnectType() {
        return ConnectType.getConnectType(connectType);
    }

    public void setEConnectType(ConnectType eConnectType) {
        EConnectType = eConnectType;
        // Writes both the enum and the int; only the int is read back by getEConnectType.
        connectType = eConnectType.getValue();
    }

    public boolean isStarPrinter() {
        return StarPrintDriver.isStarPrinter(ModelName);
    }

    /**
     * @return true nếu luôn luôn in bitmap
     */
    public boolean isAlwaysBitmap() {
        // True when the model is a Star printer, when the app language is Khmer, or when the
        // Cambodia invoice permission is on. The checks run in that order and stop at the first
        // true one.
        return isStarPrinter() || isCambodia() || PermissionManager.getInstance().isCambodiaInvoiceEnabled();
    }

    /**
     * @return true nếu đang sử dụng tiếng Khmer
     */
    public boolean isCambodia() {
        // Objects.equals makes a null language code give false instead of throwing.
        return Objects.equals(LanguageManager.getInstance().getCurrentLanguageCode(), "km");
    }

    public boolean isSkipPrint() {
        // TextUtils.isEmpty treats both null and an empty string as having no address, so such a
        // printer is skipped.
        return TextUtils.isEmpty(ipMac);
    }

    /**
     * @return luôn trả về port mặc định
     */
    public int getPort() {
        // Ignores the port field; a value stored by setPort is kept and serialized but never
        // returned here.
        return getDefaultPort();
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public boolean isShowOrderPartnerCode() {
        return isShowOrderPartnerCode;
    }

    public void setShowOrderPartnerCode(boolean showOrderPartnerCode) {
        isShowOrderPartnerCode = showOrderPartnerCode;
    }

    public boolean isShowDeliveryPartnerName() {
        return isShowDeliveryPartnerName;
    }

    public void setShowDeliveryPartnerName(boolean showDeliveryPartnerName) {
        isShowDeliveryPartnerName = showDeliveryPartnerName;
    }

    public boolean isPrintQROrderOnline() {
        return isPrintQROrderOnline;
    }

    public void setPrintQROrderOnline(boolean printQROrderOnline) {
        isPrintQROrderOnline = printQROrderOnline;
    }

    public int getRatioPercent() {
        return ratioPercent;
    }

    /**
     * Stored with no range check; getPaperSize multiplies by it and divides by 100, so 100 leaves
     * the width unchanged.
     */
    public void setRatioPercent(int ratioPercent) {
        this.ratioPercent = ratioPercent;
    }

    public boolean isPrintQROrderDelivery5Food() {
        return isPrintQROrderDelivery5Food;
    }

    public void setPrintQROrderDelivery5Food(boolean printQROrderDelivery5Food) {
        isPrintQROrderDelivery5Food = printQROrderDelivery5Food;
    }

    public boolean isBoldCompanyName() {
        return isBoldCompanyName;
    }

    public void setBoldCompanyName(boolean boldCompanyName) {
        isBoldCompanyName = boldCompanyName;
    }

    public boolean isBoldCompanyInfo() {
        return isBoldCompanyInfo;
    }

    public void setBoldCompanyInfo(boolean boldCompanyInfo) {
        isBoldCompanyInfo = boldCompanyInfo;
    }

    public boolean isBoldCompanyTaxCode() {
        return isBoldCompanyTaxCode;
    }

    public void setBoldCompanyTaxCode(boolean boldCompanyTaxCode) {
        isBoldCompanyTaxCode = boldCompanyTaxCode;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public String getCompanyInfo() {
        return mCompanyInfo;
    }

    public void setCompanyInfo(String mCompanyInfo) {
        this.mCompanyInfo = mCompanyInfo;
    }

    public String getCompanyTaxCode() {
        return mCompanyTaxCode;
    }

    public void setCompanyTaxCode(String mCompanyTaxCode) {
        this.mCompanyTaxCode = mCompanyTaxCode;
    }
}
