/*
 * Packs ints into bytes in big-endian order, four bytes per value, by writing each value through a
 * DataOutputStream into an in-memory buffer.
 */
package vn.com.cyretro.printerlib.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataStructUtil {
	
	/**
	 * Output length is four times the input length; each value's bytes land at offset i*4, so [1,
	 * 256] gives 00 00 00 01 00 00 01 00. A null array returns null.
	 */
	public static byte[] convertIntArrayToByteArray(int[] intArray) throws IOException{
		if(intArray == null) return null;

		byte[] bytes = new byte[intArray.length * 4];  
		for(int i = 0; i< intArray.length; i++){
			byte[] bufTmp = convertIntToByteArray(intArray[i]);
			System.arraycopy(bufTmp, 0, bytes, i*4, 4);
		}  
		return bytes;
	}
	
	/**
	 * writeInt emits the high byte first, so 258 becomes 00 00 01 02.
	 */
	public static byte[] convertIntToByteArray(int value) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream daos = new DataOutputStream(baos);
		daos.writeInt(value);
		daos.flush();
		return baos.toByteArray();
	}
}
