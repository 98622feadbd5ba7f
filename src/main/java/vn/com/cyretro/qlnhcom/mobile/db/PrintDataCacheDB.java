/*
 * Provides the data-access singleton for the PrintDataCache table, extending AbstractDao. Inserts
 * go through queryInsert, which stamps the creation time before the base class writes the row.
 * createContent converts an entity to ContentValues with dates rendered as yyyy-MM-dd HH:mm:ss
 * text, and deletes match on PrintDataCacheID.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintDataCacheBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnhcom.sync.enums.EnumSyncAction;

public class PrintDataCacheDB extends AbstractDao<PrintDataCacheBase> {

    private static PrintDataCacheDB instance;

    public static @Keep
    PrintDataCacheDB getInstance() {
        if (instance == null)
            instance = new PrintDataCacheDB();
        return instance;
    }

    private PrintDataCacheDB() {
        this.TB_Name = "PrintDataCache";
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<PrintDataCacheBase>() {
            @Override
            public String getClause(PrintDataCacheBase object) {
                // A PrintDataCacheID of abc gives the clause PrintDataCacheID='abc'.
                return "PrintDataCacheID='" + object.getPrintDataCacheID() + "'";
            }
        };
    }

    @Override
    protected ContentValues createContent(PrintDataCacheBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // On any exception the stack trace is printed and null is returned instead of values.
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public boolean queryInsert(MSDBManager msdbManager, PrintDataCacheBase objInsert, boolean isSync) {
        // Overwrites any caller-supplied created date with the current device time, so the stored
        // value reflects when the insert ran, not when the entity was built.
        objInsert.setCreatedDate(new Date());
        return super.queryInsert(msdbManager, objInsert, isSync);
    }

    @Override
    public boolean insertOrUpdateToSyncData(PrintDataCacheBase objInsert, EnumSyncAction syncAction) {
        // Passes straight to the base implementation with no change, as does saveData below.
        return super.insertOrUpdateToSyncData(objInsert, syncAction);
    }

    @Override
    public boolean saveData(PrintDataCacheBase objInsert) {
        return super.saveData(objInsert);
    }

    @Override
    public Class<PrintDataCacheBase> getClassType() {
        return PrintDataCacheBase.class;
    }

    @Override
    public Class<PrintDataCacheBase[]> getClassTypeList() {
        return PrintDataCacheBase[].class;
    }
}
