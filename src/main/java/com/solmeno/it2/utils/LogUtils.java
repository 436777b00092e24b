package com.solmeno.it2.utils;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

	private final static Logger Log = LoggerManager.getLogger(LogUtils.class);

	/** In the temporary directory, which Android sets to the app's cache directory. */
	private static final File LOG_FILE = new File(System.getProperty("java.io.tmpdir"), "it2sdk.log");

	/**
	 * Appends the line, with the time, to the SDK's log file.
	 */
	public static synchronized void LogToFile(String text) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(LOG_FILE, true);
			writer.write(time + " " + text + "\n");
		} catch (IOException e) {
			Log.e("LogToFile:%s", e.toString());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e("LogToFile:%s", e.toString());
				}
			}
		}
	}
}
