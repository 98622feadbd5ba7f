/*
 * Persists FileResourceBase entities in the FileResource table by setting the inherited
 * AbstractDao table name and delete clause. createContent builds the ContentValues through
 * genericContentValues, with a callback that formats each Date into a fixed text pattern.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.FileResourceBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class FileResourceDB extends AbstractDao<FileResourceBase> {
    private static FileResourceDB instance ;
    @Keep
    public static FileResourceDB getInstance()
    {
        if(instance == null){
            instance = new FileResourceDB();
        }
        return instance;
    }

    @Override
    public Class<FileResourceBase[]> getClassTypeList() {
        return FileResourceBase[].class;
    }

    @Override
    public Class<FileResourceBase> getClassType() {
        return FileResourceBase.class;
    }
    private FileResourceDB()
    {
        this.TB_Name = "FileResource";
        this.updateClauseStragory = null;
        // Deletes one row by ID, e.g. ID 8 gives FileResourceID='8'.
        this.deleteClauseStragory = new ClauseStragory<FileResourceBase>() {
            @Override
            public String getClause(FileResourceBase item) {
                return "FileResourceID='"+item.getFileResourceID()+"'";
            }
        };
    }

    /**
     * Returns null when conversion throws, after printing the stack trace, so callers should test
     * for null.
     */
    @Override
    protected ContentValues createContent(FileResourceBase item) {
       try {
           ContentValues  contentValues = genericContentValues(item, new IParserDateString() {
               // Despite its name, this callback turns a Date into a yyyy-MM-dd HH:mm:ss string.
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
