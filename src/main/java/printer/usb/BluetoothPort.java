/*
 * Drives a printer over a Bluetooth RFCOMM socket as a PrinterPort. The constructor stores the
 * address, settings and timeout, then connects at once. connect() parses the port settings and
 * picks a bonded device by name or by hardware address. It opens a secure socket or an insecure
 * one through reflection, either in one attempt or in a timed retry loop. read and write call
 * connect() first, so a port that was closed reopens on its next use. getStatus polls for a status
 * reply in either the "StarLine" or "ESCPOS" branch. printCheckedBlock and waitForCompletion send
 * commands and poll it until a state, a reply or a timeout; a static cachedResponse carries a
 * reply captured during a status read into those polling loops.
 */
package printer.usb;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.starmicronics.stario.StarIOPortException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Internal use only
 */
class BluetoothPort extends PrinterPort
{
	/**
	 * Port name as given. connect uses the text after the first three characters as a device name
	 * or hardware address, and a length of exactly 3 makes findPrinterAddress replace it.
	 */
	private String address;
	/**
	 * Re-parsed by parseSettings on every connect that has no open socket, so the flags derived
	 * from it are rebuilt each time.
	 */
	private String portSettings;

    /**
     * Starts as baseTimeout and can be replaced by setTimeout or readDipSwitch; among the shown
     * methods only waitForCompletion reads it.
     */
    private int timeout;
    /**
     * Limit in milliseconds that printCheckedBlock allows while paper is still reported present.
     */
    private int paperRemovalTimeout;
    /**
     * Most waits use max(baseTimeout, 10000) ms, so a value of 5000 still yields a 10-second wait.
     */
    private int baseTimeout;
	/**
	 * Limit in milliseconds for the retry loop in connect; set by parseSettings.
	 */
	private int connectTimeout;
	
	/**
	 * Null means not connected: connect returns at once when it is non-null, and the failure and
	 * close paths reset it to null so the next call reconnects.
	 */
	private BluetoothSocket socket = null;
	private final static Vector<BluetoothSocket> sockets = new Vector<BluetoothSocket>();
	
	private InputStream inputStream;
	private OutputStream outputStream;
	
	private final String name = "";
	/**
	 * Set to "StarLine" in the constructor; each status and print method branches on this string.
	 */
	private String portType;
	/**
	 * Filled by readModelInfo from the parsed model map; a missing key leaves it null.
	 */
	private String modelName;
	/**
	 * Filled by readModelInfo; readPrinterInfo parses its first three characters as a number.
	 */
	private String firmwareVersion;
	/**
	 * Chosen by parseSettings: false means one connect attempt, true means retry until
	 * connectTimeout.
	 */
	private boolean retryConnect;

	/**
	 * Static, so it is shared by every instance: readEscposStatus stores a reply that contains
	 * 0x1b here, and the ESCPOS polling loops use it in place of a fresh read and then clear it.
	 */
	private static byte[] cachedResponse = null;
    /**
     * -1 means unset; otherwise the value from parseChannel, which lengthens waitForCompletion's
     * limit and adds a command in printCheckedBlock.
     */
    private int waitSeconds;

	/**
	 * Internal use only
	 */
	static boolean isPrefixed(String portSettings)
	{
		// Checking the length first keeps substring(0, 3) from throwing
		// StringIndexOutOfBoundsException on short input.
		if (portSettings.length() < 3) {
			return false;
		}
		
		if (portSettings.substring(0, 3).equalsIgnoreCase("")) {
			return true;
		}
		
		return false;
	}

    /**
     * Internal use only
     */
	private boolean secure = false;
    /**
     * When true, write flushes the output stream after every call.
     */
    private boolean autoFlush;

    /**
     * Thrown only inside connect's retry loop for adapter state failures, where it is caught and
     * retried until connectTimeout instead of failing at once.
     */
    class AdapterException extends Exception
	{
		AdapterException(String string)
        {
			super(string);
		}
	}

    /**
	 * Internal use only
	 */
	BluetoothPort(String address, String portSettings, int baseTimeout) throws StarIOPortException
	{
		portType = "StarLine";
		modelName = "";
		firmwareVersion = "";
		retryConnect = false;
		connectTimeout = 0;
        waitSeconds = -1;

		this.address = address;
		this.portSettings = portSettings;
		this.baseTimeout = baseTimeout;
		timeout = baseTimeout;
		paperRemovalTimeout = baseTimeout;
		
		// Connecting here means a constructed port is already open, and any connection failure
		// surfaces from the constructor as StarIOPortException.
		connect();
	}

    /**
     * Internal use only
     */
	private static byte[] concatBytes(List<byte[]> bytesList)
    {
        // Sums the lengths in a first pass, then copies each array in order in a second pass. For
        // arrays of 2 and 3 bytes the result has 5 bytes, with the second array copied starting at
        // index 2; an empty list gives an empty array.
        int totalLength = 0;
        int i;

        for (i = 0; i < bytesList.size(); i++) {
            totalLength += bytesList.get(i).length;
        }

        byte[] ret = new byte[totalLength];
        int index = 0;

        for (i = 0; i < bytesList.size(); i++) {
            System.arraycopy(bytesList.get(i), 0, ret, index, bytesList.get(i).length);
            index += bytesList.get(i).length;
        }

        return ret;
    }

