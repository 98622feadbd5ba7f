/*
 * Defines the text keys for configuration options and a bean for one stored option row. Static
 * string constants name the option keys. DbOptionKeys spells many of them out again as
 * hand-written, single-quoted literals separated by commas, suited to an SQL IN list.
 * listKeyDbOption gathers a smaller set through the constants, and getListKeyDbOption joins that
 * set into one unquoted string. Each instance carries one option row: its identifiers, its value
 * as text with an int value type, branch and user scope flags, kitchen data and audit fields. The
 * instance accessors only read and write their own fields, with no checks and no state shared
 * between instances.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Instances are mutable beans built with the implicit no-argument constructor. OptionValue is
 * always a String whatever ValueType holds, so any conversion to a number or flag happens in the
 * caller.
 */
public class DBOption {

    /**
     * Each constant's string value, not its Java name, is the key text, and the two can differ, as
     * IsAllowMutilServeDish below shows. DbOptionKeys repeats these keys as literals, so changing
     * a value here does not change that list, and both must be edited together to stay in step.
     */
    public static final String CompanyCode = "CompanyCode";
    public static final String ConfirmEditDeleteDeposit = "ConfirmEditDeleteDeposit";
    public static final String ConfirmWhenCheckOrder = "ConfirmWhenCheckOrder";
    /**
     * This key and QuantityDecimalDigits, UnitPriceDecimalDigits and CoefficientDecimalDigits
     * further down appear in both DbOptionKeys and listKeyDbOption, so all of them come back from
     * getListKeyDbOption.
     */
    public static final String AmountDecimalDigits = "AmountDecimalDigits";
    public static final String PrintKitchenBarCheckOrder = "PrintKitchenBarCheckOrder";
    public static final String ApplyVATType = "ApplyVATType";
    public static final String AllowAdjustPrice = "AllowAdjustPrice";
    /**
     * The key text ends in "New" while the constant name does not. DbOptionKeys lists
     * 'IsAllowMutilServeDishNew', so a lookup matches only through this constant's value, never
     * through its field name.
     */
    public static final String IsAllowMutilServeDish = "IsAllowMutilServeDishNew";
    public static final String RequiredNumberOfPeopleWhenCreateOrder = "RequiredNumberOfPeopleWhenCreateOrder";
    public static final String AllowDiningList = "AllowDiningList";
    public static final String NotShowRevenueForCasher = "NotShowRevenueForCasher";
    public static final String FormatTimeOption = "FormatTimeOption";
    public static final String FormatDateOption = "FormatDateOption";
    /**
     * This key and the one on the next line are absent from both DbOptionKeys and listKeyDbOption.
     */
    public static final String InvoiceCampuchiaSettingInfo = "InvoiceCampuchiaSettingInfo";
    public static final String IsUseInvoiceCampuchia = "IsUseInvoiceCampuchia";
    public static final String PrintRestaurantName = "PrintRestaurantName";
    public static final String PrintTitleOther = "PrintTitleOther";
    public static final String LanguageCode = "LanguageCode";
    public static final String IsForceGetOrderWhenConflict = "IsForceGetOrderWhenConflict";
    public static final String IsSaveDataForChangeOrder = "IsSaveDataForChangeOrder";
    public static final String AllowCashierFindAllInvoice = "AllowCashierFindAllInvoice";
    public static final String IsSyncReprintHistory = "IsSyncReprintHistory";
    public static final String DisplayOrderThreeDay = "DisplayOrderThreeDay";
    public static final String IsUseSelfBooking = "IsUseSelfBooking";
    public static final String AutoSendKitchenBarWhenCheckout = "AutoSendKitchenBarWhenCheckout";
    public static final String OrderDetailMenuSetting = "OrderDetailMenuSetting";
    public static final String HasWeightingBalanceStaff = "HasWeightingBalanceStaff";
    public static final String CurrencyConverter = "CurrencyConverter";
    public static final String ConfirmAdminDiscountOrInviteDish = "ConfirmAdminDiscountOrInviteDish";
    public static final String AutoSendKichenWhenCalculateOrder = "AutoSendKichenWhenCalculateOrder";
    public static final String NotShowTotalAmountOrder = "NotShowTotalAmountOrder";
    public static final String RequirePrintInvoice = "RequirePrintInvoice";
    public static final String VATForDelivery = "VATForDelivery";
    public static final String VATForTakeAway = "VATForTakeAway";
    public static final String FiveFoodRestaurantID = "FiveFoodRestaurantID";
    public static final String TaxForService = "TaxForService";
    public static final String TaxForDelivery = "TaxForDelivery";
    public static final String UseOrderOnline = "UseOrderOnline";
    public static final String NotAllowReprintOrder = "NotAllowReprintOrder";
    public static final String PrintTaxCode = "PrintTaxCode";
    public static final String PrintRestaurantInfoVAT = "PrintRestaurantInfoVAT";
    public static final String PrintHeadquarters = "PrintHeadquarters";
    public static final String AllowChangeVATEachOrder = "AllowChangeVATEachOrder";
    public static final String AllowChangeServiceAmountEachOrder = "AllowChangeServiceAmountEachOrder";
    public static final String IsUseMemberShipLOMAS = "IsUseMemberShipLOMAS";
    public static final String IsShowRecentSAInvoice = "IsShowRecentSAInvoice";
    public static final String IsConnectAHM = "IsConnectAHM";
    public static final String ProvinceOrCity = "ProvinceOrCity";
    public static final String District = "District";
    public static final String WardOrCommune = "WardOrCommune";
    public static final String IsConnectGrab = "IsConnectGrab";
    public static final String CalcTaxBeforePromotion = "CalcTaxBeforePromotion";
    public static final String CalcServiceTakeAway = "CalcServiceTakeAway";
    public static final String CalcServiceDelivery = "CalcServiceDelivery";
    public static final String ApplyTaxType = "ApplyTaxType";
    public static final String ConfirmWhenChangeCostByTime = "ConfirmWhenChangeCostByTime";
    public static final String IsChooseTimeToSend = "IsChooseTimeToSend";
    public static final String IsCalcServiceAmountNotPromotion = "IsCalcServiceAmountNotPromotion";
    public static final String EnterShippingInformationWhenAddingOrder = "EnterShippingInformationWhenAddingOrder";
    public static final String IsManageBySaleChannel = "IsManageBySaleChannel";
    public static final String VATRateDelivery43 = "VATRateDelivery43";
    public static final String VATRateService43 = "VATRateService43";
    public static final String UseSelfOrder = "UseSelfOrder";
    public static final String IsInventoryItemUnitPriceAfterTax = "IsInventoryItemUnitPriceAfterTax";
    public static final String IsUseQRIS = "IsUseQRIS";
    public static final String IsTaxForServiceEachInventoryItem = "IsTaxForServiceEachInventoryItem";
    public static final String IsUseWaitingNoTS = "IsUseWaitingNoTS";
    /**
     * DbOptionKeys ends with this key. A new key that belongs in that list has to be appended to
     * the literal by hand as well as declared here.
     */
    public static final String IsFreeItemFromOrder = "IsFreeItemFromOrder";

