/*
 * Maps Java field names to database procedure names written as dbo-qualified strings, e.g.
 * dbo.Proc_GetAllArea, so data-access code names a procedure through a field instead of repeating
 * the literal. Nothing is computed or validated, and each value reaches the database exactly as
 * typed. Most fields are static final compile-time constants, which the compiler copies into each
 * class that reads them, so a changed value reaches a caller only after that caller is recompiled.
 * Fields without final are read at run time and any code can reassign them, after which all later
 * readers in the process see the new name.
 */
package vn.com.cyretro.qlnhcom.database.store;

/**
 * Holds only static fields, so callers read them as StoreConfig.Name without creating an instance.
 * The only state shared at run time is the fields declared without final.
 */
public class StoreConfig {
    /**
     * Each value has the form schema.object; for this one the schema is dbo and the object is
     * Proc_DeleteNotificationInventoryItemOutOfStockByID. The string must match the database
     * object exactly, because this class holds it unchanged and nothing checks it before a call is
     * made.
     */
    public static final String DeleteNotificationInventoryItemOutOfStockByID = "dbo.Proc_DeleteNotificationInventoryItemOutOfStockByID";

    /**
     * The Java name mirrors the object name here, so a search for either finds the same procedure.
     * That pairing does not hold for every field, as later entries show.
     */
    public static final String DeleteNotificationWithoutISMAC = "dbo.Proc_DeleteNotificationWithoutISMAC";

    public static final String GetNotificationByISMACID = "dbo.Proc_GetNotificationByISMACID";

    /**
     * Declared without final, so unlike its neighbours this is not a compile-time constant.
     * Callers read the current value at run time, any code can assign another procedure name to
     * it, and every later reader in the process then gets that name. A field like this also cannot
     * be a case label in a switch.
     */
    public static String SelectAllTax = "dbo.Proc_SelectAllTax";

    /**
     * GetAutoIDByEmployeeID and the next field, GetAutoIDByEmployeeAndRefType, are separate
     * procedures. A field carries only the name, so the arguments each procedure expects are set
     * by the database and by the calling code, not here.
     */
    public static final String GetAutoIDByEmployeeID = "dbo.Proc_GetAutoIDByEmployeeID";

    public static final String GetAutoIDByEmployeeAndRefType = "dbo.Proc_GetAutoIDByEmployeeAndRefType";

    public static final String DeleteNotificationOrderPaidOrCancel = "dbo.Proc_DeleteNotificationOrderPaidOrCancel";

    /**
     * GetCountKitchen and GetCountKitchenAndBar name two distinct procedures, so switching a
     * caller between them changes the object invoked, not a parameter.
     */
    public static final String GetCountKitchen = "dbo.Proc_GetCountKitchen";

    public static final String GetCountKitchenAndBar = "dbo.Proc_GetCountKitchenAndBar";

    public static final String GetListNotificationReceived = "dbo.Proc_GetListNotificationReceived";

    public static final String GetShiftRecordArea = "dbo.Proc_GetShiftRecordArea";

    /**
     * Unlike most entries this value has no Proc_ prefix, so a search for dbo.Proc_ skips it. Its
     * counterpart UpdateLastSyncTime further down holds dbo.Proc_UpdateLastSyncTime, which does
     * carry the prefix.
     */
    public static final String ResetLastSyncTime = "dbo.ResetLastSyncTime";

    public static final String GetAllNotificationForOrder = "dbo.Proc_GetAllNotificationForOrder";

    public static final String GetNumNotificationForOrder = "dbo.Proc_GetNumNotificationForOrder";

    public static final String GetAllNotificationForCarsher = "dbo.Proc_GetAllNotificationForCarsher";

    public static final String GetNumNotification = "dbo.Proc_GetNumNotification";

    public static final String GetInventoryItemOutOfStockByInventoryItemID = "dbo.Proc_GetInventoryItemOutOfStockByInventoryItemID";

    public static final String GetOrderPayOrCancelByMaxTime = "dbo.Proc_GetOrderPayOrCancelByMaxTime";

    /**
     * DeleteOrderHistoryByMaxEndTime, DeleteReprintHistoryByMaxEndTime and
     * GetListShiftRecordIDByMaxEndTime share a MaxEndTime suffix but are independent strings. This
     * class sets no order of calls among them.
     */
    public static final String DeleteOrderHistoryByMaxEndTime = "dbo.Proc_DeleteOrderHistoryByMaxEndTime";

    public static final String DeleteReprintHistoryByMaxEndTime = "dbo.Proc_DeleteReprintHistoryByMaxEndTime";

    public static final String GetListShiftRecordIDByMaxEndTime = "dbo.Proc_GetListShiftRecordIDByMaxEndTime";


    /**
     * GetAllMapObjectByAreaID and GetAllMapObjectIsTable are two procedure names, so the caller
     * picks the selection by choosing the field.
     */
    public static final String GetAllMapObjectByAreaID = "dbo.Proc_GetAllMapObjectByAreaID";

    public static final String GetAllMapObjectIsTable = "dbo.Proc_GetAllMapObjectIsTable";

    public static final String GetDbOptionRetaurantTypeIsQuickService = "dbo.Proc_GetDbOptionRetaurantTypeIsQuickService";

    public static final String GetTableStatusForCalculateMapObjectAllRestaurant = "dbo.Proc_GetTableStatusForCalculateMapObjectAllRestaurant";

    public static final String GetTableStatusForCalculateArea = "dbo.Proc_GetTableStatusForCalculateArea";

    public static final String GetAccessTimeByUserID = "dbo.Proc_GetAccessTimeByUserID";

    public static final String GetAllCommomPickList = "dbo.Proc_GetAllCommomPickList";

    public static final String GetCommonPickListByType = "dbo.Proc_GetCommonPickListByType";

    public static final String GetAllSAInvoiceNotPayment = "dbo.Proc_GetAllSAInvoiceNotPayment";

    public static final String GetCountSAInvoiceNotPayment = "dbo.Proc_GetCountSAInvoiceNotPayment";

    public static final String GetCurrentShiftRecord = "dbo.Proc_GetCurrentShiftRecord";

    /**
     * The field name and the value differ: GetSAInvoicePaymentByShiftRecordIDAndPaymentType holds
     * dbo.Proc_GetSAInvoicePaymentByTypeAndShiftRecord, which puts the two keys in the opposite
     * order and has no ID. Search by the value when matching this field to the database.
     */
    public static final String GetSAInvoicePaymentByShiftRecordIDAndPaymentType = "dbo.Proc_GetSAInvoicePaymentByTypeAndShiftRecord";

    public static final String GetSAInvoiceDebitInShiftRecord = "dbo.Proc_GetSAInvoiceDebitInShiftRecord";

    public static final String GetAllSAInvoiceToCancel = "dbo.Proc_GetAllSAInvoiceToCancel";

    public static final String GetAllOrderForQuickService = "dbo.Proc_GetAllOrderForQuickService";

    public static final String CheckInventoryItemAdditionIsInMenu = "dbo.Proc_CheckInventoryItemAdditionIsInMenu";

    /**
     * GetOrderByOrderID is final, while GetOrderByOrderIDList and
     * GetOrderByOrderIDForPrintProcessOrCancelled on the next two lines are not. Only those two
     * can be reassigned at run time, and all three name different procedures.
     */
    public static final String GetOrderByOrderID = "dbo.Proc_GetOrderByOrderID";
    public static String GetOrderByOrderIDList = "dbo.Proc_GetOrderByOrderIDList";
    public static String GetOrderByOrderIDForPrintProcessOrCancelled = "dbo.Proc_GetOrderByOrderIDForPrintProcessOrCancelled";


    /**
     * This MultiKitchen name and GetOrderDetailByOrderIDForPrintProcessOrCancelled on the next
     * field differ only by the suffix and are separate strings. That sibling is non-final, so it
     * can also be swapped at run time while this one cannot.
     */
    public static final String GetOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen = "dbo.Proc_GetOrderDetailByOrderIDForPrintProcessOrCancelledMultiKitchen";

    public static String GetOrderDetailByOrderIDForPrintProcessOrCancelled = "dbo.Proc_GetOrderDetailByOrderIDForPrintProcessOrCancelled";

    /**
     * The underscore in GetOrderDetailReturned_MyOrder is part of the procedure name
     * dbo.Proc_GetOrderDetailReturned_MyOrder, not a separator that this class interprets.
     */
    public static final String GetOrderDetailReturned_MyOrder = "dbo.Proc_GetOrderDetailReturned_MyOrder";

    public static final String GetOrderDetailReturned = "dbo.Proc_GetOrderDetailReturned";
    /**
     * The field is named Proc_SelectListOrderDetailFromListID, yet its value is
     * dbo.Proc_GetOrderDetailReturnedWhereListDetailID, a procedure in the GetOrderDetailReturned
     * family above. A search by field name will not reach the database object.
     */
    public static final String Proc_SelectListOrderDetailFromListID = "dbo.Proc_GetOrderDetailReturnedWhereListDetailID";