	/**
	 * Takes the first match of the first pattern, then parses the first digit run inside that
	 * match. No match or a value above 255 gives -1: for a run of "12" the result is 12, for "300"
	 * it is -1. A digit run too long for int makes parseInt throw NumberFormatException, which is
	 * not caught here.
	 */
	private static int parseChannel(String string)
	{
		String str = "";
		Pattern patternAll = Pattern.compile(str);
		Matcher matchAll = patternAll.matcher(string);

		if (matchAll.find() == true) {
			String channelStr = matchAll.group();

			str = "[0-9]+";

            Pattern pattern = Pattern.compile(str);
			Matcher match = pattern.matcher(channelStr);
			
			if (match.find() == true) {
				String buf = match.group();
				int value = Integer.parseInt(buf);
				
				if (value <= 255) {
					return value;
				}
			}
		}
		
		return -1;
	}


    /**
     * Internal use only
     */
    private void findPrinterAddress() throws StarIOPortException
    {
        String address;
        BluetoothAdapter bluetootnAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = bluetootnAdapter.getBondedDevices();
        // Copies the bonded set into an array; the loop then takes the first matching device in
        // the set's iteration order.
        BluetoothDevice[] bluetoothDevices = bondedDevices.toArray(new BluetoothDevice[bondedDevices.toArray().length]);

        for (int i = 0; i < bluetoothDevices.length; i++) {
            address = bluetoothDevices[i].getAddress();

            if (isStarAddress(address)) {
                this.address = "" + address;
                return;
            }
        }

        // Reached only when no bonded device's address passes isStarAddress.
        throw new StarIOPortException("Cannot find bluetooth printer");
    }

    /**
     * Internal use only
     */
    private void readPrinterInfo() throws StarIOPortException
    {
        // Reads model and firmware first, and only in the branch chosen on modelName parses the
        // leading three characters of firmwareVersion. For "2.10" that is 2.1, which is at least
        // 2.0, so readDipSwitch runs and may replace timeout. A firmware string shorter than three
        // characters makes substring throw an exception that is not caught here.
        try {
            readModelInfo();

            if (modelName.equals("")) {
                try {
                    float fw = Float.parseFloat(firmwareVersion.substring(0, 3));

                    if (fw >= 2.0f) {
                        readDipSwitch();
                    }
                }
                catch (NumberFormatException e) {
                    throw new StarIOPortException(e.getMessage());
                }
            }
        }
        catch (StarIOPortException e) {
            throw new StarIOPortException(e.getMessage());
        }
    }

	
	private static boolean isStarAddress(String address)
	{
		// Upper-casing first makes the prefix comparisons case-insensitive.
		String prefix = address.toUpperCase();
		
		if (prefix.startsWith("") || prefix.startsWith("") || prefix.startsWith("") || prefix.startsWith("") || prefix.startsWith("")) {
			return true;
		}
		
		return false;
	}

