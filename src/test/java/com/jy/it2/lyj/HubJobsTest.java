package com.jy.it2.lyj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jy.it2.lyj.control.LYJControlActivity;
import com.jy.it2.lyj.settings.AddHubActivity;
import com.jy.it2.lyj.signinup.SignInActivity;
import com.jy.it2.lyj.utils.IT2Utils;
import com.jy.it2.lyj.utils.TagUtils;
import com.lq.it2.lyj.R;
import com.solmeno.data.AirerDevice;
import com.solmeno.data.Device;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.CloudStandIn;
import standin.HubStandIn;

/** The device-list jobs with a hub on the LAN, through the real pages and the hub and cloud stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HubJobsTest {
    static final long WAIT = 15000;
    static final String PASSWORD = "123456";
    private static int next;

    CloudStandIn cloud;
    HubStandIn hub;
    String phone;
    String mac;

    @Before
    public void setUp() throws Exception {
        StandIns.startAll();
        cloud = CloudStandIn.current();
        next++;
        phone = String.format("137%08d", next);
        mac = String.format("C89346%06X", next);
        cloud.addAccount(phone, PASSWORD);
        hub = HubStandIn.start(mac, "Hub", true);
        hub.setUser(phone, PASSWORD);
        onWifi();
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    /** J6 */
    @Test
    public void listShowsTheBoundHubsAirer() {
        signInWithHub();
    }

    /** J7 */
    @Test
    public void dragReordersTheListAndTheOrderSurvivesAReload() {
        cloud.bindGateway(phone, mac, "GW" + next, "01Hub", HubStandIn.VERSION, true);
        cloud.bindGateway(phone, "D0D0D0" + mac.substring(6), "GX" + next, "02Bedroom", HubStandIn.VERSION, false);
        MainActivity main = signIn(phone, PASSWORD);
        waitForRow(main, "Hub", main.getString(R.string.status_stop) + " ");
        waitForRow(main, "Bedroom", main.getString(R.string.not_online));
        String first = text(list(main).getChildAt(0), R.id.title);
        String second = text(list(main).getChildAt(1), R.id.title);

        click(main, R.id.bt_titlebat_right);
        Host.idle(200);
        drag(list(main), 1, 0);
        click(main, R.id.bt_titlebat_right);
        Host.idle(500);

        MainActivity reloaded = signIn(phone, PASSWORD);
        Host.waitUntil("the new order", WAIT, () -> list(reloaded).getChildCount() == 2
                && second.equals(text(list(reloaded).getChildAt(0), R.id.title))
                && first.equals(text(list(reloaded).getChildAt(1), R.id.title)));
    }

    /** J8 */
    @Test
    public void unbindFromTheRowMenu() {
        MainActivity main = signInWithHub();
        click(main, R.id.bt_titlebat_right);
        Host.idle(200);
        row(main, "Hub").findViewById(R.id.del_bt).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.waitUntil("the row to go", WAIT, () -> list(main).getCount() == 0);
    }

    /** J9 */
    @Test
    public void addHub() {
        MainActivity main = signIn(phone, PASSWORD);
        click(main, R.id.bt_titlebat_right);
        click(main, R.id.bt_titlebat_left);
        AddHubActivity wifi = Host.launch(AddHubActivity.class, Host.waitStarted(AddHubActivity.class, WAIT));
        type(wifi, R.id.et_password, "wifi-password");
        click(wifi, R.id.bt_done);
        AddHubActivity power = Host.launch(AddHubActivity.class, Host.waitStarted(AddHubActivity.class, WAIT));
        click(power, R.id.bt_done);
        AddHubActivity config = Host.launch(AddHubActivity.class, Host.waitStarted(AddHubActivity.class, WAIT));
        assertEquals(config.getString(R.string.second, 60), text(config.getWindow().getDecorView(), R.id.bt_done));
        AddHubActivity naming = Host.launch(AddHubActivity.class, Host.waitStarted(AddHubActivity.class, WAIT));
        type(naming, R.id.name_et, "Balcony");
        click(naming, R.id.bt_done);

        MainActivity list = Host.launch(MainActivity.class, Host.waitStarted(MainActivity.class, WAIT));
        waitForRow(list, "Balcony", list.getString(R.string.status_stop) + " ");
        assertEquals("Balcony", hub.name());
    }

    /** J10 */
    @Test
    public void controlPageCommandsTheAirerAndFollowsIt() {
        LYJControlActivity control = openControl("");
        TextView status = control.findViewById(R.id.tv_sub_title);
        String stop = control.getString(R.string.status_stop);
        press(control, R.id.rb_up);
        waitText(status, control.getString(R.string.status_up));
        press(control, R.id.rb_stop);
        waitText(status, stop);
        press(control, R.id.rb_down);
        waitText(status, control.getString(R.string.status_down));
        waitText(status, stop + control.getString(R.string.reach_down_limit));
        press(control, R.id.rb_up);
        waitText(status, stop + control.getString(R.string.reach_up_limit));

        int[][] buttons = {{R.id.ib_zm, 3}, {R.id.ib_fg, 8}, {R.id.ib_hg, 6}, {R.id.ib_xd, 4}};
        for (int[] b : buttons) {
            View button = control.findViewById(b[0]);
            button.performClick();
            Host.waitUntil("on", WAIT, () -> button.isSelected() && hub.status()[b[1]] == 1);
            button.performClick();
            Host.waitUntil("off", WAIT, () -> !button.isSelected() && hub.status()[b[1]] == 0);
        }
    }

    /** J11 */
    @Test
    public void autoModeSendsTheTimeAndTheSunshine() {
        LYJControlActivity control = openControl(RuntimeEnvironment.getApplication().getString(R.string.qing));
        control.findViewById(R.id.toggle_bt).performClick();
        Host.waitUntil("auto mode on", WAIT, () -> hub.status()[14] == 1);
        byte[] sent = hub.lastCommandData();
        Calendar now = Calendar.getInstance();
        assertEquals(1, sent[0]);
        int minutes = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - sent[1] * 60 - sent[2] + 1440) % 1440;
        assertTrue("sent " + sent[1] + ":" + sent[2], minutes <= 1);

        control.findViewById(R.id.toggle_bt).performClick();
        Host.waitUntil("auto mode off", WAIT, () -> hub.status()[14] == 0);
        assertArrayEquals(new byte[] {0, 0, 0}, hub.lastCommandData());
    }

    /** Auto mode under an overcast sky carries flag 2, the hour and the minute. */
    @Test
    public void autoModeOvercastCommand() {
        signInWithHub();
        AirerDevice airer = (AirerDevice) DOOYAIT2Sdk.getSharedInstance().getDevice(mac.hashCode(), HubStandIn.AIRER_ID);
        DOOYAIT2Sdk.getSharedInstance().toggleAirerDeviceAutomode(airer.getHostId(), airer, 7, 45, true, false);
        Host.waitUntil("auto mode on", WAIT, () -> hub.status()[14] == 1);
        assertArrayEquals(new byte[] {2, 7, 45}, hub.lastCommandData());
    }

    /** The status text of an airer row, from its status bytes. */
    @Test
    public void airerStatusText() {
        Context context = RuntimeEnvironment.getApplication();
        AirerDevice airer = new AirerDevice();
        airer.setDeviceStatus(new Device.DeviceStatus(0, new byte[] {1, 2, 2, 1, 2, 60, 0, 0, 1, 30, 0, 0, 0, 0, 0, 0}));
        assertEquals("下降 照明 风干 消毒 ", IT2Utils.getAirerDeviceStatusDsp(context, airer));
        airer.setDeviceStatus(new Device.DeviceStatus(0, new byte[] {1, 3, 3, 0, 0, 0, 1, 30, 0, 0, 0, 0, 0, 0, 0, 0}));
        assertEquals("烘干 ", IT2Utils.getAirerDeviceStatusDsp(context, airer));
    }

    /** J21 */
    @Test
    public void aHubThatDropsItsLinkIsReported() {
        MainActivity main = signInWithHub();
        // The LAN search that follows sign-in (6 s) is over: nothing finds the hub again.
        Host.idle(7000);
        hub.dropLink();
        String lost = main.getString(R.string.tip_for_device_lose_conn, "Hub");
        Host.waitUntil("toast " + lost, WAIT, () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        waitForRow(main, "Hub", main.getString(R.string.not_online));
    }

    /** Signs in with the hub bound and waits for its airer's row. */
    MainActivity signInWithHub() {
        cloud.bindGateway(phone, mac, "GW" + next, "01Hub", HubStandIn.VERSION, true);
        MainActivity main = signIn(phone, PASSWORD);
        waitForRow(main, "Hub", main.getString(R.string.status_stop) + " ");
        return main;
    }

    /** Signs in with the hub bound, and opens the airer's control page from its row, in this weather. */
    LYJControlActivity openControl(String weather) {
        MainActivity main = signInWithHub();
        list(main).performItemClick(row(main, "Hub"), 0, 0);
        Intent intent = Host.waitStarted(LYJControlActivity.class, WAIT);
        return Host.launch(LYJControlActivity.class, intent.putExtra(TagUtils.INTENT_TAG_WEATHER, weather));
    }

    /** A press by the user on a radio button (the page ignores checks that are not pressed). */
    static void press(Activity page, int id) {
        View button = page.findViewById(id);
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    static void waitText(TextView view, String text) {
        Host.waitUntil("text " + text, WAIT, () -> text.equals(view.getText().toString()));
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

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static void click(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.device_list);
    }

    /** The machine is on Wi-Fi, where the app looks for its hubs on the LAN. */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static MainActivity signIn(String phone, String password) {
        SignInActivity page = Host.launch(SignInActivity.class);
        type(page, R.id.et_account, phone);
        type(page, R.id.et_password, password);
        click(page, R.id.bt_done);
        return Host.launch(MainActivity.class, Host.waitStarted(MainActivity.class, WAIT));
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

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
