/*
 * Connects SendKitchenHistory entities to the SendKitchenHistory table via AbstractDao. The
 * private constructor sets the table name and a delete clause keyed on SendKitchenHistoryID.
 * createContent builds ContentValues with Date values written as yyyy-MM-dd HH:mm:ss text, and the
 * class getters hand AbstractDao the single and array entity types. Code obtains the class through
 * getInstance, which creates it once and then reuses it.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SendKitchenHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SendKitchenHistoryDB extends AbstractDao<SendKitchenHistoryBase>  {

    private static SendKitchenHistoryDB instance;


    private SendKitchenHistoryDB() {
        TB_Name = "SendKitchenHistory";

        // No update clause is set here; only deletes get a per-row clause.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SendKitchenHistoryBase>() {
            @Override
            public String getClause(SendKitchenHistoryBase item) {
                // Single quotes in the ID are doubled before it is wrapped in quotes, so the value
                // stays one SQL string literal.
                String clause = "SendKitchenHistoryID='" + String.valueOf(item.getSendKitchenHistoryID()).replace("'", "''") + "'";
                return clause;
            }
        };
    }


    @Keep
    public static SendKitchenHistoryDB getInstance() {
        if (instance == null) {
            instance = new SendKitchenHistoryDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(SendKitchenHistoryBase item) {
        ContentValues contentValue = null;
        try {
            contentValue = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return contentValue;
    }

    @Override
    public Class<SendKitchenHistoryBase> getClassType() {
        return SendKitchenHistoryBase.class;
    }

    @Override
    public Class<SendKitchenHistoryBase[]> getClassTypeList() {
        return SendKitchenHistoryBase[].class;
    }
}