    /**
     * Internal use only
     */
    private PrinterStatus queryStatus() throws StarIOPortException
    {
        try {
            PrinterStatus ret = null;

            // Ensures a socket before the status exchange; this is a no-op when one is already
            // open.
            connect();

            if ("StarLine".equals(portType)) {
                byte[] command = new byte[] {};
                write(command, 0, 9);

                long millis;

                // Waits max(baseTimeout, 10000) ms: 20000 stays 20000, while 3000 becomes 10000.
                if (baseTimeout > 10000) {
                    millis = baseTimeout;
                }
                else {
                    millis = 10000;
                }

                long startTimeMillis = System.currentTimeMillis();

                ret = new PrinterStatus();

                // Sized like ret.buffer so that at most that many bytes are gathered and can be
                // copied into ret at the end.
                byte[] buffer = new byte[ret.buffer.length];

                int numOffset = 0;
                int requestSize = buffer.length;
                int parseSize = 0;
                boolean readAll;
                boolean readAllPreviousRound = false;

                do {
                    // Each round sleeps 100 ms before a non-blocking read, so the loop polls
                    // roughly ten times a second until a reply completes or the time runs out.
                    Thread.sleep(100);

                    int readSize = read(buffer, numOffset, requestSize - numOffset);

                    // True when this round delivered bytes; a false value following a true one
                    // marks a gap after the data.
                    readAll = readSize != 0;
                    numOffset += readSize;

                    if (numOffset != 0) {
                        // The first byte decides the expected reply length; 0 means it was not
                        // recognised as a header.
                        parseSize = StatusParser.mapStatusBit(buffer[0]);
                    }

                    // without a recognised header keep only the last 15 bytes
                    if (parseSize == 0 && numOffset > 15) {
                        // Example: with 20 bytes held, bytes 5 to 19 move to 0 to 14 and the
                        // offset becomes 15.
                        System.arraycopy(buffer, numOffset - 15, buffer, 0, 15);
                        numOffset = 15;
                    }

                    // After data has arrived and stopped without a recognised header, searches
                    // backwards for a byte whose mapped length exactly reaches the buffer end.
                    // With 12 bytes held, if the byte at index 3 maps to 9, bytes 3 to 11 move to
                    // the front and parseSize becomes 9. Trying 15 down to 1 prefers the longest
                    // such tail.
                    if (parseSize == 0 && readAll == false && readAllPreviousRound == true) {
                        for (int bufferSize = 15; bufferSize > 0; bufferSize--) {
                            if (numOffset - bufferSize >= 0) {
                                if (bufferSize == StatusParser.mapStatusBit(buffer[numOffset - bufferSize])) {
                                    System.arraycopy(buffer, numOffset - bufferSize, buffer, 0, bufferSize);
                                    parseSize = bufferSize;
                                    numOffset = parseSize;
                                    break;
                                }
                            }
                        }
                    }

                    readAllPreviousRound = readAll;

                    // Complete once a recognised header is present and at least that many bytes
                    // have arrived.
                    if (parseSize != 0 && parseSize <= numOffset) {
                        break;
                    }

                    long currentMillis = System.currentTimeMillis();

                    if (currentMillis - startTimeMillis > millis) {
                        throw new StarIOPortException("There was no response of the device within the timeout period.");
                    }
                }
                while(true);

                System.arraycopy(buffer, 0, ret.buffer, 0, parseSize);
                ret.length = parseSize;

                // Shorter replies are copied into ret but left unparsed.
                if (parseSize >= 7) {
                    StatusParser.parseStatusBytes(ret);
                }
            }
            else if ("ESCPOS".equals(portType)) {
                byte[] command;
                boolean closeState = false;
                boolean paperEmptyState = false;

                command = new byte[] {};
                // The ESCPOS branch sends three queries in turn, about 100 ms apart, and reads one
                // reply for each; a later reply replaces ret, so flags from earlier rounds are
                // carried in local variables.
                write(command, 0, 9);

                ret = readEscposStatus();

                if (ret.length >= 1) {
                    StatusParser.applyStatusEvent(ret, "CoverOpen");
                    // Keeps the cover state from the first reply; if that reply is empty it stays
                    // false.
                    closeState = ret.coverOpen;
                }

                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {
                }

                command = new byte[] {};
                write(command, 0, 9);

                ret = readEscposStatus();

                if (ret.length >= 1) {
                    StatusParser.applyStatusEvent(ret, "PaperEmpty");
                    paperEmptyState = ret.paperEmpty;

                    // Copies the first round's cover flag onto the second reply, which has
                    // replaced ret.
                    if (closeState) {
                        ret.coverOpen = true;
                    }
                }

                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {
                }

                command = new byte[] {};
                write(command, 0, 9);

                ret = readEscposStatus();

                if (ret.length >= 1) {
                    StatusParser.applyStatusEvent(ret, "Online/CashDrawer");

                    // Writes the cover and paper flags from the first two rounds over whatever the
                    // third round's event set. If the third reply is empty, ret is returned
                    // without these merged flags.
                    if (closeState && paperEmptyState) {
                        ret.coverOpen = true;
                        ret.paperEmpty = true;
                    }
                    else if (closeState == false && paperEmptyState) {
                        ret.coverOpen = false;
                        ret.paperEmpty = true;
                    }
                    else if (closeState && paperEmptyState == false) {
                        ret.coverOpen = true;
                        ret.paperEmpty = false;
                    }
                    else {
                        ret.coverOpen = false;
                        ret.paperEmpty = false;
                    }
                }
            }

            return ret;
        }
        catch (InterruptedException e) {
            throw new StarIOPortException(e.getMessage());
        }
        catch (StarIOPortException e) {
            throw new StarIOPortException(e.getMessage());
        }
    }

