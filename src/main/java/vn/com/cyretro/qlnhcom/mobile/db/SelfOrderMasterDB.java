/*
 * Maps SelfOrderMaster entities to the SelfOrderMaster table through AbstractDao. The private
 * constructor fixes the table name and a delete clause keyed on MasterID. createContent turns an
 * entity into ContentValues, writing Date values as yyyy-MM-dd HH:mm:ss text, and the two class
 * getters give AbstractDao the entity and array types. Callers reach the class only through
 * getInstance, which builds one shared instance on the first call and returns it after that.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderMasterBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SelfOrderMasterDB  extends AbstractDao<SelfOrderMasterBase> {

    private static SelfOrderMasterDB instance;


    private SelfOrderMasterDB() {
        TB_Name = "SelfOrderMaster";

        // The update clause is left null for this table; only the delete clause is supplied.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SelfOrderMasterBase>() {
            @Override
            public String getClause(SelfOrderMasterBase item) {
                // The ID is quoted as text and each single quote in it is doubled, so an ID of a'b
                // gives MasterID='a''b'.
                String clause = "MasterID='" + String.valueOf(item.getMasterID()).replace("'", "''") + "'";
                return clause;
            }
        };
    }


    @Keep
    public static SelfOrderMasterDB getInstance() {
        if (instance == null) {
            instance = new SelfOrderMasterDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(SelfOrderMasterBase item) {
        ContentValues contentValue = null;
        try {
            contentValue = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            // Any exception from building the values is printed, and null is returned in place of
            // a ContentValues.
            ex.printStackTrace();
        }
        return contentValue;
    }

    @Override
    public Class<SelfOrderMasterBase> getClassType() {
        return SelfOrderMasterBase.class;
    }

    @Override
    public Class<SelfOrderMasterBase[]> getClassTypeList() {
        return SelfOrderMasterBase[].class;
    }
}
