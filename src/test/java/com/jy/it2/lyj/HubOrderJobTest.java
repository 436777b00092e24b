/*
 * Binds two hubs, signs in, drags the second row above the first between two clicks of the title
 * bar's right button, then signs in again and waits for a list whose two titles are swapped.
 */
package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;

import com.lq.it2.lyj.R;

import standin.HubStandIn;

import org.junit.Test;

/** J7: drag to reorder; the order survives a reload. */
public class HubOrderJobTest extends HubJob {
    /** J7 */
    @Test
    public void dragReordersTheListAndTheOrderSurvivesAReload() {
        cloud.bindGateway(PHONE, MAC, "GW0001", "01Hub", HubStandIn.VERSION, true);
        cloud.bindGateway(PHONE, "C89346000002", "GW0002", "02Bedroom", HubStandIn.VERSION, false);
        MainActivity main = signIn(PHONE, PASSWORD);
        waitForRow(main, "Hub", main.getString(R.string.status_stop) + " ");
        waitForRow(main, "Bedroom", main.getString(R.string.not_online));
        // Titles are read from the list itself, so the check after the reload needs no assumption
        // about the first order.
        String first = text(list(main).getChildAt(0), R.id.title);
        String second = text(list(main).getChildAt(1), R.id.title);

        click(main, R.id.bt_titlebat_right);
        Host.idle(200);
        drag(list(main), 1, 0);
        click(main, R.id.bt_titlebat_right);
        Host.idle(500);

        // A fresh sign-in builds a new list page, so the order seen there comes from the reload.
        MainActivity reloaded = signIn(PHONE, PASSWORD);
        Host.waitUntil("the new order", WAIT, () -> list(reloaded).getChildCount() == 2
                && second.equals(text(list(reloaded).getChildAt(0), R.id.title))
                && first.equals(text(list(reloaded).getChildAt(1), R.id.title)));
    }
}
