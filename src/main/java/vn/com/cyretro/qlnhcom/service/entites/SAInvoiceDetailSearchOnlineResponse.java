package vn.com.cyretro.qlnhcom.service.entites;

import com.google.gson.annotations.SerializedName;

public class SAInvoiceDetailSearchOnlineResponse {
    // Key ở đây phải ghi giống key trên server trả về ở mục body
    @SerializedName("Data")
    private SAInvoiceDetailSearchOnlineData saInvoiceDetailSearchOnlineData;

    /**
     * Returns null when the body has no Data key.
     */
    public SAInvoiceDetailSearchOnlineData getSaInvoiceDetailSearchOnlineData() {
        return saInvoiceDetailSearchOnlineData;
    }

    public void setSaInvoiceDetailSearchOnlineData(SAInvoiceDetailSearchOnlineData saInvoiceDetailSearchOnlineData) {
        this.saInvoiceDetailSearchOnlineData = saInvoiceDetailSearchOnlineData;
    }
}
