/*
 * Pair of strings naming a server device and its version. The version is text, so any comparison
 * with another version is left to the caller.
 */
package vn.com.cyretro.qlnhcom.service.entites;

public class VersionInforServer {
    /**
     * ServerDeviceID :
     * VersionServer :
     */

    private String ServerDeviceID;
    private String VersionServer;

    public String getServerDeviceID() {
        return ServerDeviceID;
    }

    public void setServerDeviceID(String ServerDeviceID) {
        this.ServerDeviceID = ServerDeviceID;
    }

    public String getVersionServer() {
        return VersionServer;
    }

    public void setVersionServer(String VersionServer) {
        this.VersionServer = VersionServer;
    }
}
