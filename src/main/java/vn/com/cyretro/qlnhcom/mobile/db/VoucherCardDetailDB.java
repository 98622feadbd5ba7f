/*
 * Singleton data-access object for voucher-card detail entities, with its table name taken from
 * SynchronizeController. Two static helpers are supplied by method reference: buildClause for
 * deleting by VoucherCardDetailID, and formatDate for turning Date values into text inside
 * createContent.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.VoucherCardDetailBase;
import vn.com.cyretro.qlnhcom.sync.SynchronizeController;

/**
 * Thẻ
 *
 */
public class VoucherCardDetailDB extends AbstractDao<VoucherCardDetailBase> {

    /**
     * Filled on the first getInstance call and, being static, reused for the life of the process.
     */
    private static VoucherCardDetailDB instance;

    private VoucherCardDetailDB() {
        super();
        TB_Name = SynchronizeController.VoucherCardDetail;
        updateClauseStragory = null;
        deleteClauseStragory = VoucherCardDetailDB:: buildClause;
    }

    private static String formatDate(Date dateString) {
        return DateTimeUtils.formatDate(dateString, "yyyy-MM-dd HH:mm:ss");
    }

    private static String buildClause(VoucherCardDetailBase t) {
        // String.valueOf followed by sqlEscapeString turns the ID into a quoted literal, so a null
        // ID becomes 'null' rather than SQL NULL.
        return "VoucherCardDetailID=" + DatabaseUtils.sqlEscapeString(String.valueOf(t.getVoucherCardDetailID()));
    }

    @Keep
    public static VoucherCardDetailDB getInstance() {

        if (instance == null) {
            instance = new VoucherCardDetailDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(VoucherCardDetailBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, (VoucherCardDetailDB::formatDate));
        } catch (Exception e) {
            // Errors are printed and null is returned.
            e.printStackTrace();
        }

        return values;
    }

    @Override
    public Class<VoucherCardDetailBase> getClassType() {
        return VoucherCardDetailBase.class;
    }

    @Override
    public Class<VoucherCardDetailBase[]> getClassTypeList() {
        return VoucherCardDetailBase[].class;
    }

}
