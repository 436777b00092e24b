package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;

import com.lq.it2.lyj.R;

import org.junit.Test;

/** J21: a hub that drops its link is reported and shown not online. */
public class LinkLossJobTest extends HubJob {
    /** J21 */
    @Test
    public void aHubThatDropsItsLinkIsReported() {
        MainActivity main = signInWithHub();
        // The LAN search that follows sign-in (6 s) is over: nothing finds the hub again.
        Host.idle(7000);
        hub.dropLink();
        String lost = main.getString(R.string.tip_for_device_lose_conn, "Hub");
        waitToast(lost);
        waitForRow(main, "Hub", main.getString(R.string.not_online));
    }
}
