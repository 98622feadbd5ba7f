package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionBase;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.PrintOptionDetailBase;

/**
 * Reads print options through the shared DAO. The constructor is public, so instances other than
 * the singleton can be created.
 */
public class SQLitePrintOptionBL {
    private static SQLitePrintOptionBL mInstance = null;
    private IDAL baseDao;

    @Keep
    public static SQLitePrintOptionBL getInstance() {
        if (mInstance == null) {
            mInstance = new SQLitePrintOptionBL();
        }
        return mInstance;
    }

    public SQLitePrintOptionBL() {
        // Lấy Dao tùy thuộc vào DB dùng để kết nối
        baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * Lấy danh sách option detail theo option id
     *
     * @param listOptionID
     * @param branchID
     * @return
     */
    public List<PrintOptionDetailBase> getListOptionByKey(List<String> listOptionID, String branchID) {
        List<String> listParam = new ArrayList<>();
        listParam.add(branchID);
        StringBuilder listOptionIDString = new StringBuilder();
        // IDs are joined with a trailing "*" after each one, for example [a, b] gives "a*b*". An
        // empty list passes an empty string.
        for (String optionID : listOptionID) {
            listOptionIDString.append(optionID + "*");
        }
        listParam.add(listOptionIDString.toString());
        try {
            return baseDao.excuteDataTable(StoreConfig.GetListPrintOptionByListKey, listParam,
                    PrintOptionDetailBase.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Lấy danh sách cấu hình theo bếp hoặc bar
     *
     * @param kitchenBarID  "" nếu là cấu hình của hóa đơn
     * @param type          0 hóa đơn - 1-bếp 2-bar
     * @param printOptionID 0-chi- cục - 1 chung
     * @return
     */
    public List<PrintOptionBase> getPrintOptionByKitchenBarAndType(String kitchenBarID, int type, int printOptionID) {
        List<String> listParam = new ArrayList<>();
        listParam.add(kitchenBarID);
        // Numbers are passed as text because the DAO takes only string parameters.
        listParam.add("" + type);
        listParam.add("" + printOptionID);
        try {
            return baseDao.excuteDataTable(StoreConfig.GetPrintOptionByKitchenBarAndType, listParam,
                    PrintOptionBase.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
