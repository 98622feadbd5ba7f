/*
 * Pairs an IP address name with its last-used time and sorts these entries so that the most recent
 * comes first.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.Date;

public class IPAddressObject implements Comparable<IPAddressObject> {

    /** Orders by last use, most recent first. */
    @Override
    public int compareTo(IPAddressObject o) {
        // The result is inverted relative to Date order. For example, if this entry was used later
        // than o, it returns -1, so an ascending sort places it first. Both lastUsed values must
        // be non-null.
        int result = 0;
        if (this.getLastUsed().compareTo(o.getLastUsed()) > 0)
            result = -1;
        else if (this.getLastUsed().compareTo(o.getLastUsed()) < 0)
            result = 1;
        return result;
    }

    private String ipName;
    private Date lastUsed;

    public IPAddressObject(String ipName, Date lastUsed) {
        this.ipName = ipName;
        this.lastUsed = lastUsed;
    }

    public String getIpName() {
        return ipName;
    }

    public Date getLastUsed() {
        return lastUsed;
    }

    public void setIpName(String ipName) {
        this.ipName = ipName;
    }

    public void setLastUsed(Date lastUsed) {
        this.lastUsed = lastUsed;
    }
}
