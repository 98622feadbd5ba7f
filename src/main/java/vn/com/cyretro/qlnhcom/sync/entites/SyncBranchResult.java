package vn.com.cyretro.qlnhcom.sync.entites;

import java.util.List;

/**
 * Kết quả lấy danh sách chi nhánh theo mã công ty.
 */
public class SyncBranchResult {
    private int ErrorType;
    private List<Branch> Data;
    private String DataError;

    public int getErrorType() {
        return ErrorType;
    }

    public List<Branch> getData() {
        return Data;
    }

    public String getDataError() {
        return DataError;
    }
}
