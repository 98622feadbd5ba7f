/*
 * Provides the data-access singleton for the OrderMenuCategory table on top of the shared
 * AbstractDao. The private constructor fixes the table name and a delete clause keyed on the
 * entity's ID. createContent turns an entity into ContentValues, writing each date as text in the
 * yyyy-MM-dd HH:mm:ss pattern. Callers reach the object only through getInstance.
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderMenuCategoryBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

public class OrderMenuCategoryDB extends AbstractDao<OrderMenuCategoryBase> {

    /**
     * Shared instance, created lazily by getInstance and reused afterward.
     */
    private static OrderMenuCategoryDB instance;

    public static @Keep
    OrderMenuCategoryDB getInstance() {
        if (instance == null)
            instance = new OrderMenuCategoryDB();
        return instance;
    }

    private OrderMenuCategoryDB() {
        this.TB_Name = "OrderMenuCategory";
        this.updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<OrderMenuCategoryBase>() {
            @Override
            public String getClause(OrderMenuCategoryBase object) {
                // An entity whose ID is 42 yields the clause ID='42'; the value is concatenated
                // inside quotes as text.
                return "ID='" + object.getID() + "'";
            }
        };
    }

    @Override
    protected ContentValues createContent(OrderMenuCategoryBase entity) {
        ContentValues values = null;
        try {
            values = this.genericContentValues(entity, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            // Any failure while building the values is printed and swallowed, so the method then
            // returns null.
            e.printStackTrace();
        }
        return values;
    }

    @Override
    public Class<OrderMenuCategoryBase> getClassType() {
        return OrderMenuCategoryBase.class;
    }

    @Override
    public Class<OrderMenuCategoryBase[]> getClassTypeList() {
        return OrderMenuCategoryBase[].class;
    }
}
