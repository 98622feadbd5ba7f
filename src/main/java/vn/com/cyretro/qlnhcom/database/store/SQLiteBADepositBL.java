/*
 * Handles BADeposit persistence. Reads go through stored procedures on the shared IDAL, while
 * writes copy the BADeposit into a BADepositBase with EntityMapper and hand it to BADepositDB.
 * deleteBADeposit and saveBADeposit run their write inside a transaction opened on MSDBManager's
 * database and ended in a finally block, whereas insertSyncBADeposit writes with no transaction of
 * its own. Each data method catches and logs its exceptions and reports failure as false, null or
 * an empty list.
 */
package vn.com.cyretro.qlnhcom.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.BADepositDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BADepositBase;
import vn.com.cyretro.qlnhcom.object.BADeposit;

/**
 * Class xử lí BA Deposit dưới db
 */
public class SQLiteBADepositBL {
    private static SQLiteBADepositBL INSTANCE;
    private IDAL baseDao = null;

    private SQLiteBADepositBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    public static SQLiteBADepositBL getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteBADepositBL();
        return INSTANCE;
    }

    /**
     * Xóa phiếu ba deposit
     *
     * @param baDeposit
     * @return
     */
    public boolean deleteBADeposit(BADeposit baDeposit, boolean insertSync) {
        // If any step throws, the catch logs it, setTransactionSuccessful is skipped, and the
        // method returns whatever isSuccess held at that point.
        boolean isSuccess = false;

        try {

            try {
                MSDBManager.getSingleton().database.beginTransaction();
                BADepositBase ba = new BADepositBase();
                ba = (BADepositBase) EntityMapper.copyProperties(ba, baDeposit);

                // With insertSync true the record is deleted through BADepositDB.delete; with
                // false it is passed as a one-element list to deleteSync.
                if (insertSync) {
                    isSuccess = BADepositDB.getInstance().delete(ba);

                } else {
                    List<BADepositBase> baDepositBases = new ArrayList<>();
                    baDepositBases.add(ba);
                    isSuccess = BADepositDB.getInstance().deleteSync(baDepositBases);

                }
                // Reached whenever the DB call returns without throwing, even if that call
                // returned false.
                MSDBManager.getSingleton().database.setTransactionSuccessful();


            } catch (Exception e) {
                MISACommon.logException(e);
            }

            return isSuccess;
        } finally {
            // Runs on both the success and the failure path, after the return value has been
            // worked out.
            MSDBManager.getSingleton().endTransaction();
        }
    }

    /**
     * Lấy tất cả ba deposit
     *
     * @return
     */
    public List<BADeposit> getAllBADeposit() {
        // Never returns null: an empty list stands for no rows, a null result or a failure.
        List<BADeposit> lstBADeposits = new ArrayList<>();
        try {
            List<String> getList = new ArrayList<>();
            List<BADeposit> lstBA = baseDao.excuteDataTable("dbo.Proc_SelectBADeposit", getList, BADeposit.class);
            if (lstBA != null && lstBA.size() > 0) {
                return lstBA;
            }
            return lstBADeposits;

        } catch (Exception e) {
            MISACommon.logException(e);
            return lstBADeposits;
        }
    }

    public BADeposit getBADepositByID(String baDepositID) {
        List<BADeposit> listBADeposits = new ArrayList<>();
        try {
            List<String> getList = new ArrayList<>();
            getList.add(baDepositID);
            listBADeposits = baseDao.excuteDataTable("dbo.Proc_SelectBADeposit_ByID", getList, BADeposit.class);
            if (listBADeposits != null && listBADeposits.size() > 0) {
                // Returns the first row when several match, and null when none match or the query
                // fails.
                return listBADeposits.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            MISACommon.logException(e);
            return null;
        }
    }

    /**
     * Insert ba deposit vào db
     *
     * @param baDeposit
     * @return
     */
    public boolean insertSyncBADeposit(BADeposit baDeposit) {
        // Writes with BADepositDB.insert outside any transaction opened by this class.
        try {
            boolean isSuccess;
            BADepositBase baDepositBase = new BADepositBase();
            baDepositBase = (BADepositBase) EntityMapper.copyProperties(baDepositBase, baDeposit);

            isSuccess = BADepositDB.getInstance().insert(baDepositBase);
            return isSuccess;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * Lưu phiếu ba deposit
     *
     * @param baDeposit
     * @return
     */
    public boolean saveBADeposit(BADeposit baDeposit, boolean updateSync) {
        boolean isSuccess = false;

        try {

            try {
                MSDBManager.getSingleton().database.beginTransaction();
                BADepositBase baDepositBase = new BADepositBase();
                baDepositBase = (BADepositBase) EntityMapper.copyProperties(baDepositBase, baDeposit);

                // updateSync true uses insert and false uses insertSync; the one-argument overload
                // below passes true.
                if (updateSync) {
                    isSuccess = BADepositDB.getInstance().insert(baDepositBase);
                } else {
                    isSuccess = BADepositDB.getInstance().insertSync(baDepositBase);
                }

                MSDBManager.getSingleton().database.setTransactionSuccessful();


            } catch (Exception e) {
                MISACommon.logException(e);
            }

            return isSuccess;
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }

    public boolean saveBADeposit(BADeposit baDeposit) {
        return saveBADeposit(baDeposit, true);
    }


}
