package vn.com.cyretro.qlnhcom.database;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.store.StoreConfig;
import vn.com.cyretro.qlnhcom.enums.FeatureSetting;
import vn.com.cyretro.qlnhcom.enums.NationalLanguage2;
import vn.com.cyretro.qlnhcom.object.National;

/**
 * Lớp BL nghiệp vụ sqlite dùng chung cho các nghiệp vụ liên quan tới feature
 */
public class SQLiteFeatureBL{

    //Instance của đối tượng
    private static volatile SQLiteFeatureBL INSTANCE;

    /**
     * Đối tượng Dal xử lý truy cập dữ liệu SQLite
     */
    private volatile IDAL baseDao;


    /**
     * Hàm khởi tạo class
     */
    public SQLiteFeatureBL() {

    }

    /**
     * Lấy instance của lớp
     *
     * @return
     */
    @Keep
    public static SQLiteFeatureBL getInstance() {

        // Nếu chưa tồn tại instance -> khởi tạo instance
        if (INSTANCE == null) {
            // Double-checked locking on the volatile field, so only one instance is ever
            // published.
            synchronized (SQLiteFeatureBL.class) {
                if (INSTANCE == null) {
                    // Khởi tạo instance
                    INSTANCE = new SQLiteFeatureBL();
                }
            }
        }
        // Trường hợp baseDao chưa được khởi tạo -> khởi tạo baseDao
        if (INSTANCE.baseDao == null) {
            // The DAO is filled separately, after MSDBManager is initialised, so it is ready when
            // getDao is called.
            synchronized (SQLiteFeatureBL.class) {
                if (INSTANCE.baseDao == null) {
                    MSDBManager.getSingleton();
                    // Khởi tạo baseDao
                    INSTANCE.baseDao = MyApplication.getInstance().getDao();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Kiểm tra xem feature có được sử dụng không
     */
    public int checkFeatureApplyByCodeAndLang(FeatureSetting feature,String languageCode) throws Exception {
        List<String> params = new ArrayList<>();
        params.add(feature.getValue());
        // A null or empty language falls back to the Vietnam language value.
        if(MISACommon.isNullOrEmpty(languageCode)){
            params.add(NationalLanguage2.VIETNAM.getValue());
        }else{
            params.add(languageCode);
        }
        // Assumes the scalar is an Integer, so a null result fails on unboxing.
        int result =  (Integer)baseDao.excuteScalar(StoreConfig.CheckFeatureApplyByCodeAndLang, params, null);
        return result;
    }

    /**
     * Lấy thông tin quốc gia
     */
    public National getMyNational() throws Exception {
        List<National> result = (baseDao.excuteDataTable(StoreConfig.GetMyNational, null,National.class));
        // Returns the first row, or null when the query returns no rows or null.
        return result != null && !result.isEmpty()? result.get(0) : null;
    }
}
