/*
 * Maps EmployeeBase records onto the Employee table by setting the inherited AbstractDao table
 * name and delete clause. createContent delegates to genericContentValues, passing a callback that
 * writes Date values as formatted strings.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class EmployeeDB extends AbstractDao<EmployeeBase> {
    private static EmployeeDB instance ;
    @Keep
    public static EmployeeDB getInstance()
    {
        if(instance == null){
            instance = new EmployeeDB();
        }
        return instance;
    }

    @Override
    public Class<EmployeeBase[]> getClassTypeList() {
        return EmployeeBase[].class;
    }

    @Override
    public Class<EmployeeBase> getClassType() {
        return EmployeeBase.class;
    }
    /**
     * Being private, the constructor can only run from getInstance.
     */
    private EmployeeDB()
    {
        this.TB_Name = "Employee";
        this.updateClauseStragory = null;
        // Matches a row by ID, e.g. ID 5 becomes EmployeeID='5'.
        this.deleteClauseStragory = new ClauseStragory<EmployeeBase>() {
            @Override
            public String getClause(EmployeeBase item) {
                return "EmployeeID='"+item.getEmployeeID()+"'";
            }
        };
    }

    /**
     * Returns the item's column values, or null if conversion throws, after printing the error.
     */
    @Override
    protected ContentValues createContent(EmployeeBase item) {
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
           ex.printStackTrace();
       }
       return  null;
    }

    
}
