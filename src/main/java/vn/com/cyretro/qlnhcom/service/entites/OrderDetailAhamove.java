/*
 * Holds one dish sent to AhaMove, with its name, price and quantity; callers create it empty and
 * then fill each field through its setter.
 */
package vn.com.cyretro.qlnhcom.service.entites;

/**
 * Một món trong đơn gửi AhaMove.
 */
public class OrderDetailAhamove {
    private String name;
    private double price;
    private double quantity;

    public OrderDetailAhamove() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
