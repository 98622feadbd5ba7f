/*
 * Stores DeliveryPartnerBase entities in the DeliveryPartner table by configuring the inherited
 * AbstractDao state. The private constructor sets the table name and a delete clause keyed on the
 * partner ID, while createContent converts an item to ContentValues through genericContentValues
 * with a callback that formats each Date.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DeliveryPartnerBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class DeliveryPartnerDB extends AbstractDao<DeliveryPartnerBase>{
    private static DeliveryPartnerDB instance ;
    @Keep
    public static DeliveryPartnerDB getInstance()
    {
        if(instance == null){
            instance = new DeliveryPartnerDB();
        }
        return instance;
    }

    @Override
    public Class<DeliveryPartnerBase[]> getClassTypeList() {
        return DeliveryPartnerBase[].class;
    }

    @Override
    public Class<DeliveryPartnerBase> getClassType() {
        return DeliveryPartnerBase.class;
    }
    private DeliveryPartnerDB()
    {
        this.TB_Name = "DeliveryPartner";
        this.updateClauseStragory = null;
        // For an item with ID 3 the clause reads DeliveryPartnerID='3'.
        this.deleteClauseStragory = new ClauseStragory<DeliveryPartnerBase>() {
            @Override
            public String getClause(DeliveryPartnerBase item) {
                return "DeliveryPartnerID='"+item.getDeliveryPartnerID()+"'";
            }
        };
    }

    @Override
    protected ContentValues createContent(DeliveryPartnerBase item) {
       try {
           ContentValues  contentValues = genericContentValues(item, new IParserDateString() {
               // Despite its name, this callback receives a Date and returns it as a string in the
               // yyyy-MM-dd HH:mm:ss pattern.
               @Override
               public String parserStringToDateTime(Date date) {
                   return  DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
               }
           });
           return contentValues;
       }
       catch (Exception ex)
       {
           // Exceptions are swallowed after printing, so the method returns null instead.
           ex.printStackTrace();
       }
       return  null;
    }

    
}
