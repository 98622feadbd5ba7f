package vn.com.cyretro.qlnhcom.mobile.db.strategy;

import java.util.List;

import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.db.AbstractDao;

/**
 * Ghi dữ liệu nhận về khi đồng bộ: cập nhật từng bản ghi, bản ghi chưa có (không cập nhật được dòng
 * nào) thì thêm mới. Không đưa vào hàng đợi đồng bộ lên server.
 */
public class UpdateOrInsertSyncStrategy<T> implements IInsertSyncStrategy<T> {

    private final AbstractDao<T> dao;

    private final MSDBManager db;

    public UpdateOrInsertSyncStrategy(AbstractDao<T> dao, MSDBManager db) {
        this.dao = dao;
        this.db = db;
    }

    @Override
    public boolean insertSync(List<T> list) {
        if (list == null) {
            return false;
        }
        boolean result = true;
        for (T item : list) {
            if (!dao.queryUpdate(db, item, false) && !dao.queryInsert(db, item, false)) {
                result = false;
            }
        }
        return result;
    }
}
