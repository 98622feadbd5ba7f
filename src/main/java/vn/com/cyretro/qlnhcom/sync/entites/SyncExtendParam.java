/*
 * Carries extra download parameters; here it holds only one boolean flag, with a plain getter and
 * setter.
 */
package vn.com.cyretro.qlnhcom.sync.entites;

public class SyncExtendParam {
    /**
     * Có bản ghi mở ca hay không
     */
    private boolean HasOpeningShiftRecordR60;

    public boolean isHasOpeningShiftRecordR60() {
        return HasOpeningShiftRecordR60;
    }

    public void setHasOpeningShiftRecordR60(boolean hasOpeningShiftRecordR60) {
        HasOpeningShiftRecordR60 = hasOpeningShiftRecordR60;
    }
}
