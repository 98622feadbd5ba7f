package vn.com.cyretro.qlnhcom.sync.syncdatacreator;

/**
 * Tạo dữ liệu cho SyncData
 */
public interface IDataFlow {

    /**
     * Thêm dữ liệu cho master
     * @param key
     * @return
     */
    IDataDetailEndpoint set(Object key);
}
