package vn.com.cyretro.printerlib.comport;

/**
 * Serial line speeds for the COM-port devices (printers, customer display, cash drawer), with the
 * value passed to the serial port.
 */
public enum Baudrate {
    BAUD_38400(38400);

    private final int value;

    Baudrate(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
