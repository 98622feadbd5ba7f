/*
 * Holds the single data-access object for the InventoryItem table, which getInstance creates on
 * first use. The constructor names the table, clears the update clause strategy and sets a delete
 * clause keyed on InventoryItemID. createContent converts an entity to ContentValues using a fixed
 * date pattern.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemDB extends AbstractDao<InventoryItemBase> {
    private static InventoryItemDB instance;

    private InventoryItemDB() {
        TB_Name = "InventoryItem";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemBase>() {
            @Override
            public String getClause(InventoryItemBase item) {
                // Matches rows by the item's ID wrapped in single quotes: an ID of abc yields
                // InventoryItemID='abc', and a null ID is concatenated as the text null.
                return "InventoryItemID='" + item.getInventoryItemID() + "'";
            }
        };
    }

    @Keep
    public static InventoryItemDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemBase entity) {
        ContentValues updateContentValue = null;
        try {
            updateContentValue = genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date str) {
                    // The fixed-width, zero-padded pattern with a 24-hour clock makes stored
                    // strings sort in the same order as the times they hold.
                    return DateTimeUtils.formatDate(str, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updateContentValue;
    }

    @Override
    public Class<InventoryItemBase> getClassType() {
        return InventoryItemBase.class;
    }

    @Override
    public Class<InventoryItemBase[]> getClassTypeList() {
        return InventoryItemBase[].class;
    }


}
