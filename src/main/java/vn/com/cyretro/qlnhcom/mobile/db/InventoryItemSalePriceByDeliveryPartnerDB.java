/*
 * Provides the single data-access object for the InventoryItemSalePriceByDeliveryPartner table,
 * made on the first getInstance call. Its constructor names the table, clears the update clause
 * strategy and adds a delete clause matching InventoryItemSalePriceByDeliveryPartnerID.
 * createContent serializes an entity into ContentValues with Date fields formatted by a fixed
 * pattern, and the class getters hand AbstractDao the concrete types.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemSalePriceByDeliveryPartnerBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemSalePriceByDeliveryPartnerDB extends AbstractDao<InventoryItemSalePriceByDeliveryPartnerBase> {
    private static InventoryItemSalePriceByDeliveryPartnerDB instance;

    private InventoryItemSalePriceByDeliveryPartnerDB() {
        TB_Name = "InventoryItemSalePriceByDeliveryPartner";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemSalePriceByDeliveryPartnerBase>() {
            @Override
            public String getClause(InventoryItemSalePriceByDeliveryPartnerBase entity) {
                // For ID d9 the clause reads InventoryItemSalePriceByDeliveryPartnerID='d9'.
                return "InventoryItemSalePriceByDeliveryPartnerID='" + entity.getInventoryItemSalePriceByDeliveryPartnerID() + "'";
            }
        };
    }

    @Keep
    public static InventoryItemSalePriceByDeliveryPartnerDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemSalePriceByDeliveryPartnerDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemSalePriceByDeliveryPartnerBase entity) {
        ContentValues updateContentValue = null;
        // When the generic conversion throws, the stack trace is printed and null is returned.
        try {
            updateContentValue = genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date str) {
                    // The fixed-width pattern keeps formatted timestamps in the same order whether
                    // compared as text or as time.
                    return DateTimeUtils.formatDate(str, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updateContentValue;
    }

    @Override
    public Class<InventoryItemSalePriceByDeliveryPartnerBase> getClassType() {
        return InventoryItemSalePriceByDeliveryPartnerBase.class;
    }

    @Override
    public Class<InventoryItemSalePriceByDeliveryPartnerBase[]> getClassTypeList() {
        return InventoryItemSalePriceByDeliveryPartnerBase[].class;
    }
}
