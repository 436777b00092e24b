/*
 * Opens the airer's control page and checks up, stop and down. Up is then pressed until the
 * subtitle reads stopped at the upper limit. Each of four function buttons is toggled on and off
 * against the hub.
 */
package com.jy.it2.lyj;

import static com.jy.it2.lyj.Pages.*;

import com.jy.it2.lyj.control.LYJControlActivity;
import com.lq.it2.lyj.R;

import org.junit.Test;

/** J10: the control page commands the airer and follows its status. */
public class AirerControlJobTest extends HubJob {
    @Test
    public void controlPageCommandsTheAirerAndFollowsIt() {
        LYJControlActivity control = openControl("");
        upStopDown(control);
        press(control, R.id.rb_up);
        waitText(control.findViewById(R.id.tv_sub_title),
                control.getString(R.string.status_stop) + control.getString(R.string.reach_up_limit));
        onAndOff(control, R.id.ib_zm, hub, 3);
        onAndOff(control, R.id.ib_fg, hub, 8);
        onAndOff(control, R.id.ib_hg, hub, 6);
        onAndOff(control, R.id.ib_xd, hub, 4);
    }
}