    /**
     * From here through HasCalcServiceWhenRequire, most keys are also entries of listKeyDbOption,
     * which refers to them by constant. Changing one of these values therefore changes what
     * getListKeyDbOption returns, but it leaves DbOptionKeys as it was.
     */
    public static final String QuantityDecimalDigits = "QuantityDecimalDigits";
    public static final String UnitPriceDecimalDigits = "UnitPriceDecimalDigits";
    public static final String CoefficientDecimalDigits = "CoefficientDecimalDigits";
    public static final String GeneralDecimalSeparator = "GeneralDecimalSeparator";
    public static final String GeneralGroupSeparator = "GeneralGroupSeparator";
    public static final String NumberNegativePattern = "NumberNegativePattern";
    public static final String MainCurrency = "MainCurrency";
    public static final String SymbolCurrency = "SymbolCurrency";
    public static final String PositionCurrency = "PositionCurrency";
    /**
     * ExchangeCurrency and ExchangeAmount are in DbOptionKeys but not in listKeyDbOption, unlike
     * the format keys around them.
     */
    public static final String ExchangeCurrency = "ExchangeCurrency";
    public static final String ExchangeAmount = "ExchangeAmount";
    public static final String Denomination = "Denomination";
    /**
     * Both denomination flags on this line and the next are listed in DbOptionKeys only, while
     * Denomination itself is in both lists.
     */
    public static final String DenominationHasConfig = "DenominationHasConfig";
    public static final String IsShowShortDenomination = "IsShowShortDenomination";
    public static final String IsApplySalePolicyByTimeSlot = "IsApplySalePolicyByTimeSlot";
    /**
     * Unlike the time-slot key just above it, which is in both lists, this area key is in neither
     * DbOptionKeys nor listKeyDbOption.
     */
    public static final String IsApplySalePolicyByArea = "IsApplySalePolicyByArea";
    public static final String PrintFootterDraft = "PrintFootterDraft";
    public static final String RestaurantAddress = "RestaurantAddress";
    public static final String RestaurantTel = "RestaurantTel";
    public static final String VATForShip = "VATForShip";
    public static final String HasVATRate = "HasVATRate";
    public static final String HasServiceRate = "HasServiceRate";
    public static final String ServiceRate = "ServiceRate";
    public static final String AmountService = "AmountService";
    public static final String HasAmountService = "HasAmountService";
    public static final String VATRate = "VATRate";
    public static final String SortOrderMenuMobile = "SortOrderMenuMobile";
    public static final String HasCalcServiceWhenRequire = "HasCalcServiceWhenRequire";

