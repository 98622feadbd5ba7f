/*
 * Stores InventoryItemAdditionBase entities in the InventoryItemAddition table through the
 * inherited AbstractDao settings. The constructor sets the table name and clears the update clause
 * but does not assign a delete clause. createContent converts an item to ContentValues, formatting
 * dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemAdditionBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemAdditionDB extends AbstractDao<InventoryItemAdditionBase> {
    private static InventoryItemAdditionDB instance;

    @Keep
    public static InventoryItemAdditionDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemAdditionDB();
        }
        return instance;
    }

    @Override
    public Class<InventoryItemAdditionBase[]> getClassTypeList() {
        return InventoryItemAdditionBase[].class;
    }

    @Override
    public Class<InventoryItemAdditionBase> getClassType() {
        return InventoryItemAdditionBase.class;
    }

    /**
     * deleteClauseStragory is not assigned here, so it keeps whatever value the base class gives
     * it.
     */
    private InventoryItemAdditionDB() {
        this.TB_Name = "InventoryItemAddition";
        this.updateClauseStragory = null;
    }

    @Override
    protected ContentValues createContent(InventoryItemAdditionBase item) {
        // If genericContentValues throws, the trace is printed and null is returned.
        try {
            ContentValues contentValues = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
            return contentValues;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


}
