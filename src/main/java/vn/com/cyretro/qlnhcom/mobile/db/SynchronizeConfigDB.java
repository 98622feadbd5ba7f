/*
 * Connects SynchronizeConfig entities to the SynchronizeConfig table through AbstractDao. The
 * private constructor sets the table name and a delete clause keyed on ConfigID. createContent
 * builds ContentValues with Date values as yyyy-MM-dd HH:mm:ss text, and the getters name the
 * entity and array classes. getInstance builds one shared instance on first use.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SynchronizeConfigBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Truy cập dữ liệu với bảng SynchronizeConfig
 */
public class SynchronizeConfigDB extends AbstractDao<SynchronizeConfigBase> {

    private static SynchronizeConfigDB instance;


    private SynchronizeConfigDB() {
        TB_Name = "SynchronizeConfig";

        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SynchronizeConfigBase>() {
            @Override
            public String getClause(SynchronizeConfigBase item) {
                // The key column is ConfigID, not a name formed from the table; single quotes in
                // the value are doubled before it is wrapped in quotes.
                String clause = "ConfigID='" + String.valueOf(item.getConfigID()).replace("'", "''") + "'";
                return clause;
            }
        };
    }


    @Keep
    public static SynchronizeConfigDB getInstance() {
        if (instance == null) {
            instance = new SynchronizeConfigDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(SynchronizeConfigBase item) {
        ContentValues contentValue = null;
        try {
            // The anonymous IParserDateString gives genericContentValues the yyyy-MM-dd HH:mm:ss
            // pattern for Date values.
            contentValue = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            // If conversion fails, the trace is printed and null is returned.
            ex.printStackTrace();
        }
        return contentValue;
    }

    @Override
    public Class<SynchronizeConfigBase> getClassType() {
        return SynchronizeConfigBase.class;
    }

    @Override
    public Class<SynchronizeConfigBase[]> getClassTypeList() {
        return SynchronizeConfigBase[].class;
    }
}