    /**
     * The kitchen and bar keys use upper-case constant names but ordinary key text, "HasKitchen"
     * and "HasBar". Neither one appears in DbOptionKeys or in listKeyDbOption.
     */
    public static final String HAS_KITCHEN = "HasKitchen";
    public static final String HAS_BAR = "HasBar";

    public static final String HasVATRateWhenRequire = "HasVATRateWhenRequire";
    public static final String AllowCashierDiscountOrInviteDish = "AllowCashierDiscountOrInviteDish";
    /**
     * This is the first entry of listKeyDbOption, so "AllowMergeTable" always starts the string
     * that getListKeyDbOption builds.
     */
    public static final String ALLOW_MERGE_TABLE = "AllowMergeTable";
    /**
     * This is the last entry of listKeyDbOption, so its text is followed only by the trailing
     * separator in getListKeyDbOption's result.
     */
    public static final String IsKeepOneTableAfterMerge = "IsKeepOneTableAfterMerge";
    public static final String DisplayMemberCardNo = "DisplayMemberCardNo";
    public static final String UsingContinuousSAInvoiceRefNo = "UsingContinuousSAInvoiceRefNo";
    public static final String IsUsedPaymentTypeByDebit = "IsUsedPaymentTypeByDebit";
    public static final String IsUsedPaymentTypeByCard = "IsUsedPaymentTypeByCard";
    public static final String IsUsedPaymentTypeByCash = "IsUsedPaymentTypeByCash";
    public static final String IsUsedPaymentTypeByVoucher = "IsUsedPaymentTypeByVoucher";
    public static final String HasCalcService = "HasCalcService";
    /**
     * This key and ConfirmOnDevice on the next line are absent from DbOptionKeys.
     */
    public static final String ConfirmOnAppManager = "ConfirmOnAppManager";
    public static final String ConfirmOnDevice = "ConfirmOnDevice";
    public static final String HasPrintSAInvoiceTemporary = "HasPrintSAInvoiceTemporary";
    /**
     * The text "StartTimeAsInt" is a different key from the "StartTime" that both lists carry as a
     * plain literal with no constant, and "StartTimeAsInt" itself is in neither list.
     */
    public static final String StartTimeAsInt = "StartTimeAsInt";
    public static final String RequiredSelectTableWhenOD = "RequiredSelectTableWhenOD";
    public static final String TimeCustomer = "TimeCustomer";
    public static final String HasFood = "HasFood";
    public static final String HasDrink = "HasDrink";
    public static final String DisplayImageMenu = "DisplayImageMenu";
    public static final String IsUsedAutoInventoryItemCodeByMISA = "IsUsedAutoInventoryItemCodeByMISA";
    public static final String IsRestaurantChain = "IsRestaurantChain";
    public static final String IsOrganizeByUser = "IsOrganizeByUser";
    public static final String TimeZoneValue = "TimeZoneValue";
    public static final String TimeZoneCode = "TimeZoneCode";
    /**
     * This key and AutoGenerateWaitingNo on the next line are absent from DbOptionKeys.
     */
    public static final String TrackNumberCustomer = "TrackNumberCustomer";
    public static final String AutoGenerateWaitingNo = "AutoGenerateWaitingNo";
    /**
     * The constant name is spelled differently from its key text "IsManageTable". Lookups and
     * listKeyDbOption use the text, so code must refer to the constant rather than retype the
     * name.
     */
    public static final String IS_MANGE_TABLE = "IsManageTable";
    public static final String RESTAURANT_TYPE = "RestaurantType";
    public static final String CustomInfoOrderList = "CustomInfoOrderList";
    public static final String HasOrderHistoryStorage = "HasOrderHistoryStorage";
    /**
     * The key text is "OrderHistoryrDay", spelled the same way inside DbOptionKeys. It differs
     * from the constant name, so matching depends on this exact string, and changing it here alone
     * would leave the two lists out of step.
     */
    public static final String OrderHistoryDay = "OrderHistoryrDay";
    public static final String AutoDisplayNoOfPaxWhenSelectTable = "AutoDisplayNoOfPaxWhenSelectTable";
    /**
     * DbOptionKeys lists this key by its text, "ConfirmAdminWhenReprintBill".
     */
    public static final String CONFIRM_ADMIN_WHEN_REPRINT_BILL = "ConfirmAdminWhenReprintBill";
    public static final String ConfirmAdminWhenCancelOrder = "ConfirmAdminWhenCancelOrder";
    /**
     * Of the admin-confirmation keys in this group, only the cancel and edit-invoice keys are in
     * DbOptionKeys. The split, combine, detach and change-table keys are not.
     */
    public static final String ConfirmAdminWhenSplitOrder = "ConfirmAdminWhenSplitOrder";
    public static final String ConfirmAdminWhenEditSAInvoice = "ConfirmAdminWhenEditSAInvoice";
    public static final String ConfirmAdminWhenCombineOrder = "ConfirmAdminWhenCombineOrder";
    public static final String ConfirmAdminWhenDetachOrder = "ConfirmAdminWhenDetachOrder";
    public static final String ConfirmAdminWhenChangeTable = "ConfirmAdminWhenChangeTable";
    public static final String ConfirmWhenDecreaseQuanity = "ConfirmWhenDecreaseQuanity";
    public static final String ConfirmWhenIncreaseQuantity = "ConfirmWhenIncreaseQuantity";
    public static final String ConfirmWhenChangeTaxFeeVoucher = "ConfirmWhenChangeTaxFeeVoucher";
    public static final String TaxCode = "TaxCode";
    public static final String LastCloseBookDateTime = "LastCloseBookDateTime";
    /**
     * The key text is "CalTaxForService", which is shorter than the constant name. DbOptionKeys
     * carries it in that short form.
     */
    public static final String CALCULATE_TAX_FOR_SERVICE = "CalTaxForService";
    public static final String RoundingAmountDigitsType = "RoundingAmountDigitsType";
    public static final String IsAutoRoudingRemainAmount = "IsAutoRoudingRemainAmount";
    public static final String RestaurantName = "RestaurantName";
    public static final String ZoneID = "ZoneID";
    public static final String LoginMode = "LoginMode";
    public static final String IsPublish5Food = "IsPublish5Food";
    public static final String IsPublishCoupon = "IsPublishCoupon";
    public static final String IsHasDelivery5Food = "IsHasDelivery5Food";
    /**
     * The key text "IsRequireConfirmToUsePoint" is shorter than the constant name. That text is
     * what DbOptionKeys carries.
     */
    public static final String IsRequiredGuestConfirmWhenUsePoint5Food = "IsRequireConfirmToUsePoint";
    /**
     * This key is absent from DbOptionKeys, unlike most keys around it.
     */
    public static final String IsSearchVoucherCardByPhone = "IsSearchVoucherCardByPhone";
    public static final String MustCloseShiftRecord = "MustCloseShiftRecord";
    public static final String ValidateDuplicateTableOnCUKCUKServer = "ValidateDuplicateTableOnCUKCUKServer";
    public static final String InventoryItemUnitPriceIncludedVAT = "InventoryItemUnitPriceIncludedVAT";
    public static final String IsUseMemberShip5Food = "IsUseMemberShip5Food";
    public static final String IsShowEmployeeRePrintSAInvoice = "IsShowEmployeeRePrintSAInvoice";
    public static final String IsShowRePrintSAInvoice = "IsShowRePrintSAInvoice";
    public static final String IsShowTimeRePrintSAInvoice = "IsShowTimeRePrintSAInvoice";
    /**
     * This key and the four below it, up to the order-list visibility settings, are absent from
     * DbOptionKeys and listKeyDbOption.
     */
    public static final String AllowSaveAndPrintOrderMobile = "AllowSaveAndPrintOrderMobile";
    public static final String DefaultMachinePublishEinvoice = "DefaultMachinePublishEinvoice";
    public static final String IsCalculatingMachinePublishing = "IsCalculatingMachinePublishing";
    public static final String VisibleOrderFunctionInOrderListSettingCashier = "VisibleOrderFunctionInOrderListSettingCashier";
    public static final String VisibleOrderFunctionInOrderListSettingOrder = "VisibleOrderFunctionInOrderListSettingOrder";
    /**
     * Có cho phép nhận diện thông tin thẻ hay không?
     */
    public static final String AllowRecongnizeCardInformation = "AllowRecongnizeCardInformation";

