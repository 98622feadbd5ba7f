/*
 * Stores BookingDetail rows through AbstractDao, and exposes one lazily built instance. The
 * constructor sets the table name and a delete clause keyed on BookingDetailID, so each delete
 * removes one detail row. createContent converts an entity into column values and stores its dates
 * as text.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class BookingDetailDB extends AbstractDao<BookingDetailBase>{
    /**
     * Built by the first getInstance call and shared after that.
     */
    private static BookingDetailDB instance;
    private BookingDetailDB() {
        TB_Name = "BookingDetail";
        updateClauseStragory = null;
        // Delete filter on the detail key. For example, BookingDetailID E6 yields
        // BookingDetailID='E6'.
        deleteClauseStragory = new ClauseStragory<BookingDetailBase>() {
            @Override
            public String getClause(BookingDetailBase entity) {
                return "BookingDetailID='" + entity.getBookingDetailID() + "'";
            }
        };
    }

    @Keep
    public static BookingDetailDB getInstance() {
        if (instance == null) {
            instance = new BookingDetailDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(BookingDetailBase entity) {
        ContentValues values = null;
        try {
            // Date fields are formatted year-first to the second. If an exception occurs, the
            // trace is printed and null is returned.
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
    public Class<BookingDetailBase> getClassType() {
        return BookingDetailBase.class;
    }

    @Override
    public Class<BookingDetailBase[]> getClassTypeList() {
        return BookingDetailBase[].class;
    }
}
