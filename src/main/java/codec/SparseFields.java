/*
 * Stores up to ten int values with a bitmask of which indexes are set, so a slot that was never
 * set differs from a stored zero. Each getter with a fallback returns its default while that
 * slot's bit is clear.
 */
package codec;

import java.util.Arrays;

public final class SparseFields {
    private int flags;
    private final int[] slots = new int[10];

    void clear() { flags = 0; Arrays.fill(slots, 0); }
    int slotAt(int idx) { return slots[idx]; }
    int getSlot1() { return (flags & 0x02) != 0 ? slots[1] : -1; }
    int getSlot7OrMax() { return (flags & 0x80) != 0 ? slots[7] : 0xFFFF; }
    int getSlot4OrDefault(int d) { return (flags & 0x10) != 0 ? slots[4] : d; }
    int getSlot5OrDefault(int d) { return (flags & 0x20) != 0 ? slots[5] : d; }
    boolean hasSlot(int i) { return ((1 << i) & flags) != 0; }
    /**
     * Copies only the slots set in other; slots set here that other lacks keep their values.
     */
    void copyFrom(SparseFields other) {
        for (int i = 0; i < 10; i++) {
            if (other.hasSlot(i)) setSlot(i, other.slotAt(i));
        }
    }
    SparseFields setSlot(int i, int v) {
        if (i >= 0 && i < slots.length) { flags |= (1 << i); slots[i] = v; }
        return this;
    }
    int size() { return Integer.bitCount(flags); }
}