    /**
     * Danh sách key của db option, dạng danh sách SQL có dấu nháy
     */
    public static final String DbOptionKeys = "'CustomInfoOrderList','IsRequireConfirmToUsePoint','IsAutoRoudingRemainAmount','AllowRecongnizeCardInformation', 'IsShowEmployeeRePrintSAInvoice', 'IsShowRePrintSAInvoice', 'IsShowTimeRePrintSAInvoice', 'IsKeepOneTableAfterMerge','AllowMergeTable','IsManageTable','RestaurantType','QuantityDecimalDigits','AmountDecimalDigits','GeneralGroupSeparator','GeneralDecimalSeparator','UnitPriceDecimalDigits','CoefficientDecimalDigits','NumberDecimalDigits','StartTime','RequiredSelectTableWhenOD','NumberNegativePattern','MainCurrency','SymbolCurrency','PositionCurrency','Denomination','IsApplySalePolicyByTimeSlot','PrintFootterDraft','RestaurantAddress','RestaurantTel','VATForShip','HasVATRate','HasServiceRate','ServiceRate','AmountService','HasAmountService','VATRate','HasCalcServiceWhenRequire','HasVATRateWhenRequire','AllowCashierDiscountOrInviteDish','DisplayMemberCardNo','IsUsedPaymentTypeByDebit','IsUsedPaymentTypeByCard','IsUsedPaymentTypeByCash','IsUsedPaymentTypeByVoucher','HasCalcService','HasAmountService','HasPrintSAInvoiceTemporary','TimeCustomer','HasFood','HasDrink','DisplayImageMenu','IsUsedAutoInventoryItemCodeByMISA','IsRestaurantChain','DenominationHasConfig','SortOrderMenuMobile','PositionCurrency','ConfirmAdminWhenCancelOrder','IsShowShortDenomination','ConfirmAdminWhenEditSAInvoice','IsOrganizeByUser','TimeZoneValue','TimeZoneCode','ApplyTaxType','CalTaxForService','ConfirmAdminWhenReprintBill','ConfirmWhenDecreaseQuanity','ConfirmWhenIncreaseQuantity','ConfirmWhenChangeTaxFeeVoucher','TaxCode','LastCloseBookDateTime','RestaurantName','ZoneID','LoginMode','IsPublish5Food','IsPublishCoupon','HasOrderHistoryStorage','OrderHistoryrDay','MustCloseShiftRecord','CompanyCode','ValidateDuplicateTableOnCUKCUKServer','IsUseMemberShip5Food','InventoryItemUnitPriceIncludedVAT','UsingContinuousSAInvoiceRefNo','AutoDisplayNoOfPaxWhenSelectTable','ExchangeCurrency','ExchangeAmount','ConfirmEditDeleteDeposit','ConfirmWhenCheckOrder','PrintKitchenBarCheckOrder','AllowAdjustPrice','IsAllowMutilServeDishNew','RequiredNumberOfPeopleWhenCreateOrder','AllowDiningList','NotShowRevenueForCasher','FormatTimeOption','FormatDateOption','PrintRestaurantName','PrintTitleOther','IsAutoShowInventoryItemAddition','LanguageCode','IsForceGetOrderWhenConflict','IsSaveDataForChangeOrder','AllowCashierFindAllInvoice','IsSyncReprintHistory','DisplayOrderThreeDay','IsUseSelfBooking','AutoSendKitchenBarWhenCheckout','OrderDetailMenuSetting','HasWeightingBalanceStaff','CurrencyConverter','ConfirmAdminDiscountOrInviteDish','AutoSendKichenWhenCalculateOrder','NotShowTotalAmountOrder','RequirePrintInvoice','VATForDelivery','VATForTakeAway','FiveFoodRestaurantID','TaxForService','TaxForDelivery', 'UseOrderOnline', 'NotAllowReprintOrder', 'PrintTaxCode','PrintRestaurantInfoVAT','PrintHeadquarters', 'AllowChangeVATEachOrder', 'AllowChangeServiceAmountEachOrder', 'IsUseMemberShipLOMAS', 'IsShowRecentSAInvoice', 'AllowChangeVATEachOrder', 'AllowChangeServiceAmountEachOrder', 'IsConnectAHM', 'ProvinceOrCity', 'District', 'WardOrCommune', 'IsConnectGrab', 'CalcTaxBeforePromotion', 'CalcServiceTakeAway', 'CalcServiceDelivery', 'ConfirmWhenChangeCostByTime', 'IsChooseTimeToSend', 'IsCalcServiceAmountNotPromotion', 'EnterShippingInformationWhenAddingOrder','IsManageBySaleChannel', 'ApplyVATType', 'VATRateDelivery43', 'VATRateService43', 'UseSelfOrder', 'IsInventoryItemUnitPriceAfterTax', 'IsUseQRIS', 'IsTaxForServiceEachInventoryItem', 'IsUseWaitingNoTS', 'IsFreeItemFromOrder'";

