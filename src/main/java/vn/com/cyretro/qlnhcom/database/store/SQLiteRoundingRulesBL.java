/*
 * Looks up rounding rules through stored procedures on the shared IDAL object, turning a numeric
 * value and, for one lookup, a digit format into string parameters. Both lookups return the first
 * rule found, or null when nothing matches or the query throws, after logging the exception.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.enums.DigitFormat;
import vn.com.cyretro.qlnhcom.object.RoundRules;

public class SQLiteRoundingRulesBL {
    private static SQLiteRoundingRulesBL INSTANCE = null;
    /**
     * Final, set once in the constructor from the application's data access object.
     */
    private final IDAL baseDao;

    /**
     * The constructor is public, so code can create instances besides the one getInstance keeps.
     */
    public SQLiteRoundingRulesBL() {
        super();
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteRoundingRulesBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteRoundingRulesBL();
        }
        return INSTANCE;
    }

    public RoundRules getRoundingRuleByFromToValueAndRoundingType(int value, DigitFormat digitFormat) {
        try {
            List<String> paramList = new ArrayList<>();
            paramList.add(String.valueOf(value));
            // The enum is sent as its numeric value, so a value of 1500 with a format whose
            // getValue() is 2 becomes the parameters "1500" and "2"; a null digitFormat fails here
            // inside the try, is logged, and null is returned.
            paramList.add(String.valueOf(digitFormat.getValue()));
            String sql = "dbo.Proc_SelectRoundingRules_ByValueAndRoundingType";
            List<?> list = baseDao.excuteDataTable(sql, paramList, RoundRules.class);
            if (!MISACommon.isNullOrEmpty(list)) {
                return (RoundRules) list.get(0);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }

    public RoundRules getRoundingRuleByLastValue(int value) {
        try {
            List<String> paramList = new ArrayList<>();
            paramList.add(String.valueOf(value));
            String sql = "dbo.Proc_SelectRoundingRules_ByID";
            // Only the value is sent; if several rows come back, the first one is used.
            List<?> list = baseDao.excuteDataTable(sql, paramList, RoundRules.class);
            if (!MISACommon.isNullOrEmpty(list)) {
                return (RoundRules) list.get(0);
            }
        } catch (Exception ex) {
            MISACommon.logException(ex);
        }
        return null;
    }
}
