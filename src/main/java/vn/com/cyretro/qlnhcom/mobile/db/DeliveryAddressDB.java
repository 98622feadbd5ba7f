/*
 * Binds DeliveryAddressBase entities to the DeliveryAddress table through the inherited
 * AbstractDao fields and helpers. The constructor supplies the table name and delete clause, the
 * getters expose the entity class and its array form, and createContent serializes an item into
 * ContentValues with dates turned into formatted strings.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DeliveryAddressBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class DeliveryAddressDB extends AbstractDao<DeliveryAddressBase> {
    private static DeliveryAddressDB instance ;
    @Keep
    public static DeliveryAddressDB getInstance()
    {
        if(instance == null){
            instance = new DeliveryAddressDB();
        }
        return instance;
    }

    @Override
    public Class<DeliveryAddressBase[]> getClassTypeList() {
        return DeliveryAddressBase[].class;
    }

    @Override
    public Class<DeliveryAddressBase> getClassType() {
        return DeliveryAddressBase.class;
    }
    /**
     * This constructor is public, so code can create extra instances alongside the one getInstance
     * hands out.
     */
    public DeliveryAddressDB()
    {
        // Square brackets quote the table name as an SQL identifier, a form SQLite accepts.
        this.TB_Name = "[DeliveryAddress]";
        this.updateClauseStragory = null;
        // Deletes by ID, e.g. ID 12 becomes DeliveryAddressID='12'.
        this.deleteClauseStragory = new ClauseStragory<DeliveryAddressBase>() {
            @Override
            public String getClause(DeliveryAddressBase item) {
                return "DeliveryAddressID='"+item.getDeliveryAddressID()+"'";
            }
        };
    }

    @Override
    protected ContentValues createContent(DeliveryAddressBase item) {
       try {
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
           // On failure the trace is printed and the method returns null, which callers must
           // handle.
           ex.printStackTrace();
       }
       return  null;
    }

    
}
