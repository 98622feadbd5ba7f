/*
 * Holds a device path and baud rate; connect and close hand off to a SerialPort object, while each
 * write opens the path as a file, writes the bytes, then flushes and closes it.
 */
package vn.com.cyretro.printerlib.comport;

import android.serialport.SerialPort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;

public class ComIO {
	
	private Lock lock;
    private SerialPort mSerialPort;
    private String devicePath;
    
    
    private Baudrate baudrate;
	
	public ComIO(String devicePath, Baudrate baudrate)
    {
		this.devicePath = devicePath;
		this.baudrate = baudrate;
    	
    	mSerialPort = new SerialPort();
    }

    public void close()
    {
    	mSerialPort.b();
    }
    
    public void connect() 
    { 
    	mSerialPort.a(devicePath, baudrate.getValue(), 0);
    }

	public void write(byte[] data) throws IOException
    {    	
        File file = new File(devicePath);
        FileOutputStream fos = new FileOutputStream(file);        
        try
        {
        	fos.write(data);
        }
        finally
        {
			// Runs in finally so the file is flushed and closed even when the write throws.
			fos.flush();
			fos.close();
        }
    }
	
	public void write(String data) throws IOException
    {    			
        // Encodes with the platform default charset, so the bytes for non-ASCII text depend on
        // device settings.
        write(data.getBytes());        
    }
}