    public static final String GetCountNotServedIsChild = "dbo.Proc_GetCountNotServedIsChild";

    /**
     * This ReturnOrder print name has a plain sibling held by
     * Proc_GetOrderDetailByOrderIDForPrintReturnOrder further down. The two fields use different
     * naming styles for sibling procedure names.
     */
    public static final String GetOrderDetailByOrderIDForPrintReturnOrderMultiKitchen = "dbo.Proc_GetOrderDetailByOrderIDForPrintReturnOrderMultiKitchen";

    public static final String GetOrderDetailByOrderID = "dbo.Proc_GetOrderDetailByOrderID";

    public static final String GetAllParentInventoryItemCategory = "dbo.Proc_GetAllParentInventoryItemCategory";

    public static final String GetDetailRevenueSale = "dbo.Proc_GetDetailRevenueSale";

    /**
     * The four ByCard names differ by one word (Revenue, RevenueSale, RevenueDebit,
     * RevenueDeposit), and GetDetailRevenueSale just above has no ByCard. Each is its own
     * procedure, so the caller selects the breakdown by choosing the field.
     */
    public static final String GetDetailRevenueByCard = "dbo.Proc_GetDetailRevenueByCard";

    public static final String GetDetailRevenueSaleByCard = "dbo.Proc_GetDetailRevenueSaleByCard";

    public static final String GetDetailRevenueDebitByCard = "dbo.Proc_GetDetailRevenueDebitByCard";

    public static final String GetDetailRevenueDepositByCard = "dbo.Proc_GetDetailRevenueDepositByCard";

    public static final String GetShiftRecordByCurrencyByShiftRecordID = "dbo.Proc_GetShiftRecordByCurrencyByShiftRecordID";

    /**
     * GetNewRefNoInvoice and GetNewRefNoInvoiceContinuousAndroid are separate procedures, not one
     * with an option. Moving a caller from one to the other changes which object is asked for a
     * new RefNo.
     */
    public static final String GetNewRefNoInvoice = "dbo.Proc_GetNewRefNoInvoice";
    public static final String GetNewRefNoInvoiceContinuousAndroid = "dbo.Proc_GetNewRefNoInvoiceContinuousAndroid";

    public static final String GetNewRefNo = "dbo.Proc_GetNewRefNo";

    public static final String GetAllSAInvoiceByShiftRecordID = "dbo.Proc_GetAllSAInvoiceByShiftRecordID";

    public static final String GetAllSAInvoiceDetailByShiftRecordID = "dbo.Proc_GetAllSAInvoiceDetailByShiftRecordID";

    /**
     * This field and the four after it differ only in the last word of the name (Delivery,
     * WaitPayment, TakeAway, InService, RequestCheckOut). Each is a separate procedure, so the
     * card list is chosen by picking the field, and no filter value passes through this class.
     */
    public static final String GetAllOrderTableServiceForLayoutCardByDelivery = "dbo.Proc_GetAllOrderTableServiceForLayoutCardByDelivery";

    public static final String GetAllOrderTableServiceForLayoutCardByWaitPayment = "dbo.Proc_GetAllOrderTableServiceForLayoutCardByWaitPayment";

    public static final String GetAllOrderTableServiceForLayoutCardByTakeAway = "dbo.Proc_GetAllOrderTableServiceForLayoutCardByTakeAway";

    public static final String GetAllOrderTableServiceForLayoutCardByInService = "dbo.Proc_GetAllOrderTableServiceForLayoutCardByInService";
    public static final String GetAllOrderTableServiceForLayoutCardByRequestCheckOut = "dbo.Proc_GetAllOrderTableServiceForLayoutCardByRequestCheckOut";

    public static final String GetInventoryItemMaterialByInventoryItemID = "dbo.Proc_GetInventoryItemMaterialByInventoryItemID";

    public static final String GetInventoryItemMaterialByInventoryItemIDForMenu = "dbo.Proc_GetInventoryItemMaterialByInventoryItemIDForMenu";

    /**
     * Like the order trio above, GetBookingByBookingID is final and the List and
     * ForPrintProcessOrCancelled variants below are not. Only those two can be redirected at run
     * time.
     */
    public static final String GetBookingByBookingID = "dbo.Proc_GetBookingByBookingID";
    public static String GetBookingByBookingIDList = "dbo.Proc_GetBookingByBookingIDList";
    public static String GetBookingByBookingIDForPrintProcessOrCancelled = "dbo.Proc_GetBookingByBookingIDForPrintProcessOrCancelled";

    public static final String ResetAutoID = "dbo.Proc_ResetAutoID";

    /**
     * The field keeps the Proc_ prefix in its Java name while GetAllArea on the next field does
     * not. The prefix in a field name says nothing about the value, which in both cases starts
     * with dbo.Proc_.
     */
    public static final String Proc_DeleteNotificationForOrderOnline = "dbo.Proc_DeleteNotificationForOrderOnline";

    public static final String GetAllArea = "dbo.Proc_GetAllArea";

    /**
     * Non-final, so its value is looked up at run time. Code that assigns to it changes the
     * procedure used by every later caller in the process.
     */
    public static String GetAllChildOrderHistoryByOrderHistoryID = "dbo.Proc_GetAllChildOrderHistoryByOrderHistoryID";

    /**
     * Field and value both repeat By, as in dbo.Proc_GetAllSAInvoiceByByStartTimeForPhone. The
     * value must equal the database name character for character, so neither can be edited on its
     * own.
     */
    public static String GetAllSAInvoiceByByStartTimeForPhone = "dbo.Proc_GetAllSAInvoiceByByStartTimeForPhone";

    /**
     * Also non-final. It and GetAllSAInvoiceByByStartTimeForPhone above differ only in ShiftRecord
     * versus StartTime, and each is a separate procedure.
     */
    public static String GetAllSAInvoiceByByShiftRecordForPhone = "dbo.Proc_GetAllSAInvoiceByByShiftRecordForPhone";

    public static final String GetPaidSAInvoiceByPaymentTypeForPhone = "dbo.Proc_GetPaidSAInvoiceByPaymentTypeForPhone";

    public static final String GetPaidSAInvoiceByCard = "dbo.Proc_GetPaidSAInvoiceByCard";

    public static final String GetDateTimeStart = "dbo.Proc_GetDateTimeStart";

    public static final String GetPromotionForSAInvoiceByRefDate = "dbo.Proc_GetPromotionForSAInvoiceByRefDate";

    public static final String GetCountOrderNotHandorder = "dbo.Proc_GetCountOrderNotHandorder";

    /**
     * DeleteDinningTableReferenceByOrderID, DeleteOrderDetailByOrderID,
     * DeleteAInvoiceTemporaryByOrderID and DeleteAllOrderDetailByOrderID each name their own
     * delete procedure keyed by order. This class fixes no order among them, so any sequence the
     * data needs is set by the code that calls them.
     */
    public static final String DeleteDinningTableReferenceByOrderID = "dbo.Proc_DeleteDinningTableReferenceByOrderID";

    public static final String DeleteOrderDetailByOrderID = "dbo.Proc_DeleteOrderDetailByOrderID";

    public static final String GetFullNameByEmployeeID = "dbo.Proc_GetFullNameByEmployeeID";

    public static final String GetAllEmployeeForOrderHandover = "dbo.Proc_GetAllEmployeeForOrderHandover";

    /**
     * The field reads DeleteAInvoiceTemporaryByOrderID but holds
     * dbo.Proc_DeleteSAInvoiceTemporaryByOrderID, with SA. Search by the value to find the
     * matching procedure.
     */
    public static final String DeleteAInvoiceTemporaryByOrderID = "dbo.Proc_DeleteSAInvoiceTemporaryByOrderID";

    public static final String DeleteAllOrderDetailByOrderID = "dbo.Proc_DeleteAllOrderDetailByOrderID";

    public static final String SelectOrderForHandOver = "dbo.Proc_SelectOrderForHandOver";

    public static final String GetAllCancelInvoiceReason = "dbo.Proc_GetAllCancelInvoiceReason";

    /**
     * GetCountByOrderListTypeForCashier and GetCountByOrderListType below are distinct procedures.
     * The ForCashier suffix is part of the name, not an argument.
     */
    public static final String GetCountByOrderListTypeForCashier = "dbo.Proc_GetCountByOrderListTypeForCashier";

    public static final String GetCountByOrderListType = "dbo.Proc_GetCountByOrderListType";

    public static final String DeleteAllReprintHistory = "dbo.Proc_DeleteAllReprintHistory";

    public static final String GetCancelInvoiceReasonByDescription = "dbo.Proc_GetCancelInvoiceReasonByDescription";

