/*
 * Assigns image kinds fixed int codes 1 to 6 through getValue(); Food's code is 1 although its
 * ordinal() is 0.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public enum ImageFileType {
    Food(1), Avatar(2), Employee(3), Map(4), Logo(5), Export(6);

    private int value;

    private ImageFileType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
