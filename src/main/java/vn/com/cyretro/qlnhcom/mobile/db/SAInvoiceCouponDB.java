/*
 * Provides the data-access object for the SAInvoiceCoupon table, extending AbstractDao.
 * getInstance returns a lazily created shared object, and the constructor sets the table name and
 * a delete clause keyed on SAInvoiceCouponID. createContent maps an entity to ContentValues,
 * writing dates as yyyy-MM-dd HH:mm:ss strings.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceCouponBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * bảng lưu dữ liệu phiếu mời
 */
public class SAInvoiceCouponDB extends AbstractDao<SAInvoiceCouponBase> {

    private static SAInvoiceCouponDB instance;

    public static @Keep
    SAInvoiceCouponDB getInstance() {
        if (instance == null)
            instance = new SAInvoiceCouponDB();
        return instance;
    }

    /**
     * Public constructor, so callers may also create instances apart from the shared one.
     */
    public SAInvoiceCouponDB() {
        this.TB_Name = "SAInvoiceCoupon";
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoiceCouponBase>() {
            @Override
            public String getClause(SAInvoiceCouponBase object) {
                // An ID of c8 yields SAInvoiceCouponID='c8'.
                return "SAInvoiceCouponID='" + object.getSAInvoiceCouponID() + "'";
            }
        };
    }

    @Override
    public Class<SAInvoiceCouponBase> getClassType() {
        return SAInvoiceCouponBase.class;
    }

    @Override
    public Class<SAInvoiceCouponBase[]> getClassTypeList() {
        // Array type paired with getClassType.
        return SAInvoiceCouponBase[].class;
    }

    @Override
    protected ContentValues createContent(SAInvoiceCouponBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // A failed conversion is printed and swallowed, leaving the returned values null.
            e.printStackTrace();
        }
        return values;
    }

}