    /**
     * Several fields from here through GetSAInvoiceCouponByRefID fetch an invoice or one of its
     * related sets, mostly by RefID, each through its own procedure name.
     * Proc_GetFullSAInvoiceByRefID near the end is a further, separate name.
     */
    public static final String GetSAInvoiceExtensionByRefID = "dbo.Proc_GetSAInvoiceExtensionByRefID";

    public static final String GetSAInvoicePaymentByRefID = "dbo.Proc_GetSAInvoicePaymentByRefID";

    public static final String GetSAInvoiceDetailByRefID = "dbo.Proc_GetSAInvoiceDetailByRefID";

    public static final String GetSAInvoiceDetailByRefDetailType = "dbo.Proc_GetSAInvoiceDetailByRefDetailType";

    public static final String GetSAInvoiceCouponIDByListOrderID = "dbo.Proc_GetSAInvoiceCouponIDByListOrderID";

    public static final String GetSAInvoiceByRefID = "dbo.Proc_GetSAInvoiceByRefID";

    public static final String GetSAVATInfoByRefID = "dbo.Proc_GetSAVATInfoByRefID";

    public static final String GetSAInvoiceByOrderID = "dbo.Proc_GetSAInvoiceByOrderID";

    /**
     * The field spells OrderId while the value spells OrderID. Java identifiers are
     * case-sensitive, so callers must write GetSAInvoiceByOrderIdIgnoreDevice exactly, whatever
     * the database does with the case of the value.
     */
    public static final String GetSAInvoiceByOrderIdIgnoreDevice = "dbo.Proc_GetSAInvoiceByOrderIDIgnoreDevice";

    public static final String GetSAInvoiceByRefIDForPrint = "dbo.Proc_GetSAInvoiceByRefIDForPrint";

    public static final String GetSAInvoiceCouponByRefID = "dbo.Proc_GetSAInvoiceCouponByRefID";

    public static final String GetAllCustomer = "dbo.Proc_GetAllCustomer";

    public static final String GetAllCard = "dbo.Proc_GetAllCard";

    public static final String GetAllInventoryItemCategory = "dbo.Proc_GetAllInventoryItemCategory";

    public static final String GetPromotionDetailByItemByPromotionID = "dbo.Proc_GetPromotionDetailByItemByPromotionID";

    public static final String GetPromotionQuantityConditionByPromotionID = "dbo.Proc_GetPromotionQuantityConditionByPromotionID";

    public static final String GetOldOrderHistoryByRefID = "dbo.Proc_GetOldOrderHistoryByRefID";

    public static final String GetAllTimeSlot = "dbo.Proc_GetAllTimeSlot";

    public static final String GetTimeSlotIsApplyNow = "dbo.Proc_GetTimeSlotIsApplyNow";

    public static final String GetTimeSlotByTimeSlotID = "dbo.Proc_GetTimeSlotByTimeSlotID";

    public static final String GetInfo5FoodNotificationByInvoiceRefID = "dbo.Proc_GetInfo5FoodNotificationByInvoiceRefID";

    public static final String GetAccessTimeUnavailable = "dbo.Proc_GetAccessTimeUnavailable";

    /**
     * GetAllChildBetweenTwoOrderHistory and the two GetTwoOrderHistoryByRefID fields after it are
     * non-final. The ForNotPrint and ForPrinted names are separate procedures, so the caller
     * chooses by field rather than by a print flag.
     */
    public static String GetAllChildBetweenTwoOrderHistory = "dbo.Proc_GetAllChildBetweenTwoOrderHistory";

    public static String GetTwoOrderHistoryByRefIDForNotPrint = "dbo.Proc_GetTwoOrderHistoryByRefIDForNotPrint";

    public static String GetTwoOrderHistoryByRefIDForPrinted = "dbo.Proc_GetTwoOrderHistoryByRefIDForPrinted";

    public static final String GetAllOrderMergeTranferHistoryByRefID = "dbo.Proc_GetAllOrderMergeTranferHistoryByRefID";

    public static final String GetSAInvoiceDetailBySAInvoice = "dbo.Proc_GetSAInvoiceDetailBySAInvoice";

    /**
     * The field is GetTotalSAInvoiceCancel but the value ends InShiftRecord:
     * dbo.Proc_GetTotalSAInvoiceCancelInShiftRecord. The extra words exist only in the value, so
     * search for it there.
     */
    public static final String GetTotalSAInvoiceCancel = "dbo.Proc_GetTotalSAInvoiceCancelInShiftRecord";

    /**
     * This field and the next four each delete one set of rows by ShiftRecordID through a separate
     * procedure. The class defines no sequence, so if one set must be removed before another, that
     * order belongs to the caller.
     */
    public static final String DeleteSainvoiceDetailByShiftRecordID = "dbo.Proc_DeleteSainvoiceDetailByShiftRecordID";

    public static final String DeleteShiftRecordDetailByShiftRecordID = "dbo.Proc_DeleteShiftRecordDetailByShiftRecordID";

    public static final String DeleteShiftRecordByShiftRecordID = "dbo.Proc_DeleteShiftRecordByShiftRecordID";

    public static final String DeleteSAInvoiceByShiftRecordID = "dbo.Proc_DeleteSAInvoiceByShiftRecordID";

    public static final String DeleteSAInvoicePaymentByShiftRecordID = "dbo.Proc_DeleteSAInvoicePaymentByShiftRecordID";

    public static final String GetOpeningShiftRecordWithVersionR60 = "dbo.Proc_GetOpeningShiftRecordWithVersionR60";

    public static final String GetAllInventoryItemSalePriceByTimeSlot = "dbo.Proc_GetAllInventoryItemSalePriceByTimeSlot";

    public static final String GetAllInventoryItemForOrder = "dbo.Proc_GetAllInventoryItemForOrder";

    public static final String GetAllOrderMenuCategory = "dbo.Proc_GetAllOrderMenuCategory";

    public static final String GetAllInventoryItemForMenu = "dbo.Proc_GetAllInventoryItemForMenu";

    public static final String GetAllListBooking = "dbo.Proc_GetAllListBooking";

    public static final String GetListBookingCustomerToDo = "dbo.Proc_GetListBookingCustomerToDo";

    public static final String GetMaxSortOrderByOrderID = "dbo.Proc_GetMaxSortOrderByOrderID";

    /**
     * From here several declarations wrap the literal onto a second line, which changes nothing.
     * This field shows that a Get prefix does not predict the value: GetCustomerByMemberShipCode
     * holds dbo.Proc_SelectCustomerByMemberShipCode.
     */
    public static final String GetCustomerByMemberShipCode =
            "dbo.Proc_SelectCustomerByMemberShipCode";

    public static final String GetOrderDetailByParentID =
            "dbo.Proc_GetOrderDetailByParentID";

    /**
     * The value drops Get: GetUserJoinRoleByUserID holds dbo.Proc_UserJoinRoleByUserID.
     */
    public static final String GetUserJoinRoleByUserID =
            "dbo.Proc_UserJoinRoleByUserID";

    /**
     * GetAllNationalLanguage holds dbo.Proc_SelectNationalLanguage, and GetNationalLanguageById
     * below holds the _ByID form. Select names in the database therefore map to Get names in Java.
     */
    public static final String GetAllNationalLanguage =
            "dbo.Proc_SelectNationalLanguage";

    /**
     * The value uses the _ByID suffix, dbo.Proc_SelectCustomer_ByID, while the field ends ById.
     * The next field repeats the pattern for CustomerCam.
     */
    public static final String GetCustomerById =
            "dbo.Proc_SelectCustomer_ByID";

    public static final String GetCustomerCamById =
            "dbo.Proc_SelectCustomerCam_ByID";

    public static final String GetEmployeeForListInvoice =
            "dbo.Proc_GetEmployeeForListInvoice";

    /**
     * The three CheckExit… fields keep that spelling because it is the spelling of the procedure
     * names. Altering it in only one place breaks the match.
     */
    public static final String CheckExitInventoryItemCode =
            "dbo.Proc_CheckExitInventoryItemCode";

    public static final String CheckExitUnit =
            "dbo.Proc_CheckExitUnit";

    public static final String CheckExitCommonPickList =
            "dbo.Proc_CheckExitCommonPickList";

    /**
     * DeleteNationalLanguage, InsertNationalLanguage and UpdateNationalLanguage are write
     * procedures for the same data that GetAllNationalLanguage and GetNationalLanguageById read.
     * They are independent strings, so renaming the set means editing each field.
     */
    public static final String DeleteNationalLanguage =
            "dbo.Proc_DeleteNationalLanguage";

    public static final String InsertNationalLanguage =
            "dbo.Proc_InsertNationalLanguage";

    public static final String UpdateNationalLanguage =
            "dbo.Proc_UpdateNationalLanguage";

    public static final String GetNationalLanguageById =
            "dbo.Proc_SelectNationalLanguage_ByID";

    public static final String GetInventoryItemByID =
            "dbo.Proc_GetInventoryItemByID";

    public static final String GetAllKitchen =
            "dbo.Proc_GetAllKitchen";

