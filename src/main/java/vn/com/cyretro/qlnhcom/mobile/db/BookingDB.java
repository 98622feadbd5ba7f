/*
 * Persists Booking rows through AbstractDao, and gives callers one instance that is created when
 * first asked for. The constructor fixes the table name and a delete clause that matches a row by
 * BookingID. createContent converts an entity into column values and writes its dates as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class BookingDB  extends AbstractDao<BookingBase> {
    /**
     * Null until the first getInstance call; the same object is returned afterwards.
     */
    private static BookingDB instance;
    private BookingDB() {
        TB_Name = "Booking";
        updateClauseStragory = null;
        // Picks the booking to delete. For example, BookingID K4 gives BookingID='K4'.
        deleteClauseStragory = new ClauseStragory<BookingBase>() {
            @Override
            public String getClause(BookingBase entity) {
                return "BookingID='" + entity.getBookingID() + "'";
            }
        };
    }

    @Keep
    public static BookingDB getInstance() {
        if (instance == null) {
            instance = new BookingDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(BookingBase entity) {
        ContentValues values = null;
        try {
            // The callback turns every Date into year-first text down to the second. If it fails,
            // the trace is printed and null is returned.
            values = genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<BookingBase> getClassType() {
        return BookingBase.class;
    }

    @Override
    public Class<BookingBase[]> getClassTypeList() {
        return BookingBase[].class;
    }
}
