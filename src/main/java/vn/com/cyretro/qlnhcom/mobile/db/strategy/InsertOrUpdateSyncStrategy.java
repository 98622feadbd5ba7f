package vn.com.cyretro.qlnhcom.mobile.db.strategy;

import java.util.List;

import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.db.AbstractDao;

/**
 * Ghi dữ liệu nhận về khi đồng bộ: thêm từng bản ghi, bản ghi đã có (thêm không được) thì cập nhật.
 * Không đưa vào hàng đợi đồng bộ lên server.
 */
public class InsertOrUpdateSyncStrategy<T> implements IInsertSyncStrategy<T> {

    protected final AbstractDao<T> dao;

    protected final MSDBManager db;

    public InsertOrUpdateSyncStrategy(AbstractDao<T> dao, MSDBManager db) {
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
            if (!save(item)) {
                result = false;
            }
        }
        return result;
    }

    /** Ghi một bản ghi: thêm, thêm không được thì cập nhật. */
    protected boolean save(T item) {
        return dao.queryInsert(db, item, false) || dao.queryUpdate(db, item, false);
    }
}
