package com.jy.it2.lyj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jy.it2.lyj.control.LYJControlActivity;
import com.lq.it2.lyj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudStandIn;
import standin.HubStandIn;

/** J22: the device list shows the located city's weather, and auto mode takes its sunshine flag from it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobTest {
    private static int next;

    CloudStandIn cloud;
    HubStandIn hub;
    String phone;

    @Before
    public void setUp() throws Exception {
        StandIns.startAll();
        cloud = CloudStandIn.current();
        next++;
        phone = String.format("136%08d", next);
        String mac = String.format("C89322%06X", next);
        cloud.addAccount(phone, HubJobsTest.PASSWORD);
        hub = HubStandIn.start(mac, "Hub", true);
        hub.setUser(phone, HubJobsTest.PASSWORD);
        HubJobsTest.onWifi();
        cloud.bindGateway(phone, mac, "GW" + next, "01Balcony", HubStandIn.VERSION, true);
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    @Test
    public void sunnyCityShowsTheSunAndAutoModeSendsSunshine() {
        locateIn("深圳"); // 晴 in stubs/standin/weather.json
        MainActivity main = HubJobsTest.signIn(phone, HubJobsTest.PASSWORD);
        ImageView icon = main.findViewById(R.id.iv_weather);
        Host.waitUntil("the weather icon", HubJobsTest.WAIT, () -> icon.getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.wt_qing, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("晴", ((TextView) main.findViewById(R.id.tv_weather)).getText().toString());
        assertEquals(1, autoModeFromTheRow(main)); // AUTO_MODE_SUNSHINE
    }

    @Test
    public void cityWithoutWeatherShowsNoneAndAutoModeSendsOvercast() {
        locateIn("拉萨"); // not in the data file: the service answers an error
        MainActivity main = HubJobsTest.signIn(phone, HubJobsTest.PASSWORD);
        assertEquals(2, autoModeFromTheRow(main)); // AUTO_MODE_OVERCAST
        assertEquals(View.GONE, main.findViewById(R.id.iv_weather).getVisibility());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_weather)).getText().toString());
    }

    /** The location stand-in reports the manifest's LOCATION_CITY. */
    private static void locateIn(String city) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("LOCATION_CITY", city);
    }

    /** Opens the control page from the airer's row, turns auto mode on, returns the mode byte the hub got. */
    private byte autoModeFromTheRow(MainActivity main) {
        View row = HubJobsTest.waitForRow(main, "Balcony", main.getString(R.string.status_stop) + " ");
        ListView list = HubJobsTest.list(main);
        list.performItemClick(row, list.getPositionForView(row), 0);
        LYJControlActivity control = Host.launch(LYJControlActivity.class,
                Host.waitStarted(LYJControlActivity.class, HubJobsTest.WAIT));
        control.findViewById(R.id.toggle_bt).performClick();
        Host.waitUntil("the auto-mode command", HubJobsTest.WAIT, () -> hub.lastCommandData() != null);
        return hub.lastCommandData()[0];
    }
}
