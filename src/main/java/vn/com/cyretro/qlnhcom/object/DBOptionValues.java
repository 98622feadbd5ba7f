/*
 * Holds restaurant-wide option values in a mutable bean, filled through setters and read through
 * getters whose names drop any Is prefix. Most accessors only store or return a field, but some
 * turn stored strings into typed values: semicolon-separated cash denominations, a comma-separated
 * menu order, a numeric start time and a currency position. getEPositionCurrency and
 * getSettingSendOrderByArea fill their field on first use and reuse it afterwards, so later
 * changes to their sources go unseen until that field is set back to null. Parse failures are
 * logged through MISACommon.logException instead of thrown, keeping whatever was built before the
 * failure.
 */
package vn.com.cyretro.qlnhcom.object;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnhcom.enums.CurrencyPosition;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.DigitFormat;

/**
 * Fields are mostly PascalCase with a few camelCase ones, and the accessors drop a leading Is, so
 * IsConnectGrab is read by isConnectGrab and written by setConnectGrab, while
 * isApplyServiceFeeToDelivery is both a field and its getter. Fields without an initializer start
 * as false, 0 or null, and the boxed Integer and Double fields can stay null.
 */
public class DBOptionValues {
    private boolean AllowAdjustPrice;
    private boolean AllowCashierDiscountOrInviteDish;
    private boolean AllowCashierFindAllInvoice;
    private boolean AllowChangeServiceAmountEachOrder;
    private boolean AllowChangeVATEachOrder;
    private boolean AllowDiningList;
    private boolean AllowSaveAndPrintOrderMobile;
    private int AmountDecimalDigits;

    /**
     * số tiền phục vụ mặc định
     */
    private double AmountService;
    /**
     * Only consulted by isHasApplyManyVATRate when the national type is not Vietnam, where the
     * value "2" means several tax rates apply; null counts as not matching.
     */
    private String ApplyTaxType;
    /**
     * Only consulted by isHasApplyManyVATRate when PermissionManager reports Vietnam, where 1
     * means several VAT rates apply and any other number means one.
     */
    private int ApplyVATType;
    private boolean AutoDisplayNoOfPaxWhenSelectTable;

    /**
     * in bếp bar mỗi khi bấm tính tiền
     */
    private boolean AutoSendKichenWhenCalculateOrder;

    /**
     * cho in bếp bar khi tính tiền
     */
    private List<String> AutoSendKitchenBarWhenCheckout;
    private boolean CalcTaxBeforePromotion;
    private int CoefficientDecimalDigits;
    /**
     * Public, so it can be written directly as well as through setCompanyCode; District,
     * ProvinceOrCity and WardOrCommune below are public in the same way.
     */
    public String CompanyCode;
    private boolean ConfirmAdminDiscountOrInviteDish;
    private boolean ConfirmAdminWhenCancelOrder;
    private boolean ConfirmAdminWhenEditSAInvoice;
    private boolean ConfirmEditDeleteDeposit;
    private boolean ConfirmOnAppManager;
    private boolean ConfirmOnDevice;
    private boolean ConfirmWhenChangeCostByTime;
    private boolean ConfirmWhenChangeTaxFeeVoucher;
    private boolean ConfirmWhenCheckOrder;
    private boolean ConfirmWhenDecreaseQuanity;
    private boolean ConfirmWhenIncreaseQuantity;
    /**
     * May stay null; getCurrencyConverter then hands out a new empty list without storing it, so
     * items added to that list are not kept.
     */
    private List<CurrencyConverterModel> CurrencyConverter;
    private boolean DefaultMachinePublishEinvoice;

    /**
     * mệnh giá tiền mặt
     */
    private String Denomination;

    /**
     * mệnh giá tiền mặt cấu hình
     */
    private String DenominationHasConfig;
    /**
     * Rebuilt by setDenomination from the Denomination string, or replaced wholesale by
     * setDenominations, which leaves the string untouched, so the two can disagree; null until one
     * of them runs.
     */
    private List<Double> Denominations;
    private boolean DisplayMemberCardNo;
    private boolean DisplayOrderThreeDay;
    public String District;
    /**
     * Cache for getEPositionCurrency, derived from PositionCurrency the first time it is read
     * while null.
     */
    private CurrencyPosition EPositionCurrency;
    private boolean EnterShippingInformationWhenAddingOrder;

    /**
     * cấu hình tỉ giá khác
     */
    private double ExchangeAmount;
    private String ExchangeCurrency;
    private String FiveFoodRestaurantID;
    private String FormatDateOption;
    private String FormatTimeOption;
    private String GeneralDecimalSeparator;
    private String GeneralGroupSeparator;

    /**
     * có tính service không
     */
    private boolean HasCalcService;

    /**
     * in phiếu tạm tính
     */
    private boolean HasPrintSAInvoiceTemporary;
    private boolean HasWeightingBalanceStaff;
    private boolean InventoryItemUnitPriceIncludedVAT;
    private boolean IsAllowMutilServeDish;
    private boolean IsApplySalePolicyByArea;
    private boolean IsApplySalePolicyByTimeSlot;
    private boolean IsCalcServiceAmountNotPromotion;
    private boolean IsCalculatingMachinePublishing;
    private boolean IsChooseTimeToSend;
    private boolean IsConnectAHM;
    private boolean IsConnectGrab;
    private boolean IsForceGetOrderWhenConflict;
    private boolean IsFreeItemFromOrder;
    private boolean IsHasDelivery5Food;
    private boolean IsInventoryItemUnitPriceAfterTax;
    private boolean IsManageBySaleChannel;
    private boolean IsOrganizeByUser;
    private boolean IsPublish5Food;
    private boolean IsPublishCoupon;
    private boolean IsRestaurantChain;
    private boolean IsSearchVoucherCardByPhone;

    /**
     * có hiển thị sale invoice gần đây hay không
     */
    private boolean IsShowRecentSAInvoice;
    private boolean IsShowShortDenomination;
    private boolean IsTaxForServiceEachInventoryItem;

    // hoa don campuchia
    private boolean IsUseInvoiceCampuchia;
    private boolean IsUseMemberShip5Food;
    private boolean IsUseMemberShipLOMAS;
    private boolean IsUseQRIS;
    private boolean IsUseSelfBooking;
    private boolean IsUseWaitingNoTS;

    // sử dụng mã tự sinh từ MISA
    private boolean IsUsedAutoInventoryItemCodeByMISA;
    private boolean IsUsedPaymentTypeByCard;
    private boolean IsUsedPaymentTypeByCash;
    private boolean IsUsedPaymentTypeByDebit;
    private boolean IsUsedPaymentTypeByVoucher;
    private String LanguageCode;
    private String LastCloseBookDateTime;
    private String LoginMode;
    private String MainCurrency;
    private boolean MustCloseShiftRecord;
    private boolean NotAllowReprintOrder;
    private boolean NotShowRevenueForCasher;
    private boolean NotShowTotalAmountOrder;
    private int NumberNegativePattern;
    private List<String> OrderDetailMenuSetting;
    /**
     * Numeric text read by getEPositionCurrency with Integer.parseInt; changing it after the first
     * read does not refresh the cached EPositionCurrency.
     */
    private String PositionCurrency;
    private String PrintFooter;
    private String PrintHeadquarters;
    private boolean PrintKitchenBarCheckOrder;
    private String PrintRestaurantInfoVAT;

    /**
     * tên cửa hàng ở đầu hóa đơn
     */
    private String PrintRestaurantName;

    /**
     * mã số thuế in phía đầu hóa đơn
     */
    private String PrintTaxCode;

    /**
     * tiêu đề khác ở đầu của hóa đơn
     */
    private String PrintTitleOther;
    public String ProvinceOrCity;

    /**
     * số chữ số thập phân hiển thị cho số lượng
     */
    private int QuantityDecimalDigits;
    private boolean RequirePrintInvoice;
    private boolean RequiredNumberOfPeopleWhenCreateOrder;

    /**
     * địa chỉ của nhà hàng kinh doanh
     */
    private String RestaurantAddress;

    /**
     * tên đầy đủ của nhà hàng kinh doanh
     */
    private String RestaurantName;

