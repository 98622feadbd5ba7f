/*
 * Describes one server entry: address, identifier, name, port and whether offline connection is
 * allowed, all stored and returned without checks.
 */
package vn.com.cyretro.qlnhcom.object;

public class ServerIP {
    private String ServerAddress;
    private String ServerIdentifier;
    private String ServerName;
    /**
     * The port is a String, so callers needing a number must parse it and handle a null or
     * non-numeric value.
     */
    private String ServerPort;
    /**
     * Defaults to false until setAllowConnectOffline runs.
     */
    private boolean AllowConnectOffline;

    public String getServerAddress() {
        return ServerAddress;
    }

    public String getServerIdentifier() {
        return ServerIdentifier;
    }

    public String getServerName() {
        return ServerName;
    }

    public String getServerPort() {
        return ServerPort;
    }


    public boolean isAllowConnectOffline() {
        return AllowConnectOffline;
    }

    public void setServerAddress(String serverAddress) {
        ServerAddress = serverAddress;
    }

    public void setServerIdentifier(String serverIdentifier) {
        ServerIdentifier = serverIdentifier;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public void setServerPort(String serverPort) {
        ServerPort = serverPort;
    }



    public void setAllowConnectOffline(boolean allowConnectOffline) {
        AllowConnectOffline = allowConnectOffline;
    }

}
