/*
 * Offers a single lazily built data-access object for the InventoryItemMaterial table. The
 * constructor sets the table name and a null update clause strategy. createContent builds
 * ContentValues from an entity with Date fields rendered by a fixed pattern, and the getters
 * return the entity and array classes.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemMaterialBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemMaterialDB extends AbstractDao<InventoryItemMaterialBase> {
    private static InventoryItemMaterialDB instance;

    private InventoryItemMaterialDB() {
        TB_Name = "InventoryItemMaterial";
        updateClauseStragory = null;
    }

    @Keep
    public static InventoryItemMaterialDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemMaterialDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemMaterialBase entity) {
        ContentValues updateContentValue = null;
        try {
            // Returns null when genericContentValues throws, after printing the stack trace.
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
    public Class<InventoryItemMaterialBase> getClassType() {
        return InventoryItemMaterialBase.class;
    }

    @Override
    public Class<InventoryItemMaterialBase[]> getClassTypeList() {
        return InventoryItemMaterialBase[].class;
    }
}
