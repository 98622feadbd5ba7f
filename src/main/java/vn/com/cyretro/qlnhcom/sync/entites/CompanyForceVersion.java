package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Thông báo công ty bắt buộc cập nhật phiên bản ứng dụng. Only its presence in the response is
 * read, so it declares no field.
 */
public class CompanyForceVersion {
}
