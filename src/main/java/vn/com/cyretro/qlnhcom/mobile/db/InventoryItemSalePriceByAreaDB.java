/*
 * Manages one lazily created data-access object for the InventoryItemSalePriceByArea table. The
 * constructor sets the table name, a null update clause strategy and a delete clause keyed on
 * InventoryItemSalePriceByAreaID. createContent converts an entity to ContentValues, formatting
 * each Date through the callback given to genericContentValues, and the class getters report the
 * entity and array types.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemSalePriceByAreaBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemSalePriceByAreaDB extends AbstractDao<InventoryItemSalePriceByAreaBase> {
    private static InventoryItemSalePriceByAreaDB instance;

    private InventoryItemSalePriceByAreaDB() {
        TB_Name = "InventoryItemSalePriceByArea";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemSalePriceByAreaBase>() {
            @Override
            public String getClause(InventoryItemSalePriceByAreaBase entity) {
                // An entity with ID a2 gives the clause InventoryItemSalePriceByAreaID='a2'; a
                // null ID becomes the text null inside the quotes.
                return "InventoryItemSalePriceByAreaID='" + entity.getInventoryItemSalePriceByAreaID() + "'";
            }
        };
    }

    @Keep
    public static InventoryItemSalePriceByAreaDB getInstance() {
        // Created on the first call only; later calls reuse it.
        if (instance == null) {
            instance = new InventoryItemSalePriceByAreaDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemSalePriceByAreaBase entity) {
        ContentValues updateContentValue = null;
        // Any exception in the conversion is printed and swallowed, leaving the returned value
        // null.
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
    public Class<InventoryItemSalePriceByAreaBase> getClassType() {
        return InventoryItemSalePriceByAreaBase.class;
    }

    @Override
    public Class<InventoryItemSalePriceByAreaBase[]> getClassTypeList() {
        return InventoryItemSalePriceByAreaBase[].class;
    }
}
