package vn.com.cyretro.qlnhcom.object;

/**
 * Row data for a shift record list, such as invoices, card revenue or reasons. It has no key or
 * foreign key field.
 */
public class ShiftRecordExtension {


    /** Số hóa đơn
     */
    private String RefNo   ;



    /** Get Số phiếu
     */
    public String getRefNo()
    {
        return this.RefNo;
    }

    /** Set Số phiếu
     * */
    public void setRefNo(String refNo)
    {
        this.RefNo = refNo;
    }


    /** Khách hàng
     */
    private String Customer ;



    /** Get Khách hàng
     */
    public String getCustomer()
    {
        return this.Customer;
    }

    /** Set Khách hàng
     * */
    public void setCustomer(String customer)
    {
        this.Customer = customer;
    }


    /** TelNo
     */
    private String Tel  ;



    /** Get TelNo
     */
    public String getTel()
    {
        return this.Tel;
    }

    /** Set TelNo
     * */
    public void setTel(String tel)
    {
        this.Tel = tel;
    }


    /** Tên thẻ
     */
    private String CardName;



    /** Get Tên thẻ
     */
    public String getCardName()
    {
        return this.CardName;
    }

    /** Set Tên thẻ
     * */
    public void setCardName(String cardName)
    {
        this.CardName = cardName;
    }


    /** Số tiền
     */
    private double Amount  ;



    /** Get Số tiền
     */
    public double getAmount()
    {
        return this.Amount;
    }

    /** Set Số tiền
     * */
    public void setAmount(double amount)
    {
        this.Amount = amount;
    }


    /** Số lượng
     */
    private double Quantity  ;



    /** Get Số lượng
     */
    public double getQuantity()
    {
        return this.Quantity;
    }

    /** Set Số lượng
     * */
    public void setQuantity(double quantity)
    {
        this.Quantity = quantity;
    }


    /** Mô tả
     */
    private String Reason ;



    /** Get Mô tả
     */
    public String getReason()
    {
        return this.Reason;
    }

    /** Set Mô tả
     * */
    public void setReason(String reason)
    {
        this.Reason = reason;
    }

    /** Loại doanh thu theo thẻ
     */
    private int ShiftRecordRevenueByCardType;



    /** Get ShiftRecordRevenueByCardType
     */
    public int getShiftRecordRevenueByCardType()
    {
        return this.ShiftRecordRevenueByCardType;
    }

    /** Set ShiftRecordRevenueByCardType
     * */
    public void setShiftRecordRevenueByCardType(int shiftRecordRevenueByCardType)
    {
        this.ShiftRecordRevenueByCardType = shiftRecordRevenueByCardType;
    }






}
