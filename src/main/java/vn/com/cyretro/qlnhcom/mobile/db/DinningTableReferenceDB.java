/*
 * Links DinningTableReferenceBase entities to the DinningTableReference table using fields and
 * helpers inherited from AbstractDao. The constructor names the table and supplies a clause that
 * deletes one row by its ID, the getters report the entity and array classes, and createContent
 * builds ContentValues with every Date rendered through a fixed format pattern.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class DinningTableReferenceDB extends AbstractDao<DinningTableReferenceBase>{
    private static DinningTableReferenceDB instance ;
    @Keep
    public static DinningTableReferenceDB getInstance()
    {
        if(instance == null){
            instance = new DinningTableReferenceDB();
        }
        return instance;
    }

    @Override
    public Class<DinningTableReferenceBase[]> getClassTypeList() {
        return DinningTableReferenceBase[].class;
    }

    @Override
    public Class<DinningTableReferenceBase> getClassType() {
        return DinningTableReferenceBase.class;
    }
    private DinningTableReferenceDB()
    {
        this.TB_Name = "DinningTableReference";
        this.updateClauseStragory = null;
        // Example: an item with ID 9 gives DinningTableReferenceID='9', so only rows with that ID
        // match.
        this.deleteClauseStragory = new ClauseStragory<DinningTableReferenceBase>() {
            @Override
            public String getClause(DinningTableReferenceBase item) {
                return "DinningTableReferenceID='"+item.getDinningTableReferenceID()+"'";
            }
        };
    }

    @Override
    protected ContentValues createContent(DinningTableReferenceBase item) {
       try {
           ContentValues  contentValues = genericContentValues(item, new IParserDateString() {
               // Converts each Date field to text in the yyyy-MM-dd HH:mm:ss pattern before it is
               // put into the ContentValues.
               @Override
               public String parserStringToDateTime(Date date) {
                   return  DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
               }
           });
           return contentValues;
       }
       catch (Exception ex)
       {
           // If building the values throws, the stack trace is printed and null is returned.
           ex.printStackTrace();
       }
       return  null;
    }

    
}
