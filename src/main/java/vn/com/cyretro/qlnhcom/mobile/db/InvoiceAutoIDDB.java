/*
 * Supplies one shared data-access object for the InvoiceAutoID table, created on the first
 * getInstance call. The constructor names the table, sets no update clause strategy and sets a
 * delete clause that matches the InvoiceAutoID column to the entity's value. createContent maps an
 * entity into ContentValues with Date fields formatted as text, and the getters name the entity
 * types.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InvoiceAutoIDBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InvoiceAutoIDDB extends AbstractDao<InvoiceAutoIDBase> {
    private static InvoiceAutoIDDB instance;

    private InvoiceAutoIDDB() {
        TB_Name = "InvoiceAutoID";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InvoiceAutoIDBase>() {
            @Override
            public String getClause(InvoiceAutoIDBase entity) {
                // The column and the table share the name InvoiceAutoID; an entity whose value is
                // 15 gives InvoiceAutoID='15'.
                return "InvoiceAutoID='" + entity.getInvoiceAutoID() + "'";
            }
        };
    }

    @Keep
    public static InvoiceAutoIDDB getInstance() {
        if (instance == null) {
            instance = new InvoiceAutoIDDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InvoiceAutoIDBase entity) {
        ContentValues updateContentValue = null;
        // If conversion throws, the trace is printed and null is returned.
        try {
            updateContentValue = genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date str) {
                    return DateTimeUtils.formatDate(str, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updateContentValue;
    }

    @Override
    public Class<InvoiceAutoIDBase> getClassType() {
        return InvoiceAutoIDBase.class;
    }

    @Override
    public Class<InvoiceAutoIDBase[]> getClassTypeList() {
        return InvoiceAutoIDBase[].class;
    }
}
