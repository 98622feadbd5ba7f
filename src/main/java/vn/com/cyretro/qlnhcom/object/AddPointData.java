package vn.com.cyretro.qlnhcom.object;

public class AddPointData {
    /*
    * AddPoint
    * int
    * số điểm được cộng thêm
    * AvailablePoint
    * int
    * Số điểm thực nhận
    * */

    private int AddPoint;
    private int AvailablePoint;

    /**
     * Neither point value is derived from the other here; each is stored exactly as set.
     */
    public int getAddPoint() {
        return AddPoint;
    }

    public int getAvailablePoint() {
        return AvailablePoint;
    }

    public void setAddPoint(int addPoint) {
        AddPoint = addPoint;
    }

    public void setAvailablePoint(int availablePoint) {
        AvailablePoint = availablePoint;
    }
}
