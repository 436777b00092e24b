package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;

import android.view.View;
import android.widget.TextView;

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
        String stop = main.getString(R.string.status_stop);
        waitForRow(main, "Hub", stop + " ");
        list(main).performItemClick(row(main, "Hub"), 0, 0);
        LYJControlActivity control = Host.launch(LYJControlActivity.class,
                Host.waitStarted(LYJControlActivity.class, WAIT));

        TextView status = control.findViewById(R.id.tv_sub_title);
        press(control, R.id.rb_up);
        waitText(status, control.getString(R.string.status_up));
        press(control, R.id.rb_stop);
        waitText(status, stop);
        press(control, R.id.rb_down);
        waitText(status, stop + control.getString(R.string.reach_down_limit));
        View light = control.findViewById(R.id.ib_zm);
        light.performClick();
        Host.waitUntil("light on", WAIT, () -> light.isSelected() && hub.status()[3] == 1);
        light.performClick();
        Host.waitUntil("light off", WAIT, () -> !light.isSelected() && hub.status()[3] == 0);

        int toasts = ShadowToast.shownToastCount();
        hub.stop();
        // the control page reports the online change with a toast of the (empty) message the push carries
        Host.waitUntil("the offline report", WAIT, () -> ShadowToast.shownToastCount() > toasts);
        control.finish();
        Host.resume(main);
        waitForRow(main, "Hub", main.getString(R.string.not_online));
    }
}
