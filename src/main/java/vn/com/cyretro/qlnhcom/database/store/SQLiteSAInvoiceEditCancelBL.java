/*
 * Records one edit of a sales invoice as a single edit-cancel row. The original invoice is copied
 * field by field through a JSON round trip, the edited invoice's values go into the EC-prefixed
 * fields, and payment totals per type are summed for both sides. The line differences come from
 * buidListDetail, which picks one of two merge strategies from the first edited line's edit mode;
 * they are then serialized to JSON and stored on the same row. The class is a lazily created
 * singleton, and the row is saved through SAInvoiceEditCancelDB.
 */
package vn.com.cyretro.qlnhcom.database.store;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.GsonHelper;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.common.AppConstants;
import vn.com.cyretro.qlnhcom.controller.AppController;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.controller.PermissionManager;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.enums.InvoicePaymentType;
import vn.com.cyretro.qlnhcom.enums.LoginRoleType;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceEditCancelDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceEditCancelBase;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoiceEditCancelDetail;
import vn.com.cyretro.qlnhcom.object.SAInvoicePayment;

public class SQLiteSAInvoiceEditCancelBL {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static SQLiteSAInvoiceEditCancelBL INSTANCE;

    private IDAL baseDao;

    /**
     * Touches the database manager singleton first, then takes the application-wide DAO into
     * baseDao.
     */
    private SQLiteSAInvoiceEditCancelBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteSAInvoiceEditCancelBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteSAInvoiceEditCancelBL();
        }
        return INSTANCE;
    }

    /**
     * Lưu, insert, update thông tin SAInvoice, SAInvoiceDetail, SAInvoicePayment của hóa đơn đang được chỉnh sửa vào trong SAInvoiceEditCancel
     *
     * @param saInvoice thông tin hóa đơn gốc ban đầu của hóa đơn đang đê insert hoặc update
     */
    public void saveSAInvoiceEditCancel(SAInvoice saInvoice, SAInvoice saInvoiceEdit, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoiceDetail> saInvoiceDetailEdit, List<SAInvoicePayment> saInvoicePayment, List<SAInvoicePayment> saInvoicePaymentEdit) {
        // The whole save runs inside one try block. Any exception is only logged, including one
        // from a null original invoice or a failed save, so the caller gets no sign that nothing
        // was stored.
        try {
            //trong trường hợp không có liseDetailEdit hoặc không tồn tại hóa đơn edit thì thoát
            if (saInvoiceDetailEdit == null || saInvoiceEdit == null)
                return;
            // With the German national setting, no edit-cancel record is written at all.
            if (PermissionManager.getNationalType() == NationalLanguage2.GERMANY) return;
            // Writing the original invoice to JSON with Gson and reading it back as the base
            // entity copies every field whose JSON name matches. The non-EC columns therefore
            // start with the original values before the explicit setters below run.
            SAInvoiceEditCancelBase saInvoiceEditCancel = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(saInvoice), SAInvoiceEditCancelBase.class);
            // chuyển đổi list Detail để lưu vào invoiceDetailDifferent
            List<SAInvoiceEditCancelDetail> listDetail = buidListDetail(saInvoiceDetails, saInvoiceDetailEdit);
            // The line differences are kept as one JSON array string on the row, not as separate
            // rows; an empty difference list is stored as an empty array.
            String invoiceDetailDifferent = GsonHelper.getGson().toJson(listDetail);
            saInvoiceEditCancel.setInvoiceDetailDifferent(invoiceDetailDifferent);
            saInvoiceEditCancel.setTableList(saInvoice.getTableName());
            // Each call gets a new identifier, so two edits of the same invoice give two records.
            saInvoiceEditCancel.setSAInvoiceEditCancelID(MISACommon.generateUuid());
            saInvoiceEditCancel.setRefDate(saInvoice.getRefDate());
            // CancelDate is the moment of this call, while RefDate stays the original invoice's
            // date.
            saInvoiceEditCancel.setCancelDate(new Date());
            saInvoiceEditCancel.setCustomerTel(saInvoice.getTel());
            // The edited phone falls back to the edited invoice's Tel when its CustomerTel is
            // empty: CustomerTel empty and Tel T gives T.
            saInvoiceEditCancel.setECCustomerTel(TextUtils.isEmpty(saInvoiceEdit.getCustomerTel()) ? saInvoiceEdit.getTel() : saInvoiceEdit.getCustomerTel());
            saInvoiceEditCancel.setCancelBy(MISACommon.getCachedUserFullName());
            saInvoiceEditCancel.setCancelReason(AppConstants.emptySubText);
            // Only an administrator login stores its own user id as the managing employee; every
            // other role stores the empty text constant.
            if (AppController.currentRole == LoginRoleType.ADMIN) {
                saInvoiceEditCancel.setEmployeeManagerID(MISACommon.getUserId());
            } else {
                saInvoiceEditCancel.setEmployeeManagerID(AppConstants.emptyText);
            }
            //EC: Edit cancel
            saInvoiceEditCancel.setECAddPoint(saInvoiceEdit.getAddPoint());
            saInvoiceEditCancel.setECAmount(saInvoiceEdit.getAmount());
            saInvoiceEditCancel.setECCustomerID(saInvoiceEdit.getCustomerID());
            saInvoiceEditCancel.setECCustomerName(saInvoiceEdit.getCustomerName());
            saInvoiceEditCancel.setECDeliveryTaxRate(saInvoiceEdit.getDeliveryTaxRate());
            saInvoiceEditCancel.setECDiscountAmount(saInvoiceEdit.getDiscountAmount());
            saInvoiceEditCancel.setECIsAddPoint(saInvoice.getAddPoint() == saInvoiceEdit.getAddPoint());
            saInvoiceEditCancel.setECIsApplyServiceFeeWhenRequire(saInvoiceEdit.isApplyServiceFeeWhenRequire());
            saInvoiceEditCancel.setECIsApplyTaxWhenRequire(saInvoiceEdit.isApplyTaxWhenRequire());
            saInvoiceEditCancel.setECJournalMemo(saInvoiceEdit.getJournalMemo());
            saInvoiceEditCancel.setECMemberCard(saInvoiceEdit.getMemberCard());
            saInvoiceEditCancel.setECNumberOfPeople(saInvoiceEdit.getNumberOfPeople());
            saInvoiceEditCancel.setECOtherPromotionAmount(saInvoiceEdit.getOtherPromotionAmount());
            saInvoiceEditCancel.setECPromotionAmount(saInvoiceEdit.getPromotionAmount());
            saInvoiceEditCancel.setECPromotionID(saInvoiceEdit.getPromotionID());
            saInvoiceEditCancel.setECPromotionItemsAmount(saInvoiceEdit.getPromotionItemsAmount());
            saInvoiceEditCancel.setECPromotionName(saInvoiceEdit.getPromotionName());
            saInvoiceEditCancel.setECVATRate(saInvoiceEdit.getVATRate());
            saInvoiceEditCancel.setECVATAmount(saInvoiceEdit.getVATAmount());
            saInvoiceEditCancel.setECUsedPoint(saInvoiceEdit.getUsedPoint());
            saInvoiceEditCancel.setECTotalItemAmountAfterTax(saInvoiceEdit.getTotalItemAmountAfterTax());
            saInvoiceEditCancel.setECTotalAmount(saInvoiceEdit.getTotalAmount());
            saInvoiceEditCancel.setECTipAmount(saInvoiceEdit.getTipAmount());
            saInvoiceEditCancel.setECTableList(saInvoiceEdit.getTableName());
            saInvoiceEditCancel.setECServiceTaxRate(saInvoiceEdit.getServiceTaxRate());
            saInvoiceEditCancel.setECServiceRate(saInvoiceEdit.getServiceRate());
            saInvoiceEditCancel.setECServiceAmount(saInvoiceEdit.getServiceAmount());
            saInvoiceEditCancel.setECSaleAmount(saInvoiceEdit.getSaleAmount());
            saInvoiceEditCancel.setECRoundingAmount(saInvoiceEdit.getRoundingAmount());
            saInvoiceEditCancel.setECReturnAmount(saInvoiceEdit.getReturnAmount());
            saInvoiceEditCancel.setECRemainAmount(saInvoiceEdit.getRemainAmount());
            saInvoiceEditCancel.setECReceiveAmount(saInvoiceEdit.getReceiveAmount());
            saInvoiceEditCancel.setECPromotionRate(saInvoiceEdit.getPromotionRate());
            saInvoiceEditCancel.setVoucherAmount(saInvoice.getTotalVoucherAmount());
            saInvoiceEditCancel.setECVoucherAmount(saInvoiceEdit.getTotalVoucherAmount());
            saInvoiceEditCancel.setECDepositAmount(saInvoiceEdit.getDepositAmount());
            saInvoiceEditCancel.setECDeliveryAmount(saInvoiceEdit.getDeliveryAmount());
            // Each pair sums the same payment type, first over the original payments and then over
            // the edited ones. Deleted payments are left out, and a null or empty list gives 0.
            saInvoiceEditCancel.setCashAmount(buildAmountPayment(saInvoicePayment, InvoicePaymentType.CASH));
            saInvoiceEditCancel.setECCashAmount(buildAmountPayment(saInvoicePaymentEdit, InvoicePaymentType.CASH));
            saInvoiceEditCancel.setCardAmount(buildAmountPayment(saInvoicePayment, InvoicePaymentType.CARD));
            saInvoiceEditCancel.setECCardAmount(buildAmountPayment(saInvoicePaymentEdit, InvoicePaymentType.CARD));
            saInvoiceEditCancel.setUsedPointAmount(buildAmountPayment(saInvoicePayment, InvoicePaymentType.MEMBERSHIP));
            saInvoiceEditCancel.setECUsedPointAmount(buildAmountPayment(saInvoicePaymentEdit, InvoicePaymentType.MEMBERSHIP));
            saInvoiceEditCancel.setDebitAmount(buildAmountPayment(saInvoicePayment, InvoicePaymentType.DEBIT));
            saInvoiceEditCancel.setECDebitAmount(buildAmountPayment(saInvoicePaymentEdit, InvoicePaymentType.DEBIT));
            // The record is always marked as a new row to insert.
            saInvoiceEditCancel.setEditMode(EditMode.ADD.getValue());

            SAInvoiceEditCancelDB.getInstance().saveData(saInvoiceEditCancel);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
    }

    /**
     * Chuyển đổi list detail sang IECDetail
     *
     * @param listDetail     list chứa thông tin SAInvoiceDetail gốc ban đầu của hóa đơn
     * @param listDetailEdit list chứa thông tin SAInvoiceDetail của hóa đơn đang tíên hành edit
     * @return List những IECDetail của hóa đơn đang thực hiện edit
     */
    @NonNull
    private List<SAInvoiceEditCancelDetail> buidListDetail(List<SAInvoiceDetail> listDetail, List<SAInvoiceDetail> listDetailEdit) {
        // Returning the empty list here means the stored difference string is an empty JSON array.
        List<SAInvoiceEditCancelDetail> result = new ArrayList<>();
        //trong trường hợp không có listDetailEdit thì thoát
        if (listDetailEdit == null || listDetailEdit.isEmpty())
            return result;
        // The whole list is routed by its first line alone. For example, [ADD, EDIT] goes to the
        // pairing by OrderDetailID, while [EDIT, ADD] goes to the comparison with the original
        // lines by RefDetailID.
        int items = listDetailEdit.get(0).getEditMode();
        if (items == EditMode.ADD.getValue()) {
            buildListDetailWithSelectInventoryItem(listDetailEdit, result);
        } else {
            buildListDetailNotSelectInventoryItem(listDetail, listDetailEdit, result);
        }
        return result;
    }

    /**
     * Pairs lines added during the edit with non-added lines that share their OrderDetailID, and
     * treats each pair as one replaced line: the non-added line supplies the original values, and
     * the added line supplies the EC values and the identity. Added lines without a partner become
     * new lines. Unpaired non-added lines are copied as they are, each followed by its child
     * lines.
     */
    private void buildListDetailWithSelectInventoryItem(List<SAInvoiceDetail> listDetailEdit, List<SAInvoiceEditCancelDetail> result) {
        List<SAInvoiceDetail> listDetailAdd = new ArrayList<>();
        List<SAInvoiceDetail> listDetailUpdate = new ArrayList<>();
        // Every line whose edit mode is anything other than ADD goes into the update list.
        for (SAInvoiceDetail item : listDetailEdit) {
            if (item.getEditMode() == EditMode.ADD.getValue())
                listDetailAdd.add(item);
            else
                listDetailUpdate.add(item);
        }
        for (SAInvoiceDetail item : listDetailAdd) {
            String orderDetailID = item.getOrderDetailID();
            // A line without an OrderDetailID cannot be paired, so it is always taken as a new
            // line.
            if (!TextUtils.isEmpty(orderDetailID)) {
                SAInvoiceDetail valueDetail = findItemByOrderDetailID(listDetailUpdate, orderDetailID);
                if (valueDetail == null) {
                    result.add(buildAddNewItem(item));
                    continue;
                }
                // Example: added line A (OrderDetailID o1, RefDetailID rA) and update line U (o1,
                // rU) give one entry holding U's values, A's EC values and the RefDetailID rA.
                SAInvoiceEditCancelDetail itemUpdate = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(valueDetail), SAInvoiceEditCancelDetail.class);
                buildAfter(itemUpdate, item);
                itemUpdate.setRefDetailID(item.getRefDetailID());
                itemUpdate.setRefDetailType(item.getRefDetailType());
                itemUpdate.setItemName(item.getItemName());
                itemUpdate.setItemID(item.getItemID());
                result.add(itemUpdate);
                // trong trường hợp parent bị xóa thì sẽ có list detailChild đi theo => phải hủy luoon detailDchild đó luôn
                List<SAInvoiceDetail> childDeleted = findChildDeleted(listDetailUpdate, valueDetail.getRefDetailID());
                if (!childDeleted.isEmpty()) {
                    for (SAInvoiceDetail child : childDeleted) {
                        SAInvoiceEditCancelDetail itemChilDUpdate = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(child), SAInvoiceEditCancelDetail.class);
                        itemChilDUpdate.setParentID(item.getRefDetailID());
                        result.add(itemChilDUpdate);
                    }
                }
            } else {
                result.add(buildAddNewItem(item));
            }
        }
        // Second pass: update lines already paired above are skipped so they are not written
        // twice, and lines without an OrderDetailID are skipped too.
        for (SAInvoiceDetail item : listDetailUpdate) {
            if (TextUtils.isEmpty(item.getOrderDetailID())) {
                continue;
            }
            SAInvoiceDetail addDetail = findItemByOrderDetailID(listDetailAdd, item.getOrderDetailID());
            if (addDetail == null) {
                result.add(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(item), SAInvoiceEditCancelDetail.class));
                // Unlike the paired case above, the children here keep their own ParentID.
                List<SAInvoiceDetail> childDeleted = findChildDeleted(listDetailUpdate, item.getRefDetailID());
                if (!childDeleted.isEmpty()) {
                    for (SAInvoiceDetail child : childDeleted) {
                        result.add(GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(child), SAInvoiceEditCancelDetail.class));
                    }
                }
            }
        }
    }

    /**
     * Returns a new list of every line whose ParentID equals refDetailID, in list order. A null or
     * empty list or an empty id gives an empty list, and TextUtils.equals accepts lines whose
     * ParentID is null.
     */
    private List<SAInvoiceDetail> findChildDeleted(List<SAInvoiceDetail> detailsUPdate, String refDetailID) {
        if (detailsUPdate != null && !detailsUPdate.isEmpty() && !TextUtils.isEmpty(refDetailID)) {
            List<SAInvoiceDetail> childDeleted = new ArrayList<>();
            for (SAInvoiceDetail item : detailsUPdate) {
                if (TextUtils.equals(item.getParentID(), refDetailID)) {
                    childDeleted.add(item);
                }
            }
            return childDeleted;
        }
        return new ArrayList<>();
    }

    // đây là trường hợp có chỉnh sửa món, cũng có thể giữ nguyên nếu  chỉ chỉnh sửa món con
    private void buildListDetailNotSelectInventoryItem(List<SAInvoiceDetail> listDetail, List<SAInvoiceDetail> listDetailEdit, List<SAInvoiceEditCancelDetail> result) {
        // Each edited line is looked up among the original lines by RefDetailID. A match starts
        // from a copy of the original line and gets EC values only in EDIT mode, so lines in any
        // other mode carry original values only. No match, including an empty RefDetailID,
        // produces a new line.
        for (SAInvoiceDetail item : listDetailEdit) {
            // nếu hóa đơn không đổi món thì việc tìm kiếm đối tượng cũ có phải là add lại trùng món không
            SAInvoiceDetail itemValue = findItemByRefDetailId(listDetail, item.getRefDetailID());
            if (itemValue != null) {
                SAInvoiceEditCancelDetail SAInvoiceDetailEC = GsonHelper.getGson().fromJson(GsonHelper.getGson().toJson(itemValue), SAInvoiceEditCancelDetail.class);
                if (item.getEditMode() == EditMode.EDIT.getValue()) {
                    buildAfter(SAInvoiceDetailEC, item);
                }
                result.add(SAInvoiceDetailEC);
            } else {
                result.add(buildAddNewItem(item));
            }
        }
    }

    /**
     * Builds a line with no original side: only the EC values and the four identity fields are
     * filled, and every other field keeps its default.
     */
    @NonNull
    private SAInvoiceEditCancelDetail buildAddNewItem(SAInvoiceDetail item) {
        SAInvoiceEditCancelDetail SAInvoiceDetailEC = new SAInvoiceEditCancelDetail();
        buildAfter(SAInvoiceDetailEC, item);
        SAInvoiceDetailEC.setRefDetailID(item.getRefDetailID());
        SAInvoiceDetailEC.setRefDetailType(item.getRefDetailType());
        SAInvoiceDetailEC.setItemName(item.getItemName());
        SAInvoiceDetailEC.setItemID(item.getItemID());
        return SAInvoiceDetailEC;
    }

    /**
     * Copies the edited line's values into the target's EC fields. ECCheckIn and ECCheckOut are
     * both set to the current time rather than read from the line.
     */
    private void buildAfter(SAInvoiceEditCancelDetail SAInvoiceDetailEC, SAInvoiceDetail item) {
        SAInvoiceDetailEC.setECAmount(item.getAmount());
        SAInvoiceDetailEC.setECCheckIn(new Date());
        SAInvoiceDetailEC.setECCheckOut(new Date());
        SAInvoiceDetailEC.setECDescription(item.getDescription());
        SAInvoiceDetailEC.setECInventoryItemAdditionID(item.getInventoryItemAdditionID());
        SAInvoiceDetailEC.setECIsTakeAwayItem(item.isTakeAwayItem());
        SAInvoiceDetailEC.setECListChildDetail(item.getListChildDetail());
        SAInvoiceDetailEC.setECParentID(item.getParentID());
        SAInvoiceDetailEC.setECPreTaxAmount(item.getPreTaxAmount());
        SAInvoiceDetailEC.setECPromotionRate(item.getPromotionRate());
        SAInvoiceDetailEC.setECPromotionType(item.getPromotionType());
        SAInvoiceDetailEC.setECQuantity(item.getQuantity());
        SAInvoiceDetailEC.setECReturnQuantity(item.getReturnQuantity());
        SAInvoiceDetailEC.setECTaxAmount(item.getTaxAmount());
        SAInvoiceDetailEC.setECTaxRate(item.getTaxRate());
        SAInvoiceDetailEC.setECUnitPrice(item.getUnitPrice());
    }


    /**
     * tìm thông tin detail chứa id
     */
    private SAInvoiceDetail findParentDetailByParentID(List<SAInvoiceDetail> listDetail, String parentID) {
        // Returns the first detail whose RefDetailID equals parentID, or null. Every detail
        // checked must have a non-null RefDetailID, because equals is called on it.
        if (TextUtils.isEmpty(parentID) || listDetail == null || listDetail.isEmpty())
            return null;
        for (SAInvoiceDetail detail : listDetail) {
            if (detail.getRefDetailID().equals(parentID))
                return detail;
        }
        return null;
    }


    /**
     * A linear search returning the first line with this OrderDetailID, so with duplicates the
     * earliest wins. A null or empty list or an empty id gives null.
     */
    private SAInvoiceDetail findItemByOrderDetailID(List<SAInvoiceDetail> listDetail, String OrderDetailID) {
        if (listDetail == null || listDetail.isEmpty() || TextUtils.isEmpty(OrderDetailID))
            return null;
        for (SAInvoiceDetail detail : listDetail) {
            if (TextUtils.equals(detail.getOrderDetailID(), OrderDetailID))
                return detail;
        }
        return null;
    }

    /**
     * Same search as findItemByOrderDetailID, but keyed by RefDetailID, with the same null and
     * duplicate rules.
     */
    private SAInvoiceDetail findItemByRefDetailId(List<SAInvoiceDetail> listDetail, String RefDetailId) {
        if (listDetail == null || listDetail.isEmpty() || TextUtils.isEmpty(RefDetailId))
            return null;
        for (SAInvoiceDetail detail : listDetail) {
            if (TextUtils.equals(detail.getRefDetailID(), RefDetailId))
                return detail;
        }
        return null;
    }

    /**
     * Sums the amounts of payments of the given type whose edit mode is not DELETE. Example: cash
     * 100 in ADD mode, cash 50 in DELETE mode and card 30 give 100 for CASH and 30 for CARD.
     */
    private double buildAmountPayment(List<SAInvoicePayment> listPayment, InvoicePaymentType pay) {
        double sum = 0;
        if (listPayment == null || listPayment.isEmpty()) return sum;
        for (SAInvoicePayment payment : listPayment) {
            if (payment.getPaymentType() == pay.getValue() && (payment.getEditMode() != EditMode.DELETE.getValue())) {
                sum += payment.getAmount();
            }
        }
        return sum;
    }


}
