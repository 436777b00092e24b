package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;

import com.jy.it2.lyj.control.LYJControlActivity;
import com.lq.it2.lyj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CloudStandIn;
import standin.HubStandIn;

/** J12: a bound hub that is not on the LAN, controlled through the cloud (reqType 22 up, pushes down). */
@RunWith(RobolectricTestRunner.class)
public class CloudControlJobTest {

    @Test
    public void controlThroughTheCloudAndTheHubGoingOffline() throws Exception {
        StandIns.startAll();
        CloudStandIn cloud = CloudStandIn.current();
        String phone = "13600000012";
        String mac = "C89346000012";
        cloud.addAccount(phone, PASSWORD);
        HubStandIn hub = HubStandIn.start(mac, "Hub", false);
        hub.setUser(phone, PASSWORD);
        cloud.bindGateway(phone, mac, "GW0012", "01Hub", HubStandIn.VERSION, true);

        // Robolectric's network is mobile, not Wi-Fi: the app goes to its hubs through the cloud.
        MainActivity main = signIn(phone, PASSWORD);
        waitForRow(main, "Hub", main.getString(R.string.status_stop) + " ");
        list(main).performItemClick(row(main, "Hub"), 0, 0);
        LYJControlActivity control = Host.launch(LYJControlActivity.class,
                Host.waitStarted(LYJControlActivity.class, WAIT));

        upStopDown(control);
        onAndOff(control, R.id.ib_zm, hub, 3);

        int toasts = ShadowToast.shownToastCount();
        hub.stop();
        // the control page reports the online change with a toast of the (empty) message the push carries
        Host.waitUntil("the offline report", WAIT, () -> ShadowToast.shownToastCount() > toasts);
        control.finish();
        Host.resume(main);
        waitForRow(main, "Hub", main.getString(R.string.not_online));
    }
}
