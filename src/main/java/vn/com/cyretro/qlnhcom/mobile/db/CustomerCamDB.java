/*
 * Saves CustomerCamBase entities to the CustomerCam table through AbstractDao, using lambdas in
 * place of anonymous classes. formatDate supplies the date-to-text conversion for createContent,
 * and customerClause supplies the delete clause. saveData is re-declared public and only passes
 * through to the base class.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CustomerCamBase;

public class CustomerCamDB extends AbstractDao<CustomerCamBase> {
    private static CustomerCamDB instance;

    @Keep
    public static CustomerCamDB getInstance() {
        if (instance == null)
            instance = new CustomerCamDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CustomerCamBase obj) {
        ContentValues initialValues = null;
        try {
            // If building the values throws, the stack trace is printed and null is returned.
            initialValues = genericContentValues(obj, date -> formatDate(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initialValues;
    }

    private static String formatDate(Date date) {
        // Every Date field is written with this single yyyy-MM-dd HH:mm:ss pattern.
        return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    private static String customerClause(CustomerCamBase base) {
        // The value is taken from getCustomerID(), so a customer ID of c9 yields
        // CustomerCamID='c9'.
        return "CustomerCamID='" + base.getCustomerID() + "'";
    }

    private CustomerCamDB() {
        // Set tên bảng
        TB_Name = "CustomerCam";
        updateClauseStragory = null;
        deleteClauseStragory = base -> customerClause(base);
    }

    @Override
    public boolean saveData(CustomerCamBase obj, boolean isUpdate) {
        return super.saveData(obj, isUpdate);
    }

    @Override
    public Class<CustomerCamBase> getClassType() {
        return CustomerCamBase.class;
    }

    @Override
    public Class<CustomerCamBase[]> getClassTypeList() {
        return CustomerCamBase[].class;
    }

}
