/*
 * Bundles the outcome of saving dining-table references: a success flag, the list of references
 * kept and the list of references deleted. All three are set through the constructor and can be
 * read or replaced afterwards.
 */
package vn.com.cyretro.qlnhcom.object;

import java.util.List;

import vn.com.cyretro.qlnhcom.mobile.entities.entitiesbase.DinningTableReferenceBase;

public class SaveDinningTableReferenceResult {
    /**
     * These fields have no access modifier, so code in the same package can read or change them
     * directly without going through the accessors.
     */
    boolean isResult;
    List<DinningTableReferenceBase> dinningTableReferenceList;
    List<DinningTableReferenceBase> dinningTableReferenceDeletedList;

    public SaveDinningTableReferenceResult(boolean isResult, List<DinningTableReferenceBase> dinningTableReferenceList, List<DinningTableReferenceBase> dinningTableReferenceDeletedList) {
        this.isResult = isResult;
        // The lists are stored as given, not copied, so changes the caller later makes to them are
        // visible through this object.
        this.dinningTableReferenceList = dinningTableReferenceList;
        this.dinningTableReferenceDeletedList = dinningTableReferenceDeletedList;
    }

    public List<DinningTableReferenceBase> getDinningTableReferenceDeletedList() {
        return dinningTableReferenceDeletedList;
    }

    public List<DinningTableReferenceBase> getDinningTableReferenceList() {
        return dinningTableReferenceList;
    }

    public boolean isResult() {
        return isResult;
    }

    public void setDinningTableReferenceDeletedList(List<DinningTableReferenceBase> dinningTableReferenceDeletedList) {
        this.dinningTableReferenceDeletedList = dinningTableReferenceDeletedList;
    }

    public void setDinningTableReferenceList(List<DinningTableReferenceBase> dinningTableReferenceList) {
        this.dinningTableReferenceList = dinningTableReferenceList;
    }

    public void setResult(boolean result) {
        isResult = result;
    }
}
