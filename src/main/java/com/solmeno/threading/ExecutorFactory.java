package com.solmeno.threading;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Hands out a new executor on every call and keeps them, so killExecutorFactory can shut them all
 * down.
 */
public class ExecutorFactory {

	private static final List<ExecutorService> executors = new ArrayList<ExecutorService>();

	public static ExecutorService getFixedThreadPool(int nThreads) {
		return track(Executors.newFixedThreadPool(nThreads));
	}

	public static ScheduledExecutorService getScheduledThreadPool(int corePoolSize) {
		return track(Executors.newScheduledThreadPool(corePoolSize));
	}

	public static ExecutorService getSingleThreadExecutor() {
		return track(Executors.newSingleThreadExecutor());
	}

	public static ScheduledExecutorService getSingleThreadScheduledExecutor() {
		return track(Executors.newSingleThreadScheduledExecutor());
	}

	public static void killExecutorFactory() {
		synchronized (executors) {
			for (ExecutorService executor : executors) {
				executor.shutdownNow();
			}
			executors.clear();
		}
	}

	/**
	 * Executors their callers have shut down are dropped from the list here.
	 */
	private static <T extends ExecutorService> T track(T executor) {
		synchronized (executors) {
			for (Iterator<ExecutorService> it = executors.iterator(); it.hasNext();) {
				if (it.next().isShutdown()) {
					it.remove();
				}
			}
			executors.add(executor);
		}
		return executor;
	}
}
