/*
 * Maps InventoryItemCategoryAdditionBase entities to the InventoryItemCategoryAddition table
 * through inherited AbstractDao settings. The constructor sets the table name and a null update
 * clause and assigns no delete clause. createContent converts an item to ContentValues with dates
 * written as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemCategoryAdditionBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemCategoryAdditionDB extends AbstractDao<InventoryItemCategoryAdditionBase> {
    private static InventoryItemCategoryAdditionDB instance ;
    @Keep
    public static InventoryItemCategoryAdditionDB getInstance()
    {
        if(instance == null){
            instance = new InventoryItemCategoryAdditionDB();
        }
        return instance;
    }

    @Override
    public Class<InventoryItemCategoryAdditionBase[]> getClassTypeList() {
        return InventoryItemCategoryAdditionBase[].class;
    }

    @Override
    public Class<InventoryItemCategoryAdditionBase> getClassType() {
        return InventoryItemCategoryAdditionBase.class;
    }

    /**
     * No delete clause is set, so deleteClauseStragory keeps its inherited value.
     */
    private InventoryItemCategoryAdditionDB() {
        this.TB_Name = "InventoryItemCategoryAddition";
        this.updateClauseStragory = null;
    }

    @Override
    protected ContentValues createContent(InventoryItemCategoryAdditionBase item) {
       try {
           ContentValues  contentValues = genericContentValues(item, new IParserDateString() {
               // Formats each Date as a yyyy-MM-dd HH:mm:ss string.
               @Override
               public String parserStringToDateTime(Date date) {
                   return  DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
               }
           });
           return contentValues;
       }
       catch (Exception ex)
       {
           // Errors are printed, and null is returned instead of ContentValues.
           ex.printStackTrace();
       }
       return  null;
    }


}