    /**
	 * Internal use only
	 */
	private void connect() throws StarIOPortException
	{
		// read and write call connect on every use, so this early return is what keeps one socket
		// per port and makes those calls cheap once open.
		if (socket != null) {
			return;
		}

		try {
			// Rederives secure, autoFlush, waitSeconds and the retry settings before every fresh
			// connection.
			parseSettings();
			
			BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice device = null;
			
			if (bluetooth == null) {
				throw new StarIOPortException("No bluetooth adapter found");
			}

			// Single-attempt path: any failure here propagates at once through the catch blocks
			// below.
			if (retryConnect == false) {
				if (bluetooth.getState() != BluetoothAdapter.STATE_ON) {
					throw new StarIOPortException("bluetooth adapter is off");
				}
				
				if (address.length() == 3) {
                    findPrinterAddress();
                }
				
				Set<BluetoothDevice> bondedDevices = bluetooth.getBondedDevices();
				BluetoothDevice[] bluetoothDevices = bondedDevices.toArray(new BluetoothDevice[bondedDevices.toArray().length]);
				
				// A bonded device is chosen first by its name matching the text after the first
				// three characters of address, and it must also pass isStarAddress.
				for (int i = 0; i < bluetoothDevices.length; i++) {
					if (bluetoothDevices[i].getName().equals(address.substring(3)) && isStarAddress(bluetoothDevices[i].getAddress())) {
						device = bluetoothDevices[i];
						break;
					}
				}
				
				if (device == null) {
					// Falls back to a hardware-address match only when that text is a well-formed
					// Bluetooth address such as 00:11:22:AA:BB:CC.
					if (BluetoothAdapter.checkBluetoothAddress(address.substring(3))) {
						for (int i = 0; i < bluetoothDevices.length; i++) {
							if (bluetoothDevices[i].getAddress().equals(address.substring(3)) && isStarAddress(bluetoothDevices[i].getAddress())) {
								device = bluetoothDevices[i];
								break;
							}
						}
					}
				}
				
				if (device == null) {
					throw new StarIOPortException("Cannot find printer");
				}
				
				if (secure) {
					socket = device.createRfcommSocketToServiceRecord(UUID.fromString(""));
				}
				else {
					Class<?>[] type = new Class[1];
					
					type[0] = UUID.class;
					// The insecure socket is created through reflection, so a missing method
					// surfaces as NoSuchMethodException, mapped below.
					final Method m = device.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", type);
					Object[] obj = {UUID.fromString("")};
					socket = (BluetoothSocket)m.invoke(device, obj);
				}
				
				// Android advises cancelling discovery before connecting, since an active
				// discovery slows the connection.
				if (bluetooth.isDiscovering()) {
					bluetooth.cancelDiscovery();
				}
				
				socket.connect();

				// Waits 100 ms after the socket connects before taking its streams.
				Thread.sleep(100);
				
				outputStream = socket.getOutputStream();
				inputStream =  socket.getInputStream();

				return;
			}
			else {
				// Retry path: repeats the whole lookup and connect until success or until more
				// than connectTimeout ms have passed since this point.
				long startTimeMillis = System.currentTimeMillis();
				
				do {
					try {
						if (bluetooth.getState() != BluetoothAdapter.STATE_ON) {
							throw new AdapterException("Adapter failed: code 001");
						}

						if (bluetooth.isEnabled() == false) {
							throw new AdapterException("Adapter failed: code 002");
						}
						
						BluetoothDevice d = null;
						
						if (address.length() == 3) {
							findPrinterAddress();
						}
						
						Set<BluetoothDevice> bondedDevices = bluetooth.getBondedDevices();
						BluetoothDevice[] bluetoothDevices = bondedDevices.toArray(new BluetoothDevice[bondedDevices.toArray().length]);
						
						for (int i = 0; i < bluetoothDevices.length; i++) {
							if (bluetoothDevices[i].getName().equals(address.substring(3)) && isStarAddress(bluetoothDevices[i].getAddress())) {
								d = bluetoothDevices[i];
								break;
							}
						}
						
						if (d == null) {
							if (BluetoothAdapter.checkBluetoothAddress(address.substring(3))) {
								for (int i = 0; i < bluetoothDevices.length; i++) {
									if (bluetoothDevices[i].getAddress().equals(address.substring(3)) && isStarAddress(bluetoothDevices[i].getAddress())) {
										d = bluetoothDevices[i];
										break;
									}
								}
							}
						}
						
						// This StarIOPortException is not caught inside the loop, so a printer
						// missing from the bonded set ends the retries at once.
						if (d == null) {
							throw new StarIOPortException("Cannot find printer");
						}

						if (secure) {
							BluetoothSocket tSocket = d.createRfcommSocketToServiceRecord(UUID.fromString(""));
							socket = tSocket;
						}
						else {
							Class<?>[] type = new Class[1];
							
							type[0] = UUID.class;
							final Method m = d.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", type);
							Object[] obj = {UUID.fromString("")};
							BluetoothSocket tSocket = (BluetoothSocket)m.invoke(d, obj);
							socket = tSocket;
						}
						
						if (bluetooth.isDiscovering()) {
							bluetooth.cancelDiscovery();
						}
						
						socket.connect();

						Thread.sleep(100);
						
						outputStream = socket.getOutputStream();
						inputStream =  socket.getInputStream();

						return;
					}
					catch (AdapterException e) {
						String errorClass;
						String errorMessage;
						
						errorClass = e.getClass().toString();
						errorMessage = e.getMessage();
						
						long currentTimeMillis = System.currentTimeMillis();
						
						if (currentTimeMillis - startTimeMillis > connectTimeout) {
							throw new StarIOPortException("Failed to connect port within the timeout period." + errorClass + " : " + errorMessage);
						}
					}
					catch (IOException e) {
						String errorClass;
						String errorMessage;

						errorClass = e.getClass().toString();
						errorMessage = e.getMessage();
						
						// Closes and clears the half-open socket and streams so that the next
						// attempt starts fresh and the check at the top of connect does not treat
						// it as connected.
						if (socket != null) {
							socket.close();
						}
						socket = null;
						outputStream = null;
						inputStream = null;
						
						long currentTimeMillis = System.currentTimeMillis();
						
						// The elapsed time is checked only after a failure. With connectTimeout
						// 10000, attempts repeat every 500 ms plus attempt time until a failure
						// ends more than 10 s after the start.
						if (currentTimeMillis - startTimeMillis > connectTimeout) {
							throw new StarIOPortException("Failed to connect port within the timeout period." + errorClass + " : " + errorMessage);
						}
					}
					
					Thread.sleep(500);
				}
				while(true);
			}
		}
		catch (StarIOPortException e) {
			// Rethrown unchanged so that messages from the lookup keep their text.
			throw e;
		}
		catch (IOException e) {
			// Clearing socket lets the next read or write try a full reconnect.
			socket = null;
			e.printStackTrace();
			throw new StarIOPortException(e.getMessage());
		}
		catch (SecurityException e) {
			socket = null;
			throw new StarIOPortException(e.getMessage());
		}
		catch (NoSuchMethodException e) {
			socket = null;
			throw new StarIOPortException("Need android version 3.1 to use unsecure method");
		}
		catch (IllegalArgumentException e) {
			socket = null;
			throw new StarIOPortException(e.getMessage());
		}
		catch (IllegalAccessException e) {
			socket = null;
			throw new StarIOPortException(e.getMessage());
		}
		catch (InvocationTargetException e) {
			socket = null;
			throw new StarIOPortException(e.getMessage());
		}
		catch (InterruptedException e) {
		}
	}
	
