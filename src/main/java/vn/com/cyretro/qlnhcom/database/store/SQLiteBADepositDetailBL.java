/*
 * Stores BADepositDetail records by copying each one into a BADepositDetailBase with EntityMapper
 * and inserting it through BADepositDetailDB. insertSyncBADepositDetail inserts with no
 * transaction, while saveBADeposit wraps the same insert in a transaction opened on MSDBManager's
 * database and ended in a finally block. Both methods log any exception and return false in that
 * case.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.BADepositDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BADepositDetailBase;
import vn.com.cyretro.qlnhcom.object.BADepositDetail;

/**
 * Class xử lí đối tượng.
 *
 */
public class SQLiteBADepositDetailBL {
    private static SQLiteBADepositDetailBL INSTANCE;
    private IDAL baseDao = null;

    private SQLiteBADepositDetailBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    // Tạo singleton
    @Keep
    public static SQLiteBADepositDetailBL getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteBADepositDetailBL();
        return INSTANCE;
    }


    /**
     * Insert chi tiết ba deposit vào db
     *
     * @param baDepositDetail
     * @return
     */
    public boolean insertSyncBADepositDetail(BADepositDetail baDepositDetail) {
        try {
            boolean isSuccess;
            BADepositDetailBase baDepositDetailBase = new BADepositDetailBase();
            baDepositDetailBase = (BADepositDetailBase) EntityMapper.copyProperties(baDepositDetailBase, baDepositDetail);

            // No transaction is opened here, so this insert runs on its own.
            isSuccess = BADepositDetailDB.getInstance().insert(baDepositDetailBase);
            return isSuccess;
        } catch (Exception ex) {
            MISACommon.logException(ex);
            return false;
        }
    }

    /**
     * Lưu phiếu ba deposit
     *
     * @param BADepositDetail
     * @return
     */
    public boolean saveBADeposit(BADepositDetail BADepositDetail) {
        // The parameter has the same name as its type; inside the method, BADepositDetail refers
        // to the parameter.
        boolean isSuccess = false;

        try {

            try {
                MSDBManager.getSingleton().database.beginTransaction();
                BADepositDetailBase baDepositDetailBase = new BADepositDetailBase();
                baDepositDetailBase = (BADepositDetailBase) EntityMapper.copyProperties(baDepositDetailBase, BADepositDetail);

                isSuccess = BADepositDetailDB.getInstance().insert(baDepositDetailBase);


                // Reached only when the copy and the insert did not throw; the transaction is then
                // marked successful even if insert returned false.
                MSDBManager.getSingleton().database.setTransactionSuccessful();

            } catch (Exception e) {
                MISACommon.logException(e);
            }

            return isSuccess;
        } finally {
            // Ends the transaction on both the success and the failure path.
            MSDBManager.getSingleton().endTransaction();
        }
    }
}
