/*
 * Exposes one lazily created data-access object for the InventoryItemDetailAddition table. The
 * private constructor sets the table name and a null update clause strategy. createContent
 * serializes an entity into ContentValues through genericContentValues with Date values formatted
 * as text, and the getters report the entity class and its array class.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemDetailAdditionBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemDetailAdditionDB extends AbstractDao<InventoryItemDetailAdditionBase> {
    private static InventoryItemDetailAdditionDB instance;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private InventoryItemDetailAdditionDB() {
        TB_Name = "InventoryItemDetailAddition";
        updateClauseStragory = null;
    }

    @Keep
    public static InventoryItemDetailAdditionDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemDetailAdditionDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemDetailAdditionBase entity) {
        ContentValues updateContentValue = null;
        // Conversion failures are caught here and printed; the caller then receives null, not an
        // exception.
        try {
            updateContentValue = genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date str) {
                    return DateTimeUtils.formatDate(str, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updateContentValue;
    }

    @Override
    public Class<InventoryItemDetailAdditionBase> getClassType() {
        return InventoryItemDetailAdditionBase.class;
    }

    @Override
    public Class<InventoryItemDetailAdditionBase[]> getClassTypeList() {
        return InventoryItemDetailAdditionBase[].class;
    }
}
