/*
 * Stores SelfBookingDetailBase rows in the SelfBookingDetail table through AbstractDao, with one
 * instance created on the first getInstance call. It supplies the table name, a delete clause on
 * RefDetailID, a ContentValues builder that formats Date fields as yyyy-MM-dd HH:mm:ss, and the
 * class and array-class tokens.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.anotation.MISANoUsages;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfBookingDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

@MISANoUsages
public class SelfBookingDetailDB extends AbstractDao<SelfBookingDetailBase> {


    private SelfBookingDetailDB() {

        TB_Name = "SelfBookingDetail";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SelfBookingDetailBase>() {
            @Override
            public String getClause(SelfBookingDetailBase data) {
                // Detail rows are matched by RefDetailID, e.g. RefDetailID='bd1', so the clause
                // names a detail line's own key rather than the booking's RefID.
                return "RefDetailID='" + data.getRefDetailID() + "'";
            }
        };

    }

    private static SelfBookingDetailDB instance;

    @Keep
    public static SelfBookingDetailDB getInstance() {
        if (instance == null) {
            instance = new SelfBookingDetailDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SelfBookingDetailBase val) {
        // Stays null when genericContentValues throws, and that null is returned.
        ContentValues content = null;
        try {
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
    public Class<SelfBookingDetailBase> getClassType() {
        // Class literal for AbstractDao, since T is erased at runtime.
        return SelfBookingDetailBase.class;
    }

    @Override
    public Class<SelfBookingDetailBase[]> getClassTypeList() {
        return SelfBookingDetailBase[].class;


    }
}
