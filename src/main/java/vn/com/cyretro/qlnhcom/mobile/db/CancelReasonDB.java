/*
 * Stores CancelReasonBase entities in the CancelReason table through AbstractDao. The constructor
 * sets the table name and a delete clause on CancelReasonID. createContent builds ContentValues,
 * turning Date fields into text with a fixed pattern. The class getters expose the entity and
 * array types, and getInstance supplies one lazily created instance.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CancelReasonBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CancelReasonDB extends AbstractDao<CancelReasonBase> {
    private static CancelReasonDB instance;

    @Keep
    public static CancelReasonDB getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null)
            instance = new CancelReasonDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CancelReasonBase obj) {
        ContentValues initialValues = null;
        try {
            // Any exception raised while the values are built is printed rather than thrown, so
            // this method returns null in that case.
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

    private CancelReasonDB() {
        // Set tên bảng
        TB_Name = "CancelReason";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CancelReasonBase>() {
            @Override
            public String getClause(CancelReasonBase eo) {
                // Deletes by CancelReasonID, so an ID of r5 yields CancelReasonID='r5'.
                return "CancelReasonID='" + eo.getCancelReasonID() + "'";
            }

        };
    }

    @Override
    public Class<CancelReasonBase> getClassType() {
        return CancelReasonBase.class;
    }

    @Override
    public Class<CancelReasonBase[]> getClassTypeList() {
        return CancelReasonBase[].class;
    }

}
