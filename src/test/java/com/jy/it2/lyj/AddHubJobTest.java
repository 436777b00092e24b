/*
 * Walks the add-hub flow from the signed-in list. The cloud first binds a hub as "01Porch", which
 * by the gwAlias layout (icon number, then name) shows as Porch and not online. The test then
 * steps through four AddHubActivity pages in turn: Wi-Fi password, power, the configuring
 * countdown and naming. It checks that the new name reaches both the list row and the hub.
 */
package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;
import static org.junit.Assert.assertEquals;

import com.jy.it2.lyj.settings.AddHubActivity;
import com.lq.it2.lyj.R;

import org.junit.Test;

import standin.HubStandIn;

/** J9: add a hub; the cloud binds it, the hub takes the name, the list shows it. */
public class AddHubJobTest extends HubJob {
    @Test
    public void addHub() {
        cloud.bindGateway(PHONE, "C89346000002", "GW0002", "01Porch", HubStandIn.VERSION, false);
        MainActivity main = signIn(PHONE, PASSWORD);
        waitForSignIn(main, "Porch", main.getString(R.string.not_online));
        click(main, R.id.bt_titlebat_right);
        click(main, R.id.bt_titlebat_left);
        // Each step of the flow is taken from the next started AddHubActivity, found with
        // waitStarted, before its views are touched.
        AddHubActivity wifi = Host.launch(AddHubActivity.class, Host.waitStarted(AddHubActivity.class, WAIT));
        type(wifi, R.id.et_password, "wifi-password");
        click(wifi, R.id.bt_done);
        AddHubActivity power = Host.launch(AddHubActivity.class, Host.waitStarted(AddHubActivity.class, WAIT));
        click(power, R.id.bt_done);
        AddHubActivity config = Host.launch(AddHubActivity.class, Host.waitStarted(AddHubActivity.class, WAIT));
        // The configuring page shows its countdown on the done button, formatted from
        // R.string.second with 60.
        assertEquals(config.getString(R.string.second, 60), text(config.getWindow().getDecorView(), R.id.bt_done));
        AddHubActivity naming = Host.launch(AddHubActivity.class, Host.waitStarted(AddHubActivity.class, WAIT));
        type(naming, R.id.name_et, "Balcony");
        click(naming, R.id.bt_done);

        MainActivity list = Host.launch(MainActivity.class, Host.waitStarted(MainActivity.class, WAIT));
        // The row's status is the stop text followed by one space.
        waitForRow(list, "Balcony", list.getString(R.string.status_stop) + " ");
        assertEquals("Balcony", hub.name());
    }
}