	/**
	 * Flags are only switched on here, except secure, which the portable branch first sets to true
	 * and then may turn off, so a value set by an earlier call is not reset for the others.
	 */
	private void parseSettings()
	{
		// Locale.US keeps the upper-casing independent of the device locale, for example a Turkish
		// dotless i.
		if (portSettings.toUpperCase(Locale.US).contains("PORTABLE")) {
			secure = true;
			
			// In portable mode each ';'-separated token of exactly one character can switch a
			// flag.
			String[] tempArray = portSettings.split(";");
			
			for (String portSettings : tempArray) {
				if (portSettings.length() == 1) {
					if (portSettings.equals("")) {
						autoFlush = true;
					}
					else if (portSettings.equals("")) {
						secure = false;
					}
				}
			}
		}
		else {
			if (portSettings.contains(";")) {
				int index = portSettings.indexOf(';');
				// Only the text after the first ';' is inspected, so "abc;xyz" examines "xyz".
				String buffer = portSettings.substring(++index);
				
				if (buffer.contains("")) {
					autoFlush = true;
				}
				
				if (buffer.contains("")) {
					secure = true;
				}
					
				if (buffer.contains("")) {
					// May store -1 when no channel number is found, which the print methods treat
					// as unset.
					waitSeconds = parseChannel(buffer);
				}
			}
		}
		
		int millis;

		if (baseTimeout > 10000) {
			millis = baseTimeout;
		}
		else {
			millis = 10000;
		}

		// A result of -1 selects a single connect attempt; any other value becomes the retry limit
		// in ms.
		connectTimeout = StatusParser.parseLineCount(portSettings, millis);

		if (connectTimeout == -1) {
			retryConnect = false;
		}
		else {
			retryConnect = true;
		}
	}

    /**
     * Internal use only
     */
    private PrinterStatus readEscposStatus() throws StarIOPortException
    {
        PrinterStatus status = new PrinterStatus();

        try {
            // Gives the reply 100 ms to arrive before one non-blocking read, which returns 0 bytes
            // if nothing is waiting.
            Thread.sleep(100);
        }
        catch (InterruptedException e) {
        }

        status.length = read(status.buffer, 0, status.buffer.length);

        if (status.length >= 8) {
            for (int i = 0; i < status.length; i++) {
                if ((byte) 0x1b == status.buffer[i]) {
                    // Stores the buffer array itself, not a copy, so the polling loops in
                    // printCheckedBlock and waitForCompletion can see a reply that this status
                    // read has consumed.
                    cachedResponse = status.buffer;
                    break;
                }
            }

            if (status.length > 8) {
                // Skips each 8-byte block that starts with 0x1b (i += 7 plus the loop's i++) and
                // keeps the first other byte with both 0x10 and 0x02 set. For 0x1b, seven bytes,
                // then 0x16, the result is {0x16} with length 1. The cache keeps the original
                // array because status.buffer is replaced rather than changed.
                for (int i = 0; i < status.length; i++) {
                    if ((byte) 0x1b == status.buffer[i]) {
                        i += 7;
                    }
                    else if ((byte) 0x12 == (status.buffer[i] & (byte) 0x12)) {
                        status.buffer = new byte[] {status.buffer[i]};
                        status.length = status.buffer.length;
                        break;
                    }
                }
            }
        }

        return status;
    }

