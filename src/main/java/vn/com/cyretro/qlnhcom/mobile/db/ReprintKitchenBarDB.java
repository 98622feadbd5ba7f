/*
 * Provides the data-access singleton for the ReprintKitchenBar table, extending AbstractDao. Its
 * private constructor sets the table name and a delete clause matching ReprintKitchenBarID.
 * createContent converts an entity into ContentValues through the base class's generic conversion,
 * rendering dates as yyyy-MM-dd HH:mm:ss text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.anotation.MISANoUsages;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.ReprintKitchenBarBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * kết nối db Reprint in món
 */

@MISANoUsages
public class ReprintKitchenBarDB extends AbstractDao<ReprintKitchenBarBase> {

    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static ReprintKitchenBarDB instance;

    public static @Keep
    ReprintKitchenBarDB getInstance() {
        if (instance == null)
            instance = new ReprintKitchenBarDB();
        return instance;
    }

    private ReprintKitchenBarDB() {
        this.TB_Name = "ReprintKitchenBar";
        // No update clause strategy is given; only deletes get a clause builder.
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<ReprintKitchenBarBase>() {
            @Override
            public String getClause(ReprintKitchenBarBase object) {
                // A ReprintKitchenBarID of k1 gives ReprintKitchenBarID='k1'.
                return "ReprintKitchenBarID='" + object.getReprintKitchenBarID() + "'";
            }
        };
    }

    @Override
    public Class<ReprintKitchenBarBase> getClassType() {
        return ReprintKitchenBarBase.class;
    }

    @Override
    public Class<ReprintKitchenBarBase[]> getClassTypeList() {
        // Array counterpart of the entity class returned above.
        return ReprintKitchenBarBase[].class;
    }

    @Override
    protected ContentValues createContent(ReprintKitchenBarBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller receives null.
            e.printStackTrace();
        }
        return values;
    }
}
