/*
 * Reads and writes voucher card detail rows through a singleton that takes the application DAO in
 * its constructor. The two reads call stored procedures by name with positional string parameters
 * and map rows to VoucherCardDetail. Both log any exception and return an empty list or a new
 * empty object, never null. The save copies the object into a VoucherCardDetailBase and inserts it
 * through VoucherCardDetailDB inside a database transaction.
 */
package vn.com.cyretro.qlnhcom.database.store;

import java.util.ArrayList;
import java.util.List;

import libraries.sqlite.IDAL;

import vn.com.cyretro.qlnhcom.common.MISACommon;
import vn.com.cyretro.qlnhcom.controller.MyApplication;
import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.common.EntityMapper;
import vn.com.cyretro.qlnhcom.mobile.db.VoucherCardDetailDB;
import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.VoucherCardDetailBase;
import vn.com.cyretro.qlnhcom.object.VoucherCardDetail;

/**
 * Class xử lý thông tin chi tiết các voucher phát hành cho khách so với option phát hánh thẻ
 */
public class SQLiteVoucherCardDetailBL {
    /**
     * Stored procedure names passed to excuteDataTable, which takes its parameters as an ordered
     * list of strings.
     */
    public static final String SelectVoucherCardDetail = "dbo.Proc_SelectVoucherCardDetailDetail";
    public static final String SelectVoucherCardDetail_ById = "dbo.Proc_SelectVoucherCardDetail_ById";
    public static final String InsertVoucherCardDetail = "dbo.Proc_InsertVoucherCardDetail";
    public static final String UpdateVoucherCardDetail = "dbo.Proc_UpdateVoucherCardDetail";
    public static final String DeleteVoucherCardDetail = "dbo.Proc_DeleteVoucherCardDetail";
    private IDAL baseDao;
    private static SQLiteVoucherCardDetailBL instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so the DAO is
     * fetched only once, in the constructor.
     */
    public static SQLiteVoucherCardDetailBL getInstance() {
        if (instance == null) {
            instance = new SQLiteVoucherCardDetailBL();
        }
        return instance;
    }

    private SQLiteVoucherCardDetailBL() {
        MSDBManager.getSingleton();
        baseDao = MyApplication.getInstance().getDao();
    }

    /**
     * lấy tất cả voucher được phát hành tương quan
     */
    public List<VoucherCardDetail> getAllVoucherCardDetail() {
        try {
            List<String> storeParams = new ArrayList<String>();
            // An empty parameter list selects every row; a null result or an exception falls
            // through to a new empty list.
            List<VoucherCardDetail> data = baseDao.excuteDataTable(SelectVoucherCardDetail, storeParams, VoucherCardDetail.class);
            if (data != null)
                return data;
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return new ArrayList<VoucherCardDetail>();
    }

    /**
     * lấy voucher phát hành theo thông tin phát hành thẻ
     *
     * @param cardId id thẻ phát hành
     */
    public VoucherCardDetail getVoucherCardDetailByVoucherCardDetailId(String cardId) {
        try {
            List<String> storeParams = new ArrayList<String>();
            storeParams.add(cardId);
            List<VoucherCardDetail> data = baseDao.excuteDataTable(SelectVoucherCardDetail_ById, storeParams, VoucherCardDetail.class);
            // Only the first row is used when several match; no match or a failure yields a new
            // VoucherCardDetail with default fields rather than null.
            if (data != null && data.size() > 0)
                return data.get(0);
        } catch (Exception e) {
            MISACommon.logException(e);
        }
        return new VoucherCardDetail();
    }


    /**
     * thêm một voucher chi tiết thẻ mới
     */
    public boolean saveVoucherCardDetail(VoucherCardDetail newItem) {
        // Stays false if the mapping or the insert throws, because the exception is logged and not
        // rethrown.
        boolean result = false;
        try {
            try {
                //start transaction
                MSDBManager.getSingleton().database.beginTransaction();
                //save data
                VoucherCardDetailBase voucherCard = EntityMapper.copyProperties(new VoucherCardDetailBase(), newItem);
                result = VoucherCardDetailDB.getInstance().insert(voucherCard);
                //end transaction
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                MISACommon.logException(e);
            }
        } finally {
            // Runs after success and after any exception alike.
            MSDBManager.getSingleton().endTransaction();
        }
        return result;
    }
}