    public static final String GetAllParentOrderMenuCategory =
            "dbo.Proc_GetAllParentOrderMenuCategory";

    /**
     * The value carries a second prefix, dbo.Proc_Sync_GetSyncGroup, which the field name
     * GetSyncGroup leaves out.
     */
    public static final String GetSyncGroup =
            "dbo.Proc_Sync_GetSyncGroup";

    public static final String GetAllUnit =
            "dbo.Proc_GetAllUnit";

    public static final String GetAllCancelReason =
            "dbo.Proc_GetAllCancelReason";

    public static  final String GetAllReason =
            "dbo.Proc_GetAllReason";

    public static final String GetAllDBOption =
            "dbo.Proc_GetAllDBOption";

    public static final String GetAllVoucher =
            "dbo.Proc_GetAllVoucher";

    public static final String GetListPromotionByBranchID =
            "dbo.Proc_GetListPromotionByBranchID";


    public static final String GetListPromotionDetailByListPromotion =
            "dbo.Proc_GetListPromotionDetailByListPromotion";

    public static final String GetEmployeesByListID =
            "dbo.Proc_GetEmployeesByListID";


    /**
     * The 200 is fixed text inside the procedure name. Nothing here passes or checks a limit, so
     * editing the digits only points the field at a different object name.
     */
    public static final String GetAllCustomerLimit200 =
            "dbo.Proc_GetAllCustomerLimit200";
    /**
     * This value, dbo.HasCustomerIsMembership, has no Proc_ prefix, unlike the fields around it.
     */
    public static final String HasCustomerIsMembership =
            "dbo.HasCustomerIsMembership";
    public static final String GetEmployeePreviousShift =
            "dbo.Proc_GetEmployeePreviousShift";


    /**
     * The ForMenu variant here and GetAllInventoryItemByMenuCategoryID below differ only by that
     * suffix. Both are keyed by menu category and are separate procedures.
     */
    public static final String GetAllInventoryItemByMenuCategoryIDForMenu =
            "dbo.Proc_GetAllInventoryItemByMenuCategoryIDForMenu";

    public static final String GetAllInventoryItemByMenuCategoryID =
            "dbo.Proc_GetAllInventoryItemByMenuCategoryID";

    public static final String GetKitchenAndAreaByListKitchenID =
            "dbo.Proc_GetKitchenAndAreaByListKitchenID";

    public static final String GetTimeSlotByFromTimeBooking =
            "dbo.Proc_GetTimeSlotByFromTimeBooking";

    public static final String GetAllInventoryItemForOrderMenuBook =
            "dbo.Proc_GetAllInventoryItemForOrderMenuBook";

    public static final String SelectEmployeeForComboShift = "dbo.Proc_SelectEmployeeForComboShift";

    /**
     * GetAllOrderMenuCategoryWithChildCategory and the AndInActive variant on the next field
     * differ only by the suffix. Including inactive categories is therefore a choice of field, not
     * of argument.
     */
    public static final String GetAllOrderMenuCategoryWithChildCategory = "dbo.Proc_GetAllOrderMenuCategoryWithChildCategory";

    public static final String GetAllOrderMenuCategoryWithChildCategoryAndInActive = "dbo.Proc_GetAllOrderMenuCategoryWithChildCategoryAndInActive";

    public static final String GetSelfBookingByOrderID = "dbo.Proc_GetSelfBookingByOrderID";

    public static final String GetAllShift = "dbo.Proc_GetAllShift";

    public static final String GetTableStatusForCalculateMapObjectByAreaID = "dbo.Proc_GetTableStatusForCalculateMapObjectByAreaID";

    /**
     * This field and the rest of the report-shift group, down to
     * ProcGetReportShiftDetailByShiftRecordCashPayout, give descriptive Java names to procedures
     * that differ by a trailing suffix. For example, CashSales holds …_PaymentType_7 and CardSales
     * holds …_PaymentType_10. The suffix is literal text in the name, never a parameter, so each
     * suffix needs its own field.
     */
    public static final String GetReportShiftDetailByShiftRecordCashSales = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_7";

    public static final String GetReportShiftDetailByShiftRecordCardSales = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_10";

    /**
     * The value ends in _PaymentType with nothing after it, the only one in this group to do so.
     * It is a separate procedure from each suffixed name around it.
     */
    public static final String GetReportShiftDetailByShiftRecordSalesByType = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType";

    public static final String GetReportShiftDetailByShiftRecordCashDeposit = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_6";

    public static final String GetReportShiftDetailByShiftRecordTransferDeposit = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_12";

    public static final String GetReportShiftDetailByShiftRecordCardDeposit = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_9";

    /**
     * This field (…_PaymentType_5) and GetReportShiftDetailByShiftRecordReportCashDebit further
     * down (…_PaymentType_5502) have nearly the same Java name but different values. Using one in
     * place of the other compiles but calls a different procedure.
     */
    public static final String GetReportShiftDetailByShiftRecordCashDebit = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5";

    /**
     * Here the field keeps the underscores of the procedure name,
     * GetReportShiftDetail_ByShiftRecord_PaymentType_Point, instead of the camel-case form its
     * neighbours use.
     */
    public static final String GetReportShiftDetail_ByShiftRecord_PaymentType_Point = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_Point";

    public static final String GetReportShiftDetailByShiftRecordCardDebit = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_8";

    public static final String GetReportShiftDetail_ByShiftRecord_ReturnDepositCash = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositCash";

    public static final String GetReportShiftDetail_ByShiftRecord_ReturnDepositDebitTransfer = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_ReturnDepositDebitTransfer";

    /**
     * The two VoucherPurchase fields start with Proc but no underscore, a third naming style in
     * this group. Their values follow the same dbo.Proc_GetReportShiftDetail_ByShiftRecord_
     * pattern as the rest.
     */
    public static final String ProcGetReportShiftDetailByShiftRecordVoucherPurchaseCardAmount = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_VoucherPurchaseCardAmount";

    public static final String ProcGetReportShiftDetailByShiftRecordVoucherPurchaseCashAmount = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_VoucherPurchaseCashAmount";

    /**
     * ReportCashDebit and ReportCardDebit on the next field hold the suffixes _5502 and _5507.
     * These are distinct from the CashDebit and CardDebit fields above, which hold _5 and _8.
     */
    public static final String GetReportShiftDetailByShiftRecordReportCashDebit = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5502";

    public static final String GetReportShiftDetailByShiftRecordReportCardDebit = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_5507";

    public static final String GetReportShiftDetailByShiftRecordVoucher = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_11";

    /**
     * The Transfer and Debit_Transfer suffixes are words rather than digits. Like the others they
     * are part of the name, so the two fields name separate procedures.
     */
    public static final String GetReportShiftDetailByShiftRecordCardSalesTransfer = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_Transfer";

    public static final String GetReportShiftDetailByShiftRecordReportTransferDebit = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_PaymentType_Debit_Transfer";

    public static final String ProcGetReportShiftDetailByShiftRecordCashPayout = "dbo.Proc_GetReportShiftDetail_ByShiftRecord_CashPayout";

    public static final String Proc_CountInventoryItemSalePriceByDeliveryPartnerID = "dbo.Proc_CountInventoryItemSalePriceByDeliveryPartnerID";

    public static final String Proc_GetNumberNotificationForWeighingStaff = "dbo.Proc_GetNumberNotificationForWeighingStaff";

    /**
     * This print name, the final GetOrderDetailAndChildByOrderDetailID below and the MultiKitchen
     * print variant after it differ only by suffix. Of the three, only the middle one is final, so
     * the two print names can be reassigned at run time while the base name is fixed when callers
     * compile.
     */
    public static String GetOrderDetailAndChildByOrderDetailIDForPrint = "dbo.Proc_GetOrderDetailAndChildByOrderDetailIDForPrint";


    public static final String GetOrderDetailAndChildByOrderDetailID = "dbo.Proc_GetOrderDetailAndChildByOrderDetailID";


    public static String GetOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen = "dbo.Proc_GetOrderDetailAndChildByOrderDetailIDForPrintMultiKitchen";

    /**
     * The next field, GetInventoryItemDetailFullByInventoryItemDetailAdditionID, is keyed by
     * addition id rather than item id. It and the description and keyword lookups below are each
     * separate procedures.
     */
    public static final String GetInventoryItemDetailAdditionByInventoryItemID = "dbo.Proc_GetInventoryItemDetailAdditionByInventoryItemID";
    public static final String GetInventoryItemDetailFullByInventoryItemDetailAdditionID = "dbo.Proc_GetInventoryItemDetailFullByInventoryItemDetailAdditionID";

    public static final String GetInventoryItemDetailAdditionByDescription = "dbo.Proc_GetInventoryItemDetailAdditionByDescription";

    public static final String SearchInventoryItemAdditionByCategoryAndKeyword = "dbo.Proc_SearchInventoryItemAdditionByCategoryAndKeyword";

