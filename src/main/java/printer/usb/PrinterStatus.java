package printer.usb;

/**
 * Status read back from a printer port: the raw status bytes with their length, and the fields
 * StatusParser decodes from them. Filled by the ports' getStatus and read by PrinterMonitor and
 * StarPrintDriver.
 */
public class PrinterStatus {

    /** Raw status bytes as read from the port. */
    public byte[] buffer = new byte[64];
    /** Number of valid bytes in buffer; 0 when the printer did not answer. */
    public int length;

    public boolean offline;
    public boolean coverOpen;
    public boolean paperEmpty;
    public boolean drawerOpen;
    public boolean extendedStatus;
    public boolean error;
    public boolean paperPresent;
    public boolean paperNearEmptyInner;
    public boolean paperNearEmptyOuter;
    public boolean checkedBlock;
    public boolean checkedBlockAvailable;
    public int state;
    public int printState;

    public boolean byte3Bit2Flag;
    public boolean byte3Bit2SecondFlag;
    public boolean byte3Bit3Flag;
    public boolean byte3Bit5Flag;
    public boolean byte3Bit6Flag;
    public boolean byte4Bit1Flag;
    public boolean byte4Bit1SecondFlag;
    public boolean byte4Bit2Flag;
    public boolean byte4Bit2SecondFlag;
    public boolean byte4Bit3Flag;
    public boolean byte4Bit3SecondFlag;
    public boolean byte4Bit5Flag;
    public boolean byte4Bit6Flag;
    public boolean byte5Bit1Flag;
    public boolean byte5Bit2Flag;
    public boolean byte5Bit5Flag;
    public boolean byte6Bit1Flag;
    public boolean byte6Bit1SecondFlag;
    public boolean byte6Bit1ThirdFlag;
    public boolean byte6Bit1FourthFlag;
    public boolean byte6Bit1Clear;
    public boolean byte6Bit2Clear;
    public boolean byte6Bit3Clear;
    public boolean byte6Bit6Clear;
    public boolean byte6Bit6SetBit5Clear;
    public int byte7Value;
    public int byte8Value;
    public int byte11Value;
}
