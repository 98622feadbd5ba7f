/*
 * Holds one printer's settings: how it connects (inherited from PrintInfoBase) and what each
 * receipt or kitchen ticket shows. Enum-like settings are kept as int codes. Transient enum fields
 * mirror them, and most E-getters rebuild those enums from the codes on every call, so the int is
 * what Java serialization keeps. buildFromPrintInfoBase turns a bare PrintInfoBase into a full
 * PrintInfo and picks the output type and template from the connection type. Restaurant name and
 * address come from app-wide values except in preview mode. In preview,
 * updateRestaurantInfoDefault can first fill them from the cached branch list.
 */
package vn.com.cyretro.qlnhcom.printer.object;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import app.printing.PrintFormatUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import vn.com.cyretro.qlnhcom.common.CukcukCache;
import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.enums.DisplayItemType;
import vn.com.cyretro.qlnhcom.enums.DisplayLanguageType;
import vn.com.cyretro.qlnhcom.enums.LanguageType;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.PrintTemplate;
import vn.com.cyretro.qlnhcom.enums.PrintOutputType;
import vn.com.cyretro.qlnhcom.lanprint.LogoLocation;
import vn.com.cyretro.qlnhcom.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnhcom.sync.entites.Branch;

public class PrintInfo extends PrintInfoBase implements Serializable {
    private String resName;
    private String resAddress;
    private String orderFooter;
    private String payFooter;
    /**
     * Integer code kept apart from EPrintDisplayLanguageType below: neither
     * setEPrintDisplayLanguageType nor setPrintDisplayLanguageType updates the other field.
     */
    private int printDisplayLanguageType = DisplayLanguageType.LANGUAGE_BY_DEVICE.getValue();
    /**
     * Transient, so Java serialization does not write it. getEPrintDisplayLanguageType returns
     * this field directly rather than deriving it from printDisplayLanguageType.
     */
    private transient DisplayLanguageType EPrintDisplayLanguageType = DisplayLanguageType.LANGUAGE_BY_DEVICE;
    /**
     * PrintTemplate code read by getPrintTemplateTypeOnOneTicket; typeOnSeparateTicket plays the
     * same role for getPrintTemplateTypeOnSeparateTicket.
     */
    private int typeOnOneticker = 1;
    private int typeOnSeparateTicket = 1;
    /**
     * Chooses where getResName and getResAddress read from: the stored resName/resAddress when
     * true, the app-wide restaurant values when false.
     */
    private boolean isPreview = false;
    private boolean isShowItemInSameTime = true;
    private int pageNum = 1;
    /**
     * LanguageType code behind getELanguageType. buildFromPrintInfoBase rewrites it only for
     * Bluetooth printers on template 1.
     */
    private int languageType = 1;
    private boolean resNameStyle = true;
    private boolean resAddressStyle = true;
    private boolean hasOrderDate = true;
    private boolean hasService = true;
    private boolean hasCusInfo = true;
    private boolean orderFooterStyle = true;
    private boolean payFooterStyle = true;
    private boolean onPrint = false;
    /**
     * Logo width defaults to 100; mLogoHeight has no initializer and so starts at 0.
     */
    private int mLogoWidth = 100;
    private int mLogoHeight;
    private boolean mIsCustomLogoEnable = false;
    private boolean mIsDisplayBranchNameEnable = true;
    /**
     * LogoLocation code that getLogoLocation turns into an enum on each call.
     */
    private int mLogoLocationInt = 0;
    private boolean mIsDisplayFoodIndex = true;
    private boolean mIsPrintInOneTicket = true;
    private boolean mIsPrintOnceItem = false;
    private boolean mIsPrintOnceItemTimes;
    private boolean mIsChoseOnceItem = false;
    private boolean mIsDisplayServiceOneTicket = true;
    private boolean mIsDisplayOrderDateOneTicket = true;
    private boolean mIsDisplayGuessQuantityOneTicket = true;
    private boolean mIsDisplayKitchenBarOneTicket = false;
    private boolean isDisplaySenderOneTicket = false;
    private boolean mIsPrintSplitItemsOnceItem = false;
    private boolean mIsDisplayServiceOnceItem = true;
    private boolean mIsDisplayOrderDateOnceItem = true;
    private boolean mIsDisplayGuessQuantityOnceItem = true;
    private boolean mIsDisplayKitchenBarOnceItem = false;
    private boolean isDisplaySenderOnceItem = false;
    private boolean isBoldHeaderOneTicket = false;
    private boolean isBoldContentOneTicket = false;
    private boolean isBoldHeaderOnceItem = false;
    private boolean isBoldContentOnceItem = false;
    private int sizeTypeHeaderOneTicket = 1;
    private int sizeTypeContentOneTicket = 1;
    private int sizeTypeHeaderOnceItem = 1;
    private int sizeTypeContentOnceItem = 1;
    /**
     * DisplayItemType code that getEDisplayItemType turns into an enum on each call.
     */
    private int mDisplayItemType = 1;
    private boolean hasPayFooter = true;
    private boolean isShowZeroPrice = true;
    private boolean isDisplayGuessQuantity = false;
    private boolean isShowQRBankAccount;
    private boolean isShowImageFooter;
    private boolean isDisplayBillNote;
    private BankBeneficialAccount beneficialAccount;
    private boolean isShowAdditionZeroPrice;
    private boolean isDisplayPositionDrinkOnceItem;
    /**
     * The transient enums from here down are only caches: the getters rebuild them from the int
     * codes. The two PrintTemplate fields are written by their setters but never read by their
     * getters.
     */
    private transient LanguageType ELanguageType;
    private transient DisplayItemType EDisplayItemType;
    private transient PrintTemplate printTemplateTypeOnOneTicket;
    private transient PrintTemplate printTemplateTypeOnSeparateTicket;
    private transient LogoLocation ELogoLocation;
    private boolean isSharpenQrCode;
    private boolean isUseOrderWaitingNoToServe;
    private boolean hasReceiveInfoDeliveryCam = true;
    private boolean hasNoTax;

