/*
 * Maps DBOptionBase records to the DBOption table by filling in the inherited AbstractDao
 * settings. The constructor sets the table name and a delete clause, the two getters give the
 * entity class and its array class, and createContent turns an item into ContentValues with dates
 * written as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class DBOptionDB extends AbstractDao<DBOptionBase>{
    private static DBOptionDB instance ;
    /**
     * Builds the instance on the first call and returns that same object afterwards; because the
     * constructor is private, this is the only way to get one from outside the class.
     */
    @Keep
    public static DBOptionDB getInstance()
    {
        if(instance == null){
            instance = new DBOptionDB();
        }
        return instance;
    }

    @Override
    public Class<DBOptionBase[]> getClassTypeList() {
        return DBOptionBase[].class;
    }

    @Override
    public Class<DBOptionBase> getClassType() {
        return DBOptionBase.class;
    }
    private DBOptionDB()
    {
        this.TB_Name = "DBOption";
        this.updateClauseStragory = null;
        // Picks a single row by its ID written as a quoted literal, e.g. an item whose ID is 7
        // yields DBOptionID='7'.
        this.deleteClauseStragory = new ClauseStragory<DBOptionBase>() {
            @Override
            public String getClause(DBOptionBase item) {
                return "DBOptionID='"+item.getDBOptionID()+"'";
            }
        };
    }

    @Override
    protected ContentValues createContent(DBOptionBase item) {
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
           // Any failure is printed and null is returned, so callers get null rather than an
           // exception.
           ex.printStackTrace();
       }
       return  null;
    }

    
}
