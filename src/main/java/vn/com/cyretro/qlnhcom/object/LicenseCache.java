/*
 * Keeps a LicenseGerData together with the Date it was checked; this class applies no expiry or
 * freshness rule to dateChecked.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

/**
 * Mô tả: Lưu thông tin license vào cache
 *
 */
public class LicenseCache {

    private LicenseGerData data;
    private Date dateChecked;

    public LicenseGerData getData() {
        return data;
    }

    public Date getDateChecked() {
        return dateChecked;
    }

    public void setData(LicenseGerData data) {
        this.data = data;
    }

    public void setDateChecked(Date dateChecked) {
        this.dateChecked = dateChecked;
    }
}
