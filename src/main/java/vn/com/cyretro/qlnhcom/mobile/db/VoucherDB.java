/*
 * Singleton data-access object binding voucher entities to the "Voucher" table: it gives the
 * AbstractDao base a delete clause on VoucherID and a callback that formats each Date as
 * "yyyy-MM-dd HH:mm:ss" when genericContentValues builds a row.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.VoucherBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Thẻ
 */
public class VoucherDB extends AbstractDao<VoucherBase> {

    /**
     * Holds the one instance handed out by getInstance.
     */
    private static VoucherDB instance;

    private VoucherDB() {
        super();
        TB_Name = "Voucher";
        // Only deletion gets a clause here; updateClauseStragory stays null.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<VoucherBase>() {

            @Override
            public String getClause(VoucherBase t) {
                // The VoucherID is quoted with sqlEscapeString, so ID ab'c becomes
                // VoucherID='ab''c'.
                return "VoucherID=" + DatabaseUtils.sqlEscapeString(String.valueOf(t.getVoucherID()));
            }

        };
    }

    @Keep
    public static VoucherDB getInstance() {

        if (instance == null) {
            instance = new VoucherDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(VoucherBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date dateString) {
                    return DateTimeUtils.formatDate(dateString, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // A failed conversion is printed and leaves values null, which is what the caller gets
            // back.
            e.printStackTrace();
        }

        return values;
    }

    @Override
    public Class<VoucherBase> getClassType() {
        return VoucherBase.class;
    }

    @Override
    public Class<VoucherBase[]> getClassTypeList() {
        return VoucherBase[].class;
    }

}
