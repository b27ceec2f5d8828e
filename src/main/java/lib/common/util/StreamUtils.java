/*
 * Reads an input stream to its end into one byte array, copying through an 8192-byte chunk, and
 * can decode that array in a named charset. The caller keeps ownership of the stream and must
 * close it.
 */
package lib.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/**
	 * Reads the stream to its end. The stream is left open.
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int count;
		while ((count = inputStream.read(chunk)) != -1) {
			buffer.write(chunk, 0, count);
		}
		return buffer.toByteArray();
	}

	public static String readString(InputStream inputStream, String charset) throws IOException {
		return new String(readBytes(inputStream), charset);
	}
}
