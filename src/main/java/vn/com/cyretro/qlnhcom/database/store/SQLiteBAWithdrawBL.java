/*
 * Saves BAWithdraw records inside a transaction on MSDBManager's database: each record is copied
 * into a BAWithdrawBase with EntityMapper and written through BAWithdrawDB, and any failure is
 * logged and reported as false.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.BAWithdrawDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.BAWithdrawBase;
import vn.com.cyretro.qlnhcom.object.BAWithdraw;

/**
 * Class xử lí đối tượng.
 *
 */
public class SQLiteBAWithdrawBL {
    private static SQLiteBAWithdrawBL INSTANCE;
    private IDAL baseDao = null;

    private SQLiteBAWithdrawBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    // Tạo singleton
    @Keep
    public static SQLiteBAWithdrawBL getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SQLiteBAWithdrawBL();
        return INSTANCE;
    }


    /**
     * Lưu phiếu ba withdraw
     *
     * @param baWithdraw
     * @return
     */
    public boolean saveBAWithdraw(BAWithdraw baWithdraw, boolean insertSync) {
        boolean isSuccess = false;

        try {

            try {
                MSDBManager.getSingleton().database.beginTransaction();
                // The local variable shares its type's name; after this declaration,
                // BAWithdrawBase in this method refers to the variable.
                BAWithdrawBase BAWithdrawBase = new BAWithdrawBase();
                BAWithdrawBase = (BAWithdrawBase) EntityMapper.copyProperties(BAWithdrawBase, baWithdraw);

                // With insertSync true the record is written through insert, and with false
                // through insertSync; the one-argument overload passes true.
                if (insertSync) {
                    isSuccess = BAWithdrawDB.getInstance().insert(BAWithdrawBase);

                } else {
                    isSuccess = BAWithdrawDB.getInstance().insertSync(BAWithdrawBase);

                }


                // Reached whenever the write did not throw, even if it returned false.
                MSDBManager.getSingleton().database.setTransactionSuccessful();

            } catch (Exception e) {
                MISACommon.logException(e);
            }

            return isSuccess;


        } finally {
            // Ends the transaction on both paths; it was marked successful only if every step
            // before it completed without throwing.
            MSDBManager.getSingleton().endTransaction();
        }
    }

    public boolean saveBAWithdraw(BAWithdraw baWithdraw) {
        return saveBAWithdraw(baWithdraw, true);
    }
}
