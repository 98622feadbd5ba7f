/*
 * Drives a serial customer display by writing command byte sequences through ComIO. Most methods
 * build a small fixed array and pass it to OutPutSerialPort, which turns an IOException into a
 * false result. Text methods first turn a string into bytes, either through the CharsetMap cp866
 * table or through a named charset. The bitmap methods pack black pixels into column bytes behind
 * a six-byte header. DSP_UploadChars reads a font file and sends it page by page, showing progress
 * text on the display itself.
 */
package vn.com.cyretro.printerlib.comport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import vn.com.cyretro.printerlib.common.CharsetMap;

public class DspPos 
{
	/**
	 * Shared by every command; each write opens and closes the device file on its own.
	 */
	private ComIO comio;	

	public DspPos(String devicePath, Baudrate baudrate) 
	{
		comio = new ComIO(devicePath, baudrate);
	}
	
	/**
	 * Central exit for command bytes: an IOException is printed and reported as false, so callers
	 * never see the exception.
	 */
	private boolean OutPutSerialPort(byte[] data) 
	{
		try 
		{
			comio.write(data);	
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_ClearLine()
	 * 功　　能:清除光标所在的行
	 * -------------------------------------------------------------
	 */
	public boolean DSP_ClearLine() 
	{
		byte[] data = null;

		// 清除光标所在的行
		data = new byte[] { 0x18 };
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_ClearScreen()
	 * 功　　能:清除屏幕所有内容
	 * -------------------------------------------------------------
	 */
	public boolean DSP_ClearScreen() 
	{
		byte[] data = null;

		// 清除屏幕所有内容
		data = new byte[] { 0x0C };
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:void DSP_Close()
	 * 功　　能:用于关闭串口
	 * -------------------------------------------------------------
	 */
	public void DSP_Close() {
		// 关闭串口
		comio.close();
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_CursorHome()
	 * 功　　能:把光标移至屏幕左上角第1行第1列
	 * -------------------------------------------------------------
	 */
	public boolean DSP_CursorHome() 
	{
		byte[] data = null;

		// 把光标移至屏幕左上角第1行第1列
		data = new byte[] { 0x0B };
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_Dispay()
	 * 功　　能:在光标处显示字符
	 * 参　　数:str字符区
	 * 	charset 编码名称，为空时按cp866映射
	 * -------------------------------------------------------------
	 */
	public boolean DSP_Dispay(String str, String charset)
	{
		byte[] data = null;

		// 在光标处显示字符
		try {
			// A null charset throws NullPointerException here, outside the IOException catch. The
			// table branch always yields one byte per char, so the array length equals
			// str.length().
			if(charset.equalsIgnoreCase(""))
			{
				data = new byte[str.length()];
				for (int i = 0; i < str.length(); i++) 
				{
					char c = str.charAt(i);				
					if (CharsetMap.cp866Map.containsKey(String.valueOf(c))) 
					{
						// The map holds Byte values keyed by one-character strings; the cast
						// unboxes the stored byte.
						data[i] = (Byte) CharsetMap.cp866Map.get(String.valueOf(c));
					} 
					else 
					{
						// Characters outside the table fall back to the first byte of the
						// default-charset encoding, so a multi-byte character is cut to its lead
						// byte.
						data[i] = String.valueOf(c).getBytes()[0];
					}
				}
			}
			else
			{
				// An unknown charset name throws UnsupportedEncodingException, an IOException
				// subclass, so the method returns false.
				data = str.getBytes(charset);
			}
			comio.write(data);			
		} catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/* ---------------------------------------------------------
	 * 函数名称:DSP_DisplayDotBitmap()
	 * 功　　能:显示点阵图
	 * 参　　数:bitmap 图片，黑色像素为点
	 * 	EWH 命令参数
	 * -------------------------------------------------------------
	 */
	public boolean DSP_DisplayDotBitmap(Bitmap bitmap, byte EWH) {
		try {
			int width = bitmap.getWidth();
			int highpixel = bitmap.getHeight();
			// Height is rounded up to a whole number of 8-pixel bands: 30 pixels becomes 32, and
			// rows 30 and 31 stay blank padding.
			int high = (highpixel + 7) / 8 * 8;

			// Six header bytes precede the pixel data, which holds high/8 bytes per column.
			// Example: width 2 and height 10 give high 16 and 2*16/8+6 = 10 bytes.
			byte[] data = new byte[(width * high) / 8 + 3 + 3];
			data[0] = 0x1D;
			data[1] = 0x2A;
			// The caller's EWH byte is placed as given; the other header bytes are fixed.
			data[2] = EWH;
			data[3] = 0x00;
			data[4] = 0x20;
			data[5] = 0x04;

			int h = 0;
			int w = 0;
			int byteindex = 0;

			for (h = 0; h < high; h++) {
				for (w = 0; w < width; w++) {
					if (h < highpixel) {
						// Only a pixel exactly equal to this ARGB value (black, per the header)
						// sets a dot; any other colour, however close, leaves the bit clear.
						if (bitmap.getPixel(w, h) == -16777216) {
							// Columns are stored one after another, top band first. Example: pixel
							// (1, 9) with high 16 gives index 1*2 + 9/8 = 3, so data[9], and bit
							// 0x80 >> 1 = 0x40; the top row of each band is the high bit.
							byteindex = w * (high / 8) + h / 8;
							// Each pixel is visited once and each bit is set at most once, so
							// adding the mask acts like a bitwise OR.
							data[byteindex + 6] = (byte) (data[byteindex + 6] + (byte) (0x80 >> (h & 0x07)));

						}
					}
				}
			}
			OutPutSerialPort(data);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/* ---------------------------------------------------------
	 * 函数名称:DSP_DisplayDotBitmap()
	 * 功　　能:显示点阵图
	 * 参　　数:path 图片文件路径
	 * 	EWH 命令参数
	 * -------------------------------------------------------------
	 */
	public boolean DSP_DisplayDotBitmap(String path, byte EWH) {
		try {
			File file = new File(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);

			int rows = (options.outHeight + 6) / 8;

			FileInputStream is = new FileInputStream(file);
			// The full decode comes from the stream; a file that is not a decodable image gives
			// null, which makes the delegate fail and return false.
			bitmap = BitmapFactory.decodeStream(is);

			return DSP_DisplayDotBitmap(bitmap, EWH);
		} catch (Exception e) {
			return false;
		}
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_DisplayLine()
	 * 功　　能:光标移动到第1行或第2行，然后显示字符
	 * 参　　数:row：1表示第1行，其他表示第2行；str 字符区
	 * 	charset 编码名称，为空时按cp866映射
	 * -------------------------------------------------------------
	 */
	public boolean DSP_DisplayLine(int row, String str, String charset) 
	{
		try 
		{
			byte[] data = null;			
			// Same byte conversion as DSP_Dispay: cp866 table lookup or default-charset lead byte
			// per char when the name is empty, otherwise the named charset.
			if(charset.equalsIgnoreCase(""))
			{
				data = new byte[str.length()];				
				for (int i = 0; i < str.length(); i++) 
				{
					char c = str.charAt(i);				
					if (CharsetMap.cp866Map.containsKey(String.valueOf(c))) 
					{
						data[i] = (Byte) CharsetMap.cp866Map.get(String.valueOf(c));
					} 
					else 
					{
						data[i] = String.valueOf(c).getBytes()[0];
					}
				}
			}
			else
			{
				data = str.getBytes(charset);
			}		

			// The frame is three prefix bytes, the text, and a trailing 0x0D: for "AB" that is 2 +
			// 4 = 6 bytes.
			byte[] bt_line = new byte[data.length + 4];

			bt_line[0] = (byte) 0x1B;
			bt_line[1] = (byte) 0x51;

			// Only 1 selects the first line; 0, 2 and negative values all select the second.
			if (row == 1) 
			{
				bt_line[2] = (byte) 0x31;
			} 
			else 
			{
				bt_line[2] = (byte) 0x32;
			}

			for (int i = 0; i < data.length; i++) 
			{
				bt_line[i + 3] = data[i];
			}

			bt_line[data.length + 3] = (byte) 0x0D;
			return OutPutSerialPort(bt_line);
		} catch (UnsupportedEncodingException e) 
		{
			// Only an unknown charset reaches here; write failures are already turned into false
			// by OutPutSerialPort.
			e.printStackTrace();
			return false;
		}
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_DisplayMode()
	 * 功　　能:选择显示模式
	 * 参　　数:dspMode：功能代码 1-3
	 * -------------------------------------------------------------
	 */
	public boolean DSP_DisplayMode(int dspMode) 
	{
		// Out-of-range modes are rejected before anything is sent.
		if (dspMode < 1 || dspMode > 3)
		{
			return false;
		}

		byte[] data = null;

		// 选择显示模式
		data = new byte[] { 0x1F, 0x00 };
		// Each case stores the mode number itself as the second byte, so modes 1 to 3 send 0x1F
		// followed by 1, 2 or 3.
		switch (dspMode) 
		{
			case 1:
				data[1] = 0x01;
				break;
	
			case 2:
				data[1] = 0x02;
				break;
	
			case 3:
				data[1] = 0x03;
				break;
		}
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_Init()
	 * 功　　能:将液晶屏初始化
	 * -------------------------------------------------------------
	 */
	public boolean DSP_Init() 
	{
		byte[] data = null;
		
		// 将液晶屏初始化
		data = new byte[] { 0x1B, 0x40 };
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:DSP_MoveCursor()
	 * 功　　能:根据输入的行列，移动光标位置
	 * 参　　数:row行,col列
	 * -------------------------------------------------------------
	 */
	public boolean DSP_MoveCursor(int row, int col)
	{
		// 将十六进制字符串转换为byte
		int rowInt = Integer.parseInt(Integer.toHexString(row), 16);
		// Parsing the hex string back returns the same value for non-negative input (20 gives "14"
		// gives 20); a negative input gives eight hex digits that overflow int, so parseInt throws
		// an uncaught NumberFormatException.
		int colInt = Integer.parseInt(Integer.toHexString(col), 16);

		// 移动光标，先列后行
		byte[] data = { (byte) 0x1F, 0x24, (byte) colInt, (byte) rowInt };

		// Column precedes row in the frame; the byte cast keeps only the low 8 bits, so 300 would
		// be sent as 44.
		return OutPutSerialPort(data);
	}
	
	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_MoveCursorDown()
	 * 功　　能:把光标下移一位
	 * -------------------------------------------------------------
	 */
	public boolean DSP_MoveCursorDown() 
	{
		byte[] data = null;
		
		// 把光标下移一位
		data = new byte[] { 0x0A };
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_MoveCursorEnd()
	 * 功　　能:当前行清除，光标在第1行第20列处
	 * -------------------------------------------------------------
	 */
	public boolean DSP_MoveCursorEnd() 
	{
		byte[] data = null;
		
		// 当前行清除，光标在第1行第20列处
		data = new byte[] {};
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_MoveCursorEndLeft()
	 * 功　　能:当前位置向显示器左边清除，光标在第1行第20列处
	 * -------------------------------------------------------------
	 */
	public boolean DSP_MoveCursorEndLeft() 
	{
		byte[] data = null;
		// 当前位置向显示器左边清除，光标在第1行第20列处
		data = new byte[] {};
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_MoveCursorEndRight()
	 * 功　　能:当前位置向显示器右边清除
	 * -------------------------------------------------------------
	 */
	public boolean DSP_MoveCursorEndRight() 
	{
		byte[] data = null;

		// 当前位置向显示器右边清除
		data = new byte[] {};
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_MoveCursorLeft()
	 * 功　　能:移动光标到前一个位置
	 * -------------------------------------------------------------
	 */
	public boolean DSP_MoveCursorLeft() 
	{
		byte[] data = null;

		// 移动光标到前一个位置
		data = new byte[] { 0x08 };
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_MoveCursorRight()
	 * 功　　能:把光标移动到后一位
	 * -------------------------------------------------------------
	 */
	public boolean DSP_MoveCursorRight() 
	{
		byte[] data = null;

		// 把光标移动到后一位
		data = new byte[] { 0x09 };
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_MoveCursorUp()
	 * 功　　能:把光标上移一位
	 * -------------------------------------------------------------
	 */
	public boolean DSP_MoveCursorUp() 
	{
		byte[] data = null;
	
		// 把光标上移一位
		data = new byte[] { 0x1F, 0x0A };
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_SelfTest()
	 * 功　　能:自检
	 * -------------------------------------------------------------
	 */
	public boolean DSP_SelfTest() {
		byte[] data = null;

		data = new byte[] {
				0x1F, 0x40
		};

		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_SetASCII()
	 * 功　　能:选择字库
	 * 参　　数:nPage：字库页
	 * -------------------------------------------------------------
	 */
	public boolean DSP_SetASCII(int nPage)
	{
		// 将十六进制字符串转换为byte
		int mPage = Integer.parseInt(Integer.toHexString(nPage), 16);

		// 选择字库
		byte[] data = { 0x1B, 0x52, (byte) mPage };

		// Same hex round trip as DSP_MoveCursor: non-negative values pass unchanged and only their
		// low byte is sent; negatives throw.
		return OutPutSerialPort(data);
	}
	
	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_SetBaudRate()
	 * 功　　能:输入参数设置串口波特率。
	 * 参　　数:nRate:波特率
	 * -------------------------------------------------------------
	 */
	public boolean DSP_SetBaudRate(int nRate)
	{
		// 将十六进制字符串转换为byte
		int ratePtr = Integer.parseInt(Integer.toHexString(nRate), 16);

		// 设置波特率
		byte[] data = { 0x02, 0x05, 0x42, (byte) ratePtr, 0x03 };
		// Values above 255 lose their high bits: 9600, which is 0x2580, goes out as 0x80.
		return OutPutSerialPort(data);
	}
	
	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_SetBlink()
	 * 功　　能:输入闪烁频率，调整LCD字符闪烁频率，0表示不闪烁
	 * -------------------------------------------------------------
	 */
	public boolean DSP_SetBlink(int blinkTime)
	{
		// 将十六进制字符串转换为byte
		int blinkTimes = Integer.parseInt(Integer.toHexString(blinkTime), 16);

		// 设置闪烁频率
		byte[] data = { 0x1F, 0x45, (byte) blinkTimes };

		// Per the header, 0 stops blinking; DSP_UploadChars sends 30 and then 0 to flash its
		// completion message.
		return OutPutSerialPort(data);
	}
	
	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_SetContrast()
	 * 功　　能:调整LCD字符亮暗程度/对比度
	 * -------------------------------------------------------------
	 */
	public boolean DSP_SetContrast(int degree)
	{
		byte[] data = null;

		// 将十六进制字符串转换为byte
		int contrast = Integer.parseInt(Integer.toHexString(degree), 16);

		// 调整LCD字符亮暗程度/对比度
		data = new byte[] { 0x1F, 0x58, (byte) contrast };
		// Only the low byte of degree reaches the display; negative degrees throw during the hex
		// round trip.
		return OutPutSerialPort(data);
	}

	/* ---------------------------------------------------------
	 * 函数名称:boolean DSP_SetDspMode()
	 * 功　　能:输入参数选择LCD工作模式
	 * 参　　数:ch:0表示文本模式，其他表示图形模式
	 * -------------------------------------------------------------
	 */
	public boolean DSP_SetDspMode(int ch) {
		byte[] data;

		// 选择LCD工作模式
		if (ch == 0x00) {
			// 文本模式
			data = new byte[] {};
		} else {
			// 图形模式
			data = new byte[] {};
		}

		return OutPutSerialPort(data);
	}
	
	/* -------------------------------------------------------------
	 * 函数名称:boolean DSP_SetExtendASCII()
	 * 功　　能:选择字符集
	 * 参　　数:字符集编号
	 * -------------------------------------------------------------
	 */
	public boolean DSP_SetExtendASCII(int nPage)
	{
		// 将十六进制字符串转换为byte
		int mPage = Integer.parseInt(Integer.toHexString(nPage), 16);

		// 选择字符集
		byte[] data = { 0x1B, 0x74, (byte) mPage };

		// Same shape as DSP_SetASCII with a different second byte, and the same hex round trip.
		return OutPutSerialPort(data);
	}
	
	/* -------------------------------------------------------------
	 * 函数名称:boolean DSP_UploadChars()
	 * 功　　能:该函数用于下传ASCII字符集
	 * 参　　数:path：字符集文件路径
	 * 	location：0 下传6页，1 下传8页，其他值不下传
	 * -------------------------------------------------------------
	 */
	public boolean DSP_UploadChars(String path, int location) 
	{
		File fp;
		try
		{
			// new File throws only for a null path, which is caught and reported as false.
			fp = new File(path);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		// The path must name an existing, readable regular file; any failed check falls through to
		// the final return false without sending.
		if (fp.exists())
		{
			if (fp.isFile())
			{
				if ((fp.canRead())) 
				{
					int len = 0;
					byte[] b = null;

					try 
					{
						// The whole file is read into memory in 1 KB chunks; bytes beyond the
						// pages that get sent are ignored.
						FileInputStream fis = new FileInputStream(fp);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						while ((len = fis.read(buffer)) > 0) 
						{
							baos.write(buffer, 0, len);
						}

						b = baos.toByteArray();
						fis.close();

						baos.flush();
						baos.close();
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}						
					
					Boolean write = false;
					int i= 0, k = 0, j = 0;
					int len1 = 0;

					// Location 0 needs 6 pages of 256 bytes (1536), any other value needs 8
					// (2048); a location other than 0 or 1 is checked against 2048 and then sends
					// nothing.
					if (b.length < (location == 0 ? 6 : 8) * 256)
					{
						return false;
					}

					if (location == 0 || location == 1)
					{
						OutPutSerialPort(new byte[] {});
						OutPutSerialPort(new byte[] {});

						if (location == 0) 
						{
							DSP_ClearLine();
							// The progress text goes through the ASCII charset branch of
							// DSP_Dispay, not the cp866 table.
							DSP_Dispay("Downloading", "ASCII");

							len1 = 6; // 页数

							// Each page frame is four header bytes plus 256 font bytes; only byte
							// 3, the page number, changes between pages.
							byte[] log = new byte[4 + 256];
							log[0] = (byte) 0x1B;
							log[1] = (byte) 0x53;
							log[2] = (byte) 0x02;

							for (i = 0, k = 0; i < len1; i++) {
								// Page numbers start at 1, and page i copies file bytes i*256 to
								// i*256+255, so page 2 takes bytes 256 to 511.
								log[3] = (byte) (i + 1);
								for (j = 0; j < 256; j++) {
									log[4 + j] = b[i * 256 + j];
								}
								// write is overwritten on each page, so the final result reflects
								// only the last page's write.
								write = OutPutSerialPort(log);
								// 每页之间延时
								for (k = 0; k < 4000000 * 100; k++) {
								}
							}

							// The completion message, blink, stop and reinitialise run whatever
							// the page writes returned.
							DSP_ClearScreen();
							DSP_Dispay("Download Complete!", "ASCII");

							DSP_SetBlink(30);
							for (k = 0; k < 3000000 * 100; k++) {
							}
							DSP_SetBlink(0);
							DSP_Init();
							if (write) 
							{
								return true;
							}
						} 
						else 
						{
							// Same sequence as location 0, except the whole screen is cleared
							// first, eight pages are sent and header byte 2 differs.
							DSP_ClearScreen();
							DSP_Dispay("Downloading", "ASCII");

							len1 = 8; // 页数

							byte[] log = new byte[4 + 256];
							log[0] = (byte) 0x1B;
							log[1] = (byte) 0x53;
							log[2] = (byte) 0x03;

							for (i = 0, k = 0; i < len1; i++) 
							{
								log[3] = (byte) (i + 1);
								for (j = 0; j < 256; j++) {
									log[4 + j] = b[i * 256 + j];
								}
								write = OutPutSerialPort(log);
								// 每页之间延时
								for (k = 0; k < 4000000 * 100; k++) {
								}
							}

							DSP_ClearScreen();
							DSP_Dispay("Download Complete!", "ASCII");

							DSP_SetBlink(30);
							for (k = 0; k < 3000000 * 100; k++) {
							}
							DSP_SetBlink(0);
							DSP_Init();
							if (write) 
							{
								return true;
							}
						}
					}
				}
			}
		}

		// Reached on any failed file check, a too-short file, a location other than 0 or 1, or a
		// failed last page write.
		return false;
	}
	
	public void connect() 
	{
		// ComIO.connect passes the path and baud value on to its serial port object.
		comio.connect();
	}
}
