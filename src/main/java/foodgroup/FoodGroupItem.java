package foodgroup;

import java.util.ArrayList;
import java.util.List;

import fooditem.SelectFoodItem;

/**
 * Một nhóm món của combo: tên nhóm, số lượng phải chọn của nhóm, số lượng đã chọn, thứ tự và các
 * món có thể chọn.
 */
public class FoodGroupItem {
    private String id;
    private String groupName;
    private double groupQuantity;
    private double selectedQuantity;
    private int sortOrder;
    private List<SelectFoodItem> foods = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public double getGroupQuantity() {
        return groupQuantity;
    }

    public void setGroupQuantity(double groupQuantity) {
        this.groupQuantity = groupQuantity;
    }

    public double getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSelectedQuantity(double selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<SelectFoodItem> getFoods() {
        return foods;
    }

    /**
     * Tổng số lượng các món đang được chọn trong nhóm.
     */
    public double calculateSelectedQuantity() {
        double total = 0;
        for (SelectFoodItem food : foods) {
            if (food.isChecked()) {
                total += food.getQuantity();
            }
        }
        return total;
    }
}
