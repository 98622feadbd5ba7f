package vn.com.cyretro.qlnhcom.object;

/**
 * cấu hình mệnh giá tiền
 */
public class DenominationHasConfig {
    //thứ tự
    private int sort;
    //giá trị
    private Double value;
    //đang sử dụng
    private boolean isUsing;


    /**
     * Sort and isUsing are primitives defaulting to 0 and false, while value is a boxed Double
     * that stays null until set.
     */
    public int getSort() {
        return sort;
    }

    public Double getValue() {
        return value;
    }

    public boolean isUsing() {
        return isUsing;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUsing(boolean using) {
        isUsing = using;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
