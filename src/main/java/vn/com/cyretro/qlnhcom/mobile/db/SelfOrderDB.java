/*
 * Persists SelfOrderBase records in the SelfOrder table through AbstractDao. The private
 * constructor wires the table name and a delete clause on SelfOrderID, getInstance builds it once
 * and reuses it, and createContent turns an order into ContentValues with dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SelfOrderDB extends AbstractDao<SelfOrderBase> {


    private SelfOrderDB() {

        TB_Name = "SelfOrder";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SelfOrderBase>() {
            @Override
            public String getClause(SelfOrderBase data) {
                // Order ID o3 gives SelfOrderID='o3'; a null ID gives SelfOrderID='null'.
                return "SelfOrderID='" + data.getSelfOrderID() + "'";
            }
        };

    }

    private static SelfOrderDB instance;

    @Keep
    public static SelfOrderDB getInstance() {
        if (instance == null) {
            instance = new SelfOrderDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SelfOrderBase val) {
        ContentValues content = null;
        try {
            content = genericContentValues(val, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // Uses a 24-hour, year-first format, so 9 PM is written with the time
                    // 21:00:00.
                    return DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<SelfOrderBase> getClassType() {
        return SelfOrderBase.class;
    }

    @Override
    public Class<SelfOrderBase[]> getClassTypeList() {
        // Array counterpart of getClassType, available to the base class despite the erasure of T.
        return SelfOrderBase[].class;


    }
}
