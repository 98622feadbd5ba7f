package vn.com.cyretro.qlnhcom.mobile.db.strategy;

import vn.com.cyretro.qlnhcom.database.MSDBManager;
import vn.com.cyretro.qlnhcom.mobile.db.AbstractDao;

/**
 * Ghi dữ liệu nhận về khi đồng bộ: cập nhật từng bản ghi, bản ghi chưa có (không cập nhật được dòng
 * nào) thì thêm mới. Không đưa vào hàng đợi đồng bộ lên server.
 */
public class UpdateOrInsertSyncStrategy<T> extends InsertOrUpdateSyncStrategy<T> {

    public UpdateOrInsertSyncStrategy(AbstractDao<T> dao, MSDBManager db) {
        super(dao, db);
    }

    @Override
    protected boolean save(T item) {
        return dao.queryUpdate(db, item, false) || dao.queryInsert(db, item, false);
    }
}
