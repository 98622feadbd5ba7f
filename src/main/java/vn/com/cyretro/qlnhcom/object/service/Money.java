package vn.com.cyretro.qlnhcom.object.service;

/**
 * Class dùng nhận về từ server khi thanh toán hóa đơn
 * Thông tin mệnh gia để in từ mobile lên tab
 */
public class Money {

   /**
    * value is the denomination and count is how many of it. For example, value 50000 with count 3
    * means 150000 in total.
    */
   private double value;
   private int count;
   private String currencyID;


    public Money() {
    }

    /**
     * This constructor leaves currencyID null.
     */
    public Money(double value, int count) {
        this.value = value;
        this.count = count;
    }

    public Money(double value, int count, String currencyID) {
        this.value = value;
        this.count = count;
        this.currencyID = currencyID;
    }

    public int getCount() {
        return count;
    }

    public String getCurrencyID() {
        return currencyID;
    }

    public double getValue() {
        return value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrencyID(String currencyID) {
        this.currencyID = currencyID;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
