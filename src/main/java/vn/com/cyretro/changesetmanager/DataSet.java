/*
 * One changeset entry: whole-number release and version plus a Change of bug and PBI lists. If
 * never set, release and version are 0 and the Change is null.
 */
package vn.com.cyretro.changesetmanager;

public class DataSet {
    private int Release;
    private int Version;
    private Change Change;

    public vn.com.cyretro.changesetmanager.Change getChange() {
        return Change;
    }

    public int getRelease() {
        return Release;
    }

    public int getVersion() {
        return Version;
    }

    public void setChange(vn.com.cyretro.changesetmanager.Change change) {
        Change = change;
    }

    public void setRelease(int release) {
        Release = release;
    }

    public void setVersion(int version) {
        Version = version;
    }
}
