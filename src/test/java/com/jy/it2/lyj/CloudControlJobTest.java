package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;

import com.jy.it2.lyj.control.LYJControlActivity;
import com.lq.it2.lyj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J12: a bound hub that is not on the LAN, controlled through the cloud (reqType 22 up, pushes down). */
public class CloudControlJobTest extends HubJob {

    /** Robolectric's network is mobile, not Wi-Fi, and the hub does not answer the search. */
    @Override
    boolean onLan() {
        return false;
    }

    @Test
    public void controlThroughTheCloudAndTheHubGoingOffline() {
        MainActivity main = signInWithHub();
        assertListSettled(main);
        LYJControlActivity control = Host.launch(LYJControlActivity.class, controlIntent(main, "Hub"));

        upStopDown(control);
        onAndOff(control, R.id.ib_zm, hub, 3);

        // the cloud's answers to the commands come in first: each one marks the hub online again
        Host.idle(1000);
        int toasts = ShadowToast.shownToastCount();
        hub.stop();
        // the control page reports the online change with a toast of the (empty) message the push carries
        Host.waitUntil("the offline report", WAIT, () -> ShadowToast.shownToastCount() > toasts);
        control.finish();
        Host.resume(main);
        waitForRow(main, "Hub", main.getString(R.string.not_online));
    }
}