    /**
     * số điện thoại của nhà hàng
     */
    private String RestaurantTel;

    /**
     * loại hình kinh doanh
     */
    private int RestaurantType;
    /**
     * Stored as a raw int; getRoundingAmountDigitsType converts it to DigitFormat on every call,
     * so the getter and setter have different types.
     */
    private int RoundingAmountDigitsType;

    /**
     * tỷ lệ phục vụ
     */
    private double ServiceRate;
    private String SortOrderMenuMobile;
    /**
     * Boxed so it can hold null, which setStartTimeAsInt stores for a null or empty input; callers
     * that unbox it into an int get a NullPointerException while it is null.
     */
    private Integer StartTimeAsInt;
    private String SymbolCurrency;
    private String TaxCode;
    /**
     * Boxed and left null until set, unlike the primitive double rates; unboxing a null value
     * throws NullPointerException, and the same holds for TaxForService below.
     */
    private Double TaxForDelivery;
    private Double TaxForService;
    private double TimeCustomer;
    private String TimeZoneCode;
    private String TimeZoneValue;

    /**
     * số chữ số phần thập phân của đơn giá
     */
    private int UnitPriceDecimalDigits;
    private boolean UseOrderOnline;
    private boolean UseSelfOrder;
    private boolean UsingContinuousSAInvoiceRefNo;
    private boolean VATForDelivery;
    private boolean VATForShip;
    private boolean VATForTakeAway;

    /**
     * thuế VAT mặc định
     */
    private double VATRate;
    /**
     * Boxed Double that stays null until set, as does VATRateService43 below, so callers must
     * check it before unboxing.
     */
    private Double VATRateDelivery43;
    private Double VATRateService43;
    private String VisibleOrderFunctionInOrderListSetting;
    public String WardOrCommune;
    private String ZoneID;

    /**
     * cấu hình cho phép tính VAT dịch vụ hay không
     */
    private boolean calTaxForService;
    private boolean confirmAdminWhenReprintBill;
    /**
     * Output of getDenominationHasConfigs, which replaces it with a freshly parsed list on each
     * call, so a list given to setDenominationHasConfigs lasts only until the next read.
     */
    private List<DenominationHasConfig> denominationHasConfigs;
    private InvoiceCampuchiaSettingInfo invoiceCampuchiaSettingInfo;
    private boolean isApplyServiceFeeToBringHome;
    private boolean isApplyServiceFeeToDelivery;
    public boolean isValidateDuplicateTableOnCUKCUKServer;
    private boolean optionAllowMergeTable;
    private boolean requiredSelectTableWhenOD;
    /**
     * Lazily loaded from SQLiteDBOptionBL by getSettingSendOrderByArea while null; a non-null
     * value from the setter is returned as is.
     */
    private SendOrderByArea settingSendOrderByArea;

    /**
     * hiển thị hình ảnh món ăn
     */
    private boolean DisplayImageMenu = true;

    /**
     * có tính VAT hay không
     */
    private boolean HasVATRate = false;

    /**
     * có cho phép tính VAT khi yêu cầu tính tiền không
     */
    private boolean HasVATRateWhenRequire = false;

    /**
     * có tính service hay không
     */
    private boolean HasServiceRate = false;
    private boolean HasAmountService = false;

    /**
     * có tính service tại thời điểm nhận yêu cầu thanh toán không
     */
    private boolean HasCalcServiceWhenRequire = false;
    /**
     * Starts true, as do IsSaveDataForChangeOrder and IsRequiredGuestConfirmWhenUsePoint5Food, so
     * these options are on until a setter turns them off.
     */
    private boolean HasOrderHistoryStorage = true;
    private boolean IsSaveDataForChangeOrder = true;
    private boolean IsSyncReprintHistory = false;
    /**
     * Defaults to 2 until setOrderHistoryDay replaces it.
     */
    private int OrderHistoryDay = 2;
    private boolean IsKeepOneTableAfterMerge = false;
    private boolean IsShowRePrintSAInvoice = false;

    /**
     * có hiển thị giờ in lại phiếu bán hàng không
     */
    private boolean IsShowTimeRePrintSAInvoice = false;

    /**
     * có hiển thị tên nhân viên in lại phiếu HD không
     */
    private boolean IsShowEmployeeRePrintSAInvoice = false;
    private boolean AllowRecongnizeCardInformation = false;
    private boolean IsAutoRoudingRemainAmount = false;

    /**
     * cho phép khách hàng confirm khi sử dụng điểm
     */
    private boolean IsRequiredGuestConfirmWhenUsePoint5Food = true;
    private boolean ConfirmAdminWhenCombineOrder = false;
    private boolean ConfirmAdminWhenSplitOrder = false;
    private boolean ConfirmAdminWhenDetachOrder = false;
    private boolean ConfirmAdminWhenChangeTable = false;

    /**
     * cấu hình tự sinh số chờ
     */
    private boolean AutoGenerateWaitingNo = false;
    private boolean TrackNumberCustomer = false;
    /**
     * Plain int with default 0, returned unchanged by getCustomInfoOrderList.
     */
    private int CustomInfoOrderList = 0;

    /**
     * Never returns null: a null field yields a new empty ArrayList on each call, while a stored
     * list is returned itself, so changes made to it show in later calls.
     */
    public List<CurrencyConverterModel> getCurrencyConverter() {
        return CurrencyConverter == null ? new ArrayList<>() : CurrencyConverter;
    }

    /**
     * Parses DenominationHasConfig into the denominations in use, ordered by their sort number and
     * capped at twelve. Each call rebuilds the list from the string, so the result always follows
     * the latest setDenominationHasConfig.
     */
    public List<DenominationHasConfig> getDenominationHasConfigs() {
        try {
            // Assigning a new list before parsing keeps the field non-null, so the size check at
            // the end works even when the string is empty or parsing throws.
            denominationHasConfigs = new ArrayList<>();
            // The name resolves to the String field, not the class of the same name, because Java
            // prefers a variable when a simple name could be either. A string with no semicolon,
            // such as a lone "50000,0,1", is not parsed and gives an empty list.
            if (!TextUtils.isEmpty(DenominationHasConfig) && DenominationHasConfig.contains(";")) {
                // mỗi phần tử có dạng: mệnh giá,cờ ẩn (0 = đang dùng),thứ tự
                String[] list = DenominationHasConfig.split(";");
                for (String item : list) {
                    // Pieces without a comma, such as "50000", are skipped rather than parsed.
                    if (TextUtils.isEmpty(item) || !item.contains(",")) {
                        continue;
                    }
                    // Only the first three fields are read, so "50000,0,2,x" is treated like
                    // "50000,0,2".
                    String[] split = item.split(",");
                    // Pieces with fewer than three fields, such as "50000,0", are dropped without
                    // an error.
                    if (split.length >= 3) {
                        DenominationHasConfig denominationHasConfig = new DenominationHasConfig();
                        // The value is parsed as a double and passed through MISACommon's amount
                        // formatting and parsing before being stored.
                        denominationHasConfig.setValue(MISACommon.parseNumber(MISACommon.formatAmountWithMinDigits(Double.parseDouble(split[0].trim()))));
                        // An entry counts as in use only when its flag is exactly 0 and its value
                        // comes out above zero, so "20000,1,1" is left out.
                        denominationHasConfig.setUsing(Integer.parseInt(split[1].trim()) == 0 && (denominationHasConfig.getValue() > 0));
                        // Integer.parseInt runs after trim; a non-integer sort like "1.5" throws
                        // and stops the whole parse.
                        denominationHasConfig.setSort(Integer.parseInt(split[2].trim()));
                        // Hidden entries are parsed but not kept, so they never take up one of the
                        // twelve slots.
                        if (denominationHasConfig.isUsing()) {
                            denominationHasConfigs.add(denominationHasConfig);
                        }
                    }

                }

                // Sorts ascending by sort number; Collections.sort is stable, so equal sort
                // numbers keep their order in the string. For
                // "50000,0,3;20000,1,1;10000,0,1;100000,0,2" the result is 10000, 100000, 50000,
                // with 20000 left out as hidden.
                Collections.sort(denominationHasConfigs, (o1, o2) -> o1.getSort() - o2.getSort());
            }
        } catch (Exception ex) {
            // A parse error leaves the entries added before it and skips the sort;
            // "50000,0,2;abc,0,1;10000,0,1" returns only the 50000 entry because the loop stops at
            // "abc".
            MISACommon.logException(ex);
        }

        // tối đa 12 mệnh giá
        if (denominationHasConfigs.size() > 12) {
            // subList returns a view over the first twelve elements of the field list rather than
            // a copy, so writes through it change that list.
            return denominationHasConfigs.subList(0, 12);
        } else {
            return denominationHasConfigs;
        }
    }

