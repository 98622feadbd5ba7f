package vn.com.cyretro.qlnhcom.object.map;

/**
 * Một thao tác trong menu của sơ đồ bàn.
 */
public class MapAction {
    private String name;
    private int resource;

    public MapAction(String name, int resource) {
        this.name = name;
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public int getResource() {
        return resource;
    }
}
