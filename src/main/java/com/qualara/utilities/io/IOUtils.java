package com.qualara.utilities.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IOUtils {

	private IOUtils() {
	}

	/**
	 * Closes c, ignoring null and any IOException.
	 */
	public static void close(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Reads the stream to its end and closes it.
	 * 
	 * @return all the bytes read
	 */
	public static byte[] toRawBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > -1)
				out.write(buffer, 0, read);
			return out.toByteArray();
		} finally {
			close(in);
		}
	}
}
