/*
 * init installs one instance as the process's default uncaught-exception handler, wrapping the
 * handler that was there. A second init finds its own type and returns, so the wrapper is never
 * stacked twice. On a crash, the stack trace and thread name go to the log and, through LogUtils,
 * to the file. Then the previous handler runs.
 */
package com.solmeno.it2.utils;

import android.content.Context;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs an uncaught exception, also to the SDK's log file, then hands it to the handler that was in
 * place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final static Logger Log = LoggerManager.getLogger(CrashHandler.class);

	private final Thread.UncaughtExceptionHandler previousHandler;

	private CrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
		this.previousHandler = previousHandler;
	}

	public static void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof CrashHandler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Log.e("crash in %s:%s", thread.getName(), trace);
		LogUtils.LogToFile("crash in " + thread.getName() + ": " + trace);
		// With no previous handler, the exception stops here after being logged.
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
