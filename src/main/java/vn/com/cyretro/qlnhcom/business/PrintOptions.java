/*
 * Holds a print note, total amount, discount and copy count, set only through setters.
 */
package vn.com.cyretro.qlnhcom.business;

public class PrintOptions {
    private String note;
    private double totalAmount;
    private double discount;
    private int copies;

    public void setDiscount(double discount) {
        this.discount = discount;
    }


    public void setNote(String note) {
        this.note = note;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }
}