    public static final String Proc_GetListNotificationShowMaster = "dbo.Proc_GetListNotificationShowMaster";


    public static final String Proc_GetSyncDataCount = "dbo.Proc_GetSyncDataCount";

    public static String GetMyNational = "dbo.Proc_GetMyNational";

    public static final String SelectAllSelfBookingAndroid = "dbo.Proc_SelectAllSelfBookingAndroid";

    public static String GetInventoryItemListByItemID = "dbo.Proc_GetInventoryItemListByItemID";

    /**
     * The fields from here to GetOrderHistoryByOrderHistoryID mix final and non-final
     * declarations. The non-final ones are read at run time and can be redirected by assignment,
     * while the three final ones in the run are fixed in each caller at compile time.
     */
    public static String GetOrderHistoryForSendKitchenBar = "dbo.Proc_GetOrderHistoryForSendKitchenBar";

    public static final String GetOrderDetailSentKitchenBarByOrderID = "dbo.Proc_GetOrderDetailSentKitchenBarByOrderID";

    public static final String GetBookingDetailIsKitchenBarByOrderID = "dbo.Proc_GetBookingDetailIsKitchenBarByOrderID";

    public static final String GetOrderDetailIsKitchenBarByOrderID = "dbo.Proc_GetOrderDetailIsKitchenBarByOrderID";

    /**
     * The order and booking resend lookups are separate names, this one and
     * GetBookingDetailReSentKitchenBarBySendGroupID below, and both are keyed by SendGroupID. The
     * ExInfo versions of the same pair further down are separate again.
     */
    public static String GetOrderDetailReSentKitchenBarBySendGroupID = "dbo.Proc_GetOrderDetailReSentKitchenBarBySendGroupID";

    public static String GetBookingDetailReSentKitchenBarBySendGroupID = "dbo.Proc_GetBookingDetailReSentKitchenBarBySendGroupID";

    public static String GetReprintKitchenBarByRefIDAndRefDetailID = "dbo.Proc_GetReprintKitchenBarByRefIDAndRefDetailID";

    public static String GetOrderHistoryByOrderIDList = "dbo.Proc_GetOrderHistoryByOrderIDList";

    /**
     * This name begins with Update rather than Get. Like the reads around it, it is non-final and
     * can be reassigned at run time.
     */
    public static String UpdateIsPrintOfOrderHistoryByRefID = "dbo.Proc_UpdateIsPrintOfOrderHistoryByRefID";

    public static String GetOrderDetailByOrderIDForOrderHistory = "dbo.Proc_GetOrderDetailByOrderIDForOrderHistory";

    public static String GetOrderHistoryForSendKitchenHistory = "dbo.Proc_GetOrderHistoryForSendKitchenHistory";

    public static String GetOrderHistoryParentIsExchangeItemOrMergeOrder = "dbo.Proc_GetOrderHistoryParentIsExchangeItemOrMergeOrder";

    /**
     * GetTaxRateByItemIDList and GetTaxDetailByItemIDList further down both take a list of item
     * ids in their names but are distinct procedures.
     */
    public static String GetTaxRateByItemIDList = "dbo.Proc_GetTaxRateByItemIDList";

    public static String GetAllOrderChanged = "dbo.Proc_GetAllOrderChanged";

    public static String GetAllBookingChanged = "dbo.Proc_GetAllBookingChanged";

    public static String GetOrderHistoryByOrderHistoryID = "dbo.Proc_GetOrderHistoryByOrderHistoryID";

    public static final String SelectKitchenTypeByItemID = "dbo.Proc_SelectKitchenTypeByItemID";

    public static final String SelectInventoryItemTypeByItemID = "dbo.Proc_SelectInventoryItemTypeByItemID";

    /**
     * GetPrintOptionByKitchenBarAndType, GetListPrintOptionByListKey and GetPrintOptionByKey near
     * the end are three separate print-option names, and all three are non-final.
     */
    public static String GetPrintOptionByKitchenBarAndType = "dbo.Proc_GetPrintOptionByKitchenBarAndType";

    public static String GetListKitchenByItemID = "dbo.Proc_GetListKitchenByItemID";

    public static String GetListPrintOptionByListKey = "dbo.Proc_GetListPrintOptionByListKey";

    public static String GetTaxDetailByItemIDList = "dbo.Proc_GetTaxDetailByItemIDList";

    public static String GetSAInvoiceToViewByRefID = "dbo.Proc_GetSAInvoiceToViewByRefID";

    public static final String GetBookingDetailByParentID = "dbo.Proc_GetBookingDetailByParentID";


    /**
     * GetAllDBOptionByOptionID and GetDBOptionByOptionID on the next field differ only by All.
     * Both are keyed by option id and name separate procedures, and GetAllDBOption further up is a
     * third.
     */
    public static final String GetAllDBOptionByOptionID = "dbo.Proc_GetAllDBOptionByOptionID";

    public static final String GetDBOptionByOptionID = "dbo.Proc_GetDBOptionByOptionID";

    /**
     * GetListBookingByDate and GetListBookingForMonthView below name separate procedures.
     * Proc_GetBookingOverviewByDate near the end is a third booking name keyed by date.
     */
    public static final String GetListBookingByDate = "dbo.Proc_GetListBookingByDate";

    public static final String GetListBookingForMonthView = "dbo.Proc_GetListBookingForMonthView";

    public static final String GetBookingDetailAndChildByBookingDetailID = "dbo.Proc_GetBookingDetailAndChildByBookingDetailID";

    public static final String GetInventoryItemSalePriceByAreaID = "dbo.Proc_GetInventoryItemSalePriceByAreaID";

    public static final String GetOrderDetailForPaymentByOrderID = "dbo.Proc_GetOrderDetailForPaymentByOrderID";

    public static final String GetOrderForPaymentByOrderID = "dbo.Proc_GetOrderForPaymentByOrderID";

    public static final String GetBookingDetailByBookingID = "dbo.Proc_GetBookingDetailByBookingID";

    /**
     * This is the same split as the order print pair above: this non-final booking name and the
     * final MultiKitchen variant on the next field differ only by the suffix.
     */
    public static String GetBookingDetailByBookingIDForPrintProcessOrCancelled = "dbo.Proc_GetBookingDetailByBookingIDForPrintProcessOrCancelled";

    public static final String GetBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen = "dbo.Proc_GetBookingDetailByBookingIDForPrintProcessOrCancelledMultiKitchen";

    public static final String GetInventoryItemAdditionByID = "dbo.Proc_GetInventoryItemAdditionByID";

    /**
     * UpdateBookingDetailAfterPrintWhenCancelOrder and UpdateOrderDetailAfterPrintWhenCancelOrder
     * are the booking and order forms of one Update name, and both are non-final.
     */
    public static String UpdateBookingDetailAfterPrintWhenCancelOrder = "dbo.Proc_UpdateBookingDetailAfterPrintWhenCancelOrder";

    public static String UpdateOrderDetailAfterPrintWhenCancelOrder = "dbo.Proc_UpdateOrderDetailAfterPrintWhenCancelOrder";

    public static final String GetOrderExtensionByOrderID = "dbo.Proc_GetOrderExtensionByOrderID";

    public static final String Proc_CheckSendToBackEndByTableName = "dbo.Proc_CheckSendToBackEndByTableName";

    /**
     * Deposit lookups come in two pairs, BADeposit and CAReceipt. Each pair has one procedure
     * keyed by DepositRefID and a Detail procedure keyed by RefID.
     */
    public static final String GetBADepositByDepositRefID = "dbo.Proc_GetBADepositByDepositRefID";

    public static final String GetBADepositDetailByRefID = "dbo.Proc_GetBADepositDetailByRefID";

    public static final String GetCAReceiptByDepositRefID = "dbo.Proc_GetCAReceiptByDepositRefID";

    public static final String GetCAReceiptDetailByRefID = "dbo.Proc_GetCAReceiptDetailByRefID";

    /**
     * The value has no By: the field ends ByDeliveryPartnerID but holds
     * dbo.Proc_GetInventoryItemSalePriceDeliveryPartnerID, so search by value.
     */
    public static final String GetInventoryItemSalePriceByDeliveryPartnerID = "dbo.Proc_GetInventoryItemSalePriceDeliveryPartnerID";

    public static final String Proc_GetAllEmployeeHasRoleManager = "dbo.Proc_GetAllEmployeeHasRoleManager";

    public static final String GetAllInventoryItemCategoryForMenu = "dbo.Proc_GetAllInventoryItemCategoryForMenu";

    /**
     * The field ends Limit but the value ends Limit20. The 20 exists only in the procedure name,
     * and nothing here enforces it.
     */
    public static final String GetAllInventoryItemForOrderLimit = "dbo.Proc_GetAllInventoryItemForOrderLimit20";

