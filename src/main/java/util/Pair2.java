/*
 * Holds two final values and compares them by value, so pairs can serve as map keys or set
 * elements.
 */
package util;

import java.util.Objects;

/**
 * Cặp hai giá trị (first, second)
 */
public class Pair2<F, S> {

    public final F first;

    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // Type arguments are erased, so a pair equals any Pair2 whose two elements are equal; null
        // gives false.
        if (!(o instanceof Pair2)) {
            return false;
        }
        Pair2<?, ?> other = (Pair2<?, ?>) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        // XOR of the element hashes: (a, b) and (b, a) get the same hash.
        return Objects.hashCode(first) ^ Objects.hashCode(second);
    }

    @Override
    public String toString() {
        return "Pair2{" + first + " " + second + "}";
    }
}
