/*
 * Gson target whose single list is read from the JSON key "BlackList" through @SerializedName, so
 * the Java field name can differ from that key.
 */
package vn.com.cyretro.qlnhcom.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlackList {

    @SerializedName("BlackList")
    private List<DeviceCapabilityObject> deviceCapabilityObjects;

    public List<DeviceCapabilityObject> getDeviceCapabilityObjects() {
        return deviceCapabilityObjects;
    }

    public void setDeviceCapabilityObjects(List<DeviceCapabilityObject> deviceCapabilityObjects) {
        this.deviceCapabilityObjects = deviceCapabilityObjects;
    }
}