    /**
     * Nhận danh sách key của db option
     */
    public static final String[] listKeyDbOption = new String[]{
            ALLOW_MERGE_TABLE,
            IS_MANGE_TABLE,
            RESTAURANT_TYPE,
            QuantityDecimalDigits,
            AmountDecimalDigits,
            GeneralGroupSeparator,
            GeneralDecimalSeparator,
            UnitPriceDecimalDigits,
            CoefficientDecimalDigits,
            "NumberDecimalDigits",
            "StartTime",
            RequiredSelectTableWhenOD,
            NumberNegativePattern,
            MainCurrency,
            SymbolCurrency,
            PositionCurrency,
            Denomination,
            IsApplySalePolicyByTimeSlot,
            PrintFootterDraft,
            RestaurantAddress,
            RestaurantTel,
            VATForShip,
            HasVATRateWhenRequire,
            HasVATRate,
            HasServiceRate,
            ServiceRate,
            AmountService,
            HasAmountService,
            VATRate,
            HasCalcServiceWhenRequire,
            SortOrderMenuMobile,
            IsKeepOneTableAfterMerge
    };
    /**
     * Id cuả đối tượng
     */
    private String DBOptionID;
    /**
     * ID của dòng option
     */
    private String OptionID;
    /**
     * Giá trị của option
     */
    private String OptionValue;
    /**
     * kiểu dữ liệu của giá trị option
     */
    private int ValueType;
    /**
     * Có phải là option người dùng thiết lập hay không?
     */
    private boolean IsUserOption;
    /**
     * ID của chi nhánh
     */
    private String BranchID;
    /**
     * có phải là option chi nhánh không
     */
    private boolean IsBranchOption;
    /**
     * The setter stores the caller's java.util.Date reference without copying it, so later changes
     * to that Date object show through getOrderDate.
     */
    private Date OrderDate;
    /**
     * Id của người dùng
     */
    private String UserID;
    /**
     * Có bếp hay không?
     */
    private boolean IsHaveKitchen;
    /**
     * Tên của bếp
     */
    private String KitchenName;
    /**
     * Mô tả của option
     */
    private String Description;
    /**
     * It is read through isIsDefault and written through setIsDefault, which gives the JavaBeans
     * property name "isDefault", not "default".
     */
    private boolean IsDefault;
    private boolean IsSynchronizeOption;
    /**
     * It is stored and returned unchanged; no value range is checked anywhere in this class.
     */
    private int EditMode;
    /**
     * người tạo
     */
    private String CreatedBy;
    /**
     * ngày tạo
     */
    private Date CreatedDate;
    /**
     * người sửa
     */
    private String ModifiedBy;
    /**
     * Ngày sửa
     */
    private Date ModifiedDate;
    /**
     * Unlike the constants above, this key is public static but not final, so any code can
     * reassign it and change the text every reader sees. It is in neither DbOptionKeys nor
     * listKeyDbOption.
     */
    public static String HasEnableNotifyNetworkState = "HasEnableNotifyNetworkState";

