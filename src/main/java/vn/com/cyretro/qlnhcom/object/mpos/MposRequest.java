/*
 * Public-field holder for one payment request, with a long amount.
 */
package vn.com.cyretro.qlnhcom.object.mpos;

public class MposRequest {

    public String orderId;

    public long amount;

    public String emailReceipt;

    public String urlCallBack;


    public String description;
}
