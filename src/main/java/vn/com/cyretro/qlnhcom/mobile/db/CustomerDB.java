/*
 * Persists CustomerBase entities in the Customer table and fills derived search fields before each
 * write. normalizeCustomer stores an accent-stripped, lower-cased copy of the name and a
 * digits-only copy of the phone number. queryInsert, queryUpdate and saveData each run it first
 * and then defer to AbstractDao. createContent turns the entity into ContentValues with dates as
 * text, and deletes are keyed on CustomerID.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.Locale;

import vn.com.cyretro.qlnhcom.business.CustomerBusiness;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CustomerBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CustomerDB extends AbstractDao<CustomerBase> {
    private static CustomerDB instance;

    @Keep
    public static CustomerDB getInstance() {
        if (instance == null)
            instance = new CustomerDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CustomerBase obj) {
        ContentValues initialValues = null;
        try {
            // Dates are formatted as yyyy-MM-dd HH:mm:ss. An exception while building the values
            // is printed and null is returned instead.
            initialValues = genericContentValues(obj, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initialValues;
    }

    private CustomerDB() {
        // Set tên bảng
        TB_Name = "Customer";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CustomerBase>() {
            @Override
            public String getClause(CustomerBase eo) {
                // Deletes by CustomerID, so an ID of k2 gives CustomerID='k2'.
                return "CustomerID='" + eo.getCustomerID() + "'";
            }

        };
    }

    /**
     * Normalize customer data for local search/display.
     */
    private void normalizeCustomer(CustomerBase customer) {
        // The plain-name copy is only refreshed when a name is present. A null or empty name
        // leaves any earlier LocalCustomerNameNoUnicode value untouched.
        if (!MISACommon.isNullOrEmpty(customer.getCustomerName())) {
            customer.setLocalCustomerNameNoUnicode(
                    MISACommon.removeAccents(customer.getCustomerName())
                            .toLowerCase(Locale.getDefault()));
        }
        // The phone copy is set on every call, whatever the name holds.
        customer.setLocalNormalizedTel(CustomerBusiness.stripNonDigits(customer.getTel()));
    }

    @Override
    public boolean queryInsert(MSDBManager db, CustomerBase obj, boolean isAutoIncrement) {
        // A normalization error is logged and ignored, so the insert still runs, possibly with
        // stale or unset search fields.
        try { normalizeCustomer(obj); } catch (Exception e) { MISACommon.logException(e); }
        return super.queryInsert(db, obj, isAutoIncrement);
    }

    @Override
    public boolean queryUpdate(MSDBManager db, CustomerBase obj, boolean isUpdateAll) {
        // Same guard as for inserts, so an update also refreshes the derived fields before
        // writing.
        try { normalizeCustomer(obj); } catch (Exception e) { MISACommon.logException(e); }
        return super.queryUpdate(db, obj, isUpdateAll);
    }

    @Override
    protected boolean saveData(CustomerBase obj, boolean isAutoIncrement) {
        // saveData normalizes as well, so the derived fields are prepared whichever of the three
        // write paths a caller uses.
        try { normalizeCustomer(obj); } catch (Exception e) { MISACommon.logException(e); }
        return super.saveData(obj, isAutoIncrement);
    }

    @Override
    public Class<CustomerBase> getClassType() {
        return CustomerBase.class;
    }

    @Override
    public Class<CustomerBase[]> getClassTypeList() {
        return CustomerBase[].class;
    }

}
