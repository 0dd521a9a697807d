/*
 * Static helpers: fixed-width uppercase hex formatting, and reading a whole InputStream into a
 * byte array.
 */
package com.ixvodor.gif_view;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/**
	 * 整数转换为指定长度的16进制字符串
	 */
	public static String toHex(int value,int length) {
		String str = Integer.toHexString(value).toUpperCase();
		// Pads with leading zeros or keeps only the lowest digits: toHex(255, 4) gives 00FF and
		// toHex(0x12345, 4) gives 2345.
		if(str.length() < length) {
			while(str.length() < length) {
				str = "0"+str;
			}
		}else if(str.length() > length) {
			str = str.substring(str.length() - length);
		}return str;
	}

	/**
	 * 将输入流转成二进制数组，读取出错时返回已读取的部分
	 *
	 * @param inputStream
	 * @return byte[]
	 */
	public static byte[] streamToBytes(InputStream inputStream) {
		ByteArrayOutputStream output = null;
		try {
			// Copies in 1024-byte chunks until read returns -1; an IOException or OutOfMemoryError
			// ends the copy, the bytes read so far are returned, and the stream is closed
			// afterwards.
			byte[] buff = new byte[1024];
			output = new ByteArrayOutputStream();
			int len;
			while ((len = inputStream.read(buff)) != -1) {
				output.write(buff, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return output != null ? output.toByteArray() : null;
	}
}
