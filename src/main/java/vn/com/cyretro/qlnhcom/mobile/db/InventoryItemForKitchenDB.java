/*
 * Supplies the shared data-access object for the InventoryItemForKitchen table, built on the first
 * getInstance call. The constructor names the table, sets no update clause strategy and installs a
 * delete clause that targets rows by InventoryItemForKitchenID. createContent maps an entity to
 * ContentValues with dates as formatted text, and the class getters name the entity types for
 * AbstractDao.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.InventoryItemForKitchenBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class InventoryItemForKitchenDB extends AbstractDao<InventoryItemForKitchenBase> {
    private static InventoryItemForKitchenDB instance;

    private InventoryItemForKitchenDB() {
        TB_Name = "InventoryItemForKitchen";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<InventoryItemForKitchenBase>() {
            @Override
            public String getClause(InventoryItemForKitchenBase entity) {
                // For an entity whose ID is k1 this returns InventoryItemForKitchenID='k1'.
                return "InventoryItemForKitchenID='" + entity.getInventoryItemForKitchenID() + "'";
            }
        };
    }

    @Keep
    public static InventoryItemForKitchenDB getInstance() {
        if (instance == null) {
            instance = new InventoryItemForKitchenDB();
        }
        return instance;
    }

    @Override
    protected ContentValues createContent(InventoryItemForKitchenBase entity) {
        ContentValues updateContentValue = null;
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
    public Class<InventoryItemForKitchenBase> getClassType() {
        return InventoryItemForKitchenBase.class;
    }

    @Override
    public Class<InventoryItemForKitchenBase[]> getClassTypeList() {
        return InventoryItemForKitchenBase[].class;
    }
}
