package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jy.it2.lyj.utils.IT2Utils;
import com.solmeno.data.AirerDevice;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import standin.HubStandIn;

/**
 * J6: after sign-in the list shows the bound hub's airer with its status text, and nothing left loading over it;
 * and that text's rule.
 */
public class HubListJobTest extends HubJob {
    /** J6 */
    @Test
    public void listShowsTheBoundHubsAirer() {
        assertListSettled(signInWithHub());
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

    /** The hub's firmware check fails (the cloud has no firmware service): the hub keeps its version. */
    @Test
    public void failedFirmwareCheckKeepsTheHubsVersion() {
        signInWithHub();
        HostBox host = DOOYAIT2Sdk.getSharedInstance().getCurrentLogindHost();
        DOOYAIT2Sdk.getSharedInstance().requestSmartHostFirmwareVersion(host.getHostId());
        long end = System.currentTimeMillis() + 2000;
        Host.waitUntil("two seconds", WAIT, () -> {
            assertEquals(HubStandIn.VERSION, host.getHostLatestVersion());
            return System.currentTimeMillis() > end;
        });
    }
}
