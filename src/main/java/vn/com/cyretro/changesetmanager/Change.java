/*
 * Holds the bug and PBI text lists of one changeset entry. Either list stays null until it is set,
 * and the adapter shows a null list as empty.
 */
package vn.com.cyretro.changesetmanager;

import java.util.List;

public class Change {
    private List<String> Bug;
    private List<String> PBI;

    public List<String> getBug() {
        return Bug;
    }

    public List<String> getPBI() {
        return PBI;
    }

    public void setBug(List<String> bug) {
        Bug = bug;
    }

    public void setPBI(List<String> PBI) {
        this.PBI = PBI;
    }
}
