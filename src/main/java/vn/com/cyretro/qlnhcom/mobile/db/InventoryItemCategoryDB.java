/*
 * Binds InventoryItemCategoryBase entities to the InventoryItemCategory table by setting the
 * inherited AbstractDao table name and a null update clause. No delete clause is assigned here.
 * createContent turns an item into ContentValues with formatted date strings.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemCategoryBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemCategoryDB extends AbstractDao<InventoryItemCategoryBase> {
    private static InventoryItemCategoryDB instance ;
    @Keep
    public static InventoryItemCategoryDB getInstance()
    {
        if(instance == null){
            instance = new InventoryItemCategoryDB();
        }
        return instance;
    }

    @Override
    public Class<InventoryItemCategoryBase[]> getClassTypeList() {
        return InventoryItemCategoryBase[].class;
    }

    @Override
    public Class<InventoryItemCategoryBase> getClassType() {
        return InventoryItemCategoryBase.class;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private InventoryItemCategoryDB() {
        this.TB_Name = "InventoryItemCategory";
        this.updateClauseStragory = null;
    }

    @Override
    protected ContentValues createContent(InventoryItemCategoryBase item) {
        try {
            // The callback renders every Date field as a yyyy-MM-dd HH:mm:ss string.
            ContentValues  contentValues = genericContentValues(item, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return  DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
                }
            });
            return contentValues;
        }
        catch (Exception ex)
        {
            // On failure the error is printed and null is returned to the caller.
            ex.printStackTrace();
        }
        return  null;
    }


}
