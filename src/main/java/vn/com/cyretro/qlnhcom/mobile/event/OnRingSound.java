/*
 * Event carrying an array of SoundType values. The array is stored and returned by reference, and
 * the no-argument constructor leaves it null until setRingSoundType runs.
 */
package vn.com.cyretro.qlnhcom.mobile.event;

import vn.com.cyretro.qlnhcom.enums.SoundType;

public class OnRingSound {
    private SoundType[] ringSoundType;

    public OnRingSound() {
    }

    public OnRingSound(SoundType[] ringSoundType) {
        this.ringSoundType = ringSoundType;
    }

    public SoundType[] getRingSoundType() {
        return ringSoundType;
    }

    public void setRingSoundType(SoundType[] ringSoundType) {
        this.ringSoundType = ringSoundType;
    }
}
