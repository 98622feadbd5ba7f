package vn.com.cyretro.qlnhcom.object;

/**
 * Một điều kiện trong danh sách chọn điều kiện tìm kiếm: tên hiển thị và đã được chọn hay chưa.
 */
public class ItemConditionSpinnerBase {
    private String title;
    private boolean selected;

    public ItemConditionSpinnerBase(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }
}
