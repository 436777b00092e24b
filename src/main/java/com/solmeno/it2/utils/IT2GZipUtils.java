/*
 * Inflates a gzip byte array into memory in 1 KB reads, then decodes the whole result with
 * SDKConfig.DEFAULT_CHARSET.
 */
package com.solmeno.it2.utils;

import com.solmeno.it2.sdk.SDKConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class IT2GZipUtils {

	/**
	 * Gunzips the bytes and reads them as UTF-8 text.
	 */
	public static String uncompress(byte[] gzip) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// read returns -1 at end of stream. A bad header throws from the constructor, and
			// corrupt data throws from read.
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), SDKConfig.DEFAULT_CHARSET);
		} finally {
			in.close();
		}
	}
}
