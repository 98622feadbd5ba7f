package vn.com.cyretro.qlnhcom.object.service;

/**
 * Thông tin giao dịch QR: mã giao dịch và tên miền.
 */
public class QRCreateTransactionDomainData {
    private String Id;
    private String Name;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
