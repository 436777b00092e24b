package com.jy.it2.lyj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jy.it2.lyj.control.LYJControlActivity;
import com.jy.it2.lyj.signinup.SignInActivity;
import com.lq.it2.lyj.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.HubStandIn;

/** What the job tests do on the app's pages, as a user would. */
final class Pages {
    static final long WAIT = 15000;
    static final String PASSWORD = "123456";

    private Pages() {
    }

    /** Signs in on the sign-in page and opens the device list it starts. */
    static MainActivity signIn(String phone, String password) {
        SignInActivity page = Host.launch(SignInActivity.class);
        type(page, R.id.et_account, phone);
        type(page, R.id.et_password, password);
        click(page, R.id.bt_done);
        return Host.launch(MainActivity.class, Host.waitStarted(MainActivity.class, WAIT));
    }

    /** Clicks the view and opens the page that click starts. */
    static <T extends Activity> T open(Activity from, int id, Class<T> page) {
        click(from, id);
        return Host.launch(page, Host.waitStarted(page, WAIT));
    }

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static void click(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    /** A press by the user on a radio button (the page ignores checks that are not pressed). */
    static void press(Activity page, int id) {
        View button = page.findViewById(id);
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void waitText(TextView view, String text) {
        Host.waitUntil("text " + text, WAIT, () -> text.equals(view.getText().toString()));
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.device_list);
    }

    /** The list row titled so, or null. */
    static View row(MainActivity main, String title) {
        ListView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(text(row, R.id.title))) {
                return row;
            }
        }
        return null;
    }

    static View waitForRow(MainActivity main, String title, String subTitle) {
        Host.waitUntil("row " + title + ": " + subTitle, WAIT,
                () -> row(main, title) != null && subTitle.equals(text(row(main, title), R.id.subtile)));
        return row(main, title);
    }

    /**
     * Waits for the sign-in's row, then for the user info's callback, which the SDK posts 100 ms after the data:
     * a page opened before it would take it (an add-hub page opens the list, an edit page closes).
     */
    static void waitForSignIn(MainActivity main, String title, String subTitle) {
        waitForRow(main, title, subTitle);
        Host.idle(1000);
    }

    /** Clicks the row so titled and returns the intent of the control page that the list starts. */
    static Intent controlIntent(MainActivity main, String title) {
        View row = row(main, title);
        list(main).performItemClick(row, list(main).getPositionForView(row), 0);
        return Host.waitStarted(LYJControlActivity.class, WAIT);
    }

    /** Up, stop, then down to the lower limit: the page follows the airer's status. */
    static void upStopDown(LYJControlActivity control) {
        TextView status = control.findViewById(R.id.tv_sub_title);
        String stop = control.getString(R.string.status_stop);
        press(control, R.id.rb_up);
        waitText(status, control.getString(R.string.status_up));
        press(control, R.id.rb_stop);
        waitText(status, stop);
        press(control, R.id.rb_down);
        waitText(status, stop + control.getString(R.string.reach_down_limit));
    }

    /** A function button on, then off: the hub's status byte and the button's state follow. */
    static void onAndOff(LYJControlActivity control, int id, HubStandIn hub, int statusByte) {
        View button = control.findViewById(id);
        button.performClick();
        Host.waitUntil("on", WAIT, () -> button.isSelected() && hub.status()[statusByte] == 1);
        button.performClick();
        Host.waitUntil("off", WAIT, () -> !button.isSelected() && hub.status()[statusByte] == 0);
    }

    /** Drags a row by its handle onto another. */
    static void drag(ListView list, int from, int to) {
        View handle = list.getChildAt(from).findViewById(R.id.drag_handle);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(handle, r);
        View target = list.getChildAt(to);
        float targetY = (target.getTop() + target.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, r.centerX(), targetY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, r.centerX(), targetY, 0));
    }

    /** The machine is on Wi-Fi, where the app looks for its hubs on the LAN. */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void assertToast(Activity page, int text) {
        assertEquals(page.getString(text), ShadowToast.getTextOfLatestToast());
    }

    static void waitToast(Activity page, int text) {
        waitToast(page.getString(text));
    }

    static void waitToast(String text) {
        Host.waitUntil("toast " + text, WAIT, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog showing this text and clicks the text. */
    static void clickInDialog(String text) {
        View[] found = new View[1];
        Host.waitUntil("a dialog with " + text, WAIT, () -> (found[0] = showingDialogWith(text)) != null);
        found[0].performClick();
    }

    static View showingDialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
