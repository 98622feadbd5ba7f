/*
 * Exposes a single lazily built data-access object for the InventoryItemUnitConvert table. The
 * constructor names the table and sets a null update clause strategy. createContent converts an
 * entity to ContentValues with Date fields as formatted text, and the getters report the entity
 * and array classes to AbstractDao.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemUnitConvertBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemUnitConvertDB extends AbstractDao<InventoryItemUnitConvertBase> {
    private static InventoryItemUnitConvertDB instance;

    private InventoryItemUnitConvertDB() {
        TB_Name = "InventoryItemUnitConvert";
        updateClauseStragory = null;
    }

    @Keep
    public static InventoryItemUnitConvertDB getInstance() {
        // Builds the object on the first call and returns the same one afterwards.
        if (instance == null) {
            instance = new InventoryItemUnitConvertDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemUnitConvertBase entity) {
        ContentValues updateContentValue = null;
        // A failed conversion is printed and yields null instead of an exception.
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
    public Class<InventoryItemUnitConvertBase> getClassType() {
        return InventoryItemUnitConvertBase.class;
    }

    @Override
    public Class<InventoryItemUnitConvertBase[]> getClassTypeList() {
        return InventoryItemUnitConvertBase[].class;
    }
}
