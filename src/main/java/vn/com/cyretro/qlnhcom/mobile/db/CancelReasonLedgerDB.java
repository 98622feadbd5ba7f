/*
 * Writes CancelReasonLedgerBase entities to the CancelReasonLedger table via AbstractDao. The
 * private constructor names the table, leaves the update clause unset and builds deletes from
 * CancelReasonLedgerID. createContent produces ContentValues with dates rendered as yyyy-MM-dd
 * HH:mm:ss text. getClassType and getClassTypeList report the entity and array classes, and
 * getInstance returns the one shared DAO.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.CancelReasonLedgerBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class CancelReasonLedgerDB extends AbstractDao<CancelReasonLedgerBase> {
    private static CancelReasonLedgerDB instance;

    @Keep
    public static CancelReasonLedgerDB getInstance() {
        // Lazily created on the first request and reused afterwards.
        if (instance == null)
            instance = new CancelReasonLedgerDB();
        return instance;
    }

    @Override
    protected ContentValues createContent(CancelReasonLedgerBase obj) {
        ContentValues initialValues = null;
        try {
            // If value generation throws, the trace is printed and null comes back, so callers
            // must be ready for a null result.
            initialValues = genericContentValues(obj, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initialValues;
    }

    private CancelReasonLedgerDB() {
        // Set tên bảng
        TB_Name = "CancelReasonLedger";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<CancelReasonLedgerBase>() {
            @Override
            public String getClause(CancelReasonLedgerBase eo) {
                // The delete clause matches a single ledger ID, so an ID of L1 gives
                // CancelReasonLedgerID='L1'.
                return "CancelReasonLedgerID='" + eo.getCancelReasonLedgerID() + "'";
            }

        };
    }

    @Override
    public Class<CancelReasonLedgerBase> getClassType() {
        return CancelReasonLedgerBase.class;
    }

    @Override
    public Class<CancelReasonLedgerBase[]> getClassTypeList() {
        return CancelReasonLedgerBase[].class;
    }

}
