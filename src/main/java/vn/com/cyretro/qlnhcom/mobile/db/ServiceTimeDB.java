/*
 * Gives AbstractDao what it needs for the ServiceTime table. That is the table name, a delete
 * clause matching ServiceTimeID, a ContentValues builder whose dates become yyyy-MM-dd HH:mm:ss
 * text, and the entity and array classes. The constructor is private, and getInstance lazily
 * creates and then returns the one shared object.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ServiceTimeBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class ServiceTimeDB extends AbstractDao<ServiceTimeBase> {

    private static ServiceTimeDB instance;

    private ServiceTimeDB() {
        TB_Name = "ServiceTime";

        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ServiceTimeBase>() {
            @Override
            public String getClause(ServiceTimeBase item) {
                // The ID is turned into text, its single quotes are doubled, and it is wrapped in
                // quotes, so an ID of x'y becomes ServiceTimeID='x''y'.
                String clause = "ServiceTimeID='" + String.valueOf(item.getServiceTimeID()).replace("'", "''") + "'";
                return clause;
            }
        };
    }


    @Keep
    public static ServiceTimeDB getInstance() {
        if (instance == null) {
            instance = new ServiceTimeDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(ServiceTimeBase item) {
        ContentValues contentValue = null;
        try {
            contentValue = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            // Failures are only printed; the caller gets null back.
            ex.printStackTrace();
        }
        return contentValue;
    }

    @Override
    public Class<ServiceTimeBase> getClassType() {
        return ServiceTimeBase.class;
    }

    @Override
    public Class<ServiceTimeBase[]> getClassTypeList() {
        return ServiceTimeBase[].class;
    }
}
