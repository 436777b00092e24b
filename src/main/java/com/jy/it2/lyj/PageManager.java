/*
 * Keeps a stack of open activities behind one lazily created shared instance, so any screen can
 * finish others: a given one, the most recent one, all of them, or all except one class. Every pop
 * variant both finishes the activities it removes and drops them from the stack.
 */
package com.jy.it2.lyj;

import android.app.Activity;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.util.Iterator;
import java.util.Stack;

public class PageManager {

    private static final Logger Log = LoggerManager.getLogger(PageManager.class);

    private static PageManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    public static PageManager getSharedPageManager() {
        if (instance == null) {
            synchronized (PageManager.class) {
                instance = new PageManager();
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        // A null activity is ignored and never stored.
        if (activity == null) {
            return;
        }
        activityStack.push(activity);
    }

    /**
     * Finishes and removes every entry equal to the given activity, so one that was pushed twice
     * is cleared completely.
     */
    public void pop(Activity activity) {
        if (activity == null) {
            return;
        }
        Iterator<Activity> iter = activityStack.iterator();
        while (iter.hasNext()) {
            Activity a = iter.next();
            if (a.equals(activity)) {
                a.finish();
                iter.remove();
            }
        }
    }

    public void pop() {
        // On an empty stack pop throws EmptyStackException, which is caught and logged.
        try {
            Activity activity = activityStack.pop();
            activity.finish();
        } catch (Exception e) {
            Log.e("pop,%s", e.getMessage());
        }
    }

    public void popAll() {
        // Stack iteration runs in push order, so activities finish oldest first, and then the
        // stack is emptied.
        for (Activity a : activityStack) {
            a.finish();
        }
        activityStack.clear();
    }

    /**
     * 除了某一类以外，全部关闭
     */
    public void popAllExcludeOnePage(Class<? extends Activity> pageClass) {
        // Only activities whose class is exactly pageClass stay; subclasses are finished and
        // removed like any other page.
        if(pageClass==null) throw new NullPointerException("pageClass is null");
        Iterator<Activity> iter = activityStack.iterator();
        while (iter.hasNext()) {
            Activity a = iter.next();
            if (!a.getClass().equals(pageClass)) {//要不是该类
                a.finish();
                iter.remove();
            }
        }
    }

}
