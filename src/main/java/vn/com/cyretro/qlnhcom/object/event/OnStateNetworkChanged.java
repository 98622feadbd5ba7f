/*
 * Carries one network-state snapshot as a mutable value object. It records whether the network is
 * connected, whether the user switched to online mode, whether a delay is to be used, a check
 * count and the URL used to test connectivity. Every field is set by a constructor and can be read
 * or replaced through its getter and setter.
 */
package vn.com.cyretro.qlnhcom.object.event;

public class OnStateNetworkChanged {
    //trạng thái kết nối mạng
    private boolean isConnected;
    //trạng thái user chuyển sang online/offline
    private boolean isUserConnectOnline;
    private boolean isUseDelayTime;
    private int countChecked;
    // url check kết nối mạng
    private String urlApp;

    public OnStateNetworkChanged(boolean isConnected, boolean isUserConnectOnline, boolean isUseDelayTime, int countChecked, String urlApp) {
        this.isConnected = isConnected;
        this.isUserConnectOnline = isUserConnectOnline;
        this.isUseDelayTime = isUseDelayTime;
        this.countChecked = countChecked;
        this.urlApp = urlApp;
    }

    /**
     * This shorter form is for callers that do not choose the delay flag. It always sets
     * isUseDelayTime to true, so only the five-argument constructor can create an event with it
     * false.
     */
    public OnStateNetworkChanged(boolean isConnected, boolean isUserConnectOnline, int countChecked, String urlApp) {
        this.isConnected = isConnected;
        this.isUserConnectOnline = isUserConnectOnline;
        this.isUseDelayTime = true;
        this.countChecked = countChecked;
        this.urlApp = urlApp;
    }

    public int getCountChecked() {
        return countChecked;
    }

    public String getUrlApp() {
        return urlApp;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isUseDelayTime() {
        return isUseDelayTime;
    }

    public boolean isUserConnectOnline() {
        return isUserConnectOnline;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setCountChecked(int countChecked) {
        this.countChecked = countChecked;
    }

    public void setUrlApp(String urlApp) {
        this.urlApp = urlApp;
    }

    public void setUseDelayTime(boolean useDelayTime) {
        isUseDelayTime = useDelayTime;
    }

    public void setUserConnectOnline(boolean userConnectOnline) {
        isUserConnectOnline = userConnectOnline;
    }
}
