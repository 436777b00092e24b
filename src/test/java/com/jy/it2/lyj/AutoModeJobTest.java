/*
 * Switches auto mode on and off from the control page opened with the R.string.qing text. Each
 * time it checks the three data bytes the hub last received.
 */
package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jy.it2.lyj.control.LYJControlActivity;
import com.lq.it2.lyj.R;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import org.junit.Test;

/** J11: auto mode on sends the hour, minute and sunshine flag; off sends off. */
public class AutoModeJobTest extends HubJob {
    /** J11 */
    @Test
    public void autoModeSendsTheTimeAndTheSunshine() {
        LYJControlActivity control = openControl(RuntimeEnvironment.getApplication().getString(R.string.qing));
        control.findViewById(R.id.toggle_bt).performClick();
        Host.waitUntil("auto mode on", WAIT, () -> hub.status()[14] == 1);
        byte[] sent = hub.lastCommandData();
        Calendar now = Calendar.getInstance();
        assertEquals(1, sent[0]);
        // The sent hour and minute must be within one minute of now. Adding 1440 before the
        // remainder covers midnight: at 00:00 with 23:59 sent, (0 - 1439 + 1440) % 1440 = 1.
        int minutes = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - sent[1] * 60 - sent[2] + 1440) % 1440;
        assertTrue("sent " + sent[1] + ":" + sent[2], minutes <= 1);

        control.findViewById(R.id.toggle_bt).performClick();
        Host.waitUntil("auto mode off", WAIT, () -> hub.status()[14] == 0);
        assertArrayEquals(new byte[] {0, 0, 0}, hub.lastCommandData());
    }
}
