/*
 * Gives one shared data-access object for the InventoryItemPriceByTime table, which getInstance
 * builds once. The constructor names the table, sets no update clause strategy and defines a
 * delete clause that selects rows by InventoryItemPriceByTimeID. createContent turns an entity
 * into ContentValues with Date fields as text, and the getters expose the entity and array
 * classes.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemPriceByTimeBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemPriceByTimeDB extends AbstractDao<InventoryItemPriceByTimeBase> {
    private static InventoryItemPriceByTimeDB instance;

    private InventoryItemPriceByTimeDB() {
        TB_Name = "InventoryItemPriceByTime";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemPriceByTimeBase>() {
            @Override
            public String getClause(InventoryItemPriceByTimeBase entity) {
                // Quotes the ID as a string literal, so an ID of p7 produces
                // InventoryItemPriceByTimeID='p7'.
                return "InventoryItemPriceByTimeID='" + entity.getInventoryItemPriceByTimeID() + "'";
            }
        };
    }

    @Keep
    public static InventoryItemPriceByTimeDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemPriceByTimeDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemPriceByTimeBase entity) {
        ContentValues updateContentValue = null;
        // On failure the exception is printed and null comes back.
        try {
            updateContentValue = genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date str) {
                    // Dates become year-month-day followed by hours:minutes:seconds on a 24-hour
                    // clock, zero padded to a fixed width.
                    return DateTimeUtils.formatDate(str, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updateContentValue;
    }

    @Override
    public Class<InventoryItemPriceByTimeBase> getClassType() {
        return InventoryItemPriceByTimeBase.class;
    }

    @Override
    public Class<InventoryItemPriceByTimeBase[]> getClassTypeList() {
        return InventoryItemPriceByTimeBase[].class;
    }
}
