/*
 * Stores SelfOrderDetailBase rows in the SelfOrderDetail table via AbstractDao, with one object
 * from getInstance created on first use. The constructor gives the table name and a delete clause
 * on DetailID, and createContent builds ContentValues with Date fields as yyyy-MM-dd HH:mm:ss
 * text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfOrderDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SelfOrderDetailDB extends AbstractDao<SelfOrderDetailBase> {


    private SelfOrderDetailDB() {

        TB_Name = "SelfOrderDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SelfOrderDetailBase>() {
            @Override
            public String getClause(SelfOrderDetailBase data) {
                // The key column here is DetailID, not RefDetailID; detail d8 gives DetailID='d8'.
                return "DetailID='" + data.getDetailID() + "'";
            }
        };

    }

    private static SelfOrderDetailDB instance;

    @Keep
    public static SelfOrderDetailDB getInstance() {
        if (instance == null) {
            instance = new SelfOrderDetailDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SelfOrderDetailBase val) {
        ContentValues content = null;
        try {
            // The callback receives each Date and returns its formatted text; on an exception the
            // trace is printed and null is returned.
            content = genericContentValues(val, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<SelfOrderDetailBase> getClassType() {
        // Concrete class token, since T is erased at runtime.
        return SelfOrderDetailBase.class;
    }

    @Override
    public Class<SelfOrderDetailBase[]> getClassTypeList() {
        return SelfOrderDetailBase[].class;


    }
}
