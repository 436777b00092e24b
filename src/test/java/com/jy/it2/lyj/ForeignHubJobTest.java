package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;
import static org.junit.Assert.assertEquals;

import com.solmeno.it2.sdk.DOOYAIT2Sdk;

import org.junit.Test;

/** J6: a hub on the LAN that another account binds gets no row in the list of an account with no hubs. */
public class ForeignHubJobTest extends HubJob {
    @Test
    public void anotherAccountsHubOnTheLanGetsNoRow() {
        cloud.addAccount("13700000002", PASSWORD);
        MainActivity main = signIn("13700000002", PASSWORD);
        Host.waitUntil("the LAN search to find the hub", WAIT,
                () -> !DOOYAIT2Sdk.getSharedInstance().getHostList().isEmpty());
        Host.resume(main);
        assertEquals(0, list(main).getCount());
    }
}
