/*
 * Maps ForceSynchronizeTable objects, taken from the sync entities package rather than the base
 * entity package, to the ForceSynchronizeTable table. The private constructor sets the inherited
 * table name and a delete clause keyed on the record ID. createContent serializes an item into
 * ContentValues, rendering dates as yyyy-MM-dd HH:mm:ss strings.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;
import vn.com.cyretro.qlnhcom.sync.entites.ForceSynchronizeTable;

public class ForceSynchronizeTableDB extends AbstractDao<ForceSynchronizeTable> {
    private static ForceSynchronizeTableDB instance ;
    @Keep
    public static ForceSynchronizeTableDB getInstance()
    {
        if(instance == null){
            instance = new ForceSynchronizeTableDB();
        }
        return instance;
    }

    /**
     * Reports the array class of the entity, separate from the single class returned below.
     */
    @Override
    public Class<ForceSynchronizeTable[]> getClassTypeList() {
        return ForceSynchronizeTable[].class;
    }

    @Override
    public Class<ForceSynchronizeTable> getClassType() {
        return ForceSynchronizeTable.class;
    }
    private ForceSynchronizeTableDB()
    {
        this.TB_Name = "ForceSynchronizeTable";
        this.updateClauseStragory = null;
        // For ID 6 the clause is ForceSynchronizeTableID='6'.
        this.deleteClauseStragory = new ClauseStragory<ForceSynchronizeTable>() {
            @Override
            public String getClause(ForceSynchronizeTable item) {
                return "ForceSynchronizeTableID='"+item.getForceSynchronizeTableID()+"'";
            }
        };
    }

    @Override
    protected ContentValues createContent(ForceSynchronizeTable item) {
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
            // Errors are printed, and null is returned in their place.
            ex.printStackTrace();
        }
        return  null;
    }

    
}
