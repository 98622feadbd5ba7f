package vn.com.cyretro.qlnhcom.object.event;

/**
 * Thay đổi icon trạng thái mạng
 */
public class OnStatusNetworkViewChanged{

    /**
     * Carries no data; only the type of the posted object matters to receivers.
     */
    public OnStatusNetworkViewChanged() {

    }

}
