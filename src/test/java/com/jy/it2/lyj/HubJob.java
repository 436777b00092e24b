package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jy.it2.lyj.control.LYJControlActivity;
import com.jy.it2.lyj.utils.TagUtils;
import com.lq.it2.lyj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import standin.CloudStandIn;
import standin.HubStandIn;

/**
 * A device job with an account, a hub (on the LAN unless said otherwise) and the cloud. The SDK keeps its state in statics,
 * so each job is a class of its own (a JVM of its own).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HubJob {
    static final String PHONE = "13700000001";
    static final String MAC = "C89346000001";

    CloudStandIn cloud;
    HubStandIn hub;

    @Before
    public void setUp() throws Exception {
        StandIns.startAll();
        cloud = CloudStandIn.current();
        cloud.addAccount(PHONE, PASSWORD);
        hub = HubStandIn.start(MAC, "Hub", onLan());
        hub.setUser(PHONE, PASSWORD);
        if (onLan()) {
            onWifi();
        }
    }

    /** Whether the hub answers the LAN search and the phone is on Wi-Fi (else it is reached through the cloud). */
    boolean onLan() {
        return true;
    }

    @After
    public void tearDown() {
        hub.stop();
    }

    /** Signs in with the hub bound and waits for its airer's row. */
    MainActivity signInWithHub() {
        cloud.bindGateway(PHONE, MAC, "GW0001", "01Hub", HubStandIn.VERSION, true);
        MainActivity main = signIn(PHONE, PASSWORD);
        waitForSignIn(main, "Hub", main.getString(R.string.status_stop) + " ");
        return main;
    }

    /** No loading dialog is left over the list, and 35 s later no read timeout has closed it. */
    static void assertListSettled(MainActivity main) {
        assertFalse(main.loadingDialog.isShowing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(35));
        Host.idle(500);
        assertFalse(main.isFinishing());
        assertNull(showingDialogWith(main.getString(R.string.fetch_data_timeout)));
    }

    /** Signs in with the hub bound and opens the airer's control page from its row, in this weather. */
    LYJControlActivity openControl(String weather) {
        Intent intent = controlIntent(signInWithHub(), "Hub");
        return Host.launch(LYJControlActivity.class, intent.putExtra(TagUtils.INTENT_TAG_WEATHER, weather));
    }

    /** The location stand-in reports the manifest's LOCATION_CITY. */
    static void locateIn(String city) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("LOCATION_CITY", city);
    }

    /** Opens the control page from the airer's row, turns auto mode on, returns the mode byte the hub got. */
    byte autoModeFromTheRow(MainActivity main) {
        LYJControlActivity control = Host.launch(LYJControlActivity.class, controlIntent(main, "Hub"));
        control.findViewById(R.id.toggle_bt).performClick();
        Host.waitUntil("the auto-mode command", WAIT, () -> hub.lastCommandData() != null);
        return hub.lastCommandData()[0];
    }
}
