/*
 * Singleton data-access object mapping unit entities to the "Unit" table: it sets the table name
 * and a delete clause on UnitID, and builds ContentValues through genericContentValues with a
 * callback that writes dates as "yyyy-MM-dd HH:mm:ss".
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.UnitBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class UnitDB extends AbstractDao<UnitBase> {

    /**
     * Shared instance, created by the first getInstance call.
     */
    private static UnitDB instance;

    private UnitDB() {
        super();
        TB_Name = "Unit";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<UnitBase>() {

            @Override
            public String getClause(UnitBase t) {
                // Each delete targets one UnitID quoted by sqlEscapeString, so single quotes
                // inside the ID are doubled instead of ending the literal.
                return "UnitID=" + DatabaseUtils.sqlEscapeString(String.valueOf(t.getUnitID()));
            }

        };
    }

    @Keep
    public static UnitDB getInstance() {

        if (instance == null) {
            instance = new UnitDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(UnitBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date dateString) {
                    return DateTimeUtils.formatDate(dateString, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // The exception is printed and swallowed, so createContent returns null when
            // genericContentValues throws.
            e.printStackTrace();
        }

        return values;
    }

    @Override
    public Class<UnitBase> getClassType() {
        return UnitBase.class;
    }

    @Override
    public Class<UnitBase[]> getClassTypeList() {
        return UnitBase[].class;
    }

}
