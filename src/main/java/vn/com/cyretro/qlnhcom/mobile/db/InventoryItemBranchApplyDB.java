/*
 * Links InventoryItemBranchApplyBase entities to the InventoryItemBranchApply table by configuring
 * the inherited AbstractDao fields. Its delete clause matches on ItemApplyID, a column name that
 * differs from the table name pattern used by the other DAOs. createContent builds ContentValues
 * through genericContentValues, converting each Date with a fixed pattern.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemBranchApplyBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemBranchApplyDB extends AbstractDao<InventoryItemBranchApplyBase> {
    private static InventoryItemBranchApplyDB instance ;
    @Keep
    public static InventoryItemBranchApplyDB getInstance()
    {
        if(instance == null){
            instance = new InventoryItemBranchApplyDB();
        }
        return instance;
    }

    @Override
    public Class<InventoryItemBranchApplyBase[]> getClassTypeList() {
        return InventoryItemBranchApplyBase[].class;
    }

    @Override
    public Class<InventoryItemBranchApplyBase> getClassType() {
        return InventoryItemBranchApplyBase.class;
    }
    private InventoryItemBranchApplyDB()
    {
        this.TB_Name = "InventoryItemBranchApply";
        this.updateClauseStragory = null;
        // Rows are matched by ItemApplyID, e.g. ID 11 gives ItemApplyID='11'.
        this.deleteClauseStragory = new ClauseStragory<InventoryItemBranchApplyBase>() {
            @Override
            public String getClause(InventoryItemBranchApplyBase item) {
                return "ItemApplyID='"+item.getItemApplyID()+"'";
            }
        };
    }

    @Override
    protected ContentValues createContent(InventoryItemBranchApplyBase item) {
       try {
           ContentValues  contentValues = genericContentValues(item, new IParserDateString() {
               // Despite its name, this callback receives a Date and returns it as a yyyy-MM-dd
               // HH:mm:ss string.
               @Override
               public String parserStringToDateTime(Date date) {
                   return  DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
               }
           });
           return contentValues;
       }
       catch (Exception ex)
       {
           // Failures are printed and the method falls through to return null.
           ex.printStackTrace();
       }
       return  null;
    }

    
}
