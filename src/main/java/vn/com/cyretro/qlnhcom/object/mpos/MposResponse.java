/*
 * Public-field holder for a payment transaction result, read or written with Gson; every field
 * except transDate and issuerCode names its JSON key through @SerializedName.
 */
package vn.com.cyretro.qlnhcom.object.mpos;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MposResponse {

    /**
     * Mã payment
     */
    @SerializedName("transCode")
    public String transCode;


    /**
     * số tiền giao dịch
     */
    @SerializedName("transAmount")
    public long transAmount;

    /**
     * id hóa đơn
     */

    @SerializedName("orderId")
    public String orderId;

    public Date transDate;

    public String issuerCode;

    @SerializedName("transType")
    public int transType;


    @SerializedName("muid")
    public String muid;

}
