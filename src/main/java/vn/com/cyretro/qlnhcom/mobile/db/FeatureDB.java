/*
 * Binds FeatureBase entities to the Feature table through inherited AbstractDao settings. Unlike
 * the ID-based DAOs, its delete clause identifies rows by FeatureCode. createContent converts an
 * item to ContentValues, formatting Date fields as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.FeatureBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class FeatureDB extends AbstractDao<FeatureBase> {
    private static FeatureDB instance ;
    @Keep
    public static FeatureDB getInstance()
    {
        if(instance == null){
            instance = new FeatureDB();
        }
        return instance;
    }

    @Override
    public Class<FeatureBase[]> getClassTypeList() {
        return FeatureBase[].class;
    }

    @Override
    public Class<FeatureBase> getClassType() {
        return FeatureBase.class;
    }
    private FeatureDB()
    {
        this.TB_Name = "Feature";
        this.updateClauseStragory = null;
        // Rows are matched on FeatureCode rather than an ID column, e.g. code ABC yields
        // FeatureCode='ABC'.
        this.deleteClauseStragory = new ClauseStragory<FeatureBase>() {
            @Override
            public String getClause(FeatureBase item) {
                return "FeatureCode='"+item.getFeatureCode()+"'";
            }
        };
    }

    /**
     * Any exception is printed and the method returns null.
     */
    @Override
    protected ContentValues createContent(FeatureBase item) {
       try {
           ContentValues  contentValues = genericContentValues(item, new IParserDateString() {
               // Receives a Date and returns it as a string in the yyyy-MM-dd HH:mm:ss pattern.
               @Override
               public String parserStringToDateTime(Date date) {
                   return  DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
               }
           });
           return contentValues;
       }
       catch (Exception ex)
       {
           ex.printStackTrace();
       }
       return  null;
    }

    
}
