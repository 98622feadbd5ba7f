package vn.com.cyretro.qlnhcom.sync.syncdatacreator;

import java.util.List;

/**
 * Tạo dữ liệu cho SyncData
 */
public interface IDataDetailEndpoint {

    /**
     * Thêm mới danh sách detail của một bảng master
     * @param details
     * @return
     */
    SyncDataCreator.SyncDataBuilder withDetailList(List<?>... details);
}
