/*
 * Reads and saves customer records through the SQLite store and offers RxJava Single wrappers for
 * saving and searching. A save writes the customer, then, if an invoice is given, copies it into
 * an SAInvoiceBase and saves that, and only then clears the customer's edit mode. Save failures
 * are logged and become false, while search failures reach the subscriber as errors.
 */
package vn.com.cyretro.qlnhcom.business;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.store.SQLiteCustomerCamBL;
import vn.com.cyretro.qlnhcom.enums.EditMode;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.SAInvoiceDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnhcom.object.CustomerCam;
import vn.com.cyretro.qlnhcom.object.SAInvoice;

public class CustomerCamBusiness {

    /**
     * A failing lookup is logged and gives null, so callers must check the result.
     */
    public static CustomerCam getCustomerCamById(String customerCamId) {
        try {
            return SQLiteCustomerCamBL.getInstance().getCustomerCamByID(customerCamId);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return null;
    }

    /**
     * The customer is written before the invoice, so if the invoice save throws, the customer row
     * is already stored, false is returned and the edit mode keeps its old value.
     */
    private static Boolean saveCustomerCamAndInvoice(CustomerCam customerCam, SAInvoice invoice) {
        try {
            // Save CustomerCam
            SQLiteCustomerCamBL.getInstance().saveCustomerCam(customerCam);
            // Update Invoice
            if (invoice != null) {
                List<SAInvoiceBase> list = new ArrayList<>();
                // The invoice store saves lists of SAInvoiceBase, so the invoice's properties are
                // copied into a new base entity in a one-element list.
                list.add(EntityMapper.copyProperties(new SAInvoiceBase(), invoice));
                SAInvoiceDB.getInstance().saveData(list, false);
            }
            customerCam.setEditMode(EditMode.NONE);

            return true;
        } catch (Exception e) {
            MISACommon.logException(e);
            return false;
        }
    }

    /**
     * The tax code is lowercased before the lookup, and a null vattin throws here.
     */
    private static List findCustomerCamsByVattin(String vattin) throws Exception {
        return SQLiteCustomerCamBL.getInstance().findCustomerCamByVattin(vattin.toLowerCase());
    }

    public static Single<Boolean> saveCustomerCamAsync(@NotNull final CustomerCam customerCam, final SAInvoice invoice) {
        // fromCallable runs nothing until subscription, and the work runs on whatever scheduler
        // the subscriber picks.
        return Single.fromCallable(() -> saveCustomerCamAndInvoice(customerCam, invoice));
    }

    public static Single<List<CustomerCam>> findCustomerCamsAsync(String vattin) {
        // Unlike the save wrapper, exceptions from the search come out as the Single's error, not
        // as a logged default.
        return Single.fromCallable(() -> findCustomerCamsByVattin(vattin));
    }
}
