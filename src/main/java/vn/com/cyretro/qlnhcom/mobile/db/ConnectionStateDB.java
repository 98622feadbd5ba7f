/*
 * Stores ConnectionStateBase entities in the ConnectionState table, but getInstance binds the DAO
 * to connection-log storage. Before returning, it attaches the application's connection-log DAO
 * and the MSDBManagerConnectionLog singleton. The constructor sets the table name and a delete
 * clause on ConnectionStateID. createContent builds ContentValues with dates formatted as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ConnectionStateBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class ConnectionStateDB extends AbstractDao<ConnectionStateBase> {
    private static ConnectionStateDB instance;

    @Keep
    public static ConnectionStateDB getInstance() {
        if (instance == null)
            instance = new ConnectionStateDB();
        // These setters run on every call, not only when the instance is created, so the bindings
        // are reapplied each time. They come from MyApplication's connection-log DAO and the log
        // database singleton as they are at that moment.
        instance.setIdal(MyApplication.getInstance().getConnectionLogDao());
        instance.setDb(MSDBManagerConnectionLog.getSingleton());
        return instance;
    }

    @Override
    protected ContentValues createContent(ConnectionStateBase obj) {
        ContentValues initialValues = null;
        try {
            // Date fields become yyyy-MM-dd HH:mm:ss strings. An exception while building the
            // values is printed and yields null.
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

    private ConnectionStateDB() {
        // Set tên bảng
        TB_Name = "ConnectionState";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ConnectionStateBase>() {
            @Override
            public String getClause(ConnectionStateBase eo) {
                // Rows are deleted by ConnectionStateID, so an ID of 7 gives
                // ConnectionStateID='7'.
                return "ConnectionStateID='" + eo.getConnectionStateID() + "'";
            }

        };
    }

    @Override
    public Class<ConnectionStateBase> getClassType() {
        return ConnectionStateBase.class;
    }

    @Override
    public Class<ConnectionStateBase[]> getClassTypeList() {
        return ConnectionStateBase[].class;
    }

}
