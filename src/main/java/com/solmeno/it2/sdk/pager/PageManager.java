/*
 * Keeps opened activities in one shared stack; pushing records a page, and each pop variant
 * finishes pages and removes them from it.
 */
package com.solmeno.it2.sdk.pager;

import android.app.Activity;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity管理类：用于Activity管理和应用程序退出。
 */
public class PageManager {

	private static final Logger Log = LoggerManager.getLogger(PageManager.class);
	
	private static PageManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * 实例化:单例（Activity管理器）
	 */
	public static PageManager getSharedPageManager() {
		// Builds the instance on the first call when none is set; later calls return that same
		// object.
		if (instance == null) {
			synchronized (PageManager.class) {
				instance = new PageManager();
			}
		}
		return instance;
	}

	public void push(Activity pager) {
		if (pager == null) {
			return;
		}
		activityStack.push(pager);
	}

	public void pop(Activity pager) {
		if (pager == null) {
			return;
		}

		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity p = iterator.next();
			// Every entry equal to the page is finished, not just the first; removing through the
			// iterator keeps the loop valid.
			if (p.equals(pager)) {
				p.finish();
				iterator.remove();
			}
		}
	}

	public void pop() {
		// An empty stack makes pop throw; the catch only logs it, so nothing is finished.
		try {
			activityStack.pop().finish();
		} catch (Exception e) {
			Log.e("pop,%s",e.getMessage());
		}
	}

	public void popAll() {
		for (Activity p : activityStack) {
			p.finish();
		}
		activityStack.clear();
	}

	public void popAllExcludeOnePage(Class<? extends Activity> pageClass) {
		if (pageClass == null) {
			throw new NullPointerException("pageClass is null");
		}
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity pager = iterator.next();
			// Exact class match, so a subclass of pageClass is still finished.
			if (!pager.getClass().equals(pageClass)) {
				pager.finish();
				iterator.remove();
			}
		}
	}
}
