package vn.com.cyretro.qlnhcom.sync.entites;

/**
 * Kết quả ánh xạ order với sổ cái; MappingOrderLedgerResult là bản ghi AutoID dạng chuỗi JSON.
 */
public class MappingOrderLedgerData {
    private String MappingOrderLedgerResult;

    public String getMappingOrderLedgerResult() {
        return MappingOrderLedgerResult;
    }
}