    /**
     * Sets the inherited codes pageType, printType and printTemplate to 1 and the port to 9100
     * before any caller changes them.
     */
    public PrintInfo() {
        pageType = 1;
        printType = 1;
        printTemplate = 1;
        port = 9100;
        // Only the Vietnam national setting turns the order partner code on; other nations keep
        // the value inherited from PrintInfoBase.
        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            isShowOrderPartnerCode = true;
        }
        beneficialAccount = null;
    }

    /**
     * Copies the connection fields one by one, then derives the output type from the connection
     * type and template. The template must be copied before the switch, because getEPrintTemplate
     * reads the printTemplate field. That read goes straight to the field, so the Cambodia invoice
     * override in getPrintTemplate plays no part here.
     */
    public static PrintInfo buildFromPrintInfoBase(PrintInfoBase printInfoBase) {
        PrintInfo printInfo = new PrintInfo();
        printInfo.setPrinterName(printInfoBase.getPrinterName());
        printInfo.setIpMac(printInfoBase.getIpMac());
        printInfo.setModelName(printInfoBase.getModelName());
        printInfo.setSelected(printInfoBase.isSelected());
        printInfo.setPort(printInfoBase.getPort());
        printInfo.setConnectType(printInfoBase.getConnectType());
        printInfo.setPageType(printInfoBase.getPageType());
        printInfo.setPrintTemplate(printInfoBase.getPrintTemplate());
        printInfo.setPrintType(printInfoBase.getPrintType());
        // This copied output type is only a starting value: the switch below and the alwaysBitmap
        // check may replace it.
        printInfo.setEPrintType(printInfoBase.getEPrintType());
        // Example: Bluetooth with template 1 gives PRINT_DEFAULT and NO_DIACRITIC; Bluetooth with
        // template 2 gives PRINT_BITMAP with languageType left at 1. A connect type not listed
        // here keeps the copied output type.
        switch (printInfo.getEConnectType()){
            case BLUETOOTH:
                if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                    printInfo.setEPrintType(PrintOutputType.PRINT_DEFAULT);
                    printInfo.setELanguageType(LanguageType.NO_DIACRITIC);
                } else {
                    printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                }
                break;
            case WIFI:
            case SUNMI:
                // WiFi and SUNMI follow the Bluetooth rule for the output type but leave the
                // language type alone.
                if (printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_1) {
                    printInfo.setEPrintType(PrintOutputType.PRINT_DEFAULT);
                } else {
                    printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                }
                break;
            case ANYPOS:
                //Anypos luôn luôn print bằng bitmap
                printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
                // On Cambodia the copied template is kept as it is, even though output is still
                // bitmap.
                if (!PrintFormatUtils.isCambodiaNational()) {
                    //Nếu không phải Cambodia thì mặc định là mẫu 2
                    printInfo.setEPrintTemplate(PrintTemplate.PRINT_TEMPLATE_2);
                }
                break;
        }
        // Runs after the switch so it always wins. A WiFi printer on template 1 would be set to
        // PRINT_DEFAULT above, but ends as PRINT_BITMAP when this flag is set.
        if (printInfoBase.isAlwaysBitmap()) {
            printInfo.setEPrintType(PrintOutputType.PRINT_BITMAP);
        }
        printInfo.setRatioPercent(printInfoBase.getRatioPercent());
        printInfo.setPrintQROrderDelivery5Food(printInfoBase.isPrintQROrderDelivery5Food());
        // Germany gets LANGUAGE_BY_NATIONAL and every other nation LANGUAGE_BY_DEVICE; only the
        // transient enum is set here, not the printDisplayLanguageType code.
        printInfo.setEPrintDisplayLanguageType(PermissionManager.getNationalType() == NationalLanguage2.GERMANY ? DisplayLanguageType.LANGUAGE_BY_NATIONAL : DisplayLanguageType.LANGUAGE_BY_DEVICE);
        printInfo.setShowOrderPartnerCode(printInfoBase.isShowOrderPartnerCode());
        printInfo.setShowDeliveryPartnerName(printInfoBase.isShowDeliveryPartnerName());
        return printInfo;
    }

    public DisplayItemType getEDisplayItemType() {
        // Rebuilt from mDisplayItemType on every call, so a value set through
        // setDisplayItemType(int) shows up here at once.
        EDisplayItemType = DisplayItemType.getDisplayItemType(mDisplayItemType);
        return EDisplayItemType;
    }

    public LanguageType getELanguageType() {
        ELanguageType = LanguageType.getLanguageType(languageType);
        return ELanguageType;
    }

    @Override
    public PrintTemplate getEPrintTemplate() {
        // Reads the printTemplate field, not getPrintTemplate(). With Cambodia invoices on, this
        // enum can therefore differ from the code getPrintTemplate returns.
        EPrintTemplate = PrintTemplate.getPrintTemplate(printTemplate);
        return EPrintTemplate;
    }

    @Override
    public PrintOutputType getEPrintType() {
        // Derived from the printType code, so setPrintType(int) and setEPrintType stay consistent
        // through this getter.
        EPrintType = PrintOutputType.getPrintType(printType);
        return EPrintType;
    }

    public LogoLocation getLogoLocation() {
        // The result depends on the stored code; what LogoLocation.getType returns for a code it
        // does not know is up to that enum.
        ELogoLocation = LogoLocation.getType(mLogoLocationInt);
        return ELogoLocation;
    }

    @Override
    public int getPrintTemplate() {
        // Cambodia invoices force template 1 without changing the stored code. The saved choice
        // comes back once that setting is off.
        if (PermissionManager.getInstance().isCambodiaInvoiceEnabled()) {
            return PrintTemplate.PRINT_TEMPLATE_1.getValue();
        }
        return printTemplate;
    }

    public PrintTemplate getPrintTemplateTypeOnOneTicket() {
        // Built from typeOnOneticker, not from the cached printTemplateTypeOnOneTicket field.
        return PrintTemplate.getPrintTemplate(typeOnOneticker);
    }

    public PrintTemplate getPrintTemplateTypeOnSeparateTicket() {
        return PrintTemplate.getPrintTemplate(typeOnSeparateTicket);
    }

    public String getResAddress() {
        // Outside preview the stored resAddress is ignored, so setResAddress has a visible effect
        // only while isPreview is true.
        if (!isPreview) {
            return MISACommon.getRestaurantAddress();
        }
        return resAddress;
    }

    public String getResName() {
        // Same rule as getResAddress. For example, setResName("X") with isPreview false still
        // returns the app-wide restaurant name.
        if (!isPreview) {
            return MISACommon.getRestaurantName();
        }
        return resName;
    }

    public void setEDisplayItemType(DisplayItemType EDisplayItemType) {
        // The enum and its code are set together. A null argument throws NullPointerException at
        // getValue after the enum field has already been cleared; the other enum setters below
        // behave the same way.
        this.EDisplayItemType = EDisplayItemType;
        mDisplayItemType = EDisplayItemType.getValue();
    }

    public void setELanguageType(LanguageType eLanguageType) {
        ELanguageType = eLanguageType;
        languageType = eLanguageType.getValue();
    }

    @Override
    public void setEPrintTemplate(PrintTemplate ePrintTemplate) {
        // The stored code changes, but while Cambodia invoices are on, getPrintTemplate still
        // reports template 1.
        EPrintTemplate = ePrintTemplate;
        printTemplate = ePrintTemplate.getValue();
    }

    @Override
    public void setEPrintType(PrintOutputType ePrintType) {
        EPrintType = ePrintType;
        printType = ePrintType.getValue();
    }

    public void setLogoLocation(LogoLocation type) {
        ELogoLocation = type;
        mLogoLocationInt = type.getValue();
    }

    public void setPrintTemplateTypeOnOneTicket(PrintTemplate printTemplateTypeOnOneTicket) {
        this.printTemplateTypeOnOneTicket = printTemplateTypeOnOneTicket;
        typeOnOneticker = printTemplateTypeOnOneTicket.getValue();
    }

    public void setPrintTemplateTypeOnSeparateTicket(PrintTemplate printTemplateTypeOnSeparateTicket) {
        this.printTemplateTypeOnSeparateTicket = printTemplateTypeOnSeparateTicket;
        typeOnSeparateTicket = printTemplateTypeOnSeparateTicket.getValue();
    }

    @Override
    public String toString() {
        // Lists only connection fields, so two PrintInfo objects with different layout settings
        // can print the same text.
        return "PrinterName : " + printerName + " - IpMac : " + ipMac + " - Port : " + port + " - ConnectType : " + connectType + " - PageType : " + pageType;
    }

    /**
     * gán dữ liệu mặc định vào
     */
    public void updateRestaurantInfoDefault() {
        // Reads the cached branch list as JSON. A missing cache entry leaves listBranch null, and
        // the method then changes nothing. Defaults are applied only when resName is still empty:
        // the first branch supplies the name and the option values supply the address, so values a
        // user already set are kept.
        String value = CukcukCache.getInstance().getString("Cache_ListBranch");
        Type typeOfList = new TypeToken<List<Branch>>() {
        }.getType();
        List<Branch> listBranch = null;
        if (value != null) {
            listBranch = GsonHelper.getInstance().fromJson(value, typeOfList);
        }
        /**
         * lấy ra thông tin chi nhánh lưu trong cache
         */
        if (listBranch != null && !listBranch.isEmpty() && TextUtils.isEmpty(resName)) {
            //set restaurant info default
            Branch selectedBranch = listBranch.get(0);
            // Name and address are each copied only when the source is non-empty. A branch with no
            // name leaves resName empty but can still fill resAddress.
            if (selectedBranch != null) {
                if (!TextUtils.isEmpty(selectedBranch.getBranchName())) {
                    this.resName = selectedBranch.getBranchName();
                }
                String resAddressInfo;
                // Address and phone go on two lines only when both exist. Otherwise any null part
                // becomes "" and the parts are joined, so address "A" with no phone gives "A".
                if (!TextUtils.isEmpty(MISACommon.dbOptionValues.getRestaurantAddress())
                        && !TextUtils.isEmpty(MISACommon.dbOptionValues.getRestaurantTel())) {
                    resAddressInfo = MISACommon.dbOptionValues.getRestaurantAddress() + "\n" + MISACommon.dbOptionValues.getRestaurantTel();
                } else {
                    resAddressInfo = StringUtils.defaultString(MISACommon.dbOptionValues.getRestaurantAddress())
                            + StringUtils.defaultString(MISACommon.dbOptionValues.getRestaurantTel());
                }
                // With both address and phone empty the joined string is "", and the stored
                // resAddress is left as it was.
                if (!TextUtils.isEmpty(resAddressInfo)) {
                    this.resAddress = resAddressInfo;
                }
            }
        }
    }

    public BankBeneficialAccount getBeneficialAccount() {
        return beneficialAccount;
    }

    public int getDisplayItemType() {
        return mDisplayItemType;
    }

    /**
     * Returns the transient field as it stands; unlike the other E-getters it is not rebuilt from
     * an int code.
     */
    public DisplayLanguageType getEPrintDisplayLanguageType() {
        return EPrintDisplayLanguageType;
    }

    public int getLanguageType() {
        return languageType;
    }

    public int getLogoHeight() {
        return mLogoHeight;
    }

    public int getLogoLocationInt() {
        return mLogoLocationInt;
    }

    public int getLogoWidth() {
        return mLogoWidth;
    }

    public String getOrderFooter() {
        return orderFooter;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getPayFooter() {
        return payFooter;
    }

    /**
     * Returns the raw code, which is independent of getEPrintDisplayLanguageType.
     */
    public int getPrintDisplayLanguageType() {
        return printDisplayLanguageType;
    }

    @Override
    public int getPrintType() {
        // Raw code. After setEPrintType it matches that enum's getValue.
        return printType;
    }

    public int getSizeTypeContentOnceItem() {
        return sizeTypeContentOnceItem;
    }

    public int getSizeTypeContentOneTicket() {
        return sizeTypeContentOneTicket;
    }

    public int getSizeTypeHeaderOnceItem() {
        return sizeTypeHeaderOnceItem;
    }

    public int getSizeTypeHeaderOneTicket() {
        return sizeTypeHeaderOneTicket;
    }

    public int getTypeOnOneticker() {
        return typeOnOneticker;
    }

    public int getTypeOnSeparateTicket() {
        return typeOnSeparateTicket;
    }

    public boolean hasCusInfo() {
        return hasCusInfo;
    }

    public boolean hasNoTax() {
        return hasNoTax;
    }

    public boolean hasOrderDate() {
        return hasOrderDate;
    }

    public boolean hasPayFooter() {
        return hasPayFooter;
    }

    public boolean hasReceiveInfoDeliveryCam() {
        return hasReceiveInfoDeliveryCam;
    }

    public boolean hasService() {
        return hasService;
    }

    public boolean isBoldContentOnceItem() {
        return isBoldContentOnceItem;
    }

    public boolean isBoldContentOneTicket() {
        return isBoldContentOneTicket;
    }

    public boolean isBoldHeaderOnceItem() {
        return isBoldHeaderOnceItem;
    }

    public boolean isBoldHeaderOneTicket() {
        return isBoldHeaderOneTicket;
    }

    public boolean isCustomLogoEnable() {
        return mIsCustomLogoEnable;
    }

    public boolean isDisplayBillNote() {
        return isDisplayBillNote;
    }

    public boolean isDisplayBranchNameEnable() {
        return mIsDisplayBranchNameEnable;
    }

    public boolean isDisplayFoodIndex() {
        return mIsDisplayFoodIndex;
    }

    public boolean isDisplayGuessQuantity() {
        return isDisplayGuessQuantity;
    }

    public boolean isDisplayPositionDrinkOnceItem() {
        return isDisplayPositionDrinkOnceItem;
    }

    public boolean isDisplaySenderOnceItem() {
        return isDisplaySenderOnceItem;
    }

    public boolean isDisplaySenderOneTicket() {
        return isDisplaySenderOneTicket;
    }

    /**
     * Reads the same hasOrderDate field as hasOrderDate().
     */
    public boolean isHasOrderDate() {
        return hasOrderDate;
    }

    public boolean isIsChoseOnceItem() {
        return mIsChoseOnceItem;
    }

    public boolean isIsDisplayGuessQuantityOnceItem() {
        return mIsDisplayGuessQuantityOnceItem;
    }

    public boolean isIsDisplayKitchenBarOnceItem() {
        return mIsDisplayKitchenBarOnceItem;
    }

    public boolean isIsPrintInOneTicket() {
        return mIsPrintInOneTicket;
    }

    public boolean isIsPrintOnceItem() {
        return mIsPrintOnceItem;
    }

    public boolean isIsPrintOnceItemTimes() {
        return mIsPrintOnceItemTimes;
    }

    /**
     * Returns mIsPrintSplitItemsOnceItem; the shorter name covers the once-item flag only.
     */
    public boolean isIsPrintSplitItems() {
        return mIsPrintSplitItemsOnceItem;
    }

    public boolean isOnPrint() {
        return onPrint;
    }

    public boolean isOrderFooterStyle() {
        return orderFooterStyle;
    }

    public boolean isPayFooterStyle() {
        return payFooterStyle;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isResAddressStyle() {
        return resAddressStyle;
    }

    public boolean isResNameStyle() {
        return resNameStyle;
    }

    public boolean isSharpenQrCode() {
        return isSharpenQrCode;
    }

    public boolean isShowAdditionZeroPrice() {
        return isShowAdditionZeroPrice;
    }

    public boolean isShowImageFooter() {
        return isShowImageFooter;
    }

    public boolean isShowItemInSameTime() {
        return isShowItemInSameTime;
    }

    public boolean isShowQRBankAccount() {
        return isShowQRBankAccount;
    }

    public boolean isShowZeroPrice() {
        return isShowZeroPrice;
    }

    public boolean isUseOrderWaitingNoToServe() {
        return isUseOrderWaitingNoToServe;
    }

    /**
     * The ism-prefixed accessors from here on read the per-ticket display flags. OneTicket flags
     * apply to a single combined ticket and OnceItem flags to per-item tickets.
     */
    public boolean ismIsDisplayGuessQuantityOneTicket() {
        return mIsDisplayGuessQuantityOneTicket;
    }

    public boolean ismIsDisplayKitchenBarOneTicket() {
        return mIsDisplayKitchenBarOneTicket;
    }

    public boolean ismIsDisplayOrderDateOnceItem() {
        return mIsDisplayOrderDateOnceItem;
    }

    public boolean ismIsDisplayOrderDateOneTicket() {
        return mIsDisplayOrderDateOneTicket;
    }

    public boolean ismIsDisplayServiceOnceItem() {
        return mIsDisplayServiceOnceItem;
    }

    public boolean ismIsDisplayServiceOneTicket() {
        return mIsDisplayServiceOneTicket;
    }

    public void setBeneficialAccount(BankBeneficialAccount beneficialAccount) {
        this.beneficialAccount = beneficialAccount;
    }

    public void setBoldContentOnceItem(boolean boldContentOnceItem) {
        isBoldContentOnceItem = boldContentOnceItem;
    }

    public void setBoldContentOneTicket(boolean boldContentOneTicket) {
        isBoldContentOneTicket = boldContentOneTicket;
    }

    public void setBoldHeaderOnceItem(boolean boldHeaderOnceItem) {
        isBoldHeaderOnceItem = boldHeaderOnceItem;
    }

    public void setBoldHeaderOneTicket(boolean boldHeaderOneTicket) {
        isBoldHeaderOneTicket = boldHeaderOneTicket;
    }

    public void setCustomLogoEnable(boolean customLogoEnable) {
        mIsCustomLogoEnable = customLogoEnable;
    }

    public void setDisplayBillNote(boolean displayBillNote) {
        isDisplayBillNote = displayBillNote;
    }

    public void setDisplayBranchNameEnable(boolean displayBranchNameEnable) {
        mIsDisplayBranchNameEnable = displayBranchNameEnable;
    }

    public void setDisplayFoodIndex(boolean displayFoodIndex) {
        mIsDisplayFoodIndex = displayFoodIndex;
    }

    public void setDisplayGuessQuantity(boolean displayGuessQuantity) {
        isDisplayGuessQuantity = displayGuessQuantity;
    }

    /**
     * Writes only the code; the cached enum is refreshed the next time getEDisplayItemType is
     * called.
     */
    public void setDisplayItemType(int displayItemType) {
        mDisplayItemType = displayItemType;
    }

    public void setDisplayPositionDrinkOnceItem(boolean displayPositionDrinkOnceItem) {
        isDisplayPositionDrinkOnceItem = displayPositionDrinkOnceItem;
    }

    public void setDisplaySenderOnceItem(boolean displaySenderOnceItem) {
        isDisplaySenderOnceItem = displaySenderOnceItem;
    }

    public void setDisplaySenderOneTicket(boolean displaySenderOneTicket) {
        isDisplaySenderOneTicket = displaySenderOneTicket;
    }

    public void setEPrintDisplayLanguageType(DisplayLanguageType ePrintDisplayLanguageType) {
        // Does not update printDisplayLanguageType, so getPrintDisplayLanguageType keeps its old
        // code.
        EPrintDisplayLanguageType = ePrintDisplayLanguageType;
    }

    public void setHasCusInfo(boolean hasCusInfo) {
        this.hasCusInfo = hasCusInfo;
    }

    public void setHasNoTax(boolean hasNoTax) {
        this.hasNoTax = hasNoTax;
    }

    public void setHasOrderDate(boolean hasOrderDate) {
        this.hasOrderDate = hasOrderDate;
    }

    public void setHasPayFooter(boolean hasPayFooter) {
        this.hasPayFooter = hasPayFooter;
    }

    public void setHasReceiveInfoDeliveryCam(boolean hasReceiveInfoDeliveryCam) {
        this.hasReceiveInfoDeliveryCam = hasReceiveInfoDeliveryCam;
    }

    public void setHasService(boolean hasService) {
        this.hasService = hasService;
    }

    public void setIsChoseOnceItem(boolean chooseOnceItem) {
        mIsChoseOnceItem = chooseOnceItem;
    }

    public void setIsDisplayGuessQuantityOnceItem(boolean isDisplayGuessQuantityOnceItem) {
        this.mIsDisplayGuessQuantityOnceItem = isDisplayGuessQuantityOnceItem;
    }

    public void setIsDisplayKitchenBarOnceItem(boolean isDisplayKitchenBarOnceItem) {
        this.mIsDisplayKitchenBarOnceItem = isDisplayKitchenBarOnceItem;
    }

    public void setIsPrintInOneTicket(boolean printInOneTicket) {
        mIsPrintInOneTicket = printInOneTicket;
    }

    public void setIsPrintOnceItem(boolean printOnceItem) {
        mIsPrintOnceItem = printOnceItem;
    }

    public void setIsPrintOnceItemTimes(boolean printOnceItemTimes) {
        mIsPrintOnceItemTimes = printOnceItemTimes;
    }

    public void setIsPrintSplitItems(boolean printSplitItems) {
        mIsPrintSplitItemsOnceItem = printSplitItems;
    }

    /**
     * Code only; getELanguageType derives the enum from it on the next call.
     */
    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public void setLogoHeight(int logoHeight) {
        mLogoHeight = logoHeight;
    }

    /**
     * Code only; getLogoLocation rebuilds the enum from it on the next call.
     */
    public void setLogoLocationInt(int logoLocationInt) {
        mLogoLocationInt = logoLocationInt;
    }

    public void setLogoWidth(int logoWidth) {
        mLogoWidth = logoWidth;
    }

    public void setOnPrint(boolean onPrint) {
        this.onPrint = onPrint;
    }

    public void setOrderFooter(String orderFooter) {
        this.orderFooter = orderFooter;
    }

    public void setOrderFooterStyle(boolean orderFooterStyle) {
        this.orderFooterStyle = orderFooterStyle;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPayFooter(String payFooter) {
        this.payFooter = payFooter;
    }

    public void setPayFooterStyle(boolean payFooterStyle) {
        this.payFooterStyle = payFooterStyle;
    }

    public void setPreview(boolean preview) {
        // Switches getResName and getResAddress between the stored values and the app-wide ones.
        isPreview = preview;
    }

    public void setPrintDisplayLanguageType(int printDisplayLanguageType) {
        this.printDisplayLanguageType = printDisplayLanguageType;
    }

    @Override
    public void setPrintTemplate(int printTemplate) {
        // Writes the raw code; EPrintTemplate is refreshed only when getEPrintTemplate is next
        // called.
        this.printTemplate = printTemplate;
    }

    @Override
    public void setPrintType(int printType) {
        // Raw code; getEPrintType derives the enum from it on its next call.
        this.printType = printType;
    }

    public void setResAddress(String resAddress) {
        this.resAddress = resAddress;
    }

    public void setResAddressStyle(boolean resAddressStyle) {
        this.resAddressStyle = resAddressStyle;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResNameStyle(boolean resNameStyle) {
        this.resNameStyle = resNameStyle;
    }

    public void setSharpenQrCode(boolean sharpenQrCode) {
        isSharpenQrCode = sharpenQrCode;
    }

    public void setShowAdditionZeroPrice(boolean showAdditionZeroPrice) {
        isShowAdditionZeroPrice = showAdditionZeroPrice;
    }

    public void setShowImageFooter(boolean showImageFooter) {
        isShowImageFooter = showImageFooter;
    }

    public void setShowItemInSameTime(boolean showItemInSameTime) {
        isShowItemInSameTime = showItemInSameTime;
    }

    public void setShowQRBankAccount(boolean showQRBankAccount) {
        isShowQRBankAccount = showQRBankAccount;
    }

    public void setShowZeroPrice(boolean showZeroPrice) {
        isShowZeroPrice = showZeroPrice;
    }

    public void setSizeTypeContentOnceItem(int sizeTypeContentOnceItem) {
        this.sizeTypeContentOnceItem = sizeTypeContentOnceItem;
    }

    public void setSizeTypeContentOneTicket(int sizeTypeContentOneTicket) {
        this.sizeTypeContentOneTicket = sizeTypeContentOneTicket;
    }

    public void setSizeTypeHeaderOnceItem(int sizeTypeHeaderOnceItem) {
        this.sizeTypeHeaderOnceItem = sizeTypeHeaderOnceItem;
    }

    public void setSizeTypeHeaderOneTicket(int sizeTypeHeaderOneTicket) {
        this.sizeTypeHeaderOneTicket = sizeTypeHeaderOneTicket;
    }

    public void setTypeOnOneticker(int typeOnOneticker) {
        // The template getters read this code directly, so the cached printTemplateTypeOnOneTicket
        // field is left stale but unused; setTypeOnSeparateTicket behaves the same way.
        this.typeOnOneticker = typeOnOneticker;
    }

    public void setTypeOnSeparateTicket(int typeOnSeparateTicket) {
        this.typeOnSeparateTicket = typeOnSeparateTicket;
    }

    public void setUseOrderWaitingNoToServe(boolean useOrderWaitingNoToServe) {
        isUseOrderWaitingNoToServe = useOrderWaitingNoToServe;
    }

    public void setmIsDisplayGuessQuantityOneTicket(boolean mIsDisplayGuessQuantityOneTicket) {
        // The setm-prefixed setters from here on write the OneTicket and OnceItem display flags
        // read by the matching ism-prefixed getters.
        this.mIsDisplayGuessQuantityOneTicket = mIsDisplayGuessQuantityOneTicket;
    }

    public void setmIsDisplayKitchenBarOneTicket(boolean mIsDisplayKitchenBarOneTicket) {
        this.mIsDisplayKitchenBarOneTicket = mIsDisplayKitchenBarOneTicket;
    }

    public void setmIsDisplayOrderDateOnceItem(boolean mIsDisplayOrderDateOnceItem) {
        this.mIsDisplayOrderDateOnceItem = mIsDisplayOrderDateOnceItem;
    }

    public void setmIsDisplayOrderDateOneTicket(boolean mIsDisplayOrderDateOneTicket) {
        this.mIsDisplayOrderDateOneTicket = mIsDisplayOrderDateOneTicket;
    }

    public void setmIsDisplayServiceOnceItem(boolean mIsDisplayServiceOnceItem) {
        this.mIsDisplayServiceOnceItem = mIsDisplayServiceOnceItem;
    }

    public void setmIsDisplayServiceOneTicket(boolean mIsDisplayServiceOneTicket) {
        this.mIsDisplayServiceOneTicket = mIsDisplayServiceOneTicket;
    }
}