    /**
     * The booking variant on the next field is also named ByListOrderID. Both take ListOrderID in
     * their names and are separate procedures.
     */
    public static final String UpdateEmployeeOfOrderByListOrderID = "dbo.Proc_UpdateEmployeeOfOrderByListOrderID";

    public static final String UpdateEmployeeOfBookingByListOrderID = "dbo.Proc_UpdateEmployeeOfBookingByListOrderID";

    public static final String GetAllInventoryItemInactive = "dbo.Proc_GetAllInventoryItemInactive";


    public static final String GetAllInventoryItemForOrderByType = "dbo.Proc_GetAllInventoryItemForOrderByType";

    public static final String GetAllInventoryItemForOrderMobile = "dbo.Proc_GetAllInventoryItemForOrderMobile";

    public static final String GetAllInventoryItemForMenuMobile = "dbo.Proc_GetAllInventoryItemForMenuMobile";

    public static final String Proc_GetSelfOrderDetailByMasterID = "dbo.Proc_GetSelfOrderDetailByMasterID";

    public static final String GetAllInventoryItemHideInMenuAndActive = "dbo.Proc_GetAllInventoryItemHideInMenuAndActive";

    public static final String GetAllInventoryItemCategoryAddition = "dbo.Proc_GetAllInventoryItemCategoryAddition";

    public static final String GetAllKitchenForSendKitchenArea = "dbo.Proc_GetAllKitchenForSendKitchenArea";

    /**
     * This field and the next four are five separate procedures: the MultiKitchen and plain ExInfo
     * lookups by item id, the lookup by addition id, and the order and booking forms by
     * SendGroupID.
     */
    public static final String GetExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen = "dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemIDMultiKitchen";

    public static final String GetExInfoReSentKitchenBarByListInventoryItemID = "dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemID";

    public static final String GetExInfoReSentKitchenBarByListInventoryItemAdditionID = "dbo.Proc_GetExInfoReSentKitchenBarByListInventoryItemAdditionID";

    public static final String GetOrderDetailExInfoReSentKitchenBarBySendGroupID = "dbo.Proc_GetOrderDetailExInfoReSentKitchenBarBySendGroupID";

    public static final String GetBookingDetailExInfoReSentKitchenBarBySendGroupID = "dbo.Proc_GetBookingDetailExInfoReSentKitchenBarBySendGroupID";

    public static final String SelectAllInventoryItemCategory = "dbo.Proc_SelectAllInventoryItemCategory";

    public static final String SelectInventoryItemCategoryByID = "dbo.Proc_SelectInventoryItemCategory_ByID";

    public static String SelectBookingIdOfOrder = "dbo.Proc_SelectBookingIdOfOrder";

    public static final String Proc_DeleteNotificationForBookingDeliveryFiveFood = "dbo.Proc_DeleteNotificationForBookingDeliveryFiveFood";

    /**
     * This is the only value in this class without a dbo. schema prefix:
     * Proc_DeleteCAPaymentDetailByRefID. The database resolves it through its lookup for
     * unqualified names rather than through the explicit dbo qualifier that the other names carry.
     */
    public static final String ProcDeleteCAPaymentDetailByRefID = "Proc_DeleteCAPaymentDetailByRefID";

    public static final String GetInvoiceAutoIDByRefType = "dbo.Proc_GetInvoiceAutoIDByRefType";

    /**
     * The value keeps Emploee exactly as the field does. It is a different procedure from
     * Proc_GetEmployeeByEmployeeID further down, whose value spells Employee, and the two are not
     * interchangeable.
     */
    public static final String GetEmploeeByEmployeeID = "dbo.Proc_GetEmploeeByEmployeeID";

    public static final String GetListOrderAndBookingForMergeOrder = "dbo.Proc_GetListOrderAndBookingForMergeOrder";

    /**
     * The field ends AreaI while the value ends AreaID. Callers must use the Java spelling, and
     * the database sees only the value.
     */
    public static final String GetListOrderForMergeOrderByAreaI = "dbo.Proc_GetListOrderForMergeOrderByAreaID";

    public static final String GetSelfBookingByStatus = "dbo.Proc_GetSelfBookingByStatus";

    public static final String Proc_SelectSelfOrder_ByID = "dbo.Proc_SelectSelfOrder_ByID";

    public static final String SelectPromotionDetailByItem_ByPromotionID = "dbo.Proc_SelectPromotionDetailByItem_ByPromotionID";

    public static final String Proc_GetNumberNewNotification = "dbo.Proc_GetNumberNewNotification";

    public static final String Proc_SelectOrder_ByFoodOrderDeliveryID = "dbo.Proc_SelectOrder_ByFoodOrderDeliveryID";

    public static final String Proc_DeleteNotificationForSelfBooking = "dbo.Proc_DeleteNotificationForSelfBooking";

    public static final String SelectReprintHistoryBySendGroupID = "dbo.Proc_SelectReprintHistoryBySendGroupID";


    /**
     * GetTableStatusForBookingCalculateMapObject and its ByAreaID form on the next field mirror
     * the non-booking GetTableStatusFor… names above. All of them are separate procedures.
     */
    public static final String GetTableStatusForBookingCalculateMapObject = "dbo.Proc_GetTableStatusForBookingCalculateMapObject";

    public static final String GetTableStatusForBookingCalculateMapObjectByAreaID = "dbo.Proc_GetTableStatusForBookingCalculateMapObjectByAreaID";

    public static final String GetTableNameIsServing = "dbo.Proc_GetTableNameIsServing";

    public static final String GetNumBookingWithoutArrangedTable = "dbo.Proc_GetNumBookingWithoutArrangedTable";

    public static final String GetNumInServiceWithoutArrangedTable = "dbo.Proc_GetNumInServiceWithoutArrangedTable";

    public static final String GetListBookingNotArrangedTable = "dbo.Proc_GetListBookingNotArrangedTable";

    public static final String GetCountNotServedIsChildForBooking = "dbo.Proc_GetCountNotServedIsChildForBooking";

    /**
     * This value, dbo.GetOrderStatusByOrderID, has no Proc_, so a prefix search misses it.
     */
    public static final String GetOrderStatusByOrderID = "dbo.GetOrderStatusByOrderID";

    /**
     * The doubled t in Countt is part of both field and value and must stay as it is to match the
     * database.
     */
    public static final String GetCounttPromotionInDay = "dbo.Proc_GetCounttPromotionInDay";

    public static final String CurrentShift = "dbo.Proc_CurrentShift";

    public static final String UpdateUsedCount = "dbo.Proc_UpdateUsedCount";

    public static final String SelectChildBookingDetailNotServed = "dbo.Proc_SelectChildBookingDetailNotServed";

    public static final String Proc_GetReprintKitchenBarSent = "dbo.Proc_GetReprintKitchenBarSent";

    public static String CheckOrderOrBookingIsPrinted = "dbo.Proc_CheckOrderOrBookingIsPrinted";

    /**
     * Proc_DeleteSendKitchenHistoryByMaxEndTime, Proc_DeleteAllSendKitchenHistory and
     * Proc_DeleteOrderChangedHistoryByMaxEndTime join the other MaxEndTime deletes near the top.
     * Each is its own procedure, and this class links none of them.
     */
    public static final String Proc_DeleteSendKitchenHistoryByMaxEndTime = "dbo.Proc_DeleteSendKitchenHistoryByMaxEndTime";

    public static final String Proc_DeleteAllSendKitchenHistory = "dbo.Proc_DeleteAllSendKitchenHistory";

    public static final String Proc_SelectSendKitchenHistory_ByID = "dbo.Proc_SelectSendKitchenHistory_ByID";

    public static final String Proc_DeleteOrderChangedHistoryByMaxEndTime = "dbo.Proc_DeleteOrderChangedHistoryByMaxEndTime";

    /**
     * Proc_GetCountWeighItemForNotWeigh and Proc_GetWeighItemForNotWeigh further down are a count
     * procedure and a list procedure under separate names. Getting both results takes two calls.
     */
    public static final String Proc_GetCountWeighItemForNotWeigh = "dbo.Proc_GetCountWeighItemForNotWeigh";

    public static final String Proc_GetOrderDetailByOrderIDForPrintReturnOrder = "dbo.Proc_GetOrderDetailByOrderIDForPrintReturnOrder";

    public static final String Proc_IsHaveLeastBookingDetailSent = "dbo.Proc_IsHaveLeastBookingDetailSent";

    public static final String ProcSelectAuditingLog = "dbo.Proc_SelectAuditingLog";

    public static final String GetOrderChangedHistoryByListRefID = "dbo.Proc_GetOrderChangedHistoryByListRefID";

    /**
     * Customer lookups by membership id, normalized phone number, tel, card number,
     * name-or-code-or-phone and normalized tel are spread over this field and later ones. Only
     * some carry the Proc_ prefix: this one does, and SelectCustomerByNormalizePhoneNumber on the
     * next field does not.
     */
    public static final String Proc_SelectCustomerByMemberShipID = "dbo.Proc_SelectCustomerByMemberShipID";