    /**
     * Internal use only
     */
    private void readDipSwitch() throws StarIOPortException
    {
        int len = 100;

        byte[] command = new byte[] {};

        try {
            write(command, 0, 6);
        }
        catch (StarIOPortException e) {
            throw new StarIOPortException(e.getMessage());
        }

        int millis;

        if (baseTimeout > 10000) {
            millis = baseTimeout;
        }
        else {
            millis = 10000;
        }

        long startTimeMillis = System.currentTimeMillis();

        byte[] buffer = new byte[len];

        int numOffset = 0;
        int readSize;

        try {
            do {
                // Reads only when bytes are available, so read never blocks; it polls every 100 ms
                // until at least 7 bytes or the time limit.
                if (inputStream.available() > 0) {
                    readSize = inputStream.read(buffer, numOffset, len - numOffset);

                    numOffset += readSize;

                    if (numOffset >= 7) {
                        break;
                    }
                }

                long currentTimeMillis = System.currentTimeMillis();

                if (currentTimeMillis - startTimeMillis > millis) {
                    throw new TimeoutException("There was no response of the device within the timeout period.");
                }

                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {
                }
            }
            while(true);
        }
        catch (IOException e) {
            throw new StarIOPortException(e.getMessage());
        }
        catch (TimeoutException e) {
            throw new StarIOPortException(e.getMessage());
        }

        boolean found = false;

        int i = 0;
        int size = numOffset;

        // size counts the bytes still ahead of i, so buffer[i + 6] stays inside the received data.
        // With 9 bytes held, i runs from 0 to 2. The match needs 1b 23 2c 31, any byte, then 0a
        // 00.
        while (size >= 7) {
            if (buffer[i] == (byte) 0x1b && buffer[i + 1] == (byte) 0x23 && buffer[i + 2] == (byte) 0x2c && buffer[i + 3] == (byte) 0x31) {
                if (buffer[i + 5] == (byte) 0x0a && buffer[i + 6] == (byte) 0x0) {
                    found = true;
                    break;
                }
            }

            i++;
            size--;
        }

        if (found == false) {
            throw new StarIOPortException("Failed to parse dip-switch1 condition.");
        }

        // The byte between the fixed parts is converted together with baseTimeout; a result of 0
        // leaves timeout unchanged.
        int dip_sw = StatusParser.applyFamilyOffset(new byte[] {buffer[i + 4]}, baseTimeout);

        if (dip_sw != 0) {
            timeout = dip_sw;
        }

        return;
    }

    /**
     * Internal use only
     */
    private void readModelInfo() throws StarIOPortException
    {
        int len = 128;

        byte[] command = new byte[] {};

        try {
            write(command, 0, 5);
        }
        catch (StarIOPortException e) {
            throw new StarIOPortException(e.getMessage());
        }

        int millis;

        if (baseTimeout > 10000) {
            millis = baseTimeout;
        }
        else {
            millis = 10000;
        }

        long startTimeMillis = System.currentTimeMillis();

        byte[] buffer = new byte[len];

        int numOffset = 0;
        byte[] extractedBytes = null;

        // Extraction looks for a reply that ends with 0x0a 0x00.
        byte[] tail = new byte[] { (byte)0x0a, (byte)0x00};

        try {
            do {
                // The request shrinks as the buffer fills, so the loop ends when 128 bytes are
                // held, a reply is extracted, or the time limit passes.
                int requestSize = len - numOffset;

                int readSize = read(buffer, numOffset, requestSize);

                numOffset += readSize;

                // try to extract the reply once at least 6 bytes have arrived
                if (6 <= numOffset) {
                    // Copies only the filled part so that extraction never sees stale zero bytes
                    // past numOffset.
                    byte[] readBuffer = new byte[numOffset];
                    System.arraycopy(buffer, 0, readBuffer, 0, numOffset);

                    byte[] head = new byte[0];
                    extractedBytes = StatusParser.extractBetween(readBuffer, head, tail);
                }

                if (extractedBytes != null) {
                    break;
                }

                try {
                    Thread.sleep(50);
                }
                catch (InterruptedException e) {
                }

                long currentTimeMillis = System.currentTimeMillis();

                if (currentTimeMillis - startTimeMillis > millis) {
                    throw new TimeoutException("There was no response of the device within the timeout period.");
                }
            }
            while(numOffset < len);
        }
        catch (TimeoutException e) {
            throw new StarIOPortException(e.getMessage());
        }
        catch (StarIOPortException e) {
            throw new StarIOPortException(e.getMessage());
        }

        if (extractedBytes == null) {
            // Reached when the buffer filled up without a reply being extracted.
            throw new StarIOPortException("Failed to parse model and version");
        }

        Map<String, String> infoMap = StatusParser.parseModelInfo(extractedBytes);
        modelName = infoMap.get(StatusParser.ModelField.MODEL_NAME.toString());
        firmwareVersion = infoMap.get(StatusParser.ModelField.FW_VERSION.toString());

        return;
    }

	// public method
	
	/**
	 * Internal use only
	 */
	public static ArrayList<PrinterInfo> listPrinters(String portName)
	{
		// Lists bonded devices whose address passes isStarAddress; the result is empty when there
		// is no adapter or it is disabled.
		ArrayList<PrinterInfo> infoList = new ArrayList<PrinterInfo>();

		BluetoothAdapter bluetootnAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (bluetootnAdapter != null) {
			if (bluetootnAdapter.isEnabled()) {
				String address = "";
				Set<BluetoothDevice> bondedDevices = bluetootnAdapter.getBondedDevices();

				if (bondedDevices.size() > 0) {
					for (BluetoothDevice device : bondedDevices) {
						address = device.getAddress();
						
						if (isStarAddress(address)) {
							PrinterInfo info = new PrinterInfo("" + device.getName(), device.getAddress(), "", "");
							infoList.add(info);
						}
					}
				}
			}
		}

		if (portName.equals("") == false) {
			ArrayList<PrinterInfo> tempList = new ArrayList<PrinterInfo>();
			
			// Filters by prefix, comparing the text after the first three characters without
			// regard to case. With a filter of "BT:my", only printers whose names after three
			// characters start with "MY" are kept. A filter shorter than three characters makes
			// substring throw.
			String name = portName.substring(3).toUpperCase();

			for (PrinterInfo info : infoList) {
				String buf = info.getPortName();
				buf = buf.substring(3).toUpperCase();
				
				if (buf.startsWith(name)) {
					tempList.add(info);
				}
			}
			
			return tempList;
		}
		
		return infoList;
	}
	