    /**
     * Maps PositionCurrency to a CurrencyPosition once and keeps the result; later calls return
     * the cached value without reparsing.
     */
    public CurrencyPosition getEPositionCurrency() {
        // Runs only while the cache is null; setEPositionCurrency(null) makes the next call derive
        // it again from PositionCurrency.
        if (EPositionCurrency == null) {
            // Zero is the number passed on when PositionCurrency is null or not an integer.
            int positionCurrency = 0;
            try {
                // Integer.parseInt does not trim, so "1" gives 1 while " 1" or null throws and
                // leaves 0.
                positionCurrency = Integer.parseInt(this.PositionCurrency);
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
            // The mapping itself belongs to CurrencyPosition.getPositionCurrency; whatever it
            // returns for the number is what gets cached.
            EPositionCurrency = CurrencyPosition.getPositionCurrency(positionCurrency);
        }
        return EPositionCurrency;
    }

    /**
     * Converts on each call with no caching, so a new value from setRoundingAmountDigitsType is
     * seen at once.
     */
    public DigitFormat getRoundingAmountDigitsType() {
        return DigitFormat.fromValue(RoundingAmountDigitsType);
    }

    /**
     * Reads the area setting through the SQLiteDBOptionBL singleton on first use and keeps it for
     * later calls.
     */
    public SendOrderByArea getSettingSendOrderByArea() {
        // If the load threw or produced null, the field stays null and the next call queries
        // again; the method then returns null.
        if (settingSendOrderByArea == null) {
            try {
                settingSendOrderByArea = SQLiteDBOptionBL.getInstance().getSendOrderByArea();
            } catch (Exception ex) {
                MISACommon.logException(ex);
            }
        }
        return settingSendOrderByArea;
    }

    /**
     * Builds a new list on each call, so callers may change it freely without touching
     * SortOrderMenuMobile.
     */
    public List<String> getSortOrderMenuMobileList() {
        List<String> sortOrderMenuMobileList = new ArrayList<>();
        // Reads through the getter, which returns the same field.
        String sortOrder = this.getSortOrderMenuMobile();
        // A value that MISACommon.isNullOrEmpty reports as empty gives an empty list rather than
        // null.
        if (!MISACommon.isNullOrEmpty(sortOrder)) {
            // Pieces are not trimmed and empty middle pieces are kept: "1,,2, 3" gives "1", "",
            // "2", " 3", while trailing empty pieces are dropped by String.split.
            String[] arrSortOrderPosition = sortOrder.split(",");
            if (arrSortOrderPosition.length > 0) {
                for (int i = 0; i < arrSortOrderPosition.length; i++) {

                    // Adds pieces in string order, so each list index matches the position in
                    // SortOrderMenuMobile.
                    sortOrderMenuMobileList.add(arrSortOrderPosition[i]);

                }
            }
        }
        return sortOrderMenuMobileList;
    }

    /**
     * có áp dụng nhiều mức thuế VAT hay không
     */
    public boolean isHasApplyManyVATRate() {
        // Each branch below overwrites this, so false is only a starting value.
        boolean rs = false;
        // Vietnam reads the integer ApplyVATType; every other national type reads the string
        // ApplyTaxType, so only one of the two settings matters for a given country.
        if (PermissionManager.getNationalType() == NationalLanguage2.VIETNAM) {
            // Example: ApplyVATType 1 returns true, while 0 or 2 return false.
            rs = ApplyVATType == 1 ? true : false;
        } else {
            // The null check runs first, so a null ApplyTaxType returns false without throwing;
            // "2" returns true and "1" or " 2" return false.
            rs = ApplyTaxType != null && ApplyTaxType.equalsIgnoreCase("2") ? true : false;
        }
        return rs;
    }

    /**
     * Stores the raw semicolon-separated string and rebuilds Denominations from it in the same
     * call.
     */
    public void setDenomination(String denomination) {
        try {
            // Assigned before parsing, so getDenomination returns the input even when parsing
            // later fails.
            Denomination = denomination;
            // A new list replaces the old one on each call; a null or empty input leaves it empty,
            // not null.
            Denominations = new ArrayList<>();
            if (!MISACommon.isNullOrEmpty(denomination)) {
                // Example: "500000;200000;100000" gives 500000.0, 200000.0 and 100000.0 in that
                // order; duplicates are kept and nothing is sorted.
                String[] listDenomination = denomination.split(";");
                for (String item : listDenomination) {
                    // Empty pieces, such as the one in "500000;;200000", are skipped.
                    if (!MISACommon.isNullOrEmpty(item)) {
                        // A piece that is not a number throws, and the catch keeps only the values
                        // parsed before it.
                        Denominations.add(Double.parseDouble(item.trim()));
                    }
                }
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
    }

    /**
     * Takes text but stores a boxed Integer, so this setter's type differs from getStartTimeAsInt.
     */
    public void setStartTimeAsInt(String startTimeAsInt) {
        try {
            // Example: "830" stores 830, null or empty stores null, and "8:30" or " 830" throw
            // because Integer.parseInt accepts only an optional sign and digits.
            StartTimeAsInt = MISACommon.isNullOrEmpty(startTimeAsInt) ? null : Integer.valueOf(Integer.parseInt(startTimeAsInt));
        } catch (Exception ex) {
            // On a parse error the field keeps its previous value rather than becoming null.
            MISACommon.logException(ex);
        }
    }

    public int getAmountDecimalDigits() {
        return AmountDecimalDigits;
    }

    public double getAmountService() {
        return AmountService;
    }

    public String getApplyTaxType() {
        return ApplyTaxType;
    }

    public int getApplyVATType() {
        return ApplyVATType;
    }

    /**
     * Returns the stored list, or null when it was never set; no empty list is substituted, unlike
     * getCurrencyConverter.
     */
    public List<String> getAutoSendKitchenBarWhenCheckout() {
        return AutoSendKitchenBarWhenCheckout;
    }

    public int getCoefficientDecimalDigits() {
        return CoefficientDecimalDigits;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public int getCustomInfoOrderList() {
        return CustomInfoOrderList;
    }

    public String getDenomination() {
        return Denomination;
    }

    public String getDenominationHasConfig() {
        return DenominationHasConfig;
    }

    /**
     * Null until setDenomination or setDenominations has run.
     */
    public List<Double> getDenominations() {
        return Denominations;
    }

    public String getDistrict() {
        return District;
    }

    public double getExchangeAmount() {
        return ExchangeAmount;
    }

    public String getExchangeCurrency() {
        return ExchangeCurrency;
    }

    public String getFiveFoodRestaurantID() {
        return FiveFoodRestaurantID;
    }

    public String getFormatDateOption() {
        return FormatDateOption;
    }

    public String getFormatTimeOption() {
        return FormatTimeOption;
    }

    public String getGeneralDecimalSeparator() {
        return GeneralDecimalSeparator;
    }

    public String getGeneralGroupSeparator() {
        return GeneralGroupSeparator;
    }

    public InvoiceCampuchiaSettingInfo getInvoiceCampuchiaSettingInfo() {
        return invoiceCampuchiaSettingInfo;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public String getLastCloseBookDateTime() {
        return LastCloseBookDateTime;
    }

    public String getLoginMode() {
        return LoginMode;
    }

    public String getMainCurrency() {
        return MainCurrency;
    }

    public int getNumberNegativePattern() {
        return NumberNegativePattern;
    }

    /**
     * May be null when never set; the list is returned itself, not copied.
     */
    public List<String> getOrderDetailMenuSetting() {
        return OrderDetailMenuSetting;
    }

    /**
     * Returns 2 unless setOrderHistoryDay has changed it.
     */
    public int getOrderHistoryDay() {
        return OrderHistoryDay;
    }

    /**
     * Raw text as stored; the typed form comes from getEPositionCurrency.
     */
    public String getPositionCurrency() {
        return PositionCurrency;
    }

    public String getPrintFooter() {
        return PrintFooter;
    }

    public String getPrintHeadquarters() {
        return PrintHeadquarters;
    }

    public String getPrintRestaurantInfoVAT() {
        return PrintRestaurantInfoVAT;
    }

    public String getPrintRestaurantName() {
        return PrintRestaurantName;
    }

    public String getPrintTaxCode() {
        return PrintTaxCode;
    }

    public String getPrintTitleOther() {
        return PrintTitleOther;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public int getQuantityDecimalDigits() {
        return QuantityDecimalDigits;
    }

    public String getRestaurantAddress() {
        return RestaurantAddress;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    public String getRestaurantTel() {
        return RestaurantTel;
    }

    public int getRestaurantType() {
        return RestaurantType;
    }

    public double getServiceRate() {
        return ServiceRate;
    }

    public String getSortOrderMenuMobile() {
        return SortOrderMenuMobile;
    }

    /**
     * Null before any successful setStartTimeAsInt call, or after one with null or empty input.
     */
    public Integer getStartTimeAsInt() {
        return StartTimeAsInt;
    }

    public String getSymbolCurrency() {
        return SymbolCurrency;
    }

    public String getTaxCode() {
        return TaxCode;
    }

    /**
     * Boxed and possibly null; assigning it to a double without a check throws
     * NullPointerException.
     */
    public Double getTaxForDelivery() {
        return TaxForDelivery;
    }

    public Double getTaxForService() {
        return TaxForService;
    }

    public double getTimeCustomer() {
        return TimeCustomer;
    }

    public String getTimeZoneCode() {
        return TimeZoneCode;
    }

    public String getTimeZoneValue() {
        return TimeZoneValue;
    }

    public int getUnitPriceDecimalDigits() {
        return UnitPriceDecimalDigits;
    }

    public double getVATRate() {
        return VATRate;
    }

    /**
     * Boxed and possibly null, the same as getVATRateService43 below.
     */
    public Double getVATRateDelivery43() {
        return VATRateDelivery43;
    }

    public Double getVATRateService43() {
        return VATRateService43;
    }

    public String getVisibleOrderFunctionInOrderListSetting() {
        return VisibleOrderFunctionInOrderListSetting;
    }

    public String getWardOrCommune() {
        return WardOrCommune;
    }

    public String getZoneID() {
        return ZoneID;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public boolean isAllowCashierDiscountOrInviteDish() {
        return AllowCashierDiscountOrInviteDish;
    }

    public boolean isAllowCashierFindAllInvoice() {
        return AllowCashierFindAllInvoice;
    }

    public boolean isAllowChangeServiceAmountEachOrder() {
        return AllowChangeServiceAmountEachOrder;
    }

    public boolean isAllowChangeVATEachOrder() {
        return AllowChangeVATEachOrder;
    }

    public boolean isAllowDiningList() {
        return AllowDiningList;
    }

    public boolean isAllowMutilServeDish() {
        return IsAllowMutilServeDish;
    }

    public boolean isAllowRecongnizeCardInformation() {
        return AllowRecongnizeCardInformation;
    }

    public boolean isAllowSaveAndPrintOrderMobile() {
        return AllowSaveAndPrintOrderMobile;
    }

    public boolean isApplySalePolicyByArea() {
        return IsApplySalePolicyByArea;
    }

    public boolean isApplySalePolicyByTimeSlot() {
        return IsApplySalePolicyByTimeSlot;
    }

    public boolean isApplyServiceFeeToBringHome() {
        return isApplyServiceFeeToBringHome;
    }

    public boolean isApplyServiceFeeToDelivery() {
        return isApplyServiceFeeToDelivery;
    }

    public boolean isAutoDisplayNoOfPaxWhenSelectTable() {
        return AutoDisplayNoOfPaxWhenSelectTable;
    }

    public boolean isAutoGenerateWaitingNo() {
        return AutoGenerateWaitingNo;
    }

    public boolean isAutoRoudingRemainAmount() {
        return IsAutoRoudingRemainAmount;
    }

    /**
     * Reads the same field as isAutoSendKitchenBarWhenCalculateOrder, so both getters always
     * agree.
     */
    public boolean isAutoSendKichenWhenCalculateOrder() {
        return AutoSendKichenWhenCalculateOrder;
    }

    /**
     * Second getter over the AutoSendKichenWhenCalculateOrder field, returning exactly what
     * isAutoSendKichenWhenCalculateOrder returns.
     */
    public boolean isAutoSendKitchenBarWhenCalculateOrder() {
        return AutoSendKichenWhenCalculateOrder;
    }

    public boolean isCalTaxForService() {
        return calTaxForService;
    }

    public boolean isCalcServiceAmountNotPromotion() {
        return IsCalcServiceAmountNotPromotion;
    }

    public boolean isCalcTaxBeforePromotion() {
        return CalcTaxBeforePromotion;
    }

    public boolean isCalculatingMachinePublishing() {
        return IsCalculatingMachinePublishing;
    }

    public boolean isChooseTimeToSend() {
        return IsChooseTimeToSend;
    }

    public boolean isConfirmAdminDiscountOrInviteDish() {
        return ConfirmAdminDiscountOrInviteDish;
    }

    public boolean isConfirmAdminWhenCancelOrder() {
        return ConfirmAdminWhenCancelOrder;
    }

    public boolean isConfirmAdminWhenChangeTable() {
        return ConfirmAdminWhenChangeTable;
    }

    public boolean isConfirmAdminWhenCombineOrder() {
        return ConfirmAdminWhenCombineOrder;
    }

    public boolean isConfirmAdminWhenDetachOrder() {
        return ConfirmAdminWhenDetachOrder;
    }

    public boolean isConfirmAdminWhenEditSAInvoice() {
        return ConfirmAdminWhenEditSAInvoice;
    }

    public boolean isConfirmAdminWhenReprintBill() {
        return confirmAdminWhenReprintBill;
    }

    public boolean isConfirmAdminWhenSplitOrder() {
        return ConfirmAdminWhenSplitOrder;
    }

    public boolean isConfirmEditDeleteDeposit() {
        return ConfirmEditDeleteDeposit;
    }

    public boolean isConfirmOnAppManager() {
        return ConfirmOnAppManager;
    }

    public boolean isConfirmOnDevice() {
        return ConfirmOnDevice;
    }

    public boolean isConfirmWhenChangeCostByTime() {
        return ConfirmWhenChangeCostByTime;
    }

    public boolean isConfirmWhenChangeTaxFeeVoucher() {
        return ConfirmWhenChangeTaxFeeVoucher;
    }

    public boolean isConfirmWhenCheckOrder() {
        return ConfirmWhenCheckOrder;
    }

    public boolean isConfirmWhenDecreaseQuanity() {
        return ConfirmWhenDecreaseQuanity;
    }

    public boolean isConfirmWhenIncreaseQuantity() {
        return ConfirmWhenIncreaseQuantity;
    }

    public boolean isConnectAHM() {
        return IsConnectAHM;
    }

    public boolean isConnectGrab() {
        return IsConnectGrab;
    }

    public boolean isDefaultMachinePublishEinvoice() {
        return DefaultMachinePublishEinvoice;
    }

    /**
     * Returns true until setDisplayImageMenu turns it off, because the field starts true.
     */
    public boolean isDisplayImageMenu() {
        return DisplayImageMenu;
    }

    public boolean isDisplayMemberCardNo() {
        return DisplayMemberCardNo;
    }

    public boolean isDisplayOrderThreeDay() {
        return DisplayOrderThreeDay;
    }

    public boolean isEnterShippingInformationWhenAddingOrder() {
        return EnterShippingInformationWhenAddingOrder;
    }

    public boolean isForceGetOrderWhenConflict() {
        return IsForceGetOrderWhenConflict;
    }

    public boolean isFreeItemFromOrder() {
        return IsFreeItemFromOrder;
    }

    public boolean isHasAmountService() {
        return HasAmountService;
    }

    public boolean isHasCalcService() {
        return HasCalcService;
    }

    public boolean isHasCalcServiceWhenRequire() {
        return HasCalcServiceWhenRequire;
    }

    public boolean isHasDelivery5Food() {
        return IsHasDelivery5Food;
    }

    /**
     * Starts true, unlike most flags here.
     */
    public boolean isHasOrderHistoryStorage() {
        return HasOrderHistoryStorage;
    }

    public boolean isHasPrintSAInvoiceTemporary() {
        return HasPrintSAInvoiceTemporary;
    }

    public boolean isHasServiceRate() {
        return HasServiceRate;
    }

    public boolean isHasVATRate() {
        return HasVATRate;
    }

    public boolean isHasVATRateWhenRequire() {
        return HasVATRateWhenRequire;
    }

    public boolean isHasWeightingBalanceStaff() {
        return HasWeightingBalanceStaff;
    }

    public boolean isInventoryItemUnitPriceAfterTax() {
        return IsInventoryItemUnitPriceAfterTax;
    }

    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public boolean isKeepOneTableAfterMerge() {
        return IsKeepOneTableAfterMerge;
    }

    public boolean isManageBySaleChannel() {
        return IsManageBySaleChannel;
    }

    public boolean isMustCloseShiftRecord() {
        return MustCloseShiftRecord;
    }

    public boolean isNotAllowReprintOrder() {
        return NotAllowReprintOrder;
    }

    public boolean isNotShowRevenueForCasher() {
        return NotShowRevenueForCasher;
    }

    public boolean isNotShowTotalAmountOrder() {
        return NotShowTotalAmountOrder;
    }

    public boolean isOptionAllowMergeTable() {
        return optionAllowMergeTable;
    }

    public boolean isOrganizeByUser() {
        return IsOrganizeByUser;
    }

    public boolean isPrintKitchenBarCheckOrder() {
        return PrintKitchenBarCheckOrder;
    }

    public boolean isPublish5Food() {
        return IsPublish5Food;
    }

    public boolean isPublishCoupon() {
        return IsPublishCoupon;
    }

    public boolean isRequirePrintInvoice() {
        return RequirePrintInvoice;
    }

    /**
     * Starts true, so guest confirmation is required until the setter clears it.
     */
    public boolean isRequiredGuestConfirmWhenUsePoint5Food() {
        return IsRequiredGuestConfirmWhenUsePoint5Food;
    }

    public boolean isRequiredNumberOfPeopleWhenCreateOrder() {
        return RequiredNumberOfPeopleWhenCreateOrder;
    }

    public boolean isRequiredSelectTableWhenOD() {
        return requiredSelectTableWhenOD;
    }

    public boolean isRestaurantChain() {
        return IsRestaurantChain;
    }

    /**
     * Starts true until setSaveDataForChangeOrder changes it.
     */
    public boolean isSaveDataForChangeOrder() {
        return IsSaveDataForChangeOrder;
    }

    public boolean isSearchVoucherCardByPhone() {
        return IsSearchVoucherCardByPhone;
    }

    public boolean isShowEmployeeRePrintSAInvoice() {
        return IsShowEmployeeRePrintSAInvoice;
    }

    public boolean isShowRePrintSAInvoice() {
        return IsShowRePrintSAInvoice;
    }

    public boolean isShowRecentSAInvoice() {
        return IsShowRecentSAInvoice;
    }

    public boolean isShowShortDenomination() {
        return IsShowShortDenomination;
    }

    public boolean isShowTimeRePrintSAInvoice() {
        return IsShowTimeRePrintSAInvoice;
    }

    public boolean isSyncReprintHistory() {
        return IsSyncReprintHistory;
    }

    public boolean isTaxForServiceEachInventoryItem() {
        return IsTaxForServiceEachInventoryItem;
    }

    public boolean isTrackNumberCustomer() {
        return TrackNumberCustomer;
    }

    public boolean isUseInvoiceCampuchia() {
        return IsUseInvoiceCampuchia;
    }

    public boolean isUseMemberShip5Food() {
        return IsUseMemberShip5Food;
    }

    public boolean isUseMemberShipLOMAS() {
        return IsUseMemberShipLOMAS;
    }

    public boolean isUseOrderOnline() {
        return UseOrderOnline;
    }

    public boolean isUseQRIS() {
        return IsUseQRIS;
    }

    public boolean isUseSelfBooking() {
        return IsUseSelfBooking;
    }

    public boolean isUseSelfOrder() {
        return UseSelfOrder;
    }

    public boolean isUseWaitingNoTS() {
        return IsUseWaitingNoTS;
    }

    public boolean isUsedAutoInventoryItemCodeByMISA() {
        return IsUsedAutoInventoryItemCodeByMISA;
    }

    public boolean isUsedPaymentTypeByCard() {
        return IsUsedPaymentTypeByCard;
    }

    public boolean isUsedPaymentTypeByCash() {
        return IsUsedPaymentTypeByCash;
    }

    public boolean isUsedPaymentTypeByDebit() {
        return IsUsedPaymentTypeByDebit;
    }

    public boolean isUsedPaymentTypeByVoucher() {
        return IsUsedPaymentTypeByVoucher;
    }

    public boolean isUsingContinuousSAInvoiceRefNo() {
        return UsingContinuousSAInvoiceRefNo;
    }

    public boolean isVATForDelivery() {
        return VATForDelivery;
    }

    public boolean isVATForShip() {
        return VATForShip;
    }

    public boolean isVATForTakeAway() {
        return VATForTakeAway;
    }

    public boolean isValidateDuplicateTableOnCUKCUKServer() {
        return false;
    }

    public void setAllowAdjustPrice(boolean allowAdjustPrice) {
        AllowAdjustPrice = allowAdjustPrice;
    }

    public void setAllowCashierDiscountOrInviteDish(boolean allowCashierDiscountOrInviteDish) {
        AllowCashierDiscountOrInviteDish = allowCashierDiscountOrInviteDish;
    }

    public void setAllowCashierFindAllInvoice(boolean allowCashierFindAllInvoice) {
        AllowCashierFindAllInvoice = allowCashierFindAllInvoice;
    }

    public void setAllowChangeServiceAmountEachOrder(boolean allowChangeServiceAmountEachOrder) {
        AllowChangeServiceAmountEachOrder = allowChangeServiceAmountEachOrder;
    }

    public void setAllowChangeVATEachOrder(boolean allowChangeVATEachOrder) {
        AllowChangeVATEachOrder = allowChangeVATEachOrder;
    }

    public void setAllowDiningList(boolean allowDiningList) {
        AllowDiningList = allowDiningList;
    }

    /**
     * Writes IsAllowMutilServeDish; the setter name drops the Is prefix of the field.
     */
    public void setAllowMutilServeDish(boolean allowMutilServeDish) {
        IsAllowMutilServeDish = allowMutilServeDish;
    }

    public void setAllowRecongnizeCardInformation(boolean allowRecongnizeCardInformation) {
        AllowRecongnizeCardInformation = allowRecongnizeCardInformation;
    }

    public void setAllowSaveAndPrintOrderMobile(boolean allowSaveAndPrintOrderMobile) {
        AllowSaveAndPrintOrderMobile = allowSaveAndPrintOrderMobile;
    }

    public void setAmountDecimalDigits(int amountDecimalDigits) {
        AmountDecimalDigits = amountDecimalDigits;
    }

    public void setAmountService(double amountService) {
        AmountService = amountService;
    }

    public void setApplySalePolicyByArea(boolean applySalePolicyByArea) {
        IsApplySalePolicyByArea = applySalePolicyByArea;
    }

    public void setApplySalePolicyByTimeSlot(boolean applySalePolicyByTimeSlot) {
        IsApplySalePolicyByTimeSlot = applySalePolicyByTimeSlot;
    }

    public void setApplyServiceFeeToBringHome(boolean applyServiceFeeToBringHome) {
        isApplyServiceFeeToBringHome = applyServiceFeeToBringHome;
    }

    public void setApplyServiceFeeToDelivery(boolean applyServiceFeeToDelivery) {
        isApplyServiceFeeToDelivery = applyServiceFeeToDelivery;
    }

    /**
     * Feeds isHasApplyManyVATRate outside Vietnam, where only "2" counts as several rates.
     */
    public void setApplyTaxType(String applyTaxType) {
        ApplyTaxType = applyTaxType;
    }

    /**
     * Feeds isHasApplyManyVATRate in Vietnam, where only 1 counts as several rates.
     */
    public void setApplyVATType(int applyVATType) {
        ApplyVATType = applyVATType;
    }

    public void setAutoDisplayNoOfPaxWhenSelectTable(boolean autoDisplayNoOfPaxWhenSelectTable) {
        AutoDisplayNoOfPaxWhenSelectTable = autoDisplayNoOfPaxWhenSelectTable;
    }

    public void setAutoGenerateWaitingNo(boolean autoGenerateWaitingNo) {
        AutoGenerateWaitingNo = autoGenerateWaitingNo;
    }

    public void setAutoRoudingRemainAmount(boolean autoRoudingRemainAmount) {
        IsAutoRoudingRemainAmount = autoRoudingRemainAmount;
    }

    /**
     * Writes the same field as setAutoSendKitchenBarWhenCalculateOrder, so whichever of the two
     * runs last decides the value.
     */
    public void setAutoSendKichenWhenCalculateOrder(boolean autoSendKichenWhenCalculateOrder) {
        AutoSendKichenWhenCalculateOrder = autoSendKichenWhenCalculateOrder;
    }

    /**
     * Second setter for AutoSendKichenWhenCalculateOrder, with the same effect as
     * setAutoSendKichenWhenCalculateOrder.
     */
    public void setAutoSendKitchenBarWhenCalculateOrder(boolean autoSendKitchenBarWhenCalculateOrder) {
        AutoSendKichenWhenCalculateOrder = autoSendKitchenBarWhenCalculateOrder;
    }

    public void setAutoSendKitchenBarWhenCheckout(List<String> autoSendKitchenBarWhenCheckout) {
        AutoSendKitchenBarWhenCheckout = autoSendKitchenBarWhenCheckout;
    }

    public void setCalTaxForService(boolean calTaxForService) {
        this.calTaxForService = calTaxForService;
    }

    public void setCalcServiceAmountNotPromotion(boolean calcServiceAmountNotPromotion) {
        IsCalcServiceAmountNotPromotion = calcServiceAmountNotPromotion;
    }

    public void setCalcTaxBeforePromotion(boolean calcTaxBeforePromotion) {
        CalcTaxBeforePromotion = calcTaxBeforePromotion;
    }

    public void setCalculatingMachinePublishing(boolean calculatingMachinePublishing) {
        IsCalculatingMachinePublishing = calculatingMachinePublishing;
    }

    public void setChooseTimeToSend(boolean chooseTimeToSend) {
        IsChooseTimeToSend = chooseTimeToSend;
    }

    public void setCoefficientDecimalDigits(int coefficientDecimalDigits) {
        CoefficientDecimalDigits = coefficientDecimalDigits;
    }

    /**
     * CompanyCode is also public, so a direct write has the same effect as this setter.
     */
    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setConfirmAdminDiscountOrInviteDish(boolean confirmAdminDiscountOrInviteDish) {
        ConfirmAdminDiscountOrInviteDish = confirmAdminDiscountOrInviteDish;
    }

    public void setConfirmAdminWhenCancelOrder(boolean confirmAdminWhenCancelOrder) {
        ConfirmAdminWhenCancelOrder = confirmAdminWhenCancelOrder;
    }

    public void setConfirmAdminWhenChangeTable(boolean confirmAdminWhenChangeTable) {
        ConfirmAdminWhenChangeTable = confirmAdminWhenChangeTable;
    }

    public void setConfirmAdminWhenCombineOrder(boolean confirmAdminWhenCombineOrder) {
        ConfirmAdminWhenCombineOrder = confirmAdminWhenCombineOrder;
    }

    public void setConfirmAdminWhenDetachOrder(boolean confirmAdminWhenDetachOrder) {
        ConfirmAdminWhenDetachOrder = confirmAdminWhenDetachOrder;
    }

    public void setConfirmAdminWhenEditSAInvoice(boolean confirmAdminWhenEditSAInvoice) {
        ConfirmAdminWhenEditSAInvoice = confirmAdminWhenEditSAInvoice;
    }

    public void setConfirmAdminWhenReprintBill(boolean confirmAdminWhenReprintBill) {
        this.confirmAdminWhenReprintBill = confirmAdminWhenReprintBill;
    }

    public void setConfirmAdminWhenSplitOrder(boolean confirmAdminWhenSplitOrder) {
        ConfirmAdminWhenSplitOrder = confirmAdminWhenSplitOrder;
    }

    public void setConfirmEditDeleteDeposit(boolean confirmEditDeleteDeposit) {
        ConfirmEditDeleteDeposit = confirmEditDeleteDeposit;
    }

    public void setConfirmOnAppManager(boolean confirmOnAppManager) {
        ConfirmOnAppManager = confirmOnAppManager;
    }

    public void setConfirmOnDevice(boolean confirmOnDevice) {
        ConfirmOnDevice = confirmOnDevice;
    }

    public void setConfirmWhenChangeCostByTime(boolean confirmWhenChangeCostByTime) {
        ConfirmWhenChangeCostByTime = confirmWhenChangeCostByTime;
    }

    public void setConfirmWhenChangeTaxFeeVoucher(boolean confirmWhenChangeTaxFeeVoucher) {
        ConfirmWhenChangeTaxFeeVoucher = confirmWhenChangeTaxFeeVoucher;
    }

    public void setConfirmWhenCheckOrder(boolean confirmWhenCheckOrder) {
        ConfirmWhenCheckOrder = confirmWhenCheckOrder;
    }

    public void setConfirmWhenDecreaseQuanity(boolean confirmWhenDecreaseQuanity) {
        ConfirmWhenDecreaseQuanity = confirmWhenDecreaseQuanity;
    }

    public void setConfirmWhenIncreaseQuantity(boolean confirmWhenIncreaseQuantity) {
        ConfirmWhenIncreaseQuantity = confirmWhenIncreaseQuantity;
    }

    public void setConnectAHM(boolean connectAHM) {
        IsConnectAHM = connectAHM;
    }

    public void setConnectGrab(boolean connectGrab) {
        IsConnectGrab = connectGrab;
    }

    /**
     * Null is accepted; getCurrencyConverter then returns a new empty list on each call.
     */
    public void setCurrencyConverter(List<CurrencyConverterModel> currencyConverter) {
        CurrencyConverter = currencyConverter;
    }

    public void setCustomInfoOrderList(int customInfoOrderList) {
        CustomInfoOrderList = customInfoOrderList;
    }

    public void setDefaultMachinePublishEinvoice(boolean defaultMachinePublishEinvoice) {
        DefaultMachinePublishEinvoice = defaultMachinePublishEinvoice;
    }

    /**
     * Stores the raw string only; getDenominationHasConfigs parses it on its next call.
     */
    public void setDenominationHasConfig(String denominationHasConfig) {
        DenominationHasConfig = denominationHasConfig;
    }

    /**
     * The list set here is replaced by the next getDenominationHasConfigs call, which rebuilds it
     * from DenominationHasConfig.
     */
    public void setDenominationHasConfigs(List<DenominationHasConfig> denominationHasConfigs) {
        this.denominationHasConfigs = denominationHasConfigs;
    }

    /**
     * Replaces the parsed list without updating Denomination, so getDenomination may no longer
     * describe it.
     */
    public void setDenominations(List<Double> denominations) {
        Denominations = denominations;
    }

    /**
     * The field starts true, so calling this with false is the only way to turn the option off.
     */
    public void setDisplayImageMenu(boolean displayImageMenu) {
        DisplayImageMenu = displayImageMenu;
    }

    public void setDisplayMemberCardNo(boolean displayMemberCardNo) {
        DisplayMemberCardNo = displayMemberCardNo;
    }

    public void setDisplayOrderThreeDay(boolean displayOrderThreeDay) {
        DisplayOrderThreeDay = displayOrderThreeDay;
    }

    /**
     * District is public, so a direct write has the same effect as this setter.
     */
    public void setDistrict(String district) {
        District = district;
    }

    /**
     * Overrides the value cached by getEPositionCurrency; null makes the next read derive it again
     * from PositionCurrency.
     */
    public void setEPositionCurrency(CurrencyPosition ePositionCurrency) {
        EPositionCurrency = ePositionCurrency;
    }

    public void setEnterShippingInformationWhenAddingOrder(boolean enterShippingInformationWhenAddingOrder) {
        EnterShippingInformationWhenAddingOrder = enterShippingInformationWhenAddingOrder;
    }

    public void setExchangeAmount(double exchangeAmount) {
        ExchangeAmount = exchangeAmount;
    }

    public void setExchangeCurrency(String exchangeCurrency) {
        ExchangeCurrency = exchangeCurrency;
    }

    public void setFiveFoodRestaurantID(String fiveFoodRestaurantID) {
        FiveFoodRestaurantID = fiveFoodRestaurantID;
    }

    public void setForceGetOrderWhenConflict(boolean forceGetOrderWhenConflict) {
        IsForceGetOrderWhenConflict = forceGetOrderWhenConflict;
    }

    public void setFormatDateOption(String formatDateOption) {
        FormatDateOption = formatDateOption;
    }

    public void setFormatTimeOption(String formatTimeOption) {
        FormatTimeOption = formatTimeOption;
    }

    public void setFreeItemFromOrder(boolean freeItemFromOrder) {
        IsFreeItemFromOrder = freeItemFromOrder;
    }

    public void setGeneralDecimalSeparator(String generalDecimalSeparator) {
        GeneralDecimalSeparator = generalDecimalSeparator;
    }

    public void setGeneralGroupSeparator(String generalGroupSeparator) {
        GeneralGroupSeparator = generalGroupSeparator;
    }

    public void setHasAmountService(boolean hasAmountService) {
        HasAmountService = hasAmountService;
    }

    public void setHasCalcService(boolean hasCalcService) {
        HasCalcService = hasCalcService;
    }

    public void setHasCalcServiceWhenRequire(boolean hasCalcServiceWhenRequire) {
        HasCalcServiceWhenRequire = hasCalcServiceWhenRequire;
    }

    public void setHasDelivery5Food(boolean hasDelivery5Food) {
        IsHasDelivery5Food = hasDelivery5Food;
    }

    /**
     * The field starts true, so only a false argument changes it.
     */
    public void setHasOrderHistoryStorage(boolean hasOrderHistoryStorage) {
        HasOrderHistoryStorage = hasOrderHistoryStorage;
    }

    public void setHasPrintSAInvoiceTemporary(boolean hasPrintSAInvoiceTemporary) {
        HasPrintSAInvoiceTemporary = hasPrintSAInvoiceTemporary;
    }

    public void setHasServiceRate(boolean hasServiceRate) {
        HasServiceRate = hasServiceRate;
    }

    public void setHasVATRate(boolean hasVATRate) {
        HasVATRate = hasVATRate;
    }

    public void setHasVATRateWhenRequire(boolean hasVATRateWhenRequire) {
        HasVATRateWhenRequire = hasVATRateWhenRequire;
    }

    public void setHasWeightingBalanceStaff(boolean hasWeightingBalanceStaff) {
        HasWeightingBalanceStaff = hasWeightingBalanceStaff;
    }

    public void setInventoryItemUnitPriceAfterTax(boolean inventoryItemUnitPriceAfterTax) {
        IsInventoryItemUnitPriceAfterTax = inventoryItemUnitPriceAfterTax;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
        InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    public void setInvoiceCampuchiaSettingInfo(InvoiceCampuchiaSettingInfo invoiceCampuchiaSettingInfo) {
        this.invoiceCampuchiaSettingInfo = invoiceCampuchiaSettingInfo;
    }

    public void setKeepOneTableAfterMerge(boolean keepOneTableAfterMerge) {
        IsKeepOneTableAfterMerge = keepOneTableAfterMerge;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }

    public void setLastCloseBookDateTime(String lastCloseBookDateTime) {
        LastCloseBookDateTime = lastCloseBookDateTime;
    }

    public void setLoginMode(String loginMode) {
        LoginMode = loginMode;
    }

    public void setMainCurrency(String mainCurrency) {
        MainCurrency = mainCurrency;
    }

    public void setManageBySaleChannel(boolean manageBySaleChannel) {
        IsManageBySaleChannel = manageBySaleChannel;
    }

    public void setMustCloseShiftRecord(boolean mustCloseShiftRecord) {
        MustCloseShiftRecord = mustCloseShiftRecord;
    }

    public void setNotAllowReprintOrder(boolean notAllowReprintOrder) {
        NotAllowReprintOrder = notAllowReprintOrder;
    }

    public void setNotShowRevenueForCasher(boolean notShowRevenueForCasher) {
        NotShowRevenueForCasher = notShowRevenueForCasher;
    }

    public void setNotShowTotalAmountOrder(boolean notShowTotalAmountOrder) {
        NotShowTotalAmountOrder = notShowTotalAmountOrder;
    }

    public void setNumberNegativePattern(int numberNegativePattern) {
        NumberNegativePattern = numberNegativePattern;
    }

    public void setOptionAllowMergeTable(boolean optionAllowMergeTable) {
        this.optionAllowMergeTable = optionAllowMergeTable;
    }

    public void setOrderDetailMenuSetting(List<String> orderDetailMenuSetting) {
        OrderDetailMenuSetting = orderDetailMenuSetting;
    }

    /**
     * Replaces the default of 2.
     */
    public void setOrderHistoryDay(int orderHistoryDay) {
        OrderHistoryDay = orderHistoryDay;
    }

    public void setOrganizeByUser(boolean organizeByUser) {
        IsOrganizeByUser = organizeByUser;
    }

    /**
     * Does not clear EPositionCurrency, so once getEPositionCurrency has run the new text is
     * ignored until that cache is set to null.
     */
    public void setPositionCurrency(String positionCurrency) {
        PositionCurrency = positionCurrency;
    }

    public void setPrintFooter(String printFooter) {
        PrintFooter = printFooter;
    }

    public void setPrintHeadquarters(String printHeadquarters) {
        PrintHeadquarters = printHeadquarters;
    }

    public void setPrintKitchenBarCheckOrder(boolean printKitchenBarCheckOrder) {
        PrintKitchenBarCheckOrder = printKitchenBarCheckOrder;
    }

    public void setPrintRestaurantInfoVAT(String printRestaurantInfoVAT) {
        PrintRestaurantInfoVAT = printRestaurantInfoVAT;
    }

    public void setPrintRestaurantName(String printRestaurantName) {
        PrintRestaurantName = printRestaurantName;
    }

    public void setPrintTaxCode(String printTaxCode) {
        PrintTaxCode = printTaxCode;
    }

    public void setPrintTitleOther(String printTitleOther) {
        PrintTitleOther = printTitleOther;
    }

    /**
     * ProvinceOrCity is public, so a direct write has the same effect as this setter.
     */
    public void setProvinceOrCity(String provinceOrCity) {
        ProvinceOrCity = provinceOrCity;
    }

    public void setPublish5Food(boolean publish5Food) {
        IsPublish5Food = publish5Food;
    }

    public void setPublishCoupon(boolean publishCoupon) {
        IsPublishCoupon = publishCoupon;
    }

    public void setQuantityDecimalDigits(int quantityDecimalDigits) {
        QuantityDecimalDigits = quantityDecimalDigits;
    }

    public void setRequirePrintInvoice(boolean requirePrintInvoice) {
        RequirePrintInvoice = requirePrintInvoice;
    }

    /**
     * The field starts true, so only a false argument changes it.
     */
    public void setRequiredGuestConfirmWhenUsePoint5Food(boolean requiredGuestConfirmWhenUsePoint5Food) {
        IsRequiredGuestConfirmWhenUsePoint5Food = requiredGuestConfirmWhenUsePoint5Food;
    }

    public void setRequiredNumberOfPeopleWhenCreateOrder(boolean requiredNumberOfPeopleWhenCreateOrder) {
        RequiredNumberOfPeopleWhenCreateOrder = requiredNumberOfPeopleWhenCreateOrder;
    }

    public void setRequiredSelectTableWhenOD(boolean requiredSelectTableWhenOD) {
        this.requiredSelectTableWhenOD = requiredSelectTableWhenOD;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        RestaurantAddress = restaurantAddress;
    }

    public void setRestaurantChain(boolean restaurantChain) {
        IsRestaurantChain = restaurantChain;
    }

    public void setRestaurantName(String restaurantName) {
        RestaurantName = restaurantName;
    }

    public void setRestaurantTel(String restaurantTel) {
        RestaurantTel = restaurantTel;
    }

    public void setRestaurantType(int restaurantType) {
        RestaurantType = restaurantType;
    }

    /**
     * Takes the raw int; getRoundingAmountDigitsType returns DigitFormat.fromValue of it.
     */
    public void setRoundingAmountDigitsType(int roundingAmountDigitsType) {
        RoundingAmountDigitsType = roundingAmountDigitsType;
    }

    /**
     * The field starts true, so only a false argument changes it.
     */
    public void setSaveDataForChangeOrder(boolean saveDataForChangeOrder) {
        IsSaveDataForChangeOrder = saveDataForChangeOrder;
    }

    public void setSearchVoucherCardByPhone(boolean searchVoucherCardByPhone) {
        IsSearchVoucherCardByPhone = searchVoucherCardByPhone;
    }

    public void setServiceRate(double serviceRate) {
        ServiceRate = serviceRate;
    }

    /**
     * A non-null value is returned by getSettingSendOrderByArea without a database read; null
     * makes the next read load it from SQLiteDBOptionBL.
     */
    public void setSettingSendOrderByArea(SendOrderByArea settingSendOrderByArea) {
        this.settingSendOrderByArea = settingSendOrderByArea;
    }

    public void setShowEmployeeRePrintSAInvoice(boolean showEmployeeRePrintSAInvoice) {
        IsShowEmployeeRePrintSAInvoice = showEmployeeRePrintSAInvoice;
    }

    public void setShowRePrintSAInvoice(boolean showRePrintSAInvoice) {
        IsShowRePrintSAInvoice = showRePrintSAInvoice;
    }

    public void setShowRecentSAInvoice(boolean showRecentSAInvoice) {
        IsShowRecentSAInvoice = showRecentSAInvoice;
    }

    public void setShowShortDenomination(boolean showShortDenomination) {
        IsShowShortDenomination = showShortDenomination;
    }

    public void setShowTimeRePrintSAInvoice(boolean showTimeRePrintSAInvoice) {
        IsShowTimeRePrintSAInvoice = showTimeRePrintSAInvoice;
    }

    public void setSortOrderMenuMobile(String sortOrderMenuMobile) {
        SortOrderMenuMobile = sortOrderMenuMobile;
    }

    public void setSymbolCurrency(String symbolCurrency) {
        SymbolCurrency = symbolCurrency;
    }

    public void setSyncReprintHistory(boolean syncReprintHistory) {
        IsSyncReprintHistory = syncReprintHistory;
    }

    public void setTaxCode(String taxCode) {
        TaxCode = taxCode;
    }

    /**
     * Accepts null, which getTaxForDelivery returns unchanged.
     */
    public void setTaxForDelivery(Double taxForDelivery) {
        TaxForDelivery = taxForDelivery;
    }

    /**
     * Accepts null, which getTaxForService returns unchanged.
     */
    public void setTaxForService(Double taxForService) {
        TaxForService = taxForService;
    }

    public void setTaxForServiceEachInventoryItem(boolean taxForServiceEachInventoryItem) {
        IsTaxForServiceEachInventoryItem = taxForServiceEachInventoryItem;
    }

    public void setTimeCustomer(double timeCustomer) {
        TimeCustomer = timeCustomer;
    }

    public void setTimeZoneCode(String timeZoneCode) {
        TimeZoneCode = timeZoneCode;
    }

    public void setTimeZoneValue(String timeZoneValue) {
        TimeZoneValue = timeZoneValue;
    }

    public void setTrackNumberCustomer(boolean trackNumberCustomer) {
        TrackNumberCustomer = trackNumberCustomer;
    }

    public void setUnitPriceDecimalDigits(int unitPriceDecimalDigits) {
        UnitPriceDecimalDigits = unitPriceDecimalDigits;
    }

    public void setUseInvoiceCampuchia(boolean useInvoiceCampuchia) {
        IsUseInvoiceCampuchia = useInvoiceCampuchia;
    }

    public void setUseMemberShip5Food(boolean useMemberShip5Food) {
        IsUseMemberShip5Food = useMemberShip5Food;
    }

    public void setUseMemberShipLOMAS(boolean useMemberShipLOMAS) {
        IsUseMemberShipLOMAS = useMemberShipLOMAS;
    }

    public void setUseOrderOnline(boolean useOrderOnline) {
        UseOrderOnline = useOrderOnline;
    }

    public void setUseQRIS(boolean useQRIS) {
        IsUseQRIS = useQRIS;
    }

    public void setUseSelfBooking(boolean useSelfBooking) {
        IsUseSelfBooking = useSelfBooking;
    }

    public void setUseSelfOrder(boolean useSelfOrder) {
        UseSelfOrder = useSelfOrder;
    }

    public void setUseWaitingNoTS(boolean useWaitingNoTS) {
        IsUseWaitingNoTS = useWaitingNoTS;
    }

    public void setUsedAutoInventoryItemCodeByMISA(boolean usedAutoInventoryItemCodeByMISA) {
        IsUsedAutoInventoryItemCodeByMISA = usedAutoInventoryItemCodeByMISA;
    }

    public void setUsedPaymentTypeByCard(boolean usedPaymentTypeByCard) {
        IsUsedPaymentTypeByCard = usedPaymentTypeByCard;
    }

    public void setUsedPaymentTypeByCash(boolean usedPaymentTypeByCash) {
        IsUsedPaymentTypeByCash = usedPaymentTypeByCash;
    }

    public void setUsedPaymentTypeByDebit(boolean usedPaymentTypeByDebit) {
        IsUsedPaymentTypeByDebit = usedPaymentTypeByDebit;
    }

    public void setUsedPaymentTypeByVoucher(boolean usedPaymentTypeByVoucher) {
        IsUsedPaymentTypeByVoucher = usedPaymentTypeByVoucher;
    }

    public void setUsingContinuousSAInvoiceRefNo(boolean usingContinuousSAInvoiceRefNo) {
        UsingContinuousSAInvoiceRefNo = usingContinuousSAInvoiceRefNo;
    }

    public void setVATForDelivery(boolean VATForDelivery) {
        this.VATForDelivery = VATForDelivery;
    }

    public void setVATForShip(boolean VATForShip) {
        this.VATForShip = VATForShip;
    }

    public void setVATForTakeAway(boolean VATForTakeAway) {
        this.VATForTakeAway = VATForTakeAway;
    }

    public void setVATRate(double VATRate) {
        this.VATRate = VATRate;
    }

    /**
     * Accepts null, as does setVATRateService43 below.
     */
    public void setVATRateDelivery43(Double VATRateDelivery43) {
        this.VATRateDelivery43 = VATRateDelivery43;
    }

    public void setVATRateService43(Double VATRateService43) {
        this.VATRateService43 = VATRateService43;
    }

    public void setValidateDuplicateTableOnCUKCUKServer(boolean isValidateDuplicateTableOnCUKCUKServer) {
        this.isValidateDuplicateTableOnCUKCUKServer = isValidateDuplicateTableOnCUKCUKServer;
    }

    public void setVisibleOrderFunctionInOrderListSetting(String visibleOrderFunctionInOrderListSetting) {
        VisibleOrderFunctionInOrderListSetting = visibleOrderFunctionInOrderListSetting;
    }

    /**
     * WardOrCommune is public, so a direct write has the same effect as this setter.
     */
    public void setWardOrCommune(String wardOrCommune) {
        WardOrCommune = wardOrCommune;
    }

    public void setZoneID(String zoneID) {
        ZoneID = zoneID;
    }
}
