package fooditem;

/**
 * Một món có thể chọn trong nhóm món của combo: mã nguyên liệu (cũng là mã của dòng), tên món,
 * số lượng chọn, đã chọn hay chưa và còn hàng hay không.
 */
public class SelectFoodItem {
    private String materialId;
    private String itemName;
    private double quantity;
    private boolean checked;
    private boolean outOfStock;

    public SelectFoodItem(String materialId, String itemName) {
        this.materialId = materialId;
        this.itemName = itemName;
    }

    public String getId() {
        return materialId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getName() {
        return itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }
}
