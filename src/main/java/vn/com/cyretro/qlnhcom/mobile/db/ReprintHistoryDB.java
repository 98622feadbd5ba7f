/*
 * Provides the data-access singleton for the ReprintHistory table on top of AbstractDao. The
 * constructor names the table and builds delete clauses from ReprintHistoryID. createContent
 * converts an entity into ContentValues, passing a formatter that writes dates as yyyy-MM-dd
 * HH:mm:ss strings.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class ReprintHistoryDB extends AbstractDao<ReprintHistoryBase> {

    /**
     * Shared instance, set on the first getInstance call.
     */
    private static ReprintHistoryDB instance;

    public static @Keep
    ReprintHistoryDB getInstance() {
        if (instance == null)
            instance = new ReprintHistoryDB();
        return instance;
    }

    private ReprintHistoryDB() {
        this.TB_Name = "ReprintHistory";
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ReprintHistoryBase>() {
            @Override
            public String getClause(ReprintHistoryBase object) {
                // A ReprintHistoryID of h4 yields ReprintHistoryID='h4'.
                return "ReprintHistoryID='" + object.getReprintHistoryID() + "'";
            }
        };
    }

    @Override
    public Class<ReprintHistoryBase> getClassType() {
        return ReprintHistoryBase.class;
    }

    @Override
    public Class<ReprintHistoryBase[]> getClassTypeList() {
        // Array type matching getClassType.
        return ReprintHistoryBase[].class;
    }
    @Override
    protected ContentValues createContent(ReprintHistoryBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // Minutes and seconds are zero-padded, so nine minutes five seconds reads
                    // 09:05.
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // On failure the trace is printed and null is returned.
            e.printStackTrace();
        }
        return values;
    }

}
