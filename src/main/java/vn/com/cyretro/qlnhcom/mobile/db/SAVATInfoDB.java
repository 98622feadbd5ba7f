/*
 * Stores SAVATInfoBase records in the table named by SynchronizeController.SAVATInfo, using
 * AbstractDao for the shared work. Both strategies are written as lambdas, and getInstance returns
 * one object created on its first call.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAVATInfoBase;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;

public class SAVATInfoDB extends AbstractDao<SAVATInfoBase> {

    private SAVATInfoDB() {
        TB_Name = SynchronizeController.SAVATInfo;
        updateClauseStragory = null;
        // Deletes match on VATID, e.g. VATID='v1'.
        deleteClauseStragory = data ->
                "VATID='" + data.getVATID() + "'";

    }

    private static SAVATInfoDB instance;

    @Keep
    public static SAVATInfoDB getInstance() {
        if (instance == null) {
            instance = new SAVATInfoDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SAVATInfoBase val) {
        ContentValues content = null;
        try {
            // The lambda formats each Date as 24-hour, year-first text; on an exception the trace
            // is printed and null is returned.
            content = genericContentValues(val, date -> DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<SAVATInfoBase> getClassType() {
        return SAVATInfoBase.class;
    }

    @Override
    public Class<SAVATInfoBase[]> getClassTypeList() {
        return SAVATInfoBase[].class;
    }
}
