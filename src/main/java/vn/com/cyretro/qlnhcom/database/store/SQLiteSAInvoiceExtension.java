/*
 * Keeps a per-invoice extension row that counts the provisional bill prints of a sales invoice.
 * The RefID entry point looks up the existing extension and hands it to the second method. That
 * method either raises the count on the existing row and marks it for edit, or builds a first row
 * with count 1, and then saves it through SAInvoiceExtensionDB.
 */
package vn.com.cyretro.qlnhcom.database.store;

import java.util.Date;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceExtensionDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceExtensionBase;
import vn.com.cyretro.qlnhcom.object.SAInvoice;
import vn.com.cyretro.qlnhcom.object.SAInvoiceExtension;

public class SQLiteSAInvoiceExtension {

    private IDAL baseDao;
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static SQLiteSAInvoiceExtension INSTANCE;

    private SQLiteSAInvoiceExtension() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }


    public static SQLiteSAInvoiceExtension getInstance() {
        if (INSTANCE == null) INSTANCE = new SQLiteSAInvoiceExtension();

        return INSTANCE;
    }

    /**
     * update lại số lần in tạm tính cho SAInvoice
     *
     * @param invoice hóa đơn có RefID
     */
    public void updatePrintTempCountBySAInvoice(SAInvoice invoice) throws Exception {
        // A failed lookup throws to the caller, but the boolean from the update is dropped here,
        // so a failed save is not reported.
        SAInvoiceExtension invoiceExtension = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(invoice.getRefID());
        updatePrintTempCountForInvoice(invoice, invoiceExtension);
    }

    /**
     * update lại số lần in tạm tính cho SAInvoice Extension
     *
     * @param invoice          hóa đơn
     * @param invoiceExtension SAInvoice extension
     */
    public boolean updatePrintTempCountForInvoice(SAInvoice invoice, SAInvoiceExtension invoiceExtension) {
        boolean success = false;
        try {
            SAInvoiceExtensionBase base;
            // For an existing row, the count is raised on the passed object itself before the
            // save, so the caller's object shows the new count even when saving fails.
            if (invoiceExtension != null) {
                invoiceExtension.increasePrintTempCount();
                invoiceExtension.setEditMode(EditMode.EDIT.getValue());
                invoiceExtension.setModifiedBy(MISACommon.getCachedUserFullName());
                invoiceExtension.setModifiedDate(new Date());
                base = new SAInvoiceExtensionBase();
                // The values are copied into a new base entity, because that is the type the DB
                // layer saves.
                EntityMapper.copyProperties(base, invoiceExtension);
            } else {
                // With no row yet, this print is the first one: the count starts at 1, and the row
                // is keyed by a new UUID and tied to the invoice's RefID.
                base = new SAInvoiceExtensionBase();
                base.setSAInvoiceExtensionID(MISACommon.generateUuid());
                base.setPrintTempCount(1);
                base.setRefDate(invoice.getRefDate());
                base.setRefNo(invoice.getRefNo());
                base.setRefType(invoice.getRefType());
                base.setCreatedDate(new Date());
                base.setCreatedBy(MISACommon.getCachedUserFullName());
                base.setRefID(invoice.getRefID());
                base.setEditMode(EditMode.ADD.getValue());

            }
            // The class is named in full because the local variable takes its simple name.
            SAInvoiceExtensionDB SAInvoiceExtensionDB = vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceExtensionDB.getInstance();
            // The result stays false when saveData reports failure or when any step above throws,
            // and the exception is only logged.
            success = SAInvoiceExtensionDB.saveData(base);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return success;
    }
}
