/*
 * Stores SalePolicyDetailBase rows in the SalePolicyDetail table through AbstractDao, reached via
 * one shared instance from getInstance. The constructor supplies the table name and a delete
 * clause on SalePolicyDetailID, and createContent builds ContentValues with Date fields turned
 * into yyyy-MM-dd HH:mm:ss text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SalePolicyDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SalePolicyDetailDB extends AbstractDao<SalePolicyDetailBase> {


    private SalePolicyDetailDB() {

        TB_Name = "SalePolicyDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SalePolicyDetailBase>() {
            @Override
            public String getClause(SalePolicyDetailBase data) {
                // Each detail row is matched by its own key, e.g. SalePolicyDetailID='sd4', not by
                // the parent policy's SalePolicyID.
                return "SalePolicyDetailID='" + data.getSalePolicyDetailID() + "'";
            }
        };

    }

    private static SalePolicyDetailDB instance;

    @Keep
    public static SalePolicyDetailDB getInstance() {
        if (instance == null) {
            // Built only when instance is still null; each later call returns the stored object.
            instance = new SalePolicyDetailDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SalePolicyDetailBase val) {
        ContentValues content = null;
        try {
            content = genericContentValues(val, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
                }
            });

        } catch (Exception e) {
            // A failure while building the values is printed, and null comes back.
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public Class<SalePolicyDetailBase> getClassType() {
        return SalePolicyDetailBase.class;
    }

    @Override
    public Class<SalePolicyDetailBase[]> getClassTypeList() {
        return SalePolicyDetailBase[].class;


    }
}