	/**
	 * Internal use only
	 */
	@Override
	protected void close() throws StarIOPortException
	{
		try {
			// Closes the output stream, then the input stream, then the socket. If any close
			// fails, socket is cleared and the error is rethrown without the pause.
			outputStream.close();
			inputStream.close();
			socket.close();
		}
		catch(IOException e) {
			socket = null;
			throw new StarIOPortException(e.getMessage());
		}
		
		try {
			// Clearing socket after the pause makes the next read or write reconnect through
			// connect.
			Thread.sleep(500);
			socket = null;
		}
		catch (InterruptedException e) {
		}
	}

    /**
     * Internal use only
     */
    @Override
    public PrinterStatus printCheckedBlock() throws StarIOPortException
    {
        try {
            // Fails before sending anything if the printer reports offline or, for StarLine, lacks
            // checked block support.
            PrinterStatus status = getStatus();

            if (status.offline) {
                throw new StarIOPortException("Printer is offline");
            }

            if ("StarLine".equals(portType)) {
                if (status.checkedBlockAvailable == false) {
                    throw new StarIOPortException("Checked block is not available for this printer");
                }
            }

            try {
                // May replace timeout through the DIP-switch read, which waitForCompletion later
                // uses.
                readPrinterInfo();
            }
            catch (StarIOPortException e) {
                throw new StarIOPortException(e.getMessage());
            }

            List<byte[]> byteList = new ArrayList<byte[]>();
            byte[] command;

            // A parsed wait value adds an extra command at the front of the sequence.
            if (waitSeconds != -1) {
                byteList.add(new byte[] {});
            }

            if ("StarLine".equals(portType)) {
                command = new byte[] {};
            }
            else {
                command = new byte[] {};
            }

            byteList.add(command);

            command = null;

            if ("StarLine".equals(portType)) {
                command = new byte[] {};
            }
            else if ("ESCPOS".equals(portType)) {
                command = new byte[] {};
            }

            byteList.add(command);

            int millis;

            if (baseTimeout > 10000) {
                millis = baseTimeout;
            }
            else {
                millis = 10000;
            }

            long startTimeMillis = System.currentTimeMillis();

            byte[] readBuffer = null;

            if ("StarLine".equals(portType)) {
                byteList.add(new byte[] {});

                // Sends the whole sequence in one write, so write splits it into chunks only when
                // it exceeds 1024 bytes.
                byte[] commandRetry = concatBytes(byteList);
                write(commandRetry, 0, commandRetry.length);

                do {
                    status = getStatus();

                    if (status.offline) {
                        throw new StarIOPortException("Printer is offline");
                    }

                    // Success needs state 1 together with no paper present.
                    if (status.state == 1 && status.paperPresent == false) {
                        break;
                    }

                    try {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    long currentMillis = System.currentTimeMillis();

                    // Both limits are measured from the same start time: while no paper is
                    // reported the limit is max(baseTimeout, 10000), and while paper stays present
                    // it is paperRemovalTimeout. With paperRemovalTimeout 5000 and paper still
                    // present at 6 s, the call fails with code -3.
                    if (status.paperPresent == false) {
                        if ((currentMillis - startTimeMillis) > millis)
                            throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                    else {
                        if ((currentMillis - startTimeMillis) > paperRemovalTimeout)
                            throw new StarIOPortException("Paper was not removed.", -3);
                    }
                }
                while(true);
            }
            else {
                byteList.add(new byte[] {});

                readBuffer = new byte[10];

                byte[] commandRetry = concatBytes(byteList);
                write(commandRetry, 0, commandRetry.length);

                int len = 0;

                do {
                    status = getStatus();

                    if (status.offline) {
                        throw new StarIOPortException("Printer is offline");
                    }

                    try {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Uses a reply that a status read inside getStatus already consumed and
                    // cached, since a fresh read would miss it.
                    if (cachedResponse != null) {
                        len = cachedResponse.length;
                        readBuffer = cachedResponse;
                    }
                    else {
                        len = read(readBuffer, 0, readBuffer.length);
                    }

                    // Replies shorter than 8 bytes are ignored. For longer ones a detectSequence
                    // result of 0 ends the wait, and any other value re-sends the query; the cache
                    // is cleared first so the same reply is not examined twice.
                    if (len >= 8) {
                        int addBytesSize = StatusParser.detectSequence(readBuffer);

                        // clear cache!
                        cachedResponse = null;

                        if (addBytesSize == 0) {
                            break;
                        }

                        commandRetry = new byte[] {};
                        write(commandRetry, 0, 6);
                    }

                    long currentMillis = System.currentTimeMillis();

                    if (currentMillis - startTimeMillis > millis) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }
                while(true);
            }

            command = new byte[] {};
            write(command, 0, 6);

            // Returns the last status polled inside the loop.
            return status;
        }
        catch (TimeoutException e) {
            throw new StarIOPortException(e.getMessage());
        }
    }

    /**
     * Internal use only
     */
    @Override
    public PrinterStatus waitForCompletion() throws StarIOPortException
    {
        try {
            byte[] command = null;

            if ("StarLine".equals(portType)) {
                command = new byte[] {(byte) 0x17};
            }
            else if ("ESCPOS".equals(portType)) {
                command = new byte[] {};
            }

            write(command, 0, command.length);

            command = new byte[] {};
            write(command, 0, 6);

            int millis;

            // Uses timeout rather than baseTimeout, so setTimeout and the DIP-switch value change
            // this wait.
            if (timeout > 10000) {
                millis = timeout;
            }
            else {
                millis = 10000;
            }

            int waitTimeout = 0;

            if (waitSeconds != -1) {
                // Adds three seconds of margin to the wait: waitSeconds 20 gives 23000 ms, which
                // replaces a 10000 ms limit.
                waitTimeout = (3 + waitSeconds) * 1000;

                if (waitTimeout > millis) {
                    millis = waitTimeout;
                }
            }

            long startTimeMillis = System.currentTimeMillis();

            PrinterStatus status = getStatus();

            if ("StarLine".equals(portType)) {
                do {
                    status = getStatus();

                    // In the StarLine branch offline ends the wait and returns that status instead
                    // of throwing, while the ESCPOS branch below throws.
                    if (status.offline) {
                        break;
                    }

                    if (status.state == 2) {
                        break;
                    }

                    try {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    long currentMillis = System.currentTimeMillis();

                    if (currentMillis - startTimeMillis > millis) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }
                while(true);
            }
            else {
                byte[] buff = new byte[0];
                byte[] readBuffer = new byte[10];

                write(buff, 0, 6);

                while(true) {
                    status = getStatus();

                    if (status.offline) {
                        throw new StarIOPortException("Printer is offline");
                    }

                    try {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    int len = 0;

                    if (cachedResponse != null) {
                        len = cachedResponse.length;
                        readBuffer = cachedResponse;
                    }
                    else {
                        len =  read(readBuffer, 0, readBuffer.length);
                    }

                    if (len >= 8) {
                        int addBytesSize = StatusParser.detectSequence(readBuffer);

                        // clear cache
                        cachedResponse = null;

                        // In the ESCPOS branch completion is a detectSequence result of 1; any
                        // other result re-sends the query and keeps polling.
                        if (addBytesSize == 1) {
                            break;
                        }

                        write(buff, 0, 6);
                    }

                    long currentMillis = System.currentTimeMillis();

                    if (currentMillis - startTimeMillis > millis) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }
            }

            return status;
        }
        catch (TimeoutException e) {
            throw new StarIOPortException(e.getMessage());
        }
        catch (StarIOPortException e) {
            throw new StarIOPortException(e.getMessage());
        }
    }

    /**
	 * Internal use only
	 */
	@Override
	public int read(byte[] buffer, int offset, int size) throws StarIOPortException
	{
		try {
			connect();
			
			// Returns 0 at once when nothing is buffered, so callers poll instead of blocking on
			// the socket.
			int readLength = inputStream.available();
			if (readLength == 0) {
				return 0;
			}
			readLength = inputStream.read(buffer, offset, size);
			
			// End of stream (-1) is reported as 0 so that callers adding the result to an offset
			// never go backwards.
			return (readLength == -1 ? 0 : readLength);
		}
		catch (IOException e) {
			throw new StarIOPortException("Failed to read");
		}
	}

	@Override
	public PrinterStatus getStatus() throws StarIOPortException
	{
		// Every status query goes through queryStatus, which reconnects if needed.
		return queryStatus();
	}

	@Override
	public void setTimeout(int millis)
	{
		// Among the shown methods only waitForCompletion reads timeout.
		timeout = millis;
	}

	@Override
	public void write(byte[] bytes, int offset, int size) throws StarIOPortException
	{
		try {
			connect();
			
			// Payloads above 1024 bytes go out in 1024-byte chunks. With size 2500, chunks of
			// 1024, 1024 and 452 bytes are written at offset, offset+1024 and offset+2048. A size
			// of exactly 1024 takes the single write below.
			if (1024 < size) {
				int writeRemaining = size;
				int writePos = 0;
				int writeSize = 1024;
				int base = offset;
				
				do {
					outputStream.write(bytes, base, writeSize);
					writePos += writeSize;
					writeRemaining -= writeSize;
					
					if (writeRemaining < 1024) {
						writeSize = writeRemaining;
					}
					else {
						writeSize = 1024;
					}
					
					base = offset + writePos;
					
					try {
						// Yields between chunks without adding a delay.
						Thread.sleep(0);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				while (writePos < size);
			}
			else {
				outputStream.write(bytes, offset, size);
			}
			
			// Without autoFlush, bytes may remain buffered in the stream until it is flushed or
			// closed.
			if (autoFlush) {
				outputStream.flush();
			}
		}
		catch (IOException e) {
			// Every IOException, including one from connect's streams, becomes the same generic
			// message.
			throw new StarIOPortException("failed to write");
		}
	}
}
