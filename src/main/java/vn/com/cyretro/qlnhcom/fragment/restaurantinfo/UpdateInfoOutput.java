/*
 * Result holder with one flag, read through getUpdated, telling whether the update took effect.
 */
package vn.com.cyretro.qlnhcom.fragment.restaurantinfo;

public class UpdateInfoOutput {
    private boolean updated;

    public boolean getUpdated(){
        return updated;
    }
}
