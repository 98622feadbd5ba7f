/*
 * Masks a byte to its unsigned value, so -16 becomes 240.
 */
package app.printer;

class ByteUtils {

    static int toUnsigned(byte value) {
        return value & 0xFF;
    }

}
