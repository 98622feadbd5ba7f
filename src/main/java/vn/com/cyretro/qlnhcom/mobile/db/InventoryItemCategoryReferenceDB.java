/*
 * Provides one shared data-access object for the InventoryItemCategoryReference table, built
 * lazily by getInstance. The constructor names the table and leaves no update clause strategy.
 * createContent turns an entity into ContentValues with its Date fields written as text, and the
 * two class getters give AbstractDao the concrete entity and array types.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemCategoryReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemCategoryReferenceDB extends AbstractDao<InventoryItemCategoryReferenceBase> {
    private static InventoryItemCategoryReferenceDB instance;

    private InventoryItemCategoryReferenceDB() {
        TB_Name = "InventoryItemCategoryReference";
        updateClauseStragory = null;
    }

    @Keep
    public static InventoryItemCategoryReferenceDB getInstance() {
        // The first call creates the object; every later call returns that same object.
        if (instance == null) {
            instance = new InventoryItemCategoryReferenceDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemCategoryReferenceBase entity) {
        ContentValues updateContentValue = null;
        // If genericContentValues throws, the exception is printed and the method returns null
        // rather than passing the exception on to the caller.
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
    public Class<InventoryItemCategoryReferenceBase> getClassType() {
        return InventoryItemCategoryReferenceBase.class;
    }

    @Override
    public Class<InventoryItemCategoryReferenceBase[]> getClassTypeList() {
        return InventoryItemCategoryReferenceBase[].class;
    }
}
