/*
 * Singleton data-access object for time-slot entities in the "TimeSlot" table, giving the
 * AbstractDao base a delete clause on TimeSlotID and a callback that writes each Date as
 * "yyyy-MM-dd HH:mm:ss" text for genericContentValues.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.TimeSlotBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 *  khung giờ
 */
public class TimeSlotDB extends AbstractDao<TimeSlotBase> {

    /**
     * Filled in by getInstance; the private constructor keeps other code from creating a second
     * one.
     */
    private static TimeSlotDB instance;

    private TimeSlotDB() {
        super();
        TB_Name = "TimeSlot";
        // This DAO sets no update clause; only deletion gets one.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<TimeSlotBase>() {

            @Override
            public String getClause(TimeSlotBase t) {
                // The ID goes through String.valueOf and sqlEscapeString, so it is compared as a
                // quoted text literal, e.g. ID abc becomes TimeSlotID='abc'.
                return "TimeSlotID=" + DatabaseUtils.sqlEscapeString(String.valueOf(t.getTimeSlotID()));
            }

        };
    }

    @Keep
    public static TimeSlotDB getInstance() {

        if (instance == null) {
            instance = new TimeSlotDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(TimeSlotBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date dateString) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
                    calendar.setTime(dateString);
                    // The returned text is formatted from the Date argument with a 24-hour
                    // pattern, so half past two in the afternoon appears as 14:30:00.
                    return DateTimeUtils.formatDate(dateString,"yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // On failure the stack trace is printed and null is returned in place of the
            // ContentValues.
            e.printStackTrace();
        }

        return values;
    }

    @Override
    public Class<TimeSlotBase> getClassType() {
        return TimeSlotBase.class;
    }

    @Override
    public Class<TimeSlotBase[]> getClassTypeList() {
        return TimeSlotBase[].class;
    }

}
