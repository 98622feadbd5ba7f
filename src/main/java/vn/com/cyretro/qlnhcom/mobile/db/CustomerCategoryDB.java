package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CustomerCategoryBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Table access object for the CustomerCategory table. Rows are deleted by CustomerCategoryID.
 */
public class CustomerCategoryDB extends AbstractDao<CustomerCategoryBase> {
    private static CustomerCategoryDB instance;

    /**
     * The instance is created on first use and then reused for every later call.
     */
    @Keep
    public static CustomerCategoryDB getInstance() {
        if (instance == null)
            instance = new CustomerCategoryDB();
        return instance;
    }

    /**
     * Yields null when conversion fails; the exception is only printed, so callers must allow for
     * null.
     */
    @Override
    protected ContentValues createContent(CustomerCategoryBase obj) {
        ContentValues initialValues = null;
        try {
            initialValues = genericContentValues(obj, new IParserDateString() {
                // Dates are stored as "yyyy-MM-dd HH:mm:ss" text with zero-padded fields, so they
                // sort correctly as strings.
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

    private CustomerCategoryDB() {
        // Set tên bảng
        TB_Name = "CustomerCategory";
        // No update clause is set for this table.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CustomerCategoryBase>() {
            // Delete matches CustomerCategoryID, quoted as a text literal.
            @Override
            public String getClause(CustomerCategoryBase eo) {
                return "CustomerCategoryID='" + eo.getCustomerCategoryID() + "'";
            }

        };
    }

    @Override
    public Class<CustomerCategoryBase> getClassType() {
        return CustomerCategoryBase.class;
    }

    @Override
    public Class<CustomerCategoryBase[]> getClassTypeList() {
        return CustomerCategoryBase[].class;
    }

}