    public static final String SelectCustomerByNormalizePhoneNumber = "dbo.SelectCustomerByNormalizePhoneNumber";

    public static final String Proc_GetDeliveryPartnerGrab = "dbo.Proc_GetDeliveryPartnerGrab";

    /**
     * The MultiKitchen item lookup and the kitchen lookups on the next fields name separate
     * procedures. Proc_GetKitchenAndAreaListByInventoryItemID is keyed by item, while the earlier
     * GetKitchenAndAreaByListKitchenID is keyed by a list of kitchens.
     */
    public static final String Proc_GetInventoryItemByIDMultiKitchen = "dbo.Proc_GetInventoryItemByIDMultiKitchen";

    public static final String Proc_GetKitchenListByInventoryItemID = "dbo.Proc_GetKitchenListByInventoryItemID";

    public static final String Proc_GetKitchenByKitchenID = "dbo.Proc_GetKitchenByKitchenID";

    public static final String Proc_GetKitchenAndAreaListByInventoryItemID = "dbo.Proc_GetKitchenAndAreaListByInventoryItemID";

    public static final String Proc_GetReprintKitchenBarUnSend = "dbo.Proc_GetReprintKitchenBarUnSend";

    public static final String Proc_GetWeighItemForConfirmedAndSentWeighing = "dbo.Proc_GetWeighItemForConfirmedAndSentWeighing";

    public static final String Proc_GetWeighItemForConfirmedAndNotSentWeighing = "dbo.Proc_GetWeighItemForConfirmedAndNotSentWeighing";

    public static final String Proc_GetCountWeighItemForConfirmedWeighing = "dbo.Proc_GetCountWeighItemForConfirmedWeighing";

    public static final String Proc_GetWeighItemForNotWeigh = "dbo.Proc_GetWeighItemForNotWeigh";
    public static final String Proc_GetListNotificationForWeighingStaff = "dbo.Proc_GetListNotificationForWeighingStaff";

    public static final String GetInformationCashierPreviousByCashierID = "dbo.Proc_GetInformationCashierPreviousByCashierID";

    public static final String SelectCustomerByTel = "dbo.SelectCustomerByTel";

    public static final String SelectCustomerByCardNo = "dbo.SelectCustomerByCardNo";

    public static final String SelectUnitByInventoryItemID = "dbo.Proc_SelectUnitByInventoryItemID";

    public static final String SelectOrderDetailForCheckOutOfStock = "dbo.Proc_SelectOrderDetailForCheckOutOfStock";

    public static final String SelectOrderDetailForCheckOutOfStockReceptionist = "dbo.Proc_SelectOrderDetailForCheckOutOfStockReceptionist";

    public static final String SelectOrderDetailIsAdditionZeroPriceByOrderID = "dbo.Proc_SelectOrderDetailIsAdditionZeroPriceByOrderID";

    /**
     * Proc_GetListProvinceCity, Proc_GetLocationByLocationNameAndKind and
     * Proc_GetListLocationByKindAndLocationID near the end are location procedures under separate
     * names. They are keyed by name and kind, or by kind and id.
     */
    public static final String Proc_GetListProvinceCity = "dbo.Proc_GetListProvinceCity";

    public static final String Proc_GetLocationByLocationNameAndKind = "dbo.Proc_GetLocationByLocationNameAndKind";

    public static final String SelectCustomerByNameOrCodeOrPhoneNumber = "dbo.SelectCustomerByNameOrCodeOrPhoneNumber";

    public static final String GetOrderDetailByOrderIDNeedSendToKitchen = "dbo.Proc_GetOrderDetailByOrderIDNeedSendToKitchen";

    public static final String CheckAccessTimeByEmployeeID = "dbo.Proc_CheckAccessTimeByEmployeeID";

    public static final String GetBeforeShiftRecord = "dbo.Proc_GetBeforeShiftRecord";

    public static final String Proc_GetAllAreaService = "dbo.Proc_GetAllAreaService";

    public static final String Proc_SelectKitchen_ByID = "dbo.Proc_SelectKitchen_ByID";

    public static final String Proc_SelectWeighItem_ByID = "dbo.Proc_SelectWeighItem_ByID";

    /**
     * CheckTableIsDownload and CheckTableIsUpload are separate procedures for the two directions.
     * Neither the Java name nor the value carries a direction argument.
     */
    public static final String CheckTableIsDownload = "dbo.Proc_CheckTableIsDownload";

    public static final String CheckTableIsUpload = "dbo.Proc_CheckTableIsUpload";

    public static final String SelectHasNotifyOnlyMeWhenReturnFoodOption = "dbo.Proc_SelectHasNotifyOnlyMeWhenReturnFoodOption";

    public static final String SelectHasEnableNotifyNetworkState = "dbo.Proc_SelectHasEnableNotifyNetworkState";

    public static final String Proc_GetAllPrinterHub = "dbo.Proc_GetAllPrinterHub";

    public static final String Proc_GetDeliveryPartnerAmountByShiftRecord = "dbo.Proc_GetDeliveryPartnerAmountByShiftRecord";

    /**
     * The two Philippines names differ only by Day, and both values keep the country name as part
     * of the procedure name.
     */
    public static final String Proc_GetDataForCloseBook_Philippines = "dbo.Proc_GetDataForCloseBook_Philippines";

    public static final String Proc_GetDataForCloseBookDay_Philippines = "dbo.Proc_GetDataForCloseBookDay_Philippines";

    public static final String Proc_SelectDeliveryAddress_ByID = "dbo.Proc_SelectDeliveryAddress_ByID";

    public static final String Proc_GetDeliveryAddressDefault = "dbo.Proc_GetDeliveryAddressDefault";

    public static final String Proc_GetDeliveryAddressByCustomerID = "dbo.Proc_GetDeliveryAddressByCustomerID";

    public static final String GetBookingDetailByOrderIDNeedSendToKitchen = "dbo.Proc_GetBookingDetailByOrderIDNeedSendToKitchen";

    public static final String GetOrderDetailByBookingID = "dbo.Proc_GetOrderDetailByBookingID";

    public static final String GetOrderDetailByBookingIDForReceiveTable = "dbo.Proc_GetOrderDetailByBookingIDForReceiveTable";



    /**
     * The field UpdateUsedCountForAdditionDetail holds
     * dbo.Proc_UpdateUsedCountForInventoryItemDetailAddition, with the words reordered and
     * InventoryItem added. UpdateUsedCount further up is a different procedure.
     */
    public static final String UpdateUsedCountForAdditionDetail = "dbo.Proc_UpdateUsedCountForInventoryItemDetailAddition";

    /**
     * It pairs by name with ResetLastSyncTime near the top, but only this value has the Proc_
     * prefix.
     */
    public static final String UpdateLastSyncTime = "dbo.Proc_UpdateLastSyncTime";

    public static final String GetListSAInvoice = "dbo.Proc_GetListSAInvoice";

    public static final String GetCashierOpenForCombo = "dbo.Proc_GetCashierOpenForCombo";

    public static final String SelectBookingByListID = "dbo.Proc_SelectBookingByListID";

    public static final String SelectOrderByListID = "dbo.Proc_SelectOrderByListID";

    public static final String GetSourceInventoryItemIDByInventoryItemDetailAdditionID = "dbo.Proc_GetSourceInventoryItemIDByInventoryItemDetailAdditionID";


    public static final String SelectShiftRecord = "dbo.Proc_SelectShiftRecord";
    public static final String GetSynchronizeData = "dbo.Proc_GetSynchronizeData";

    public static final String SelectCustomerByNormalizeTel = "dbo.SelectCustomerByNormalizeTel";

    public static final String GetForceSynchronizeTable = "dbo.Proc_GetForceSynchronizeTable";

    public static String TimerToDeleteOrderHistory = "dbo.Proc_TimerToDeleteOrderHistory";

    public static final String SelectCountSyncDataByRefID = "dbo.Proc_SelectCountSyncDataByRefID";

    /**
     * The value inserts an underscore before ByStartTime, dbo.Proc_GetShiftRecord_ByStartTime, and
     * the Card variant on the next field adds _Card after it.
     */
    public static final String GetShiftRecordByStartTime = "dbo.Proc_GetShiftRecord_ByStartTime";

    public static final String GetShiftRecordByStartTimeCard = "dbo.Proc_GetShiftRecord_ByStartTime_Card";

    public static final String Proc_GetReportPromotionShiftDetail = "dbo.Proc_GetReportPromotionShiftDetail";

    public static final String Proc_GetListLocationAhaMove = "dbo.Proc_GetListLocationAhamove";

    public static String CheckFeatureApplyByCodeAndLang = "dbo.Proc_CheckFeatureApplyByCodeAndLang";


    public static final String Proc_GetAllKitchenByAreaServiceID = "dbo.Proc_GetAllKitchenByAreaServiceID";

