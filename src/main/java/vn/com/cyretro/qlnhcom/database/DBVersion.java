package vn.com.cyretro.qlnhcom.database;

import java.util.List;

/**
 * Holder for the scripts to run for one database version.
 */
public class DBVersion {
    /**
     * Danh sach api can chay
     */
    private List<String> Scripts;

    /**
     * Phien ban can chay api
     */
    private int Version;

    /**
     * Ham lay danh sach api
     * @return
     */
    public List<String> getScripts() {
        return Scripts;
    }

    /**
     * Ham lay phien ban api can chay
     * @return
     */
    public int getVersion() {
        return Version;
    }

    /**
     * Ham set danh sach api
     * @param scripts
     */
    public void setScripts(List<String> scripts) {
        Scripts = scripts;
    }

    /**
     * Ham set phien ban api
     * @param version
     */
    public void setVersion(int version) {
        Version = version;
    }
}
