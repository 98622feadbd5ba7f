/*
 * Reads nationality and language records through the DAO's stored procedures. It inserts one
 * record by copying it into the base entity and writing that through the table helper inside a
 * transaction. One lazily created instance keeps the DAO from the application object.
 */
package vn.com.cyretro.qlnhcom.database.store;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.NationalLanguageDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.NationalLanguageBase;
import vn.com.cyretro.qlnhcom.object.NationalLanguage;

public class SQLiteNationalLanguageBL {
    private IDAL baseDao;

    private SQLiteNationalLanguageBL() {
        MSDBManager.getSingleton();
        this.baseDao = MyApplication.getInstance().getDao();
    }

    @Keep
    public static SQLiteNationalLanguageBL getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SQLiteNationalLanguageBL();
        }

        return INSTANCE;
    }

    private static SQLiteNationalLanguageBL INSTANCE;

    /**
     * lay tat ca quoc tich
     *
     * @throws Exception
     */
    public List<NationalLanguage> getAllNationalLanguage() throws Exception {
        return baseDao.excuteDataTable("dbo.Proc_SelectNationalLanguage", null, NationalLanguage.class);
    }

    public NationalLanguage getNationalLanguageById(String NationalLanguageID) throws Exception {
        List<String> array = new ArrayList<>();
        array.add(NationalLanguageID);
        List<NationalLanguage> result = baseDao.excuteDataTable("dbo.Proc_SelectNationalLanguage_ByID", array, NationalLanguage.class);
        // Only the first row is used; the method returns null when the ID matches nothing.
        if (result != null && result.isEmpty() == false) {
            return result.get(0);
        }
        return null;
    }

    public boolean saveNationalLanguage(NationalLanguage model) {
        boolean result = false;
        try {
            MSDBManager.getSingleton().database.beginTransaction();
            // copyProperties returns its target, so the filled base entity is assigned directly
            // and passed to the insert.
            NationalLanguageBase nationa = EntityMapper.copyProperties(new NationalLanguageBase(), model);
            result = NationalLanguageDB.getInstance().insert(nationa);
            MSDBManager.getSingleton().database.setTransactionSuccessful();
            MSDBManager.getSingleton().endTransaction();
        } catch (Exception e) {
            // After an exception the transaction is ended without the success mark, so it rolls
            // back; result keeps whatever it held at that point, which is false if the insert
            // never returned.
            e.printStackTrace();
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }

}
