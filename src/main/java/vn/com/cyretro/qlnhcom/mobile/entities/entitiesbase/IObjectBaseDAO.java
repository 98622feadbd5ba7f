package vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase;

import java.util.Date;

/**
 * Interface đối tượng extends từ đối tượng cơ sở dữ liệu
 */
public interface IObjectBaseDAO {
    /**
     * Đặt phương thức chỉnh sửa
     *
     * @param editMode Trạng thái
     */
    void setEditMode(int editMode);

    /**
     * Lấy Tên người tạo
     *
     * @return Tên người tạo
     */
    String getCreatedBy();

    /**
     * Lấy ngày tạo
     *
     * @return Ngày tạo
     */
    Date getCreatedDate();

    /**
     * Lấy Tên người sửa
     *
     * @return Tên người sửa
     */
    String getModifiedBy();

    /**
     * Lấy ngày sửa
     *
     * @return Ngày sửa
     */
    Date getModifiedDate();

    /**
     * The setters mirror the getters above, so an implementing entity exposes both directions of
     * each audit field.
     */
    void setCreatedBy(String CreatedBy);

    void setCreatedDate(Date CreatedDate);

    void setModifiedBy(String ModifiedBy);

    /**
     * Accepts null, and the interface sets no rule on ordering against CreatedDate.
     */
    void setModifiedDate(Date ModifiedDate);
}
