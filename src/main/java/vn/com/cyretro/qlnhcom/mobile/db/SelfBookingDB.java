/*
 * Maps SelfBookingBase records to the SelfBooking table using AbstractDao. The constructor sets
 * the table name and a delete clause on RefID, getInstance returns one lazily built object, and
 * createContent converts a booking into ContentValues with dates written as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.anotation.MISANoUsages;
import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SelfBookingBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

@MISANoUsages
public class SelfBookingDB extends AbstractDao<SelfBookingBase> {


    private SelfBookingDB() {

        TB_Name = "SelfBooking";
        // No update strategy is supplied; only deletes get a per-record clause.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SelfBookingBase>() {
            @Override
            public String getClause(SelfBookingBase data) {
                // The booking's RefID goes between quotes, e.g. RefID='b5'.
                return "RefID='" + data.getRefID() + "'";
            }
        };

    }

    private static SelfBookingDB instance;

    @Keep
    public static SelfBookingDB getInstance() {
        if (instance == null) {
            instance = new SelfBookingDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SelfBookingBase val) {
        ContentValues content = null;
        try {
            // Date fields pass through the callback and come out year-first on a 24-hour clock;
            // any exception is printed and null is returned.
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
    public Class<SelfBookingBase> getClassType() {
        return SelfBookingBase.class;
    }

    @Override
    public Class<SelfBookingBase[]> getClassTypeList() {
        return SelfBookingBase[].class;


    }
}
