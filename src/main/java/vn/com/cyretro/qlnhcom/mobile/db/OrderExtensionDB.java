/*
 * Stores order extension rows in the OrderExtension table. Deletes match on OrderExtensionID, and
 * date fields are written as "yyyy-MM-dd HH:mm:ss" text. Reads and writes otherwise follow the
 * parent AbstractDao. getInstance hands out one shared instance, but the constructor is public, so
 * other instances can also be created.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderExtensionBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Luu tru thong tin mo rong cua don hang
 *
 */
public class OrderExtensionDB extends AbstractDao<OrderExtensionBase> {

    private static OrderExtensionDB instance;

    @Keep
    public static OrderExtensionDB getInstance() {
        if (instance == null)
            instance = new OrderExtensionDB();

        return instance;
    }

    public OrderExtensionDB() {
        TB_Name = "OrderExtension";
        updateClauseStragory = null;
        // The delete clause selects one row by OrderExtensionID.
        deleteClauseStragory = new ClauseStragory<OrderExtensionBase>() {
            @Override
            public String getClause(OrderExtensionBase entity) {
                return "OrderExtensionID='" + entity.getOrderExtensionID() + "'";
            }
        };
    }

    @Override
    protected ContentValues createContent(OrderExtensionBase orderExtension) {
        ContentValues values = null;
        try {
            // If building the values throws, the trace is printed and null is returned.
            values = genericContentValues(orderExtension, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<OrderExtensionBase> getClassType() {
        return OrderExtensionBase.class;
    }

    @Override
    public Class<OrderExtensionBase[]> getClassTypeList() {
        return OrderExtensionBase[].class;
    }
}
