/*
 * Holds one sample line for a print-template preview: a name, a quantity, and a price and total
 * kept as strings rather than numbers. All values are fixed at construction.
 */
package vn.com.cyretro.qlnhcom.object;

/**
 * Một dòng món mẫu trên bản xem trước mẫu in.
 */
public class TemplateItemBill {
    private String name;
    /**
     * quantity is a boxed Double, so it may be null; unboxing it without a check throws
     * NullPointerException.
     */
    private Double quantity;
    private String price;
    private String totalPrice;

    public TemplateItemBill(String name, Double quantity, String price, String totalPrice) {
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.totalPrice = totalPrice;
    }

    public String getName() {
        return name;
    }

    public Double getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