    public static final String Proc_GetAllWeighItemByStatus = "dbo.Proc_GetAllWeighItemByStatus";

    public static final String Proc_GetBookingOverviewByDate = "dbo.Proc_GetBookingOverviewByDate";

    public static final String Proc_GetFullSAInvoiceByRefID = "dbo.Proc_GetFullSAInvoiceByRefID";

    public static final String Proc_GetAllKitchenAllArea = "dbo.Proc_GetAllKitchenAllArea";

    /**
     * The MultiKitchen label name is final and the plain label name on the next field is not, so
     * only the plain one can be reassigned at run time.
     */
    public static final String GetOrderDetailByOrderIDForPrintLabelMultiKitchenQuickService = "dbo.Proc_GetOrderDetailByOrderIDForPrintLabelMultiKitchenQuickService";

    public static String GetOrderDetailByOrderIDForPrintLabelQuickService = "dbo.Proc_GetOrderDetailByOrderIDForPrintLabelQuickService";

    public static String GetPrintOptionByKey = "dbo.Proc_GetPrintOptionByKey";

    public static String GetPrintDataCacheByObjectID = "dbo.Proc_GetPrintDataCacheByObjectID";

    /**
     * The field carries Proc_ but the value does not: dbo.SelectReprintKitchenBarByRefID. Search
     * by value when matching this field to the database.
     */
    public static final String Proc_SelectReprintKitchenBarByRefID = "dbo.SelectReprintKitchenBarByRefID";

    public static final String CheckExistsSAInvoiceByOrderID = "dbo.CheckExistsSAInvoiceByOrderID";

    public static String CheckSyncOrderHaveSAInvoicePaid = "dbo.Proc_CheckSyncOrderHaveSAInvoicePaid";

    public static final String GetAllInventoryItemIsMaterial = "dbo.Proc_GetAllInventoryItemIsMaterial";

    public static final String GetAllInventoryItemMaterial = "dbo.Proc_GetAllInventoryItemMaterial";

    public static final String GetBookingDetailByBookingDetailID = "dbo.Proc_GetBookingDetailByBookingDetailID";

    public static final String GetCAPaymentByShiftRecordID = "dbo.Proc_GetCAPaymentByShiftRecordID";

    public static final String GetDBOptionForSendKitchenArea = "dbo.Proc_GetDBOptionForSendKitchenArea";

    public static final String GetDinningTableReferenceByOrderID = "dbo.Proc_GetDinningTableReferenceByOrderID";

    public static final String GetListOrderAllRestaurantForSplitOrder = "dbo.Proc_GetListOrderAllRestaurantForSplitOrder";

    public static final String GetListOrderAndBookingByAreaIDForOrderMap = "dbo.Proc_GetListOrderAndBookingByAreaIDForOrderMap";

    public static final String GetListOrderAndBookingByMapObjectForOrderMap = "dbo.Proc_GetListOrderAndBookingByMapObjectForOrderMap";

    public static final String GetListOrderFromMapObjectIDForSelfOrder = "dbo.Proc_GetListOrderFromMapObjectIDForSelfOrder";

    public static final String GetOrderChangedHistoryByRefID = "dbo.Proc_GetOrderChangedHistoryByRefID";

    public static final String GetOrderDetailByOrderDetailID = "dbo.Proc_GetOrderDetailByOrderDetailID";

    /**
     * Both WhenCancelOrder names, plain and MultiKitchen, are non-final, so either can be
     * redirected at run time.
     */
    public static String GetOrderDetailByOrderIDWhenCancelOrder = "dbo.Proc_GetOrderDetailByOrderIDWhenCancelOrder";

    public static String GetOrderDetailByOrderIDWhenCancelOrderMultiKitchen = "dbo.Proc_GetOrderDetailByOrderIDWhenCancelOrderMultiKitchen";

    public static final String GetOrderHistoryByRefID = "dbo.Proc_GetOrderHistoryByRefID";

    public static final String GetOrderInfor5FoodNotificationByOrderID = "dbo.Proc_GetOrderInfor5FoodNotificationByOrderID";

    public static final String GetPromotionForPayment = "dbo.Proc_GetPromotionForPayment";

    public static final String GetRemindKitchenHistory = "dbo.Proc_GetRemindKitchenHistory";

    public static final String GetSAInvoiceTemporaryByRefID = "dbo.Proc_GetSAInvoiceTemporaryByRefID";

    public static final String GetSAInvoiceTemporaryTimes = "dbo.Proc_GetSAInvoiceTemporaryTimes";

    public static final String GetSendKitchenHistorySent = "dbo.Proc_GetSendKitchenHistorySent";

    public static final String GetShiftRecordByShiftRecordID = "dbo.Proc_GetShiftRecordByShiftRecordID";

    /**
     * Proc_DeleteSAInvoice and the four ByRefID deletes after it (coupon, detail, extension,
     * payment) are separate procedures. This class sets no order among them, so any order the
     * database requires is up to the caller.
     */
    public static final String Proc_DeleteSAInvoice = "dbo.Proc_DeleteSAInvoice";

    public static final String Proc_DeleteSAInvoiceCouponByRefID = "dbo.Proc_DeleteSAInvoiceCouponByRefID";

    public static final String Proc_DeleteSAInvoiceDetailByRefID = "dbo.Proc_DeleteSAInvoiceDetailByRefID";

    public static final String Proc_DeleteSAInvoiceExtensionByRefID = "dbo.Proc_DeleteSAInvoiceExtensionByRefID";

    public static final String Proc_DeleteSAInvoicePaymentByRefID = "dbo.Proc_DeleteSAInvoicePaymentByRefID";

    public static final String Proc_GetAllJalbeViaNotPayment = "dbo.Proc_GetAllJalbeViaNotPayment";

    /**
     * This field is non-final, unlike the Proc_ fields around it, so its name can be reassigned at
     * run time.
     */
    public static String Proc_GetAllOrderNotPayment = "dbo.Proc_GetAllOrderNotPayment";

    public static final String Proc_GetCashierByEmployeeID = "dbo.Proc_GetCashierByEmployeeID";

    public static final String Proc_GetEmployeeByEmployeeID = "dbo.Proc_GetEmployeeByEmployeeID";

    public static final String Proc_GetEmployeeList = "dbo.Proc_GetEmployeeList";

    public static final String Proc_GetListInventoryItemPriceTimeByInventoryItemID = "dbo.Proc_GetListInventoryItemPriceTimeByInventoryItemID";

    public static final String Proc_GetListLocationByKindAndLocationID = "dbo.Proc_GetListLocationByKindAndLocationID";

    public static final String Proc_GetListOrderForDeliveryBook = "dbo.Proc_GetListOrderForDeliveryBook";

    /**
     * Proc_GetOrderHistoryIsExchangeItemOrMergeOrder and
     * GetOrderHistoryParentIsExchangeItemOrMergeOrder further up differ by Parent. Both are
     * non-final and name separate procedures.
     */
    public static String Proc_GetOrderHistoryIsExchangeItemOrMergeOrder = "dbo.Proc_GetOrderHistoryIsExchangeItemOrMergeOrder";

    public static final String Proc_GetReprintHistorySent = "dbo.Proc_GetReprintHistorySent";

    public static final String Proc_GetSAInvoicePayByMaxTime = "dbo.Proc_GetSAInvoicePayByMaxTime";

    public static final String Proc_GetSelfOrderMasterToConfirm = "dbo.Proc_GetSelfOrderMasterToConfirm";

    public static final String Proc_GetSelfOrderStatusBySelfOrderID = "dbo.Proc_GetSelfOrderStatusBySelfOrderID";

    public static final String Proc_GetWeighItemByOrderID = "dbo.Proc_GetWeighItemByOrderID";

    public static final String Proc_SelectDeliveryPartnerByID = "dbo.Proc_SelectDeliveryPartnerByID";

    public static final String Proc_SelectDeliveryPartnerIsActive = "dbo.Proc_SelectDeliveryPartnerIsActive";

    public static final String SelectChildOrderDetailNotServed = "dbo.Proc_SelectChildOrderDetailNotServed";

    /**
     * SelectCustomerCamByVattin holds a value without Proc_, as do CheckExistsSAInvoiceByOrderID
     * above and UpdateIsRefreshSAInvoiceForSAInvoice below.
     */
    public static final String SelectCustomerCamByVattin = "dbo.SelectCustomerCamByVattin";

    /**
     * SelectInvoiceAutoID and GetInvoiceAutoIDByRefType further up are separate procedures, and
     * the RefType key appears only in the second one's name.
     */
    public static final String SelectInvoiceAutoID = "dbo.Proc_SelectInvoiceAutoID";

    /**
     * The last field is an Update name with no Proc_ in its value,
     * dbo.UpdateIsRefreshSAInvoiceForSAInvoice.
     */
    public static final String UpdateIsRefreshSAInvoiceForSAInvoice = "dbo.UpdateIsRefreshSAInvoiceForSAInvoice";
}
