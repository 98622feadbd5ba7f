/*
 * Sends a fixed five-byte command to the device through ComIO; openCashDrawer reports a write
 * IOException as false instead of throwing.
 */
package vn.com.cyretro.printerlib.comport;

import java.io.IOException;

public class CashDrw 
{
	ComIO comio;
	
	public CashDrw(String devicePath, Baudrate baudrate) 
	{
		comio = new ComIO(devicePath, baudrate);
	}	
	
	public void close() 
	{
		comio.close();
	}

	public void connect() 
	{
		comio.connect();
	}
	
	public boolean openCashDrawer() 
	{
		// Mo ngan keo tien
		try 
		{
			byte[] data = null;
			data = new byte[] { 27, 112, 0, 25, (byte) 255 };
			comio.write(data);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
