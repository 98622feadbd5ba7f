/*
 * Holds one lazily created data-access object for the InventoryItemSalePriceByTimeSlot table. The
 * constructor fixes the table name and sets a null update clause strategy and a delete clause by
 * InventoryItemSalePriceByTimeSlotID. createContent builds ContentValues from an entity with its
 * Date values rendered as text, and the getters give the entity class and its array class.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemSalePriceByTimeSlotBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemSalePriceByTimeSlotDB extends AbstractDao<InventoryItemSalePriceByTimeSlotBase> {
    private static InventoryItemSalePriceByTimeSlotDB instance;

    /**
     * Private so the only instance comes from getInstance.
     */
    private InventoryItemSalePriceByTimeSlotDB() {
        TB_Name = "InventoryItemSalePriceByTimeSlot";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemSalePriceByTimeSlotBase>() {
            @Override
            public String getClause(InventoryItemSalePriceByTimeSlotBase entity) {
                // The ID is wrapped in single quotes, so ID t3 yields
                // InventoryItemSalePriceByTimeSlotID='t3'.
                return "InventoryItemSalePriceByTimeSlotID='" + entity.getInventoryItemSalePriceByTimeSlotID() + "'";
            }
        };
    }

    @Keep
    public static InventoryItemSalePriceByTimeSlotDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemSalePriceByTimeSlotDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemSalePriceByTimeSlotBase entity) {
        ContentValues updateContentValue = null;
        // Exceptions from the conversion are printed and the method falls through to return null.
        try {
            updateContentValue = genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date str) {
                    // Formats with a four-digit year, two-digit remaining fields and a 24-hour
                    // clock.
                    return DateTimeUtils.formatDate(str, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updateContentValue;
    }

    @Override
    public Class<InventoryItemSalePriceByTimeSlotBase> getClassType() {
        return InventoryItemSalePriceByTimeSlotBase.class;
    }

    @Override
    public Class<InventoryItemSalePriceByTimeSlotBase[]> getClassTypeList() {
        return InventoryItemSalePriceByTimeSlotBase[].class;
    }
}
