/*
 * Data-access object for the OrderChangedHistory table. The private constructor names the table,
 * sets no update clause, and builds a delete clause from OrderChangedHistoryID. getInstance
 * creates one instance on first use and hands that same object out afterwards. createContent turns
 * an OrderChangedHistoryBase into ContentValues, using a callback that formats dates as
 * "yyyy-MM-dd HH:mm:ss".
 */
package vn.com.cyretro.qlnhcom.mobile.db;

import android.content.ContentValues;

import androidx.annotation.Keep;

import java.util.Date;

import vn.com.cyretro.qlnhcom.common.DateTimeUtils;
import vn.com.cyretro.qlnhcom.database.ClauseStragory;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.OrderChangedHistoryBase;
import vn.com.cyretro.qlnhcom.mobile.interfaces.IParserDateString;

/**
 * Database dao cho OrderChangedHistory
 */
public class OrderChangedHistoryDB extends AbstractDao<OrderChangedHistoryBase> {
    private static OrderChangedHistoryDB instance = null;

    private OrderChangedHistoryDB() {
        TB_Name = "OrderChangedHistory";
        updateClauseStragory = null;
        deleteClauseStragory = new ClauseStragory<OrderChangedHistoryBase>() {
            @Override
            public String getClause(OrderChangedHistoryBase objectDelete) {
                // Produces the delete condition from the entity's ID in single quotes, e.g. ID h9
                // becomes OrderChangedHistoryID='h9'.
                return "OrderChangedHistoryID='" + objectDelete.getOrderChangedHistoryID() + "'";
            }
        };
    }

    /**
     * Phương thức khởi tạo 1 đối tượng cơ sở dữ liệu
     */
    @Keep
    public static OrderChangedHistoryDB getInstance() {
        // Lazy creation means the constructor's clause setup runs on the first getInstance call,
        // and every later call receives that same configured object.
        if (instance == null) instance = new OrderChangedHistoryDB();
        return instance;
    }

    /**
     * Khởi tạo dữ liệu đóng gói khi insert hoặc update 1 đối tượng
     *
     * @param objectBase : Đối tượng cần insert hoặc update
     */
    @Override
    protected ContentValues createContent(OrderChangedHistoryBase objectBase) {
        ContentValues object = null;
        try {
            object = genericContentValues(objectBase, new IParserDateString() {
                @Override
                public String parserStringToDateTime(Date date) {
                    // Uses a 24-hour clock with seconds, so 9:30 pm is written as 21:30:00.
                    return DateTimeUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null after a caught exception, because object is only assigned when
        // genericContentValues completes.
        return object;
    }


    @Override
    public Class<OrderChangedHistoryBase> getClassType() {
        // Supplies the entity class explicitly, since erasure leaves the generic type unavailable
        // at run time.
        return OrderChangedHistoryBase.class;
    }

    @Override
    public Class<OrderChangedHistoryBase[]> getClassTypeList() {
        return OrderChangedHistoryBase[].class;
    }
}
