/*
 * Persists SAInvoiceDetailBase rows in the SAInvoiceDetail table by filling in the hooks
 * AbstractDao works with: table name, delete clause, content builder and type tokens. Callers
 * reach it through getInstance, which builds the privately constructed object once.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class SAInvoiceDetailDB extends AbstractDao<SAInvoiceDetailBase> {


    private SAInvoiceDetailDB() {

        TB_Name = "SAInvoiceDetail";
        // Left null, so this class supplies no update clause; only deletes get a per-row key here.
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<SAInvoiceDetailBase>() {
            @Override
            public String getClause(SAInvoiceDetailBase data) {
                // Each detail line is matched by its own RefDetailID, e.g. RefDetailID='d1', not
                // by the parent invoice's RefID.
                return "RefDetailID='" + data.getRefDetailID() + "'";
            }
        };

    }

    private static SAInvoiceDetailDB instance;

    @Keep
    public static SAInvoiceDetailDB getInstance() {
        if (instance == null) {
            instance = new SAInvoiceDetailDB();
            return instance;
        }
        return instance;

    }

    @Override
    protected ContentValues createContent(SAInvoiceDetailBase val) {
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
    public Class<SAInvoiceDetailBase> getClassType() {
        return SAInvoiceDetailBase.class;
    }

    @Override
    public Class<SAInvoiceDetailBase[]> getClassTypeList() {
        return SAInvoiceDetailBase[].class;
    }
}
