/*
 * Connects FeatureApplyBase entities to the FeatureApply table by configuring the inherited
 * AbstractDao fields. Its constructor sets the table name and a delete clause built from the
 * item's ID, and createContent produces ContentValues, formatting dates as yyyy-MM-dd HH:mm:ss
 * strings.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.FeatureApplyBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class FeatureApplyDB extends AbstractDao<FeatureApplyBase> {
    private static FeatureApplyDB instance ;
    @Keep
    public static FeatureApplyDB getInstance()
    {
        if(instance == null){
            instance = new FeatureApplyDB();
        }
        return instance;
    }

    /**
     * The array class is reported separately from the single entity class given by getClassType.
     */
    @Override
    public Class<FeatureApplyBase[]> getClassTypeList() {
        return FeatureApplyBase[].class;
    }

    @Override
    public Class<FeatureApplyBase> getClassType() {
        return FeatureApplyBase.class;
    }
    private FeatureApplyDB()
    {
        this.TB_Name = "FeatureApply";
        this.updateClauseStragory = null;
        // An item with ID 4 produces FeatureApplyID='4'.
        this.deleteClauseStragory = new ClauseStragory<FeatureApplyBase>() {
            @Override
            public String getClause(FeatureApplyBase item) {
                return "FeatureApplyID='"+item.getFeatureApplyID()+"'";
            }
        };
    }

    @Override
    protected ContentValues createContent(FeatureApplyBase item) {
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
           // Failures are printed and turn into a null result, not a thrown exception.
           ex.printStackTrace();
       }
       return  null;
    }

    
}
