/*
 * Fetches the active menu books of one branch through the DAO, using a stored procedure named by a
 * public constant. One lazily created instance holds the DAO taken from the application object.
 */
package vn.com.cyretro.qlnhcom.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.object.MenuBook;

public class SQLiteMenuBookBL {
    private static SQLiteMenuBookBL instance;
    public static final String GetAllMenuBookActive = "dbo.Proc_GetAllMenuBookActive";
    private IDAL baseDao;

    private SQLiteMenuBookBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    public static SQLiteMenuBookBL getInstance() {
        if(instance == null) {
            instance = new SQLiteMenuBookBL();
        }
        return instance;
    }

    /**
     * lay danh sach MenuBook theo branchID
     * @param BranchID Chi nhanhs muon lay danh sach MenuBook hien thi
     * @return danh sach MenuBook theo chi nhanh
     */
    public List<MenuBook> getAllMenuBookActive(String BranchID) {
        // Starts as an empty list, so a failing query returns empty rather than null; a successful
        // call replaces it with the DAO's result.
        List<MenuBook> result = new ArrayList<>();
        try {
            List<String> listParameter = new ArrayList<>();
            listParameter.add(BranchID);
            result = baseDao.excuteDataTable(GetAllMenuBookActive, listParameter, MenuBook.class);
        }catch (Exception e) {
            // The exception is logged and swallowed, and the caller receives the initial empty
            // list.
            MISACommon.logException(e);
        }
        return result;
    }
}