    /**
     * Appends each entry of listKeyDbOption followed by " , " and returns the whole text. For the
     * first two entries the result starts "AllowMergeTable , IsManageTable , ". The keys come out
     * unquoted, unlike DbOptionKeys.
     */
    public static String getListKeyDbOption() {
        // Collecting the keys in a single builder avoids making a new String for each
        // concatenation.
        StringBuilder listKey = new StringBuilder();
        for (String key : listKeyDbOption) {
            // The separator follows every key, including the last, so the returned text always
            // ends with " , " after "IsKeepOneTableAfterMerge".
            listKey.append(key).append(" , ");
        }

        // A new String is built on every call. listKeyDbOption is a public array whose elements
        // can be replaced at run time, so the result reflects the array's contents at the moment
        // of the call.
        return listKey.toString();
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDBOptionID() {
        return DBOptionID;
    }

    public String getDescription() {
        return Description;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getKitchenName() {
        return KitchenName;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getOptionID() {
        return OptionID;
    }

    /**
     * Returns the raw text as stored, or null if setOptionValue was never called, because an unset
     * String field defaults to null.
     */
    public String getOptionValue() {
        return OptionValue;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public String getUserID() {
        return UserID;
    }

    /**
     * Returns 0 when setValueType was never called, the default for an int field.
     */
    public int getValueType() {
        return ValueType;
    }

    /**
     * Paired with setBranchOption, so the JavaBeans property is "branchOption", unlike the
     * "isDefault" and "isUserOption" properties of the other flags.
     */
    public boolean isBranchOption() {
        return IsBranchOption;
    }

    public boolean isHaveKitchen() {
        return IsHaveKitchen;
    }

    public boolean isIsDefault() {
        return IsDefault;
    }

    public boolean isIsSynchronizeOption() {
        return IsSynchronizeOption;
    }

    public boolean isIsUserOption() {
        return IsUserOption;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setBranchOption(boolean branchOption) {
        IsBranchOption = branchOption;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * The Date reference is stored as given, so the caller and this object share one mutable
     * object.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDBOptionID(String dBOptionID) {
        DBOptionID = dBOptionID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setHaveKitchen(boolean haveKitchen) {
        IsHaveKitchen = haveKitchen;
    }

    public void setIsDefault(boolean isDefault) {
        IsDefault = isDefault;
    }

    public void setIsSynchronizeOption(boolean isSynchronizeOption) {
        IsSynchronizeOption = isSynchronizeOption;
    }

    public void setIsUserOption(boolean isUserOption) {
        IsUserOption = isUserOption;
    }

    public void setKitchenName(String kitchenName) {
        KitchenName = kitchenName;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOptionID(String optionID) {
        OptionID = optionID;
    }

    /**
     * No parsing, trimming or null check happens here; the text is kept exactly as passed in.
     */
    public void setOptionValue(String optionValue) {
        OptionValue = optionValue;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setValueType(int valueType) {
        ValueType = valueType;
    }

}
