/*
 * Singleton data-access object for voucher-card entities, whose table name comes from a
 * SynchronizeController constant. Its two static helpers are passed as method references: one is
 * the delete clause keyed on VoucherCardID, and the other formats each Date when ContentValues are
 * built.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.VoucherCardBase;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;

/**
 * Đợt thẻ
 *
 */
public class VoucherCardDB extends AbstractDao<VoucherCardBase> {

    private static VoucherCardDB instance;

    private VoucherCardDB() {
        super();
        TB_Name = SynchronizeController.VoucherCard;
        updateClauseStragory = null;
        // buildClause matches ClauseStragory's single method, so a method reference stands in for
        // an anonymous class.
        deleteClauseStragory = (VoucherCardDB::buildClause);
    }

    private static String formatDate(Date dateString) {
        return DateTimeUtils.formatDate(dateString, "yyyy-MM-dd HH:mm:ss");
    }

    private static String buildClause(VoucherCardBase t) {
        // The ID is quoted by sqlEscapeString, e.g. ID 7 gives VoucherCardID='7'.
        return "VoucherCardID=" + DatabaseUtils.sqlEscapeString(String.valueOf(t.getVoucherCardID()));
    }

    @Keep
    public static VoucherCardDB getInstance() {

        if (instance == null) {
            instance = new VoucherCardDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(VoucherCardBase entity) {
        ContentValues values = null;
        try {
            // formatDate serves as the IParserDateString callback and renders dates as "yyyy-MM-dd
            // HH:mm:ss".
            values = this.genericContentValues(entity,(VoucherCardDB :: formatDate));
        } catch (Exception e) {
            // On failure the trace is printed and null is returned.
            e.printStackTrace();
        }

        return values;
    }

    @Override
    public Class<VoucherCardBase> getClassType() {
        return VoucherCardBase.class;
    }

    @Override
    public Class<VoucherCardBase[]> getClassTypeList() {
        return VoucherCardBase[].class;
    }

}
